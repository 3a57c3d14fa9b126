/*
 * Supplies the fragment for each of the four main tabs, indices 0 to 3. Each fragment is created
 * on its first request and cached, so later calls for the same index return the same instance.
 * MainActivity calls getItem directly to add tab fragments, and any index outside 0 to 3 gets a
 * fresh MainFragment that is never cached.
 */
package com.dorletix.android.travelgrading.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorletix.android.travelgrading.ui.bonus.BonusFragment;
import com.dorletix.android.travelgrading.ui.main.MainFragment;
import com.dorletix.android.travelgrading.ui.mine.MineFragment;
import com.dorletix.android.travelgrading.ui.partner.PartnerFragment;

public class MainPageAdapter extends FragmentPagerAdapter {

    public static final int TAB_MAIN = 0;
    public static final int TAB_BONUS = 1;
    public static final int TAB_PARTNER = 2;
    public static final int TAB_MINE_INDEX = 3;

    /**
     * One cached fragment per tab, each null until getItem first asks for it.
     */
    Fragment mainFragment;
    Fragment bonusFragment;
    Fragment partnerFragment;
    Fragment mineFragment;
    public MainPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment ;
        switch (position) {
            case TAB_MAIN:
                if(mainFragment ==null){
                    mainFragment = MainFragment.newInstance();
                }
                fragment = mainFragment;
                break;
            case TAB_BONUS:

                if (bonusFragment == null) {
                    bonusFragment = BonusFragment.newInstance();
                }
                fragment = bonusFragment;
                break;
            case TAB_PARTNER:

                if (partnerFragment == null) {
                    partnerFragment = PartnerFragment.newInstance();
                }
                fragment = partnerFragment;
                break;
            case TAB_MINE_INDEX:

                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                }
                fragment = mineFragment;
                break;
            default:
                // Not stored, so each call with an unknown index builds a new MainFragment.
                fragment = MainFragment.newInstance();

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Matches the four indices that getItem handles.
        return 4;
    }
}
