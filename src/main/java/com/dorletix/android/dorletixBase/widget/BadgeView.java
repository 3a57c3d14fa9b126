/*
 * A TextView that, from either constructor, sets its background to a red oval GradientDrawable
 * with white centred text. The oval fills whatever bounds the layout gives the view, so only a
 * square size keeps it round.
 */
package com.dorletix.android.dorletixBase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆形未读标记，可带数字
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.RED);
        setBackgroundDrawable(shape);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
