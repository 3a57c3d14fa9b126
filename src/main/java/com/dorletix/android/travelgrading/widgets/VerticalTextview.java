/*
 * Cycles a list of strings through the two TextViews of a TextSwitcher. setTextList shows the
 * first item at once. startScroll posts scrollTask, which advances the index, shows the next
 * string with the in and out animations, and reposts itself every stillTime ms until stopScroll.
 * The index that scrollTask keeps also tells the OnItemClickListener which string was tapped.
 */
package com.dorletix.android.travelgrading.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 竖直滚动的跑马灯：文字停留 stillTime 后向上翻到下一条，循环显示
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private final ArrayList<String> textList = new ArrayList<String>();
    /**
     * -1 means no item is shown yet, and clicks are ignored while it holds.
     */
    private int currentIndex = -1;
    private long stillTime = 3000;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!textList.isEmpty()) {
                // The index wraps: with three strings it goes 0, 1, 2, 0.
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            // The task is reposted even when the list is empty, so it keeps polling and picks up a
            // list set later.
            postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory asks makeView for both child views at once, so setTextStyle later finds two
        // TextViews to style.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both children share this listener, and it reports the index of the current item,
                // not which child was tapped.
                if (itemClickListener != null && currentIndex >= 0) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
        return textView;
    }

    /**
     * @param textSize 字号 sp
     * @param padding  左右内边距 px
     */
    public void setTextStyle(float textSize, int padding, int textColor) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextColor(textColor);
        }
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    /**
     * 翻滚动画：新文字从下方进入，旧文字向上退出
     */
    public void setAnimTime(long animDuration) {
        // Offsets are fractions of the view's own height. The incoming text starts one height
        // below (1) and moves to 0; the outgoing text moves from 0 to one height above (-1).
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(ArrayList<String> list) {
        textList.clear();
        textList.addAll(list);
        currentIndex = -1;
        // 第一条立即显示，之后按停留时间翻滚
        if (!textList.isEmpty()) {
            currentIndex = 0;
            setCurrentText(textList.get(0));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startScroll() {
        // Removing the task first keeps a second startScroll from running two chains that advance
        // twice per interval.
        removeCallbacks(scrollTask);
        post(scrollTask);
    }

    public void stopScroll() {
        removeCallbacks(scrollTask);
    }
}
