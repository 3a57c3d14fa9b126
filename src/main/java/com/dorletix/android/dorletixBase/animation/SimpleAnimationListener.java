package com.dorletix.android.dorletixBase.animation;

import android.view.animation.Animation;

/**
 * 动画回调的空实现，只重写需要的方法
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
