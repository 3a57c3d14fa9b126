/*
 * Drives the login screen end to end against one shared stub server: password login started from a
 * gated tab, SMS-code login, trial login with a pending screen, server error messages, and the
 * retry on 502 answers. The server starts once for the class and is reset before each test, and
 * activities opened through Screens are closed after each test. Small helpers find a login page
 * fragment by type, fill its text fields and read the last snackbar. Because server answers arrive
 * asynchronously, every outcome is awaited through TestBackend.waitFor rather than asserted right
 * after a click.
 */
package com.dorletix.android.travelgrading.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.TestBackend;
import com.dorletix.android.travelgrading.h5.HelperH5Activity;
import com.dorletix.android.travelgrading.ui.MainActivity;
import com.dorletix.android.travelgrading.ui.Screens;
import com.dorletix.android.travelgrading.ui.main.LuckyMoneyActivity;
import com.dorletix.android.travelgrading.ui.mine.MineFragment;
import com.dorletix.android.travelgrading.widgets.CountDownButton;
import com.pyramid.android.travelgrading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/** J9: password, SMS-code and trial login from the login screen, reaching their callers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
        // Every test opens its activities through Screens.open, and closing them here keeps them
        // from carrying into the next test.
        Screens.closeAll();
    }

    /**
     * Returns the first fragment attached to the support fragment manager that is an instance of
     * cls, or fails with an AssertionError such as "no LoginFragment". Both the password and SMS
     * pages are found this way without any tab click, so serverErrorsShowTheirMessages relies on
     * both being attached at once.
     */
    static <T extends Fragment> T page(LoginActivity login, Class<T> cls) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Needs the fragment's view to exist and id to name an EditText in it, otherwise the cast or
     * the getView call fails the test.
     */
    static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** The text of the warning bar shown last at the top of the screen. */
    static String snack(Activity a) {
        // Takes the last child of the content frame, where the most recently added bar lands, and
        // returns null when that child has no snackbar_text view, for example before any bar has
        // been shown.
        ViewGroup content = a.findViewById(android.R.id.content);
        View bar = content.getChildAt(content.getChildCount() - 1);
        TextView text = bar.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void passwordLoginFromGatedTabOpensTheTab() {
        MainActivity main = Screens.open(MainActivity.class, null);
        // Logged out, tapping the mine tab must start LoginActivity for a result; asked keeps that
        // intent so the result can be replayed to main later.
        main.findViewById(R.id.rbMine).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The login screen gets exactly the intent main asked with, so any extras main put on it
        // reach LoginActivity.
        LoginActivity login = Screens.open(LoginActivity.class, asked.intent);
        LoginFragment pwd = page(login, LoginFragment.class);
        type(pwd, R.id.etUsrName, "13800000001");
        type(pwd, R.id.etUsrPwd, "pass1234");
        pwd.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(login::isFinishing));
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(login).getResultCode());
        assertTrue(TokenManager.getInstance().getToken().isLogin);
        assertEquals("1001", UserInfo.getUserId());
        assertEquals("旅行家小李", UserInfo.getUserInfo().nick);

        // Robolectric does not pass results between activities, so the login result code is fed
        // back to main by hand; main must then show the mine fragment, tag TAG_3.
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("TAG_3");
        assertTrue(mine instanceof MineFragment && mine.isVisible());
    }

    @Test
    public void smsLoginSendsCodeCountsDownAndReturnsLoginOk() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        LoginWithPhoneFragment sms = page(login, LoginWithPhoneFragment.class);
        type(sms, R.id.et_phone, "13800000002");
        CountDownButton send = sms.getView().findViewById(R.id.btn_count_down);
        assertTrue(send.isEnabled());
        // Clicking send issues the code request, and the test waits until the button's countdown
        // is running.
        send.performClick();
        assertTrue(TestBackend.waitFor(send::isCounting));
        // The code is read back from the stub server, so the login uses whatever code the server
        // issued for this phone.
        String code = server.lastCode("13800000002");
        type(sms, R.id.et_verify_code, code);
        assertTrue(sms.getView().findViewById(R.id.btnLogin).isEnabled());
        sms.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(login::isFinishing));
        assertEquals(LoginActivity.RESULT_LOGIN_OK, shadowOf(login).getResultCode());
        assertEquals("1002", UserInfo.getUserId());
    }

    @Test
    public void trialLoginStartsThePendingScreenOnceAndJoinPageOpens() {
        // PENDING_TAG_KEY carries a Class as a Serializable extra; after a trial login,
        // LoginActivity is expected to start that screen.
        Intent intent = new Intent().putExtra(LoginActivity.PENDING_TAG_KEY, LuckyMoneyActivity.class);
        LoginActivity login = Screens.open(LoginActivity.class, intent);
        login.findViewById(R.id.tv_reg_sign).performClick();
        Intent join = shadowOf(login).getNextStartedActivity();
        assertEquals(HelperH5Activity.class.getName(), join.getComponent().getClassName());
        assertEquals("https://m.partner-site.example/cps/join/", join.getStringExtra(HelperH5Activity.TAG_URL));

        login.findViewById(R.id.tv_login_with_exp).performClick();
        assertTrue(TestBackend.waitFor(login::isFinishing));
        assertEquals("1003", UserInfo.getUserId());
        // getNextStartedActivity consumes each intent, and the join intent was already taken. So
        // exactly one LuckyMoneyActivity start must follow, and the null after it catches the
        // pending screen being started twice.
        assertEquals(LuckyMoneyActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverErrorsShowTheirMessages() {
        LoginActivity login = Screens.open(LoginActivity.class, null);
        LoginFragment pwd = page(login, LoginFragment.class);
        type(pwd, R.id.etUsrName, "13800000001");
        type(pwd, R.id.etUsrPwd, "wrong");
        pwd.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(() -> "密码错误".equals(snack(login))));
        // Only the user name changes, and the password stays "wrong", so the second error must be
        // the unknown-user message, not the password one.
        type(pwd, R.id.etUsrName, "13899999999");
        pwd.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(() -> "用户不存在".equals(snack(login))));

        LoginWithPhoneFragment sms = page(login, LoginWithPhoneFragment.class);
        type(sms, R.id.et_phone, "13800000002");
        // A four-digit code that was never issued must be refused with the wrong-code message.
        type(sms, R.id.et_verify_code, "0000");
        sms.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(() -> "验证码错误".equals(snack(login))));
        // After all three failures, the screen must still be open and the token must not be logged
        // in.
        assertFalse(login.isFinishing());
        assertFalse(TokenManager.getInstance().getToken().isLogin);
    }

    /** A server answering 502 gets one more try per tap, then the failure shows (it retried forever). */
    @Test
    public void busyServerIsTriedOnceMoreThenReported() {
        // Both login paths now answer 502 on every request. Each tap must send exactly two
        // requests, the first and one retry, and then show a message. The password path shows the
        // timeout text and the SMS path the busy text.
        server.failCodes.put("/oauth/client_login/v2/", 502);
        server.failCodes.put("/oauth/vcode_login/", 502);
        LoginActivity login = Screens.open(LoginActivity.class, null);
        LoginFragment pwd = page(login, LoginFragment.class);
        type(pwd, R.id.etUsrName, "13800000001");
        type(pwd, R.id.etUsrPwd, "pass1234");
        pwd.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(() -> "请求超时，请稍后重试".equals(snack(login))));
        // Waits until no request is in flight, so a late extra retry would be counted before the
        // assertion.
        assertTrue(TestBackend.waitIdle());
        assertEquals(2, sent("/oauth/client_login/v2/"));

        LoginWithPhoneFragment sms = page(login, LoginWithPhoneFragment.class);
        type(sms, R.id.et_phone, "13800000002");
        type(sms, R.id.et_verify_code, "1234");
        sms.getView().findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(() -> "服务器繁忙".equals(snack(login))));
        assertTrue(TestBackend.waitIdle());
        assertEquals(2, sent("/oauth/vcode_login/"));
        assertFalse(login.isFinishing());
    }

    /**
     * Matching on a space plus the path at the end counts entries like "POST /oauth/vcode_login/",
     * but not a longer path that merely ends the same way.
     */
    private static long sent(String path) {
        return server.requests.stream().filter(r -> r.endsWith(" " + path)).count();
    }
}
