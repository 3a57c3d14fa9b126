/*
 * Tests the mine tab of MainActivity and the feedback screen against the shared stub server. The
 * server is reset before each test, and activities opened through Screens are closed after it.
 * Each test first logs in through TestBackend.loginAs. The tests then check that the nickname and
 * unread badge are refreshed every time the tab is shown, which screen each menu row opens, the
 * confirmed logout, and that feedback is refused when empty and stored trimmed.
 */
package com.dorletix.android.travelgrading.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.h5.HelperH5Activity;
import com.dorletix.android.travelgrading.msgcenter.MessageActivity;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.dorletix.android.travelgrading.ui.Screens;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.mine.setting.SettingActivity;
import com.pyramid.android.travelgrading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.StubData;
import stubs.server.StubServer;

/** J10 mine tab and J12 feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Before
    public void reset() {
        TestBackend.reset();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private MainActivity mineTab() {
        MainActivity main = Screens.open(MainActivity.class, null);
        // Tapping the mine tab opens it directly only when logged in; logged out, it starts
        // LoginActivity instead, as LoginTest shows.
        main.findViewById(R.id.rbMine).performClick();
        return main;
    }

    @Test
    public void mineTabShowsUserAndBadgeWheneverShown() {
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000001", "pass1234");
        MainActivity main = mineTab();
        View badge = main.findViewById(R.id.inc_msg).findViewById(R.id.tv_new);
        assertEquals("旅行家小李", ((TextView) main.findViewById(R.id.tv_usernick)).getText().toString());
        // The unread badge depends on a server answer, so its visibility is awaited.
        assertTrue(TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE));

        // Marking every message read and renaming the user on the server means only a reload on
        // showing the tab again can hide the badge and show the new nickname.
        for (StubData.Message m : server.data().messages) m.read = true;
        server.user("1001").nick = "新昵称";
        main.findViewById(R.id.rbRecommend).performClick();
        main.findViewById(R.id.rbMine).performClick();
        assertTrue(TestBackend.waitFor(() -> badge.getVisibility() == View.GONE
                && "新昵称".equals(((TextView) main.findViewById(R.id.tv_usernick)).getText().toString())));
    }

    @Test
    public void menusOpenTheirScreensAndLogoutAsksFirst() {
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000001", "pass1234");
        MainActivity main = mineTab();
        // Rows and screens are paired by index. The message row must also pass the "mesage_type"
        // extra of 2, and the novice row the start-guide URL.
        int[] rows = {R.id.inc_msg, R.id.inc_novice, R.id.inc_feedback, R.id.tv_setting};
        Class<?>[] screens = {MessageActivity.class, CommonThemeH5Activity.class, FeedBackActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == 0) assertEquals(2, started.getIntExtra("mesage_type", 0));
            if (i == 1) assertEquals("http://www.travelapp.example/topic/special/start_h5/", started.getStringExtra(HelperH5Activity.TAG_URL));
        }
        main.findViewById(R.id.inc_partner).performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));

        // answers still on their way would store the user again after the logout
        assertTrue(TestBackend.waitIdle());
        main.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出该帐号？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout completes asynchronously: the login store must be cleared and no OauthChecker
        // check may be pending. After that, the user id is the empty string and LoginActivity has
        // been started.
        assertTrue(TestBackend.waitFor(() -> !LoginUserStore.isLoggedIn(main) && !OauthChecker.getInstance().isCheckPending()));
        assertEquals("", UserInfo.getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsContentAndIsStored() {
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000002", "ming5678");
        FeedBackActivity feedback = Screens.open(FeedBackActivity.class, null);
        View send = feedback.findViewById(R.id.btn_action_bar_right);
        // With no content, sending only shows the feed_comit_tips toast, and nothing reaches the
        // server.
        send.performClick();
        assertEquals(feedback.getString(R.string.feed_comit_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks.isEmpty());

        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("  首页加载有点慢  ");
        ((EditText) feedback.findViewById(R.id.et_feed_back_emial)).setText("ming@travelapp.example");
        // The stored content has its surrounding spaces trimmed, and uid 1002 comes from the login
        // with 13800000002.
        send.performClick();
        assertTrue(TestBackend.waitFor(feedback::isFinishing));
        assertEquals("反馈发送成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = server.feedbacks.get(0);
        assertEquals("1002", stored.get("uid"));
        assertEquals("首页加载有点慢", stored.get("content"));
        assertEquals("ming@travelapp.example", stored.get("email"));
    }
}
