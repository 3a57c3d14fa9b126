/*
 * Builds a row of equal-width tabs from a list of titles, each a title TextView followed by a
 * hidden BadgeView. Two lists are kept index-aligned with the children, so tab i, title i and
 * badge i always match. setViewPager must come after setIndicatorDatas, because it puts click
 * listeners only on the children that already exist and then keeps the highlighting in step with
 * the pager.
 */
package com.dorletix.android.dorletixBase.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的标签栏，每个标签带一个未读标记
 */
public class PagerBadgeIndicator extends LinearLayout {

    /**
     * Rebuilt together with badgeViews in setIndicatorDatas, so index i in either list is child i
     * of this layout.
     */
    private final List<TextView> titleViews = new ArrayList<TextView>();
    private final List<BadgeView> badgeViews = new ArrayList<BadgeView>();

    public PagerBadgeIndicator(Context context) {
        super(context);
    }

    public PagerBadgeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 一屏显示的标签数，标签等分宽度 */
    public void setVisibleItemCount(int count) {
        // Each tab is added with weight 1, so a weight sum of count gives each tab 1/count of the
        // row width; for example, count 4 makes each tab a quarter wide.
        setWeightSum(count);
    }

    public void setIndicatorDatas(List<String> titles) {
        removeAllViews();
        titleViews.clear();
        badgeViews.clear();
        // 8 dp in pixels, for example 16 px at density 2.0. It is used both as the badge's width
        // and height and as the title's top and bottom padding.
        int badgeSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (String title : titles) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setPadding(0, badgeSize, 0, badgeSize);
            BadgeView badge = new BadgeView(getContext());
            badge.setVisibility(View.GONE);
            tab.addView(titleView);
            tab.addView(badge, new LayoutParams(badgeSize, badgeSize));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            titleViews.add(titleView);
            badgeViews.add(badge);
        }
        // Highlights the first tab; with an empty list, select(0) changes nothing.
        select(0);
    }

    public void setViewPager(final ViewPager pager, int initialPage) {
        // Listeners go only on the children present now, so tabs rebuilt by a later
        // setIndicatorDatas have none until this runs again.
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // select is also called directly, because setCurrentItem on the page already showing does
        // not fire onPageSelected.
        pager.setCurrentItem(initialPage);
        select(initialPage);
    }

    public void showBadge(int tab) {
        // Throws IndexOutOfBoundsException for a tab outside the titles last passed to
        // setIndicatorDatas.
        badgeViews.get(tab).setVisibility(View.VISIBLE);
    }

    public void hideBadge(int tab) {
        badgeViews.get(tab).setVisibility(View.GONE);
    }

    private void select(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }
}
