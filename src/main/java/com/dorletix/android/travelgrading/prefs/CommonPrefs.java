package com.dorletix.android.travelgrading.prefs;

import android.content.Context;

import com.dorletix.android.common.utils.SharedPrefsUtils;

public class CommonPrefs {

    private static SharedPrefsUtils prefs;

    public static SharedPrefsUtils getPrefs(Context context) {
        if (prefs == null) {
            prefs = SharedPrefsUtils.getInstance(context, "SP_dorletix");
        }
        return prefs;
    }

    public static void saveInt(Context context, String key, int i) {
        getPrefs(context).putInt(key, i);
    }

    public static void saveString(Context context, String key, String s) {
        getPrefs(context).putString(key, s);
    }

    public static void addToInt(Context context, String key, int diff) {
        int i = getPrefs(context).getInt(key, 0);
        getPrefs(context).putInt(key, i + diff);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

}
