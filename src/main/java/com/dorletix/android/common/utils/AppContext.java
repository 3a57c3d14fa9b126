package com.dorletix.android.common.utils;

import android.app.Application;
import android.content.Context;

import com.dorletix.android.corerest.ApplicationHolder;

/**
 * The application context, kept in ApplicationHolder. The Application calls init first.
 */
public class AppContext {

    public static void init(Context context) {
        ApplicationHolder.context = context.getApplicationContext();
        ApplicationHolder.application = (Application) ApplicationHolder.context;
    }

    public static Context getContext() {
        return ApplicationHolder.context;
    }

    /**
     * 应用文件的根目录
     */
    public static String getStorageRoot() {
        return getContext().getFilesDir().getAbsolutePath();
    }
}
