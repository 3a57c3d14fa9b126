/*
 * Robolectric tests for the in-app web screens, driven from a bare host Activity that calls the
 * static starters. Each test reads the Intent a starter queued on the host, builds the target
 * screen from it, and then stands in for the WebView engine by calling the shadow's WebViewClient
 * and WebChromeClient directly. Loads happen asynchronously after a server status check, so every
 * assertion about a loaded URL polls through TestBackend until the shadow's last loaded URL
 * matches. All requests go to the stub server, whose state and recorded requests are reset before
 * each test.
 */
package com.dorletix.android.travelgrading.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.ui.bonus.BonusChartsActivity;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import stubs.server.StubServer;

/** J4: web pages, their status pre-check, links, long-press menu and file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Started once per class and shared by all tests; setUp only resets its state, so a test must
     * not rely on what an earlier test did to it.
     */
    private static StubServer server;
    private Application app;
    /**
     * A plain Activity that only serves as the caller of the static starters, so the intents they
     * queue can be read back from its shadow.
     */
    private Activity host;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        // Resets the stub backend so the request log and login state checked in
        // needLoginSyncsCookieOrLogsInByTicket start empty.
        TestBackend.reset();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Every page URL lives under the stub server's /travelsite/ prefix, for example page("a/")
     * gives the base URL followed by /travelsite/a/.
     */
    private String page(String path) {
        return server.baseUrl() + "/travelsite/" + path;
    }

    /** Builds the screen the last starter asked for, as Android would. */
    private HelperH5Activity started(Class<? extends HelperH5Activity> cls, String url, String title) {
        // getNextStartedActivity removes the Intent from the queue, so each starter call must be
        // matched by exactly one call to this helper, or the next check reads the wrong Intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The title extra is expected to be null for starters that take no title; the screen then
        // shows its placeholder title.
        assertEquals(url, intent.getStringExtra(HelperH5Activity.TAG_URL));
        assertEquals(title, intent.getStringExtra(HelperH5Activity.TAG_TITLE));
        // setup() runs the create, start and resume steps, so the WebView exists and its first
        // load has begun when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private HelperH5Activity open(String url) {
        HelperH5Activity.start(host, url);
        return started(HelperH5Activity.class, url, null);
    }

    private void follow(HelperH5Activity activity, String link) {
        // Robolectric never navigates on its own, so asking the client whether to override the
        // link is how a test simulates a click inside the page.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link);
    }

    private boolean loaded(HelperH5Activity activity, String url) throws Exception {
        // Polls, because the screen first checks the page status on the server and only then calls
        // loadUrl.
        return TestBackend.waitFor(() -> url.equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void startersOpenTheirScreenWithUrlAndTitle() throws Exception {
        String url = page("grading/rules/");
        CommonThemeH5Activity.startWithTitle(host, url, "奖励记录");
        // The explicit title must reach both the Intent and the action bar.
        HelperH5Activity titled = started(CommonThemeH5Activity.class, url, "奖励记录");
        assertEquals("奖励记录", titled.getSupportActionBar().getTitle());
        assertTrue(loaded(titled, url));
        CommonThemeH5Activity.start(host, url);
        // Without a title the action bar shows the loading placeholder.
        assertEquals("加载中...", started(CommonThemeH5Activity.class, url, null).getSupportActionBar().getTitle());
        CommonThemeH5Activity.startUrl(host, url);
        started(CommonThemeH5Activity.class, url, null);
        CommonThemeH5Activity.launchUrl(host, url);
        started(CommonThemeH5Activity.class, url, null);
        HelperH5Activity.openUrl(host, url);
        started(HelperH5Activity.class, url, null);
        // The plain starter also has to lead to an actual load of the given URL, not just an
        // Intent.
        assertTrue(loaded(open(url), url));
    }

    @Test
    public void statusCheckRunsForEachNewAppUrl() throws Exception {
        HelperH5Activity activity = open(page("a/"));
        assertTrue(loaded(activity, page("a/")));
        // 第二个页面同样先做状态检查：服务器出错时显示失败页，不加载
        follow(activity, page("error/"));
        // The fail view appears only after the status request answers, so this waits for it.
        assertTrue(TestBackend.waitFor(() -> activity.webView.loadFailView.getVisibility() == View.VISIBLE));
        // The last loaded URL is still the first page, which shows that a failed check never calls
        // loadUrl.
        assertEquals(page("a/"), shadowOf(activity.webView).getLastLoadedUrl());
        activity.webView.loadFailView.findViewById(R.id.btn_reload).performClick();
        // Lets the reload button's posted work run on the main looper before polling for the new
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loaded(activity, page("error/")));
        assertEquals(View.GONE, activity.webView.loadFailView.getVisibility());
    }

    @Test
    public void needLoginSyncsCookieOrLogsInByTicket() throws Exception {
        // 未登录也没有 cookie：不加载，只第一次打开登录页
        HelperH5Activity guest = open(page("grading/income/detail/"));
        // The redirect to login happens after an asynchronous check, so the test waits for the
        // Intent to be queued.
        assertTrue(TestBackend.waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        follow(guest, page("grading/income/detail/#3"));
        // Waits until the backend is idle, so the null checks that follow cannot pass merely
        // because the check had not finished yet.
        assertTrue(TestBackend.waitIdle());
        assertNull(shadowOf(guest).getNextStartedActivity());
        // Nothing was ever loaded for a guest, not even the first URL.
        assertNull(shadowOf(guest.webView).getLastLoadedUrl());

        TestBackend.loginAs(app, "13800000001", "pass1234");
        HelperH5Activity activity = open(page("grading/income/detail/"));
        assertTrue(loaded(activity, page("grading/income/detail/")));
        String cookie = CookieHelper.getCookieString();
        // Only the presence of the cookie named z is checked; its value is copied as a whole into
        // the WebView cookie store below.
        assertTrue(cookie.contains("z="));
        // 本地退出后网页仍有 cookie：凭它登录，并加载页面
        TokenManager.getInstance().clearToken();
        UserInfo.clear();
        CookieManager.getInstance().setCookie("travelapp.example", cookie);
        follow(activity, page("grading/income/detail/#2"));
        assertTrue(loaded(activity, page("grading/income/detail/#2")));
        // Logging in by ticket restores the app login as well as loading the page; both are
        // checked.
        assertTrue(TestBackend.waitFor(() -> LoginUserStore.isLoggedIn(app)));
        // The request log shows that the ticket login endpoint was really called.
        assertTrue(server.requests.contains("POST /oauth/ticket_login/"));
    }

    @Test
    public void linksAndLongPressMenu() throws Exception {
        HelperH5Activity activity = open(page("a/"));
        H5Fragment fragment = H5Fragment.newInstance(page("b/"));
        // commitNow attaches the fragment synchronously, so its WebView exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.rootView, fragment).commitNow();
        assertTrue(TestBackend.waitFor(() -> page("b/").equals(shadowOf(fragment.webView).getLastLoadedUrl())));
        // The same link rules are checked on both hosts, the activity's WebView and the fragment's
        // WebView.
        for (ProgressWebView view : new ProgressWebView[]{activity.webView, fragment.webView}) {
            WebViewClient client = shadowOf(view).getWebViewClient();
            client.shouldOverrideUrlLoading(view, "tel:4001234567");
            // The tel: link is not loaded; it opens a confirmation dialog that names the number.
            assertEquals("是否要致电：4001234567", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // The article URL is passed percent-encoded in the url parameter and must arrive
            // decoded in the extra.
            client.shouldOverrideUrlLoading(view, "travelgrading://show_article?url=" + Uri.encode(page("article/2/")));
            // Read from the activity's shadow in both passes, so the fragment's link also starts
            // its screen through the host activity.
            Intent article = shadowOf(activity).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(page("article/2/"), article.getStringExtra(HelperH5Activity.TAG_URL));
        }

        // The shadow's hit-test result stands in for what the engine reports under the finger; an
        // image type gives the save entry.
        shadowOf(activity.webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.baseUrl() + "/files/cover.png"));
        longPress(activity.webView);
        longPressItem("保存图片").performClick();
        // Saving downloads the image from the stub server, so the toast is awaited.
        assertTrue(TestBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(activity.webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, page("c/")));
        longPress(activity.webView);
        longPressItem("复制链接").performClick();
        // The copied text must equal the anchor URL exactly.
        assertEquals(page("c/"), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void fragmentLoadsLinksAsGivenAndKeepsItsErrorView() throws Exception {
        HelperH5Activity activity = open(page("a/"));
        H5Fragment fragment = H5Fragment.newInstance(page("b/"));
        activity.getSupportFragmentManager().beginTransaction().add(R.id.rootView, fragment).commitNow();
        ProgressWebView view = fragment.webView;
        assertTrue(TestBackend.waitFor(() -> page("b/").equals(shadowOf(view).getLastLoadedUrl())));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // 参数里编码的字符原样保留
        String link = page("list/?q=a%26b%20c");
        client.shouldOverrideUrlLoading(view, link);
        // The encoded query is kept as given: %26 and %20 are not decoded before loading.
        assertTrue(TestBackend.waitFor(() -> link.equals(shadowOf(view).getLastLoadedUrl())));

        client.onPageStarted(view, link, null);
        client.onPageFinished(view, link);
        // A normal start and finish leaves the WebView visible.
        assertEquals(View.VISIBLE, view.getVisibility());
        // 加载失败后内核仍回调 onPageFinished：错误页留着
        client.onPageStarted(view, link, null);
        // An error arriving between start and finish has to hide the WebView, and the later finish
        // must not show it again.
        client.onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", link);
        client.onPageFinished(view, link);
        assertEquals(View.GONE, view.getVisibility());
    }

    private void longPress(WebView view) {
        // WebView 的长按由内核转给监听器，这里直接交给监听器
        shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    private View longPressItem(String text) {
        // Only the first entry of the most recent popup is checked, so these tests depend on the
        // menu listing the entry for the hit type first.
        View item = ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        // The label is asserted so that a reordered menu fails here and not with a click on the
        // wrong entry.
        assertEquals(text, ((android.widget.TextView) item).getText().toString());
        return item;
    }

    @Test
    public void fileChooserResultReachesTheWebViewInEachHost() {
        HelperH5Activity h5 = open(page("a/"));
        // 排行页的地址在外网：离线打开，只看选择结果的去向
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The charts screen builds its own WebView, found by the same R.id.wvContent id as the
        // plain H5 screen.
        BonusChartsActivity charts = Robolectric.buildActivity(BonusChartsActivity.class).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        for (Activity activity : new Activity[]{h5, charts}) {
            ProgressWebView view = (ProgressWebView) activity.findViewById(R.id.wvContent);
            // A one-element array lets the lambda store the value it receives, since a local
            // variable used in a lambda must be effectively final.
            Uri[][] got = new Uri[1][];
            // The chooser parameters are null; only where the callback's result goes is tested.
            shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> got[0] = value, null);
            // The chooser must be started for a result; its Intent is then passed back with the
            // picked content URI.
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
            // The callback receives a one-element array holding exactly the picked URI.
            assertArrayEquals(new Uri[]{picked}, got[0]);
        }
    }
}
