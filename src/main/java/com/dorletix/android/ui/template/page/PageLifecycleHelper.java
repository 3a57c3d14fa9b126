/*
 * Writes a debug log line, named after the activity's class, when the page is created and when it
 * stops. The activity reference is used only for that name.
 */
package com.dorletix.android.ui.template.page;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.ui.template.base.BaseActivity;

/**
 * 页面生命周期记录。onCreate 在 FEATURE_PROGRESS 请求之前运行，所以不碰内容和 ActionBar
 */
public class PageLifecycleHelper {

    private final BaseActivity activity;

    private PageLifecycleHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public static PageLifecycleHelper create(BaseActivity activity) {
        return new PageLifecycleHelper(activity);
    }

    public void onCreate() {
        LogUtils2.debug(activity.getClass().getSimpleName() + " >>> page create");
    }

    public void onStop() {
        LogUtils2.debug(activity.getClass().getSimpleName() + " >>> page stop");
    }
}
