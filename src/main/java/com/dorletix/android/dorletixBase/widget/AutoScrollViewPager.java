/*
 * Adds a self-rescheduling timer to ViewPager. startAutoScroll stores the interval and posts a
 * task on the view's handler that advances one page, wrapping to the first, and then reposts
 * itself. stopAutoScroll, resumeAutoScroll and detaching from the window all remove the pending
 * task.
 */
package com.dorletix.android.dorletixBase.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 定时自动翻页的 ViewPager，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private int intervalMs = 0;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages, page 2 moves to (2 + 1) % 3 = 0, the first page.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // The task reposts even when the adapter is missing or has one page, so the loop keeps
            // running until stopAutoScroll removes it.
            postDelayed(this, intervalMs);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void startAutoScroll(int intervalMs) {
        this.intervalMs = intervalMs;
        resumeAutoScroll();
    }

    /** 按上次的间隔继续；未开始过则不动 */
    public void resumeAutoScroll() {
        // Removing first keeps at most one pending task, so repeated resume calls never start a
        // second, faster loop.
        stopAutoScroll();
        if (intervalMs > 0) {
            postDelayed(scrollTask, intervalMs);
        }
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
