/*
 * Adapts FragmentLifecycleListener to short-named hooks. Every onFragmentX call forwards to the
 * matching empty onX, including onStart, so subclasses override only the steps they need.
 */
package com.dorletix.android.ui.template.lifecycle;

import android.support.v4.app.Fragment;

import com.dorletix.android.ui.template.helper.FragmentLifecycleListener;

/**
 * FragmentLifecycleListener 的空实现，子类只重写需要的回调
 */
public class FragmentLifecycle implements FragmentLifecycleListener {

    public void onCreate(Fragment fragment) {
    }

    public void onStart(Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onPause(Fragment fragment) {
    }

    public void onStop(Fragment fragment) {
    }

    public void onDestroy(Fragment fragment) {
    }

    /**
     * A subclass that overrides onFragmentCreated itself bypasses onCreate, because the forwarding
     * lives only here.
     */
    @Override
    public void onFragmentCreated(Fragment fragment) {
        onCreate(fragment);
    }

    @Override
    public void onFragmentStarted(Fragment fragment) {
        onStart(fragment);
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        onResume(fragment);
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        onPause(fragment);
    }

    @Override
    public void onFragmentStopped(Fragment fragment) {
        onStop(fragment);
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment) {
        onDestroy(fragment);
    }
}
