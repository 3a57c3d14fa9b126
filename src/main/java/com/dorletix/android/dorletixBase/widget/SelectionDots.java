/*
 * Draws a centred row of small round dots, one per page, and paints the dot at the selected
 * position opaque white while the rest are half-transparent white.
 */
package com.dorletix.android.dorletixBase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点指示器
 */
public class SelectionDots extends LinearLayout {

    private static final int DOT_DP = 6;

    public SelectionDots(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public SelectionDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setDotNum(int num) {
        removeAllViews();
        // 6 dp in pixels; each dot gets half its size as margin on both sides, so 12 px dots at
        // density 2.0 sit 12 px apart.
        int size = (int) (DOT_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(shape);
            addView(dot, params);
        }
    }

    public void setSelection(int position) {
        // Colours are only set here, so dots have no fill until this first runs. A position
        // outside 0 to count-1 leaves every dot dimmed.
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            dot.setSelected(i == position);
            ((GradientDrawable) dot.getBackground()).setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }
}
