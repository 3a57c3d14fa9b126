/*
 * Fragment lifecycle hook that marks a Umeng page start on resume and a page end on pause, both
 * named by the fragment's class, and logs each call. The pause closes the page the resume opened
 * because both use the same class name.
 */
package com.dorletix.android.travelgrading.analytics;

import android.support.v4.app.Fragment;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.ui.template.lifecycle.FragmentLifecycle;

public class UmengFragmentLife extends FragmentLifecycle {

    @Override
    public void onResume(Fragment aFragment) {
        super.onResume(aFragment);
        AnalyticsTracker.startFragmentStats(aFragment);
        LogUtils2.log("UmengFragmentLife >>onResume");
    }

    @Override
    public void onPause(Fragment aFragment) {
        super.onPause(aFragment);
        AnalyticsTracker.endFragmentStats(aFragment);
        LogUtils2.log("UmengFragmentLife >>onPause");
    }
}
