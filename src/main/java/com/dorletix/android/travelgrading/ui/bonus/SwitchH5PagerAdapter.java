/*
 * Supplies the ranking screen's two tabs, each a web page in an H5Fragment. Page 0 holds article
 * rankings and page 1 holds income rankings. The titles array sets both the page count and the tab
 * labels.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorletix.android.travelgrading.h5.H5Fragment;

public class SwitchH5PagerAdapter extends FragmentPagerAdapter {
    /**
     * The order matches getItem: index 0 labels the article page and index 1 labels the income
     * page.
     */
    private String[] titles;

    public SwitchH5PagerAdapter(FragmentManager fm) {
        super(fm);
        titles= new String[]{"文章排行", "收入排行"};
    }

    /**
     * Position 0 gets the article-ranking URL, and any other position gets the income one.
     * FragmentPagerAdapter calls this only when it does not already hold a fragment for that
     * position.
     */
    @Override
    public Fragment getItem(int position) {
        String url;
        if (position ==0) {
            url = "http://m.travelsite.example/grading/ranking/articles/";
        } else {
            url = "http://m.travelsite.example/grading/ranking/income/";
        }
        return H5Fragment.newInstance(url);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
