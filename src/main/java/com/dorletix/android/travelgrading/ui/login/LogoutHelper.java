/*
 * Logout clears the local login state and posts an event. Push registration sends the LeanCloud
 * installation id to the server once the token checks out.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.content.Context;

import com.avos.avoscloud.AVInstallation;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.event.GradingEvents;

import de.greenrobot.event.EventBus;

/**
 * 退出登录，登记推送设备
 */
public class LogoutHelper {

    /**
     * Same steps as the settings screen: drop the token, log in again as the client, clear the
     * stored user and the cookies, then tell the screens that nobody is logged in.
     */
    public static void logout(Context context) {
        TokenManager.getInstance().clearToken();
        // Both callbacks are empty, so the result of the re-login is ignored and the following
        // steps run at once without waiting for it.
        OauthChecker.getInstance().refreshToken(context, new OauthChecker.ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable error, String content) {
            }
        });
        UserInfo.clear();
        // Empty strings, not null, are stored for the name and uid.
        LoginUserStore.setUserName("");
        LoginUserStore.setUid("");
        CookieHelper.clearCookies(context);
        // Posted last, after storage and cookies are cleared, so subscribers that read stored user
        // data already find it empty.
        EventBus.getDefault().post(new GradingEvents.UserSelected(null));
    }

    /**
     * 把 LeanCloud 的设备 id 登记到服务器，推送按它发到本机
     */
    public static void registerAvosNotification(final Context context) {
        OauthChecker.getInstance().validateToken(context, new OauthChecker.ResultCallback() {
            @Override
            public void onSuccess() {
                String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                // A plain BaseApiHandler is passed, so the server's reply is not acted on here; a
                // token failure skips registration silently.
                ApiClient.getInstance().registerInstallation(context, installationId, new BaseApiHandler());
            }

            @Override
            public void onError(Throwable error, String content) {
            }
        });
    }
}
