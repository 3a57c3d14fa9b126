/*
 * Stores the logged-in user's name, id, phone and login type in the "rec_login" file. Every call
 * fetches the SharedPrefsUtils instance for that file rather than keeping it in a field.
 */
package com.dorletix.android.travelgrading.prefs;

import android.content.Context;

import com.dorletix.android.common.utils.SharedPrefsUtils;

/**
 * Handle {@link SharedPrefsUtils} of login related
 */
public class LoginPrefs {
    /**
     * These strings are the stored key names; renaming one leaves values already saved under the
     * old name unread.
     */
    private static final String PREF_FILE = "rec_login";
    private static final String KEY_USER_NAME = "rec_current_userName";
    private static final String KEY_USER_ID = "rec_current_userId";
    private static final String KEY_LOGIN_TYPE = "rec_current_loginType";
    private static final String KEY_PHONE ="rec_current_phone";

    private static SharedPrefsUtils getLoginPrefs(Context context) {
        return SharedPrefsUtils.getInstance(context, PREF_FILE);
    }

    public static void setUserName(Context context, String username) {
        getLoginPrefs(context).putString(KEY_USER_NAME, username);
    }
    public static void setPhone(Context context, String phone) {
        getLoginPrefs(context).putString(KEY_PHONE, phone);
    }

    public static void setUserId(Context context, String uid) {
        getLoginPrefs(context).putString(KEY_USER_ID, uid);
    }

    public static void setLoginType(Context context, int type) {
        getLoginPrefs(context).putInt(KEY_LOGIN_TYPE, type);
    }

    public static int getLoginType(Context context) {
        // Returns -1 when no type has been saved.
        return getLoginPrefs(context).getInt(KEY_LOGIN_TYPE, -1);
    }
    public static String getUserId(Context context) {
        // Each string getter returns null when the value was never set.
        return getLoginPrefs(context).getString(KEY_USER_ID, null);
    }

    public static String getUserName(Context context) {
        return getLoginPrefs(context).getString(KEY_USER_NAME, null);
    }
    public static String getPhone(Context context) {
        return getLoginPrefs(context).getString(KEY_PHONE, null);
    }
}
