/*
 * Drives the article screen against the StubServer. open builds the screen from the intent that
 * startWithArticleId produces, calls the web view's page-start callback itself, and waits until
 * the share data and share bar are ready. One test covers a logged-in user with three route packs
 * and every share choice; the other covers a sold-out article with no login.
 */
package com.dorletix.android.travelgrading.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.TestBackend;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.server.StubServer;

/** J3: the article screen started with an id loads its route packs and share data. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private ArticleDetailActivity open(int id) {
        String url = server.baseUrl() + "/travelsite/article/" + id + "/";
        // A plain host activity only captures the started intent, so the test also checks the URL
        // extra that startWithArticleId put in it.
        Activity host = Robolectric.setupActivity(Activity.class);
        ArticleDetailActivity.startWithArticleId(host, url, id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra(HelperH5Activity.TAG_URL));
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // 状态检查后加载文章页；页面开始加载的回调由网页内核发出，这里代为调用
        assertTrue(TestBackend.waitFor(() -> url.equals(shadowOf(activity.webView).getLastLoadedUrl())));
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, url, null);
        assertTrue(TestBackend.waitFor(() -> activity.shareData != null
                && activity.shareBar.getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // 线路按钮的点击在 500 ms 后挂上
        return activity;
    }

    private View popupView(int id) {
        // Asserts that the latest popup is still showing, so a lookup fails at once if a click did
        // not open a popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void packCountPackDialogAndSharePopup() {
        TestBackend.loginAs(app, "13800000001", "pass1234");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package under the share target's name with the shadow package manager, so
        // sharing to that app can resolve.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ArticleDetailActivity activity = open(1);
        TextView route = (TextView) activity.findViewById(R.id.tv_bar_unreadnum);
        assertEquals("相关线路 (3)", route.getText().toString());
        assertEquals("立即分享", activity.shareButton.getText().toString());

        route.performClick();
        assertEquals("查看全部 3条 旅行线路", ((TextView) popupView(R.id.tv_roate_num)).getText().toString());
        popupView(R.id.tv_see_detail).performClick();
        // The detail link opens the first pack's page as a new screen carrying its URL.
        assertEquals(server.baseUrl() + "/travelsite/pack/1/",
                shadowOf(activity).getNextStartedActivity().getStringExtra(HelperH5Activity.TAG_URL));

        // 本地还不知道已签约：第一次点击向服务器确认，之后弹出分享
        activity.shareButton.performClick();
        assertTrue(TestBackend.waitFor(UserInfo::isSigned));
        activity.shareButton.performClick();
        popupView(R.id.tv_share_to_weichat).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // Expected text: the share title followed by the article URL with an inviter query
        // parameter; the copy branch below must produce the same text.
        String text = activity.shareData.getTitle() + server.baseUrl() + "/travelsite/article/1/?inviter=1001";
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.shareButton.performClick();
        popupView(R.id.tv_share_to_weichat_circle).performClick();
        // This share starts its screen only after async work, so the test waits rather than
        // reading the next activity at once.
        assertTrue(TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent moments = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, moments.getAction());
        // The multiple-send intent carries exactly one image stream.
        assertEquals(1, moments.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        activity.shareButton.performClick();
        popupView(R.id.tv_copy_share).performClick();
        // Waits for the dialog that the copy branch shows, then reads the clipboard.
        assertTrue(TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getText().toString());
    }

    @Test
    public void soldOutArticleOffersCustomTrip() {
        // No login in this test: reset left no session, and the assertions below expect article 3
        // to be sold out.
        ArticleDetailActivity activity = open(3);
        TextView route = (TextView) activity.findViewById(R.id.tv_bar_unreadnum);
        assertEquals("定制旅行", route.getText().toString());
        assertEquals("友情分享", activity.shareButton.getText().toString());
        assertEquals("本篇文章的旅行基金已经抢光啦！", activity.priceText.getText().toString());
        // With the pack sold out, the route button opens a fixed recommendation page instead of a
        // pack.
        route.performClick();
        assertEquals("http://m.travelapp.example/show/act/app_recommend/",
                shadowOf(activity).getNextStartedActivity().getStringExtra(HelperH5Activity.TAG_URL));
    }
}
