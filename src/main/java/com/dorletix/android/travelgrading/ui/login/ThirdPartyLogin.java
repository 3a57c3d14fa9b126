/*
 * Wraps four account requests in static calls: sending a verification code, trial login, login
 * with the web ticket, and avatar upload. The code and ticket requests first go through
 * OauthChecker.validateToken. They send their ApiClient call only from the TokenReady success
 * callback, so a failed token check shows one network toast and sends nothing. Trial login and
 * avatar upload call ApiClient directly. Results leave the class in three ways: a toast, a change
 * to stored user data, or an EventBus post (UserLoaded or UserSelected) that screens on the
 * default bus pick up.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.content.Context;

import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.handler.LoginHandler;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.widgets.CountDownButton;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONObject;

/**
 * 验证码、体验登录、ticket 登录与头像上传
 */
public class ThirdPartyLogin {

    public static final int COUNT_DOWN_SECONDS = 60;

    /**
     * 发送验证码，发出后按钮开始倒计时
     */
    public static void sendVerifyCode(final Context context, final String phone, final CountDownButton button) {
        // The code request is sent only after the token check succeeds. On failure TokenReady
        // shows its network toast and the button never starts counting.
        OauthChecker.getInstance().validateToken(context, new TokenReady() {
            @Override
            public void onSuccess() {
                ApiClient.getInstance().sendVcode(context, phone, new BaseApiHandler() {
                    @Override
                    protected void onNoData() {
                        // The countdown starts only here, on the success path, so a failed send
                        // leaves the button ready for another tap.
                        button.startCountDown(COUNT_DOWN_SECONDS);
                        ToastHelper.show("验证码已发送");
                    }

                    @Override
                    public void onError(Throwable error, String content) {
                        // super runs the base handler's own error handling before the toast below.
                        super.onError(error, content);
                        // A DorletixException's message is shown as it is; any other error, e.g. a
                        // dropped connection, gets the generic retry text.
                        ToastHelper.show(error instanceof DorletixException ? error.getMessage() : "验证码发送失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * 体验登录；结束时发出 UserLoaded，登录页的两个 Fragment 接着完成登录
     */
    public static void loginAnonymously(Context context) {
        // Unlike the other two requests that need a session, trial login does no token check
        // first; the request goes straight to ApiClient.
        ApiClient.getInstance().loginAsTrial(context, new LoginHandler(true) {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                // Posting UserLoaded is all this method does on success; finishing the login is
                // left to the subscribers.
                EventBus.getDefault().post(new GradingEvents.UserLoaded(userInfo));
            }

            @Override
            public void onOpenIdFailure(Throwable error, String msg) {
                ToastHelper.show("体验登录失败，请稍后重试");
            }
        });
    }

    /**
     * 用网页的登录 cookie 换取 App 的登录状态
     */
    public static void loginByTicket(final Context context) {
        OauthChecker.getInstance().validateToken(context, new TokenReady() {
            @Override
            public void onSuccess() {
                ApiClient.getInstance().loginWithTicket(context, new LoginHandler(true) {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        // The name and uid are stored before UserSelected is posted, so
                        // subscribers that read LoginUserStore already see the new user.
                        LoginUserStore.setUserName(userInfo.getUserName());
                        LoginUserStore.setUid(userInfo.getUid());
                        EventBus.getDefault().post(new GradingEvents.UserSelected(userInfo));
                    }
                });
            }
        });
    }

    /**
     * 上传头像，成功后保存新的头像地址
     */
    public static void uploadAvatar(Context context, File file) {
        ApiClient.getInstance().uploadAvatar(context, file, new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject data) {
                // optString yields an empty string when the answer has no pic key, and that value
                // is saved as it is.
                UserInfo.saveAvaUrl(data.optString("pic"));
                ToastHelper.show("头像上传成功");
            }

            @Override
            public void onError(Throwable error, String content) {
                super.onError(error, content);
                ToastHelper.show("头像上传失败，请稍后重试");
            }
        });
    }

    /** A token check whose failure has nothing to undo. */
    private abstract static class TokenReady implements OauthChecker.ResultCallback {
        @Override
        public void onError(Throwable error, String content) {
            ToastHelper.show("无法连接网络，请稍后重试");
        }
    }
}
