/*
 * Callbacks for six BaseFragment lifecycle steps, each given the fragment concerned; unlike the
 * activity listener, it also reports the start step.
 */
package com.dorletix.android.ui.template.helper;

import android.support.v4.app.Fragment;

/**
 * BaseFragment 生命周期回调，通过 BaseFragment.addLifecycleListener 注册
 */
public interface FragmentLifecycleListener {

    void onFragmentCreated(Fragment fragment);

    void onFragmentStarted(Fragment fragment);

    void onFragmentResumed(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentDestroyed(Fragment fragment);
}
