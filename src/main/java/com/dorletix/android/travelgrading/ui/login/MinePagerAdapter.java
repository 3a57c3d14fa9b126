/*
 * Supplies LoginActivity's pager with two pages, the password page at position 0 and the SMS page
 * at position 1, plus their tab titles. Each getItem call builds a new fragment instance.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 登陆页面Adapter
 */
public class MinePagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are indexed by position and must stay in step with getItem and getCount.
     */
    private String[] pageTitles = {"密码登陆", "短信登陆"};

    public MinePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return LoginFragment.newInstance();
        } else if (position == 1) {
            return LoginWithPhoneFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {

        // Fixed at two, matching the positions getItem builds and the titles array.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return pageTitles[position];
    }
}
