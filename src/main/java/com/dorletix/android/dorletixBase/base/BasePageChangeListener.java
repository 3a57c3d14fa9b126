package com.dorletix.android.dorletixBase.base;

import android.support.v4.view.ViewPager;

/**
 * All callbacks are empty; subclasses override only the ones they need.
 */
public class BasePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
