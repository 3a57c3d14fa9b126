/*
 * Robolectric tests for view helpers on a plain BaseActivity: image loading and QR codes, the
 * tab-pager and paged-list fragment bases, pager adapters and view holders, animations, custom
 * widgets, error toasts and phone permissions. Native graphics mode makes bitmaps hold real
 * pixels, so a generated QR code can be decoded again. Helpers that work asynchronously, such as
 * network images, countdowns and API errors, are polled with waitFor; the rest run after the main
 * looper has been idled. Tabs and Pages are minimal subclasses of the fragment bases that expose
 * their internals to the assertions.
 */
package com.dorletix.android.travelgrading.helpers;

import static com.dorletix.android.travelgrading.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.support.v4.app.Fragment;
import android.view.*;
import android.view.animation.Transformation;
import android.widget.*;

import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.dorletixBase.Resources;
import com.dorletix.android.dorletixBase.animation.*;
import com.dorletix.android.dorletixBase.base.*;
import com.dorletix.android.dorletixBase.error.ErrorHandler;
import com.dorletix.android.dorletixBase.helper.*;
import com.dorletix.android.dorletixBase.ui.*;
import com.dorletix.android.dorletixBase.widget.ForbidenScrollViewPager;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.popup.*;
import com.dorletix.android.travelgrading.popup.PermissionChecker;
import com.dorletix.android.travelgrading.ui.main.Rotate3dAnimation;
import com.dorletix.android.travelgrading.widgets.*;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.ui.template.base.BaseActivity;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pyramid.android.travelgrading.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;

import stubs.server.StubServer;

/** J19 helper jobs with views: one test per purpose, on a plain BaseActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperViewTest {
    /**
     * The stub backend serves the image file and the API call used in errors().
     */
    private static StubServer server;
    private BaseActivity act;

    @BeforeClass
    public static void backend() { server = TestBackend.start(); }

    @Before
    public void setUp() {
        TestBackend.reset();
        // A fresh, fully set-up activity hosts each test's views and dialogs.
        act = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void images() throws Exception {
        ImageView resized = new ImageView(act);
        // Even an empty URL is expected to leave some drawable in the view.
        ImageLoadUtils.displayResizedImage(act, resized, "", 100, 100, null);
        assertNotNull(resized.getDrawable());
        // The QR image is written to a file whose path the returned Uri holds; 200 is used as both
        // its width and its height.
        Uri qr = QrCodeHelper.createQrCodeUri(act, "http://travelapp.example/invite", 200);
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(qr.getPath()));
        int[] pixels = new int[200 * 200];
        // Reads all 200 by 200 pixels so they can be fed to the reader.
        saved.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // Decoding with ZXing must give back the encoded text, which shows the bitmap contains a
        // readable code.
        assertEquals("http://travelapp.example/invite", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText());
        ImageView loaded = new ImageView(act);
        // The holder resource is shown first; the network image replaces it later.
        new ImageDisplayHelper().displayImageWithResource(server.baseUrl() + "/files/cover.png", loaded, R.drawable.sjb_pic_holder_new);
        // Waits until a BitmapDrawable from the download replaces the holder.
        assertTrue(waitFor(() -> loaded.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void pagerAndListBases() {
        Tabs tabs = new Tabs();
        Pages pages = new Pages();
        // Both fragments are added to the content view and attached synchronously.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs)
                .add(android.R.id.content, pages).commitNow();
        // Runs the work the fragments posted while being set up, such as the first page load.
        ShadowLooper.idleMainLooper();
        // A click on the second radio button must move the pager to page 1.
        tabs.button(1).performClick();
        assertEquals(1, tabs.pager().getCurrentItem());
        // The link also works the other way: moving the pager updates which radio button is
        // checked.
        tabs.pager().setCurrentItem(0);
        assertTrue(tabs.button(0).isChecked() && !tabs.button(1).isChecked());

        // the first page shows the list, not the loading state
        assertEquals(View.GONE, pages.getChildFragmentManager().findFragmentById(Resources.IdRes.loadStateContainer).getView().getVisibility());
        // onPageLoad already ran for page 1, so these two pull-ups ask for pages 2 and 3.
        pages.onPullUpToRefresh(null);
        pages.onPullUpToRefresh(null);
        assertEquals(Arrays.asList(1, 2, 3), pages.asked);
        // Pages 1 and 2 give 20 rows each and page 3 none: 40 rows in total.
        assertEquals(40, pages.getAdapterCount());
        // The empty page 3 leaves only pull-from-start, which switches loading more off.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pages.mode());
        pages.onRefreshFailed();
        pages.onPullUpToRefresh(null);
        // After a failure, pulling up again asks for page 3 once more; it does not move on to page
        // 4.
        assertEquals(3, (int) pages.asked.get(3));
        pages.onRetry();
        // A retry starts over and leaves a single page of 20 rows.
        assertEquals(20, pages.getAdapterCount());

        AbsBasePagerAdapter<String> adapter = new AbsBasePagerAdapter<String>(Arrays.asList("a", "b")) {
            public View createView(int position) {
                TextView text = new TextView(act);
                text.setText(getItem(position));
                return text;
            }
        };
        FrameLayout container = new FrameLayout(act);
        // Position 1 holds "b".
        Object page = adapter.instantiateItem(container, 1);
        adapter.destroyItem(container, 1, page);
        // After destroyItem the same view object comes back, so the adapter keeps the views it
        // created.
        assertSame(page, adapter.instantiateItem(container, 1));
        assertEquals("b", ((TextView) page).getText().toString());

        // A null convert view makes get inflate the layout and build a new holder.
        ViewHolder holder = ViewHolder.get(null, container, R.layout.book_dialog_ass);
        // Passing that holder's root view back returns the same holder instead of inflating again.
        assertSame(holder, ViewHolder.get(holder.getRootView(), container, R.layout.book_dialog_ass));
        // Repeated lookups of one id return the same view.
        assertSame(holder.findView(R.id.tv_china), holder.findView(R.id.tv_china));
    }

    @Test
    public void animations() {
        View view = new View(act);
        act.setContentView(view);
        ViewFadeAnimations.hideWithFade(view);
        // The fade ends by setting GONE; idling the looper lets the end run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view.getVisibility());
        assertNotNull(ViewSlideAnimations.loadPushInDown(act));
        View in = new View(act), out = new View(act);
        // Both views are measured at 300 by 300 so the slide has a real height to move by.
        for (View v : new View[]{in, out}) v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        android.animation.Animator slide = ViewSlideAnimations.slideReplaceFromTop(in, out);
        // end() jumps the animator straight to its final values.
        slide.start();
        slide.end();
        assertEquals(0f, in.getTranslationY(), 0.01);
        // The outgoing view ends one full height, 300 px, below its place.
        assertEquals(300f, out.getTranslationY(), 0.01);
        // the Camera does no math under Robolectric: the turn runs its course
        Rotate3dAnimation rotate = new Rotate3dAnimation(Rotate3dAnimation.AXIS_Y, 360, 0, 50, 50, 10f);
        // The view and its parent are both 100 by 100.
        rotate.initialize(100, 100, 100, 100);
        rotate.setDuration(1000);
        rotate.setStartTime(0);
        Transformation t = new Transformation();
        // Halfway through the duration getTransformation returns true, meaning the animation is
        // still running.
        assertTrue(rotate.getTransformation(500, t));
        rotate.getTransformation(1000, t);
        // At the full 1000 ms the animation has finished.
        assertTrue(rotate.hasEnded());
    }

    @Test
    public void widgets() {
        CountDownButton button = new CountDownButton(act, null);
        button.setButtonTexts("获取验证码", "重新获取");
        // A countdown of one second: the test waits for the tick text and then for the restored
        // text.
        button.startCountDown(1);
        // While counting, the button shows the remaining seconds and ignores clicks.
        assertTrue(waitFor(() -> "1秒后重试".equals(button.getText().toString()) && !button.isEnabled()));
        // At the end it shows the second text given to setButtonTexts and is enabled again.
        assertTrue(waitFor(() -> "重新获取".equals(button.getText().toString()) && button.isEnabled()));

        LoadingDialog.INSTANCE.show(act);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The back key must not close the loading dialog.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(loading.isShowing());
        // Only an explicit dismiss closes it.
        LoadingDialog.INSTANCE.dismiss();
        assertFalse(loading.isShowing());

        MyCoordinatorLayout layout = new MyCoordinatorLayout(act);
        DraggableFloatingButton fab = new DraggableFloatingButton(act);
        layout.addView(fab, new ViewGroup.LayoutParams(100, 100));
        act.setContentView(layout);
        // A fixed 1080 by 1920 layout gives the button a known starting position.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        int left = fab.getLeft(), top = fab.getTop();
        fab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moves 50 px right and 30 px down between the down and move events.
        fab.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 130, 0));
        // Laying out again checks that the new position survives a layout pass instead of snapping
        // back.
        layout.layout(0, 0, 1080, 1920);
        assertEquals(left + 50, fab.getLeft());
        assertEquals(top + 30, fab.getTop());
        // held past 200 ms and let go: no click, and no longer pressed (it stayed pressed)
        boolean[] clicked = {false};
        // Records whether a click happened, to check that the long hold produces none.
        fab.setOnClickListener(v -> clicked[0] = true);
        fab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The looper and the backend are both moved on by 300 ms, past the 200 ms hold limit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The looper and the backend are both moved on by 300 ms, past the 200 ms hold limit.
        TestBackend.settle(300);
        assertTrue(fab.isPressed());
        fab.onTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 50, 50, 0));
        assertFalse(fab.isPressed());
        assertFalse(clicked[0]);
    }

    @Test
    public void errors() {
        // a client token on a user-only call: the server's message is shown
        ApiClient.getInstance().getTravelFunds(act, new ErrorHandler<Object>());
        // The message text comes from the stub server's error reply, so the toast is awaited.
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // Reset so that the count below covers only the next two errors.
        ShadowToast.reset();
        // An error the subclass marks as handled must not show a toast.
        new ErrorHandler<Object>() {
            protected boolean isHandledException(DorletixException e) { return true; }
        }.onError(new DorletixException(1001, "请先登录"), "");
        // Removing the active network makes the next IOException count as being offline.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ErrorHandler<Object>().onError(new java.io.IOException(), "");
        // Exactly one toast: the offline one, and none from the handled error.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(act.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAndPermissions() {
        // The permission is missing until the shadow application grants it.
        assertTrue(PermissionChecker.anyPermissionMissing(act, Manifest.permission.CALL_PHONE));
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertFalse(PermissionChecker.anyPermissionMissing(act, Manifest.permission.CALL_PHONE));

        PhoneDialogs.showCallConfirmDialog(act, "4008001234");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before the started Intent is read.
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(act).getNextStartedActivity();
        // The call is placed directly with ACTION_CALL, not opened in the dialer, for the tel: URI
        // of the number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4008001234"), call.getData());
    }

    /** Two radio tabs over a pager of two pages. */
    public static class Tabs extends AbstractViewPagerAndRadioGroupFragment {
        /**
         * Builds the bottom radio bar and the pager in code, with the ids from Resources.IdRes.
         */
        @Override
        protected View createContentView(LayoutInflater inflater) {
            // Two radio buttons, one per tab, matching getTabCount.
            LinearLayout root = new LinearLayout(getActivity()), bar = new LinearLayout(getActivity());
            bar.setId(Resources.IdRes.llBottomTabs);
            bar.addView(new RadioButton(getActivity()));
            bar.addView(new RadioButton(getActivity()));
            ForbidenScrollViewPager pager = new ForbidenScrollViewPager(getActivity());
            pager.setId(Resources.IdRes.vpContainer);
            root.addView(bar);
            // The pager gets a fixed size so it can lay out its pages.
            root.addView(pager, new LinearLayout.LayoutParams(100, 100));
            return root;
        }

        /**
         * Reads the base's tabContainer, which the test expects to be this bar.
         */
        RadioButton button(int i) { return (RadioButton) tabContainer.getChildAt(i); }
        ForbidenScrollViewPager pager() { return viewPager; }
        /**
         * Must match the number of radio buttons added in createContentView.
         */
        public int getTabCount() { return 2; }

        /**
         * Each position gets a new, empty fragment; only paging and tab state are tested.
         */
        public AbstractPagerAdapter createPagerAdapter(Fragment viewPagerFragment) {
            return new AbstractPagerAdapter<String>(getChildFragmentManager()) {
                public Fragment getItem(int position) { return new Fragment(); }
            };
        }

        /**
         * Both text colours are 0 because the tests never check colours.
         */
        public int getSelectedTextColorRes() { return 0; }
        public int getUnselectedTextColorRes() { return 0; }
    }

    /** Pages 1 and 2 hold 20 rows each, page 3 none. */
    public static class Pages extends BasePullToRefreshListFragment<String> {
        /**
         * Every page number requested, in order, for checking how the list pages.
         */
        final List<Integer> asked = new ArrayList<>();

        /**
         * Answers synchronously, so each request is complete when the call returns.
         */
        @Override
        protected void onPageLoad(int page) {
            asked.add(page);
            // Pages 1 and 2 give PAGE_SIZE rows, which the 40-row assertion takes to be 20; page 3
            // and later give none.
            onDataLoaded(new ArrayList<>(Collections.nCopies(page < 3 ? PAGE_SIZE : 0, "row")));
        }

        /**
         * Exposes the base's adapter and list view for the assertions.
         */
        int getAdapterCount() { return adapter.getCount(); }
        PullToRefreshBase.Mode mode() { return listView.getMode(); }
        /**
         * Left empty because the tests read the end of paging from the list mode instead.
         */
        public void onNoMoreData() { }

        public BaseListAdapter<String> createAdapter() {
            return new BaseListAdapter<String>(getActivity()) {
                // Reuses a recycled row, otherwise makes an empty TextView, since the row content
                // is never checked.
                public View getView(int position, View convertView, ViewGroup parent) { return convertView != null ? convertView : new TextView(context); }
            };
        }
    }
}
