package com.dorletix.android.common.utils;

import android.content.Context;

public class PreferenceStore {

    public static SharedPrefsUtils with(Context context, String fileName) {
        return SharedPrefsUtils.getInstance(context, fileName);
    }
}
