/*
 * Static helpers over login state. Login checks go to OauthChecker, the stored name and uid go to
 * UserInfo, and the signing check consults the cached UserInfo flag before asking the server.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.app.Activity;
import android.content.Context;

import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.handler.UserInfoHandler;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.popup.PopupHelper;

/**
 * 登录用户的状态与资料
 */
public class LoginUserStore {

    public static boolean isLoggedIn(Context context) {
        return OauthChecker.getInstance().isLoggedIn(context);
    }

    public static void setUserName(String userName) {
        UserInfo.saveUserName(userName);
    }

    public static void setUid(String uid) {
        UserInfo.saveUid(uid);
    }

    /**
     * 未签约时向服务器确认签约状态，仍未签约就弹出签约窗口
     */
    public static void checkUserSigned(final Activity activity) {
        // A cached signed flag skips the network call entirely. Only a true answer from the server
        // is saved, so an unsigned user is asked again on the next check.
        if (UserInfo.isSigned()) {
            return;
        }
        // Uses the open id of the token held at the moment of the call.
        ApiClient.getInstance().fetchUserInfo(activity, TokenManager.getInstance().getToken().mOpenId, new UserInfoHandler() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (userInfo.isSigned) {
                    UserInfo.saveIsSign(true);
                } else {
                    PopupHelper.showSignUpPopup(activity);
                }
            }
        });
    }

    public static void checkPyramidUser(Context context) {
        // The cast throws ClassCastException when context is not an Activity.
        checkUserSigned((Activity) context);
    }
}
