/*
 * Supplies the two message-center pages, building a new MessageFragment for the list type of each
 * tab.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MsgFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private boolean loaded;

    public MsgFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Tab 0 shows reminders and tab 1 shows notices, which matches how MsgCenterActivity
        // places personal and system badges.
        if (position == MsgCenterActivity.TAB_FIRST) {
            fragment =  MessageFragment.newInstance(MessageFragment.TYPE_REMIND);

        } else {
            fragment =  MessageFragment.newInstance(MessageFragment.TYPE_NOTICE);

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Always two pages, even when the user is not logged in.
        return 2;
    }


}
