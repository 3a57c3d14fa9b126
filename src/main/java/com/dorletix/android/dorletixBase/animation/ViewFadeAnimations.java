/*
 * Static helpers that post animation steps to the view, so the work runs later on the view's UI
 * thread. Fade-out lasts 200 ms and ends with the view GONE, while fade-in lasts 1000 ms and ends
 * with it VISIBLE. A null view is ignored.
 */
package com.dorletix.android.dorletixBase.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 　View　渐渐显示、消隐动画
 */
public class ViewFadeAnimations {

    public static void hideWithFade(final View view) {
        Runnable runnable = new Runnable() {
            public void run() {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                fadeOut.setDuration(200L);
                view.setAnimation(fadeOut);
                fadeOut.startNow();
                // Visibility is set in the same step, without waiting for the fade to end.
                view.setVisibility(View.GONE);
            }
        };

        if(view != null) view.post(runnable);
    }

    public static void showWithFade(final View view) {
        Runnable runnable = new Runnable() {
            public void run() {
                AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                fadeIn.setDuration(1000L);
                view.setAnimation(fadeIn);
                fadeIn.startNow();
                view.setVisibility(View.VISIBLE);
            }
        };

        if(view != null) view.post(runnable);
    }

    public static void animateWithListener(final View view, final Animation animation, final SimpleAnimationListener callback) {
        Runnable runnable = new Runnable() {
            public void run() {
                view.setAnimation(animation);
                // The listener is attached before startNow, so the callback is in place when the
                // animation begins.
                animation.setAnimationListener(callback);
                animation.startNow();
            }
        };

        if(view != null) view.post(runnable);
    }
}
