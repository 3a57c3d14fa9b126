/*
 * Tests for the float guide helper. Each guide call places its elements in FloatGuideStore and
 * starts a FloatGuideActivity, which the test opens from the host's started intent to get the
 * drawn FloatGuideView. setUp gives each test a plain host activity with a FrameLayout as content,
 * and reads the status bar height. viewAt lays views out in a fixed 320 by 470 box so their
 * positions are known. Bounds are compared after shifting up by the status bar, and taps are sent
 * as the window delivers them, so drawing and hit testing are checked in the same coordinates.
 */
package com.dorletix.android.travelgrading.ui.floatGuide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.travelgrading.TestBackend;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatGuideHelperTest {
    private Activity host;
    private FrameLayout content;
    private int statusBar;
    /**
     * Records each callback that runs, in order, so the tests can check which tap fired which
     * guide.
     */
    private final List<String> taps = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Read once per test and used by both shifted and tap.
        statusBar = ScreenUtils.getStatusBarHeightRes(host);
        content = new FrameLayout(host);
        host.setContentView(content);
    }

    /** A view placed in the host's content at the given bounds. */
    private View viewAt(int left, int top, int right, int bottom) {
        View view = new View(host);
        // Size comes from the bounds and position from the margins: (40, 200, 240, 260) gives a
        // 200 by 60 view with its top-left at 40, 200.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(right - left, bottom - top);
        params.setMargins(left, top, 0, 0);
        content.addView(view, params);
        // Measures and lays out the whole content after every add, so the new view has real bounds
        // at once and earlier views keep theirs.
        content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 320, 470);
        return view;
    }

    /** The view's window bounds, shifted up by the status bar as the guide draws them. */
    private int[] shifted(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Returns left, top, right, bottom: a 200 by 60 view at window position (40, 260) with a
        // 60 px status bar gives {40, 200, 240, 260}.
        return new int[] {at[0], at[1] - statusBar, at[0] + view.getWidth(), at[1] - statusBar + view.getHeight()};
    }

    /** Opens the started guide screen; returns its view. */
    private FloatGuideView openGuide() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each guide started is opened
        // once.
        assertEquals(FloatGuideActivity.class.getName(), intent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(FloatGuideActivity.class, intent).setup().get();
        // The guide view is the first child of the activity's content frame.
        return (FloatGuideView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A tap near the bottom of the bounds as the window hands it on: raw screen y below the
     * status bar, view y without it. */
    private void tap(View view, int[] bounds) {
        // Centre x and a y 4 px above the bottom edge, which stays inside the bounds.
        float x = (bounds[0] + bounds[2]) / 2f, y = bounds[3] - 4;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The raw y includes the status bar; offsetLocation moves only the view coordinates
            // back up, so raw and local y differ by the status bar as they do in a real window.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y + statusBar, 0);
            event.offsetLocation(0, -statusBar);
            view.dispatchTouchEvent(event);
        }
    }

    @Test
    public void guidesShowOverViewsAndTipTapCallsBack() {
        FloatGuideHelper.showSpotlightGuide(host, viewAt(40, 200, 240, 260), viewAt(130, 225, 150, 235),
                () -> taps.add("spotlight"));
        List<FloatGuideElement> spot = FloatGuideStore.getElements();
        FloatGuideView view = openGuide();
        // The first element is the shape around the spotlight target, with type 0; the second is
        // the tip.
        assertEquals(0, spot.get(0).type);
        int[] tip = spot.get(1).locations;
        // The top-left corner lies outside the tip, so no callback may run.
        tap(view, new int[] {0, 0, 10, 10}); // not on the tip: nothing happens
        assertTrue(taps.isEmpty());
        tap(view, tip);
        assertEquals("[spotlight]", taps.toString());
        // A tap on the tip runs the callback and finishes the guide activity.
        assertTrue(((Activity) view.getContext()).isFinishing());

        View des = viewAt(20, 300, 220, 380);
        FloatGuideHelper.showRoundGuide(host, viewAt(40, 200, 240, 260), des, () -> taps.add("round"));
        List<FloatGuideElement> round = FloatGuideStore.getElements();
        view = openGuide();
        assertEquals(R.drawable.float_guide_article, round.get(1).resId);
        // The round guide's second element is the description image, placed at the shifted bounds
        // of the description view.
        assertArrayEquals(shifted(des), round.get(1).locations);
        tap(view, round.get(0).locations);
        assertEquals("[spotlight, round]", taps.toString());
    }

    /** The tilted oval turns about its own centre, in the same shifted coordinates it is drawn in. */
    @Test
    public void tiltedOvalTurnsAboutItsCentre() {
        View rect = viewAt(40, 200, 240, 260);
        FloatGuideHelper.showSpotlightGuide(host, rect, viewAt(130, 225, 150, 235), () -> { });
        RectF bounds = new RectF();
        // exact=true makes computeBounds measure the drawn curve itself.
        FloatGuideStore.getElements().get(0).path.computeBounds(bounds, true);
        int[] at = shifted(rect);
        // Centre x is the view's shifted left plus 8 dp plus half its 200 px width; centre y is
        // its shifted top plus half its 60 px height, within 1 px.
        assertEquals(at[0] + ScreenUtils.dp2px(host, 8f) + 100, bounds.centerX(), 1f);
        assertEquals(at[1] + 30, bounds.centerY(), 1f);
    }
}
