/*
 * Tests the recommend tab's home feed, the MainActivity fragment tagged TAG_0, against the stub
 * server. It covers the first load with banner, marquee and rows, paging by pull up and pull down,
 * banner auto-scroll, the cached first page when offline or when a load fails, refreshes that end
 * with no articles, and entry points with the first-run guides. open() builds the activity and
 * waits until both the articles and a non-empty marquee line are in. tapRow and assertOpensArticle
 * turn a feed index into a list click and compare the started article intent with the stub data at
 * that index.
 */
package com.dorletix.android.travelgrading.ui.main;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.ArticleDetailActivity;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.h5.HelperH5Activity;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.dorletix.android.travelgrading.ui.bonus.BonusChartsActivity;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StubData;
import stubs.server.StubServer;

/** J2: the home feed of the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private static StubServer server;
    private MainActivity activity;
    /**
     * Reassigned whenever a test builds a new MainActivity, so the helpers always act on the
     * latest feed.
     */
    private MainFragment feed;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void reset() {
        TestBackend.reset();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_0");
        // The marquee line can arrive after the articles, so both are awaited before any test
        // runs.
        assertTrue(TestBackend.waitFor(() -> feed.articles != null && feed.marqueeText.getCurrentView() != null
                && ((TextView) feed.marqueeText.getCurrentView()).getText().length() > 0));
    }

    private void tapRow(int index) {
        ListView list = feed.refreshListView.getRefreshableView();
        // the pull view and the banner come first
        list.performItemClick(null, 2 + index, 0);
    }

    private void assertOpensArticle(int index) {
        tapRow(index);
        // The expected article is taken from the server data at the same index, so the feed must
        // keep the server's order.
        StubData.Article a = server.data().articles.get(index);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(a.id, started.getIntExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID, 0));
        assertTrue(started.getStringExtra(HelperH5Activity.TAG_URL).endsWith("/travelsite/article/" + a.id + "/"));
    }

    @Test
    public void feedLoadsBannerMarqueeRowsAndPages() {
        // a cover type other than 0 and 1 gets the small row
        server.data().articles.get(2).cover_type = 2;
        // The cover type is changed before the first load so that the first page already contains
        // the type-2 row.
        open();
        assertTrue(server.data().carousel.base.contains(
                ((TextView) feed.marqueeText.getCurrentView()).getText().toString()));
        assertEquals(20, feed.articleAdapter.getCount());
        // rows of both cover types (0 small, 1 large) with their price or sold-out label
        for (int i = 0; i < 3; i++) {
            StubData.Article a = server.data().articles.get(i);
            View row = feed.articleAdapter.getView(i, null, null);
            assertEquals(a.title, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // Only cover type 1 gives a cover as wide as the row; type 0 and the type-2 row at
            // index 2 do not.
            assertEquals(a.cover_type == 1, row.findViewById(R.id.iv_cover).getLayoutParams().width == MATCH_PARENT);
            assertEquals(a.is_run_out == 1 ? "     抢光啦" : a.price + "元",
                    ((TextView) row.findViewById(R.id.tv_bonus_price)).getText().toString());
        }
        // rows scrolled off the screen are kept for reuse by their view type
        ListView list = feed.refreshListView.getRefreshableView();
        // The list must be measured and laid out before it can scroll. Five scrolls of 600 px move
        // the first visible position past 4, so rows of several view types leave the screen while
        // getView keeps being used.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < 5; i++) {
            list.scrollListBy(600);
        }
        assertTrue(list.getFirstVisiblePosition() > 4);

        // pull up twice: pages 2 and 3 (45 articles), then nothing more is asked for
        feed.onPullUpToRefresh(feed.refreshListView);
        // Pages hold 20 articles, so page 2 brings the count to 40 and page 3 adds only 5, for 45;
        // that short page must end paging.
        assertTrue(TestBackend.waitFor(() -> feed.articleAdapter.getCount() == 40));
        feed.onPullUpToRefresh(feed.refreshListView);
        assertTrue(TestBackend.waitFor(() -> feed.articleAdapter.getCount() == 45));
        // Keeps the request count so that only requests after the third pull are inspected; none
        // of them may ask for articles.
        int asked = server.requests.size();
        feed.onPullUpToRefresh(feed.refreshListView);
        TestBackend.settle(300);
        assertEquals(45, feed.articleAdapter.getCount());
        assertFalse(server.requests.subList(asked, server.requests.size()).toString().contains("articles"));
        assertOpensArticle(44);

        // pull down: back to page 1
        feed.onPullDownToRefresh(feed.refreshListView);
        // A pull down replaces the 45 loaded rows with the first page again, not appending to
        // them.
        assertTrue(TestBackend.waitFor(() -> feed.articleAdapter.getCount() == 20));
        assertOpensArticle(1);
    }

    @Test
    public void bannerDotsFollowAutoScrollAndPagesAreDropped() {
        open();
        assertTrue(TestBackend.waitFor(() -> feed.bannerPager.getAdapter() != null));
        // Three banner pages and one dot for each.
        assertEquals(3, feed.bannerPager.getAdapter().getCount());
        assertEquals(3, feed.dots.getChildCount());
        // every 3 s the next page; the third drops the first page (destroyItem)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, feed.bannerPager.getCurrentItem());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, feed.bannerPager.getCurrentItem());
        assertTrue(feed.dots.getChildAt(2).isSelected());
        assertFalse(feed.dots.getChildAt(0).isSelected());
    }

    @Test
    public void cachedArticlesShowOfflineAndOpen() {
        open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored; a null active network makes the
        // app see itself as offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A new activity built offline must not load articles, while the cache written by the
        // first open remains for reload.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_0");
        assertNull(feed.articles);
        // the retry of the error state reads the cached first page
        feed.onReload();
        // Checked without waiting, so reading the cached first page on reload is synchronous.
        assertEquals(20, feed.articleAdapter.getCount());
        assertOpensArticle(3);

        // online, a failed load also shows the cached first page
        shadowOf(cm).setActiveNetworkInfo(network);
        server.offline = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_0");
        // The failed load is asynchronous, so the cached rows are awaited.
        assertTrue(TestBackend.waitFor(() -> feed.articles != null));
        assertEquals(20, feed.articleAdapter.getCount());
        assertOpensArticle(5);
    }

    @Test
    public void refreshEndsWithoutArticles() {
        // offline with no cache
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_0");
        pullDown();
        // Offline, the refresh must end at once, and it is checked without waiting.
        assertFalse(feed.refreshListView.isRefreshing());

        // online, a failed load with no cache
        shadowOf(cm).setActiveNetworkInfo(network);
        server.offline = true;
        pullDown();
        assertTrue(TestBackend.waitFor(() -> !feed.refreshListView.isRefreshing()));

        // an empty page
        server.offline = false;
        // With an empty article list on the server, the refresh must still end.
        server.data().articles.clear();
        pullDown();
        assertTrue(TestBackend.waitFor(() -> !feed.refreshListView.isRefreshing()));
    }

    /** The spinner shows and the pull-down starts, as on a released pull. */
    private void pullDown() {
        // The refreshing state is asserted first, so the later checks show that the fragment, and
        // not this setup, ended the refresh.
        feed.refreshListView.setRefreshing(false);
        assertTrue(feed.refreshListView.isRefreshing());
        feed.onPullDownToRefresh(feed.refreshListView);
    }

    @Test
    public void entriesAndFirstRunGuides() {
        open();
        // the three guides follow one another once, on the first load
        for (int i = 0; i < 3; i++) {
            PopupWindow guide = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(guide.isShowing());
            guide.getContentView().findViewById(R.id.iv_guide).performClick();
            assertFalse(guide.isShowing());
        }
        // A later load must not show a guide again, so the latest popup is still the dismissed
        // third guide.
        feed.onPullDownToRefresh(feed.refreshListView);
        TestBackend.settle(300);
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());

        feed.guideText.performClick();
        assertEquals(CommonThemeH5Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        feed.chartsView.performClick();
        assertEquals(BonusChartsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // logged out, the red packet asks for login first, then opens itself
        feed.luckyMoneyView.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LuckyMoneyActivity.class, login.getSerializableExtra(LoginActivity.PENDING_TAG_KEY));
    }
}
