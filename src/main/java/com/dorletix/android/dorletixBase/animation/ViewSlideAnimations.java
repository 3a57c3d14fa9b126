package com.dorletix.android.dorletixBase.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.dorletix.android.dorletixBase.R;

/**
 * View 平移动画
 */
public class ViewSlideAnimations {
    /**
     * Duration in milliseconds for every slide animator and for the sets that wrap them.
     */
    private static final int ANIMATION_DURATION = 500;


    //上下推的动画
    public static Animation loadPushInDown(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.action_push_in_down);
    }

    public static Animation loadPushOutDown(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.action_push_out_down);
    }

    public static Animation loadPushInUp(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.action_push_in_up);
    }

    public static Animation loadPushOutUp(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.action_push_out_up);
    }


    /**
     * Animate in a view from top of parent container
     *
     * @param view to animate
     */
    public static Animator slideInFromTop(View view) {
        // Offsets come from getMeasuredHeight, so the view must already be measured; an unmeasured
        // view gives 0 and does not move. A 300 px view moves from -300 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator and duration are applied to its children, so this animator runs
        // 500 ms with deceleration.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(animator);
        return animatorSet;
    }

    /**
     * Animate out view to bottom of parent container
     * @param view to animate
     */
    private static Animator slideOutToBottom(View view) {
        // Moves down by one full height, for example from 0 to 300 for a 300 px view. Used inside
        // slideReplaceFromTop, whose set supplies the interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationY", 0, view.getMeasuredHeight());
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    /**
     * Animate in a view from bottom of parent container
     *
     * @param view to animate
     */
    private static Animator slideInFromBottom(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(animator);
        return animatorSet;
    }

    /**
     * Animate out view to top of parent container
     * @param view to animate
     */
    private static Animator slideOutToTop(View view) {
        // Mirror of slideOutToBottom: moves from 0 to minus the full height.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight());
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    /**
     * Animate views (out and in) from top of parent container together
     * @param in view to animate in to
     * @param out view to animate out of
     */
    public static Animator slideReplaceFromTop(View in, View out) {
        // Both heights are read when these are built, not when the set starts. The outer set's
        // duration and interpolator override its children's, so the out and in moves run 500 ms
        // together.
        Animator animOutToBottom = slideOutToBottom(out);
        Animator animInFromTop = slideInFromTop(in);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(animOutToBottom, animInFromTop);
        return animatorSet;
    }

    /**
     * Animate views (out and in) from bottom of parent container together
     * @param in view to animate in to
     * @param out view to animate out of
     */
    public static Animator slideReplaceFromBottom(View in, View out) {
        // Mirror of slideReplaceFromTop: the old view leaves upward while the new one rises from
        // below.
        Animator animOutToTop = slideOutToTop(out);
        Animator animInFromBottom = slideInFromBottom(in);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(animOutToTop, animInFromBottom);
        return animatorSet;
    }

}
