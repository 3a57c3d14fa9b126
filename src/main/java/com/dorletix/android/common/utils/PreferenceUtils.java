package com.dorletix.android.common.utils;

import android.content.Context;

public class PreferenceUtils {

    public static SharedPrefsUtils getPrefs(Context context, String fileName) {
        return SharedPrefsUtils.getInstance(context, fileName);
    }
}
