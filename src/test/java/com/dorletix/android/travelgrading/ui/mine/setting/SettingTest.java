/*
 * Robolectric tests that drive SettingActivity, and the screens it starts, against the in-process
 * StubServer. Each change is checked twice: once in the server's user records and once on the
 * settings rows. The server starts once for the class and stays in a static field. Before every
 * test TestBackend.reset runs, each test then logs in itself, and Screens.closeAll runs
 * afterwards. A row tap is followed by reading the intent Robolectric recorded and opening that
 * screen with it. Asynchronous saves, uploads, code sending and logout are awaited with
 * TestBackend.waitFor, and every test asserts its result.
 */
package com.dorletix.android.travelgrading.ui.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.ui.Screens;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.widgets.CountDownButton;
import com.pyramid.android.travelgrading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** J11 settings: nick, email, user id, avatar, phone binding, update check, logout and login. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Kept for the whole class; the tests read its user records, sent codes and request log to
     * check what the screens sent.
     */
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
        // JUnit runs this after every test, including a failed one, so screens left open by one
        // test are closed before the next.
        Screens.closeAll();
    }

    /**
     * Every settings row is found by its own id and then its user_item_count child, so the same
     * helper reads the value of any row.
     */
    private static String row(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.user_item_count)).getText().toString();
    }

    /** Taps a row, opens the screen it started and returns it. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> cls) {
        // Robolectric records the started intent instead of launching the screen, so the test
        // opens it itself below.
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        // If the tap started nothing, started is null and this line throws before any screen is
        // opened.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Opening the screen with the recorded intent passes on whatever extras the row put in it.
        return Screens.open(cls, started);
    }

    /**
     * setText notifies the field's text watchers; the phone test depends on this, because entering
     * a number alone makes the screen check it.
     */
    private static void edit(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void nickEmailAndUserIdAreChangedAndShown() {
        // The later checks read server.user("1002"), so this phone number is expected to belong to
        // uid 1002.
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000002", "ming5678");
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        // "点击绑定" (tap to bind) is what the row shows while the user has no email.
        assertEquals("点击绑定", row(setting, R.id.rl_user_mail));

        // Email and nick are both edited in ChangeNickActivity through the same et_inputnick
        // field; the row that opened it decides whether the save changes the email (here) or the
        // nick (below).
        ChangeNickActivity email = follow(setting, R.id.rl_user_mail, ChangeNickActivity.class);
        edit(email, R.id.et_inputnick, "ming@travelapp.example");
        email.findViewById(R.id.tv_save).performClick();
        // The save is asynchronous, so the test waits until the edit screen finishes itself, then
        // checks the server and the row.
        assertTrue(TestBackend.waitFor(email::isFinishing));
        assertEquals("ming@travelapp.example", server.user("1002").email);
        // The settings screen, still open underneath, shows the new email without being reopened.
        assertEquals("ming@travelapp.example", row(setting, R.id.rl_user_mail));

        ChangeNickActivity nick = follow(setting, R.id.rl_setting_changenick, ChangeNickActivity.class);
        edit(nick, R.id.et_inputnick, "阿明在路上");
        nick.findViewById(R.id.tv_save).performClick();
        assertTrue(TestBackend.waitFor(nick::isFinishing));
        assertEquals("阿明在路上", server.user("1002").nick);
        assertEquals("阿明在路上", ((TextView) setting.findViewById(R.id.tv_username)).getText().toString());

        // Tapping the user id row copies the uid to the clipboard and toasts "复制成功" (copied).
        setting.findViewById(R.id.rl_user_id).performClick();
        ClipboardManager clip = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1002", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() {
        // From here Robolectric reports external storage as mounted, and the gallery-and-crop flow
        // below runs with it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000001", "pass1234");
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        ShadowActivity shadow = shadowOf(setting);

        setting.findViewById(R.id.rl_setting_changehead).performClick();
        // Item 0 of the chooser dialog is the gallery, as the ACTION_PICK check on the next
        // started intent shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult feeds the picked image URI back to the activity, which answers by starting
        // the crop intent checked next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop answer carries the cropped bitmap in the "data" extra; the avatar view is later
        // expected to hold this same bitmap.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload counts as done once the toast "头像上传成功" (avatar uploaded) appears.
        assertTrue(TestBackend.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // StubServer names uploads "avatar-<uid>-<counter>.jpg", and the counter changes between
        // runs, so only the prefix is checked.
        assertTrue(server.user("1001").pic.contains("/files/avatar-1001-"));
        assertEquals(server.user("1001").pic, UserInfo.getUserInfo().getmAvatarUrl());
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) setting.findViewById(R.id.iv_username_icon)).getDrawable()).getBitmap());
    }

    @Test
    public void phoneRowOpensBindingWhichChecksSendsAndBinds() {
        // The phone is cleared before login so that the row starts unbound; login then uses the
        // nick, which the server's user lookup also matches.
        server.user("1002").phone = "";
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "背包客阿明", "ming5678");
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        assertEquals("点击绑定", row(setting, R.id.rl_user_phone));

        BindPhoneActivity bind = follow(setting, R.id.rl_user_phone, BindPhoneActivity.class);
        CountDownButton send = (CountDownButton) bind.findViewById(R.id.btn_count_down_bind_phone);
        edit(bind, R.id.et_phone, "13800000001");
        // 13800000001 belongs to another user, so the screen toasts "当前手机号已绑定" (number already
        // bound) and keeps the send button disabled.
        assertTrue(TestBackend.waitFor(() -> "当前手机号已绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(send.isEnabled());

        edit(bind, R.id.et_phone, "13900000009");
        assertTrue(TestBackend.waitFor(send::isEnabled));
        send.performClick();
        // Counting starts once the code was sent, so reading the server's last code for this
        // number below gets the code just sent.
        assertTrue(TestBackend.waitFor(send::isCounting));
        edit(bind, R.id.et_verify_code, server.lastCode("13900000009"));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        assertTrue(TestBackend.waitFor(bind::isFinishing));
        assertEquals("13900000009", server.user("1002").phone);
        assertEquals("13900000009", row(setting, R.id.rl_user_phone));
        // Binding a phone leaves the user logged in.
        assertTrue(LoginUserStore.isLoggedIn(setting));
    }

    @Test
    public void updateCheckAsksServerThenLogoutAndLogin() {
        TestBackend.loginAs(RuntimeEnvironment.getApplication(), "13800000001", "pass1234");
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        setting.findViewById(R.id.rl_check_update).performClick();
        // The server logs "METHOD path" without the query string, so this matches whatever version
        // the app sent.
        assertTrue(TestBackend.waitFor(() -> server.requests.contains("GET /setting/appversion/")));

        setting.findViewById(R.id.btnLogOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logout goes through a confirm dialog; only its positive button logs out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the finishing screen and OauthChecker's pending flag are awaited before the login
        // state is read.
        assertTrue(TestBackend.waitFor(() -> setting.isFinishing() && !OauthChecker.getInstance().isCheckPending()));
        assertFalse(LoginUserStore.isLoggedIn(setting));
        // After logout the cached user id is the empty string.
        assertEquals("", UserInfo.getUserId());

        SettingActivity loggedOut = Screens.open(SettingActivity.class, null);
        TextView button = (TextView) loggedOut.findViewById(R.id.btnLogOut);
        // Logged out, the logout button turns into "登录 / 注册" (log in / register) and opens
        // LoginActivity.
        assertEquals("登录 / 注册", button.getText().toString());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
