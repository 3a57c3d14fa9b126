/*
 * Robolectric tests for the bonus tab's funds panel, the rankings screen, the withdraw form and
 * its result, and the withdraw history with its detail screen, all run against the stub server
 * with user 1001 logged in before each test. bonusTab() brings the launcher to a loaded bonus tab.
 * started() polls for the next started intent, which the tests pass to buildActivity to open the
 * next screen by hand. Tests change the stub's user records (funds, settles) and read its request
 * log to check what the app sent.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.h5.H5Fragment;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** J6 bonus tab and rankings, J7 withdraw form, result, history and detail. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {
    /**
     * Shared by every test; tests change the user's funds and read its settles and request log.
     */
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.reset();
        // Runs after reset so that each test starts with a fresh login for the same account.
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000001", "pass1234");
    }

    /** The launcher with the bonus tab shown and its funds loaded. */
    private static MainActivity bonusTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbBonus).performClick(); // the first tap asks whether the user signed
        // Waits until the sign check has marked the user signed, so the second tap opens the tab
        // instead of asking again.
        assertTrue(TestBackend.waitFor(UserInfo::isSigned));
        main.findViewById(R.id.rbBonus).performClick();
        // "0.00" is the balance shown before the funds arrive; contentEquals compares directly
        // against the CharSequence.
        assertTrue(TestBackend.waitFor(() -> !"0.00".contentEquals(text(main, R.id.tv_balance))));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity) {
        // A one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes what it returns, so the value must be kept rather than read again.
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void fundsShownRefreshedWhenShownAgainAndEntriesOpen() {
        MainActivity main = bonusTab();
        // These values come from the stub's seeded funds for user 1001.
        assertEquals("128.50", text(main, R.id.tv_balance));
        assertEquals("今日收入\n3.25", text(main, R.id.tv_today_incom));
        assertEquals("累计收入\n223.25", text(main, R.id.tv_all_incom));

        // Changes the stub balance, then switches away and back, to check that the tab reloads its
        // funds each time it is shown; 100 is displayed with two decimals.
        server.user("1001").funds.remain = 100;
        main.findViewById(R.id.rbRecommend).performClick();
        main.findViewById(R.id.rbBonus).performClick();
        assertTrue(TestBackend.waitFor(() -> "100.00".equals(text(main, R.id.tv_balance))));

        main.findViewById(R.id.iv_bonus_charts).performClick();
        assertEquals(BonusChartsActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.iv_bonus_history).performClick();
        Intent history = started(main);
        assertEquals(CommonThemeH5Activity.class.getName(), history.getComponent().getClassName());
        assertEquals("奖励记录", history.getStringExtra("TAG_TITLE"));
        assertTrue(history.getStringExtra("TAG_URL").contains("/grading/income/detail/"));
        main.findViewById(R.id.iv_bonus_developing).performClick();
        Intent soon = started(main);
        assertEquals(CommonThemeH5Activity.class.getName(), soon.getComponent().getClassName());
        assertTrue(soon.getStringExtra("TAG_URL").contains("grading-start_h5"));
    }

    @Test
    public void rankingsShowTwoWebTabs() {
        // offline, so the web pages (outside addresses) are not fetched
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BonusChartsActivity charts = Robolectric.buildActivity(BonusChartsActivity.class).setup().get();
        // Runs the work posted to the main looper, so the pager and its tabs are set up before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = (TabLayout) charts.findViewById(R.id.slading_tab);
        ViewPager pager = (ViewPager) charts.findViewById(R.id.fsv_container);
        assertEquals(2, tabs.getTabCount());
        assertEquals("文章排行", tabs.getTabAt(0).getText().toString());
        assertEquals("收入排行", tabs.getTabAt(1).getText().toString());
        // Selecting the second tab must move the pager to page 1.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        List<String> urls = new ArrayList<>();
        // Collects the URL argument of each attached web fragment; both ranking pages must be
        // there.
        for (Fragment f : charts.getSupportFragmentManager().getFragments()) {
            if (f instanceof H5Fragment) {
                urls.add(f.getArguments().getString(H5Fragment.EXTRA_URL));
            }
        }
        assertEquals(2, urls.size());
        assertTrue(urls.contains("http://m.travelsite.example/grading/ranking/articles/"));
        assertTrue(urls.contains("http://m.travelsite.example/grading/ranking/income/"));
        charts.findViewById(R.id.iv_arrow_back).performClick();
        assertTrue(charts.isFinishing());
    }

    @Test
    public void withdrawPrefillsChecksAndSubmitsTheBalance() {
        MainActivity main = bonusTab();
        main.findViewById(R.id.iv_bonus_withdraw).performClick();
        // The form is built from the intent the bonus tab started, which carries the balance; the
        // later test builds it without one.
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class, started(main)).setup().get();
        assertEquals("128.50", text(form, R.id.tv_balance));
        TextView name = (TextView) form.findViewById(R.id.et_alipay_name);
        TextView account = (TextView) form.findViewById(R.id.et_alipay_account);
        TextView confirm = (TextView) form.findViewById(R.id.et_alipay_account_confirm);
        TextView commit = (TextView) form.findViewById(R.id.btn_commit);
        // The account and name are fetched asynchronously and prefilled, so the test waits for the
        // account field.
        assertTrue(TestBackend.waitFor(() -> "li@alipay.example".contentEquals(account.getText())));
        assertEquals("李明", name.getText().toString());
        assertTrue(commit.isEnabled());
        // The commit button follows the name field: emptying the name disables it, and refilling
        // it re-enables it.
        name.setText("");
        assertFalse(commit.isEnabled());
        name.setText("李明");

        // The confirmation differs from the account by its last character, so submit shows a toast
        // and starts nothing.
        confirm.setText("li@alipay.exampl");
        commit.performClick();
        assertEquals("请确认输入了正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        confirm.setText("li@alipay.example");
        commit.performClick();
        Intent result = started(form);
        // The stub starts with 12 settlements; the submit adds a 13th at index 12 for the whole
        // balance of 128.50 and sets the remaining funds to 0.
        assertEquals(13, server.user("1001").settles.size());
        assertEquals(128.50, server.user("1001").settles.get(12).travel_funds, 0.001);
        assertEquals(0, server.user("1001").funds.remain, 0.001);
        WithdrawResultActivity done = Robolectric.buildActivity(WithdrawResultActivity.class, result).setup().get();
        assertEquals("128.50", text(done, R.id.tv_travel_funds));
        assertEquals("li@alipay.example", text(done, R.id.tv_ali_pay_account));
        done.findViewById(R.id.btn_commit).performClick();
        assertTrue(done.isFinishing());
        // Closing the result screen also finishes the form behind it.
        assertTrue(form.isFinishing());
    }

    /** Opened before the funds loaded, a submit asks to go back (it crashed) and sends nothing. */
    @Test
    public void withdrawBeforeFundsLoadedSendsNothing() {
        // Built without an intent, so no balance reaches the form, but the account is still
        // fetched.
        WithdrawActivity form = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TextView account = (TextView) form.findViewById(R.id.et_alipay_account);
        assertTrue(TestBackend.waitFor(() -> "li@alipay.example".contentEquals(account.getText())));
        ((TextView) form.findViewById(R.id.et_alipay_account_confirm)).setText("li@alipay.example");
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals("余额未加载，请返回后重试", ShadowToast.getTextOfLatestToast());
        // Still the 12 seeded settlements, so no withdraw was sent.
        assertEquals(12, server.user("1001").settles.size());
    }

    /** Offline the history shows the failure state (it stayed blank); a tap on it loads once online. */
    @Test
    public void historyOfflineShowsFailureAndRetryLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.lvContent);
        // Offline, the list stays hidden.
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A tap on the fragment placed in fl_container is the retry.
        history.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView().performClick();
        assertTrue(TestBackend.waitFor(() -> records(list.getRefreshableView()) == 10));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Also the faults: page 2 was never asked, the header was added per load, no refresh listener. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp") // every row in sight, so the list can be pulled up
    public void historyPagesWithOneHeaderAndRowOpensItsDetail() {
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.lvContent);
        ListView rows = list.getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> records(rows) == 10));
        // An upward drag (negative dy) asks for page 2; the stub holds 12 records, so 2 more
        // arrive.
        pull(list, -400);
        assertTrue(TestBackend.waitFor(() -> records(rows) == 12));
        // Counts list requests so far, to show that the next upward drag, past the last page,
        // sends nothing.
        long asked = server.requests.stream().filter(r -> r.contains("settle/gets")).count();
        TestBackend.settle(600);
        pull(list, -400); // no page 3
        TestBackend.settle(600);
        assertEquals(asked, server.requests.stream().filter(r -> r.contains("settle/gets")).count());
        assertEquals(12, records(rows));

        // A downward drag reloads page 1 in place of both pages, so the count falls back to 10.
        pull(list, 400); // page 1 again
        assertTrue(TestBackend.waitFor(() -> records(rows) == 10));
        assertEquals(2, rows.getHeaderViewsCount()); // the list's own and one summary
        assertEquals("当前已成功提现12笔，金额合计276.00元。", ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString());

        rows.performItemClick(null, 1, 0); // the summary row opens nothing (it crashed)
        assertNull(shadowOf(history).getNextStartedActivity());
        // Header count plus 9 is the tenth record of the first page.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 9, 0);
        WithDrawDetailActivity detail = Robolectric.buildActivity(WithDrawDetailActivity.class, started(history)).setup().get();
        // Expected detail values come from the stub's tenth record.
        assertEquals("2017-04-3 10:00:00", text(detail, R.id.tv_submit_time));
        assertEquals("30.00", text(detail, R.id.tv_travel_funds));
        assertEquals("27.00", text(detail, R.id.tv_final_funds));
    }

    /** A finger dragged down (dy > 0) or up over the list. */
    private static void pull(View list, int dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts near the top and an upward one near the bottom, so with dy of
        // ±400 the finger runs from 100 to 500 or from 900 to 500.
        int y = dy > 0 ? 100 : 900;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each cover a tenth of dy: for -400, y goes 860, 820 and on
            // down to 500, and the integer division is exact.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    private static int records(ListView rows) {
        // Counts only data rows: the adapter count minus header and footer views, or 0 before an
        // adapter is set.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
