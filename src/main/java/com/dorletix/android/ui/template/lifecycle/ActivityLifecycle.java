/*
 * Adapts ActivityLifecycleListener to short-named hooks. Each onActivityX method only forwards to
 * the matching empty onX, so a subclass overrides onX and the other steps do nothing.
 */
package com.dorletix.android.ui.template.lifecycle;

import android.app.Activity;

import com.dorletix.android.ui.template.helper.ActivityLifecycleListener;

/**
 * ActivityLifecycleListener 的空实现，子类只重写需要的回调
 */
public class ActivityLifecycle implements ActivityLifecycleListener {

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * A subclass that overrides an onActivityX method itself skips its onX hook, because the
     * forwarding lives only here.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        onCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        onStop(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        onDestroy(activity);
    }
}
