/*
 * Applies window animations when an activity is finished.
 */
package com.dorletix.android.ui.template.helper;

import android.app.Activity;

/**
 * Activity 切换动画
 */
public class ActivityTransitions {

    /** 带退出动画关闭页面 */
    public static void exit(Activity activity) {
        activity.finish();
        // overridePendingTransition takes effect when called right after finish, so the order
        // matters; the platform slide animations move the closing page out to the right.
        apply(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void apply(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
