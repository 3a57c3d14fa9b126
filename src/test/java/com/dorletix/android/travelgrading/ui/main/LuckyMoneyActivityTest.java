/*
 * Exercises the daily red packet screen against the stub server, with user 1001 logged in before
 * each test. open() starts the screen the way the app does, through LuckyMoneyActivity.start from
 * a plain host activity, then builds it from the captured intent and waits until redPacketMode has
 * loaded from the server. The tests check the amount text and the midnight countdown, a grab and
 * its effect on stored funds and on a reopened screen, a failed grab, and the reward-record and
 * share-invite links.
 */
package com.dorletix.android.travelgrading.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.h5.HelperH5Activity;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubs.server.StubServer;

/** J5: the daily red packet: amount, countdown to midnight, grab, reward record, share invite. */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyActivityTest {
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
        // The phone number 13800000001 logs in as user 1001, whose funds and red_packet_day the
        // grab test reads from the server.
        TestBackend.loginAs(app, "13800000001", "pass1234");
    }

    private ActivityController<LuckyMoneyActivity> open() {
        // The intent comes from LuckyMoneyActivity.start rather than being built here, so its
        // extras are the ones the app really sends.
        Activity host = Robolectric.setupActivity(Activity.class);
        LuckyMoneyActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<LuckyMoneyActivity> controller = Robolectric.buildActivity(LuckyMoneyActivity.class, intent).setup();
        LuckyMoneyActivity activity = controller.get();
        // redPacketMode is filled only from a server answer, so the controller is returned once it
        // is non-null.
        assertTrue(TestBackend.waitFor(() -> activity.redPacketMode != null));
        return controller;
    }

    @Test
    public void amountCountdownAndGrab() {
        ActivityController<LuckyMoneyActivity> controller = open();
        LuckyMoneyActivity activity = controller.get();
        assertEquals("今日抢到 1.88元", activity.moneyText.getText().toString());
        // 倒计时到服务器时间所在那天的午夜
        Calendar midnight = Calendar.getInstance();
        // current_timestamp is in seconds. Setting HOUR_OF_DAY to 24 on the lenient Calendar rolls
        // over to 00:00 of the next day. For a server time of 22:30:15, left is 5385 seconds,
        // formatted as 01:29:45.
        midnight.setTimeInMillis(activity.redPacketMode.getCurrent_timestamp() * 1000);
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long left = midnight.getTimeInMillis() / 1000 - activity.redPacketMode.getCurrent_timestamp();
        assertEquals(String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60),
                activity.countdownText.getText().toString());

        activity.rushIcon.performClick();
        assertTrue(TestBackend.waitFor(() -> server.requests.contains("POST /py/data/pa-channel/redPacket/create/")));
        // Lets main-thread work posted with a delay of up to one second run before the button and
        // chance text are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestBackend.waitFor(() -> activity.rushIcon.getVisibility() == View.GONE));
        assertEquals("本日已抢红包1次，还有0次机会", activity.chanceText.getText().toString());
        assertTrue(TestBackend.waitFor(() -> server.user("1001").red_packet_day != null));
        // The grabbed 1.88 must be added to the stored 128.50, and the 0.001 delta absorbs double
        // rounding.
        assertEquals(128.50 + 1.88, server.user("1001").funds.remain, 0.001);

        // 再次打开：服务器记下的已领取状态显示出来
        controller.pause().stop().destroy();
        // A new activity shows the received state and the invite view, so that state must come
        // from the server rather than from the destroyed screen.
        LuckyMoneyActivity again = open().get();
        assertEquals(1, again.redPacketMode.getIs_receive());
        assertEquals(View.GONE, again.rushIcon.getVisibility());
        assertEquals(View.VISIBLE, again.shareInviteView.getVisibility());
    }

    @Test
    public void failedGrabSaysSoAndKeepsTheButton() {
        LuckyMoneyActivity activity = open().get();
        String chance = activity.chanceText.getText().toString();
        server.offline = true;
        activity.rushIcon.performClick();
        assertTrue(TestBackend.waitFor(() -> "抢红包失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // Uses the same one-second idle as a successful grab, so a button hidden after a delay
        // would still be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.rushIcon.getVisibility());
        assertEquals(chance, activity.chanceText.getText().toString());
    }

    @Test
    public void rewardRecordAndShareInvite() {
        LuckyMoneyActivity activity = open().get();
        activity.rushDescView.performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonThemeH5Activity.class.getName(), record.getComponent().getClassName());
        assertEquals("奖励记录", record.getStringExtra(HelperH5Activity.TAG_TITLE));
        assertTrue(record.getStringExtra(HelperH5Activity.TAG_URL).endsWith("/pyramid/income/detail/#2"));

        activity.shareInviteView.performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ImageView qr = (ImageView) popup.getContentView().findViewById(R.id.iv_qr_code);
        // 二维码（100dp）生成后显示出来，取代 64px 的占位图
        int size = ScreenUtils.dp2px(app, 100f);
        assertTrue(TestBackend.waitFor(() -> qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() == size));
    }
}
