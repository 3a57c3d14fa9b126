/*
 * Sends the push broadcast the app listens for, then checks the notification it posts, what
 * tapping that notification starts, and that the message is marked read on the server. Each push
 * is JSON with a title, a body, and an `extra` block holding `alwaysAlert`, `msgId`, `msgType` and
 * one schema link. With `alwaysAlert` 1, `MsgDialogActivity` is also started while a screen is
 * alive; links that need a login go through `LoginActivity` first and continue after a password
 * login. Starts are taken from the application shadow with a wait, because some happen only after
 * a server round trip.
 */
package com.dorletix.android.travelgrading.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.ArticleDetailActivity;
import com.dorletix.android.travelgrading.msgcenter.MessageActivity;
import com.dorletix.android.travelgrading.msgcenter.MsgCenterActivity;
import com.dorletix.android.travelgrading.msgcenter.MsgDialogActivity;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginFragment;
import com.dorletix.android.ui.template.base.BaseApplication;
import com.pyramid.android.travelgrading.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Map;

import stubs.server.StubServer;

/** J14: a push broadcast as the LeanCloud SDK sends it, its notification and the tap on it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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
        BaseApplication.activityCount = 0; // no screen alive yet (the count is static across tests)
    }

    @Test
    public void pushPostsNotificationAndTapMarksReadAndOpensArticle() throws Exception {
        String url = server.baseUrl() + "/travelsite/article/2/";
        // The h5 link carries the article URL, encoded as `targetUrl`; `ArticleDetailActivity`
        // must receive it decoded, in `TAG_URL`.
        push(0, "3", "1", "travelgrading://h5?targetUrl=" + URLEncoder.encode(url, "utf-8"));
        // The ids these tests read are 0x101 for the first ordinary push, 0x102 for the next one,
        // and 0x103 for an `alwaysAlert` push.
        Notification n = shadowOf(notifications()).getNotification(0x101);
        assertEquals("新活动", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("旅行评级新一期上线", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With no screen alive, an ordinary push only posts a notification and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Sending the content `PendingIntent` does what a tap on the notification does.
        n.contentIntent.send();
        Intent started = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("TAG_URL"));
        // The tap also reports message 3 read on the server.
        assertTrue(TestBackend.waitFor(() -> server.message(3).read));

        // A second ordinary push, linking to the main screen; its notification gets id 0x102.
        push(0, "7", "1", "travelgrading://main?tab=0");
        shadowOf(notifications()).getNotification(0x102).contentIntent.send();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void alwaysAlertInFrontShowsDialogWhoseLinkOpensMessageCenter() {
        // Logged in and with `MessageActivity` created, so a screen is alive when the push
        // arrives.
        TestBackend.loginAs(app, "13800000001", "pass1234");
        Robolectric.buildActivity(MessageActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        // With `alwaysAlert` 1 while a screen is in front, a notification is still posted, and a
        // dialog screen is started at once.
        push(1, "26", "2", "travelgrading://msgcenter?msgType=0");
        assertEquals("新活动", shadowOf(notifications()).getNotification(0x103).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent dialog = nextStarted();
        assertEquals(MsgDialogActivity.class.getName(), dialog.getComponent().getClassName());

        MsgDialogActivity d = Robolectric.buildActivity(MsgDialogActivity.class, dialog).setup().get();
        assertEquals("旅行评级新一期上线", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming follows the schema: `msgcenter?msgType=0` opens `MsgCenterActivity` with
        // `msgType` 0 and marks message 26 read.
        d.findViewById(R.id.schema_confirm).performClick();
        Intent started = nextStarted();
        assertEquals(MsgCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("msgType", -1));
        assertTrue(TestBackend.waitFor(() -> server.message(26).read));
    }

    @Test
    public void loginLinkOpensLoginThenTheLinkAndRegistersInstallation() throws Exception {
        String url = server.baseUrl() + "/travelsite/article/5/";
        // `needLogin=true` with nobody logged in sends the tap to `LoginActivity` first, with
        // `from_push` set.
        push(0, "4", "1", "travelgrading://h5?needLogin=true&targetUrl=" + URLEncoder.encode(url, "utf-8"));
        shadowOf(notifications()).getNotification(0x101).contentIntent.send();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("from_push", false));

        // After the login, the held link opens, also flagged `from_push`.
        logIn(login);
        Intent started = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("TAG_URL"));
        assertTrue(started.getBooleanExtra("from_push", false));
        // The current installation id must reach the server as a `device_token` tied to uid 1001,
        // the user just logged in.
        String id = AVInstallation.getCurrentInstallation().getInstallationId();
        assertTrue(TestBackend.waitFor(() -> hasInstallation(id, "1001")));
    }

    @Test
    public void alwaysAlertInBackgroundOpensLoginThenTheDialog() throws Exception {
        // `alwaysAlert` 1 with no screen alive: the tap goes to login with `show_dialog` set, and
        // the dialog follows the login.
        push(1, "5", "1", "travelgrading://msgcenter?msgType=1");
        shadowOf(notifications()).getNotification(0x103).contentIntent.send();
        Intent login = nextStarted();
        assertTrue(login.getBooleanExtra("show_dialog", false));
        logIn(login);
        Intent dialog = nextStarted();
        assertEquals(MsgDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog receives the parsed push as a `PushDataModel` parcelable, and its `msgId` is
        // the one pushed.
        assertEquals("5", ((PushDataModel) dialog.getParcelableExtra("notification_action_data")).getExtra().getMsgId());
    }

    @Test
    public void startRegistersInstallation() {
        // Starting the app alone registers the installation; no uid is expected, since nobody is
        // logged in.
        Robolectric.buildActivity(MainActivity.class).setup();
        String id = AVInstallation.getCurrentInstallation().getInstallationId();
        assertTrue(TestBackend.waitFor(() -> hasInstallation(id, null)));
    }

    @Test
    public void pushWithUnreadableDataPostsNothing() {
        // A cut-off JSON document and the literal `null`; each broadcast must be dropped without
        // posting anything.
        for (String data : new String[]{"{\"aps\":{\"alert\":", "null"}) {
            app.sendBroadcast(new Intent("com.pyramid.android.travelgrading.PUSH").putExtra("com.avos.avoscloud.Data", data));
            // Idling the main looper lets the receiver handle the broadcast before the count is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    /** Password login on the login screen the intent opens. */
    private void logIn(Intent login) {
        // Builds the screen from the given intent, then fills and submits the password form of its
        // `LoginFragment`.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                ((TextView) f.getView().findViewById(R.id.etUsrName)).setText("13800000001");
                ((TextView) f.getView().findViewById(R.id.etUsrPwd)).setText("pass1234");
                f.getView().findViewById(R.id.btnLogin).performClick();
            }
        }
    }

    /** The broadcast the LeanCloud SDK sends for a push whose "action" is the app's push action. */
    private void push(int alwaysAlert, String msgId, String msgType, String schema) {
        // Builds the payload by concatenation. `msgId` and `msgType` go in as JSON strings and
        // `alwaysAlert` as a number. `schema` is inserted without escaping, so it must not contain
        // quotes.
        String json = "{\"action\":\"com.pyramid.android.travelgrading.PUSH\","
                + "\"aps\":{\"alert\":{\"title\":\"新活动\",\"body\":\"旅行评级新一期上线\"}},"
                + "\"extra\":{\"alwaysAlert\":" + alwaysAlert + ",\"msgId\":\"" + msgId + "\",\"msgType\":\"" + msgType
                + "\",\"schema_array\":[{\"title\":\"查看\",\"schema_url\":\"" + schema + "\"}]}}";
        // The payload travels in the `com.avos.avoscloud.Data` extra of the app's PUSH action
        // broadcast.
        app.sendBroadcast(new Intent("com.pyramid.android.travelgrading.PUSH").putExtra("com.avos.avoscloud.Data", json));
        // Idling delivers the broadcast, so the notification exists by the time `push` returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent nextStarted() {
        // A one-element array lets the lambda hand back the intent it took. Each
        // `getNextStartedActivity` call takes the next start, so repeated calls step through
        // starts in order.
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * True when some registered installation has this `device_token` and, if `uid` is not null,
     * that `uid`; a null `uid` matches any user.
     */
    private boolean hasInstallation(String deviceToken, String uid) {
        for (Map<String, String> i : server.installations) {
            if (deviceToken.equals(i.get("device_token")) && (uid == null || uid.equals(i.get("uid")))) {
                return true;
            }
        }
        return false;
    }
}
