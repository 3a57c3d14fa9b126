/*
 * Callbacks for five BaseActivity lifecycle steps, each given the activity concerned; unlike the
 * fragment listener, there is no start callback.
 */
package com.dorletix.android.ui.template.helper;

import android.app.Activity;

/**
 * BaseActivity 生命周期回调，通过 BaseActivity.addLifecycleListener 注册
 */
public interface ActivityLifecycleListener {

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
