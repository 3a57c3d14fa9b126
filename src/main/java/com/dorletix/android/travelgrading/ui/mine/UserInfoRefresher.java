/*
 * Fetches the signed-in user's profile using the stored token's open id. When the profile arrives,
 * it is saved and then posted on the default EventBus as Cancel followed by UserUpdate. Nothing is
 * requested when there is no token or when LoginUserStore reports no login.
 */
package com.dorletix.android.travelgrading.ui.mine;

import android.content.Context;

import com.dorletix.android.corerest.api.AccountApiHolder;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.handler.UserInfoHandler;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;

/**
 * 登陆后，获取用户信息刷新界面
 */
public class UserInfoRefresher {
    public static void refresh(Context context) {
        DorletixAccessToken token = TokenManager.getInstance().getToken();
        if (token != null && LoginUserStore.isLoggedIn(context)) {
            String openId = token.mOpenId;
            AccountApiHolder.instance.fetchUserInfo(context, openId, new UserInfoHandler() {
                @Override
                public void onUserInfo(UserInfo user) {
                    // Saved before both posts, so any handler that reads the stored user already
                    // sees the new values.
                    user.save();
                    de.greenrobot.event.EventBus.getDefault().post(new GradingEvents.Cancel());
                    de.greenrobot.event.EventBus.getDefault().post(new GradingEvents.UserUpdate(user));
                }
            });
        }
    }
}
