/*
 * A ViewPager whose swipe paging can be switched off at runtime by a flag that is checked on every
 * touch event.
 */
package com.dorletix.android.dorletixBase.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动翻页的 ViewPager；禁止时页面只能通过 setCurrentItem 切换
 */
public class ForbidenScrollViewPager extends ViewPager {

    private boolean forbidenScroll = false;
    // 禁止滑动时是否消费触摸事件
    private boolean expenseOnTouch = false;

    public ForbidenScrollViewPager(Context context) {
        super(context);
    }

    public ForbidenScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidenScroll(boolean forbidenScroll) {
        this.forbidenScroll = forbidenScroll;
    }

    public void setExpenseOnTouch(boolean expenseOnTouch) {
        this.expenseOnTouch = expenseOnTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, the pager never intercepts, so child views receive every gesture
        // instead of the pager taking over a drag.
        return !forbidenScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (forbidenScroll) {
            // When forbidden, super is never called, so no drag happens. Returning true consumes
            // the event, while false lets it pass back to the parent.
            return expenseOnTouch;
        }
        return super.onTouchEvent(ev);
    }
}
