/*
 * Reports background state from BaseApplication.activityCount through one shared instance, which
 * getInstance returns whatever context is passed.
 */
package com.dorletix.android.ui.template.app;

import android.content.Context;

import com.dorletix.android.ui.template.base.BaseApplication;

/**
 * 应用前后台状态
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    public static AppStatusManager getInstance(Context context) {
        return INSTANCE;
    }

    /** 没有存活的 BaseActivity 时视为在后台（或尚未启动） */
    public boolean isAppInBackground() {
        return BaseApplication.activityCount == 0;
    }
}
