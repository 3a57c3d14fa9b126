package com.dorletix.android.dorletixBase.events;

import com.nineoldandroids.animation.Animator;

/**
 * 动画回调的存根类, 不用每次都必须实现{@link com.nineoldandroids.animation.Animator.AnimatorListener}接口里的每个方法
 *
 */

public class AnimatorListenerStub implements Animator.AnimatorListener {



    /**
     * All four callbacks are empty; override only the ones needed.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

}
