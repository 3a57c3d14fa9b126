/*
 * Shows the ranking screen, with a tab bar over a pager. The pager gets its pages from
 * SwitchH5PagerAdapter, one H5Fragment web page per tab. initViews builds the pager and adapter,
 * copies the adapter's titles into the tabs, and then links tabs and pager on a later posted turn.
 * A tab-selection listener logs an analytics event for the chosen tab. File-chooser results that
 * come back to the activity are handed to the ProgressWebView of each H5Fragment page.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.dorletixBase.helper.ActivityLauncher;
import com.dorletix.android.dorletixBase.widget.ForbidenScrollViewPager;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.h5.H5Fragment;
import com.dorletix.android.travelgrading.h5.ProgressWebView;
import com.dorletix.android.ui.template.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BonusChartsActivity extends BaseActivity {

    TabLayout tabLayout;
    ForbidenScrollViewPager viewPager;

    /**
     * Launches the screen through ActivityLauncher; it takes no extras.
     */
    public static void start(Activity activity) {
        ActivityLauncher.startActivity(activity, BonusChartsActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own back arrow, which calls finish, in place of the base title bar.
        hideTitleBar();
    }

    @Override protected void initViews() {

        setContentView(R.layout.activity_bonus_charts);

        tabLayout = findView(R.id.slading_tab);
        viewPager = findView(R.id.fsv_container);
        viewPager.setForbidenScroll(true);
        viewPager.setExpenseOnTouch(true);
        //设置tab的默认颜色和选中颜色
        tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);
        final SwitchH5PagerAdapter adapter = new SwitchH5PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, false);
        // Fills the tabs from the adapter's page titles right away, so they show before the posted
        // link below runs.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.cpc_yellow));
        tabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dp2px(this, 2.0F));
        // Posting defers setupWithViewPager until the tab layout's queue runs, which is after
        // initViews returns. At that point both views are laid out and the adapter is already set.
        tabLayout.post(new Runnable() {
            @Override public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        findViewById(R.id.iv_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Position 0 logs the article-rank click, and every other position logs the reward-rank
        // click. With the adapter's two pages, that other position is 1.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    MobclickAgent.onEvent(getActivity(), TrackingEvents.topsArticleRankClick);
                } else {
                    MobclickAgent.onEvent(getActivity(), TrackingEvents.topsRewardRankClick);
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The file-chooser request code is the only one acted on; any other result just goes to the
     * base class.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 文件选择的结果交回各页的网页，只有发起选择的那页会收下
        if (requestCode == ProgressWebView.FILE_CHOOSER_REQUEST_CODE) {
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                // Pages with no view yet, or whose view is gone, are skipped, because findViewById
                // on a null view would throw. A cancelled pick arrives with null data and is
                // passed on as a null Uri.
                if (page instanceof H5Fragment && page.getView() != null) {
                    ((ProgressWebView) page.getView().findViewById(R.id.wvContent))
                            .onFileChooserResult(data == null ? null : data.getData());
                }
            }
        }
    }
}
