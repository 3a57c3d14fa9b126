package com.dorletix.android.common.utils;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

public class ProgressAnimator {

    /**
     * 进度条从当前值动画到 to，用时 duration 毫秒
     */
    public static void animateProgress(ProgressBar bar, int to, int duration) {
        ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), to).setDuration(duration).start();
    }
}
