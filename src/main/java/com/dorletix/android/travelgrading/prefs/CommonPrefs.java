/*
 * Wraps one shared SharedPrefsUtils instance for the "SP_dorletix" file with int and string
 * helpers.
 */
package com.dorletix.android.travelgrading.prefs;

import android.content.Context;

import com.dorletix.android.common.utils.SharedPrefsUtils;

public class CommonPrefs {

    /**
     * Created by the first getPrefs call and kept afterwards, so contexts passed in later calls
     * are not used to build it.
     */
    private static SharedPrefsUtils prefs;

    public static SharedPrefsUtils getPrefs(Context context) {
        if (prefs == null) {
            prefs = SharedPrefsUtils.getInstance(context, "SP_dorletix");
        }
        return prefs;
    }

    public static void saveInt(Context context, String key, int value) {
        getPrefs(context).putInt(key, value);
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).putString(key, value);
    }

    public static void addToInt(Context context, String key, int diff) {
        // A missing key counts as 0. For example, a stored 3 plus diff 2 stores 5, and a missing
        // key plus 2 stores 2.
        int current = getPrefs(context).getInt(key, 0);
        getPrefs(context).putInt(key, current + diff);
    }

    public static String getString(Context context, String key) {
        // Returns null for a missing key, while getInt returns 0.
        return getPrefs(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

}
