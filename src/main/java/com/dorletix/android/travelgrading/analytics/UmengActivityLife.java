/*
 * Activity lifecycle hook that reports each resume and pause to AnalyticsTracker and writes a log
 * line for each. It uses the activity's class name as the page name and keeps timing on. Resume
 * and pause therefore open and close the same page.
 */
package com.dorletix.android.travelgrading.analytics;

import android.app.Activity;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.ui.template.lifecycle.ActivityLifecycle;

public class UmengActivityLife extends ActivityLifecycle {

    @Override
    public void onResume(Activity aActivity) {
        super.onResume(aActivity);
        AnalyticsTracker.startActivityStats(aActivity);
        LogUtils2.log("UmengFragmentLife >>onResume");
    }


    @Override
    public void onPause(Activity aActivity) {
        super.onPause(aActivity);
        AnalyticsTracker.endActivityStats(aActivity);
        LogUtils2.log("UmengFragmentLife >>onPause");
    }
}
