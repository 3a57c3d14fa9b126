/*
 * Hosts the app's four bottom tabs, showing one fragment at a time in a shared container, and
 * registers the device for push each time it starts. Tab clicks and login results update
 * currentTab and previousTab, then selectTab hides the fragment tagged for previousTab and shows,
 * or first adds, the one for currentTab. Both fields must therefore be set before each selectTab
 * call. The bonus, partner and mine tabs need a logged-in user; otherwise a login screen opens
 * with a request code, and onActivityResult finishes the switch or falls back to the main tab.
 */
package com.dorletix.android.travelgrading.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.ActivityLauncher;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.popup.AppUpdater;
import com.dorletix.android.travelgrading.popup.DateFormatter;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.login.LogoutHelper;
import com.dorletix.android.ui.template.base.BaseActivity;
import com.dorletix.android.ui.template.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    RadioButton recommendTab, bonusTab, partnerTab, mineTab;

    MainPageAdapter pageAdapter;

    /**
     * Values are MainPageAdapter indices 0 to 3. Both fields start on the main tab, so the first
     * selectTab finds nothing to hide and adds the main fragment.
     */
    int currentTab = MainPageAdapter.TAB_MAIN;
    int previousTab = MainPageAdapter.TAB_MAIN;

    /**
     * Request codes passed to the login screen; onActivityResult maps each one back to a
     * MainPageAdapter index, and the numbers match (TAB_MINE and TAB_MINE_INDEX are both 3).
     */
    public static final int TAB_BONUS = 1;
    public static final int TAB_PARTNER = 2;
    public static final int TAB_MINE = 3;

    View floatTextView;

    public static void start(Activity activity) {
        ActivityLauncher.startActivity(activity, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.afterCreate();
        LogoutHelper.registerAvosNotification(getActivity());
        AppUpdater.checkForUpdate(getActivity(), true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the push subscriptions and installation saves repeat each time
        // the activity becomes visible.
        registerPush(MainActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        floatTextView = findView(R.id.float_text_location);
        recommendTab = findView(R.id.rbRecommend);
        bonusTab = findView(R.id.rbBonus);
        partnerTab = findView(R.id.rbPartner);
        mineTab = findView(R.id.rbMine);
        pageAdapter = new MainPageAdapter(getSupportFragmentManager());
        // Adds the main fragment before the click listeners are attached.
        selectTab(MainPageAdapter.TAB_MAIN);
        recommendTab.setChecked(true);
        recommendTab.setOnClickListener(this);
        bonusTab.setOnClickListener(this);
        partnerTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        recommendTab.setTag(MainPageAdapter.TAB_MAIN);
        bonusTab.setTag(MainPageAdapter.TAB_BONUS);
        partnerTab.setTag(MainPageAdapter.TAB_PARTNER);
        mineTab.setTag(MainPageAdapter.TAB_MINE_INDEX);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each case logs a click event and then either switches tabs, moving currentTab into
        // previousTab, or leaves both fields alone. Any path that does not return ends in
        // selectTab, which just re-shows the current tab when nothing changed.
        switch (v.getId()) {
            case R.id.rbRecommend:
                MobclickAgent.onEvent(getActivity(), TrackingEvents.topHomepageClick);
                // Tapping the tab already shown returns early, skipping selectTab so that fragment
                // gets no extra onFragmentShown call.
                if (currentTab == MainPageAdapter.TAB_MAIN) return;
                recommendTab.setChecked(true);
                getTabButton(currentTab).setChecked(false);
                previousTab = currentTab;
                currentTab = MainPageAdapter.TAB_MAIN;
                break;
            case R.id.rbBonus:
                MobclickAgent.onEvent(getActivity(), TrackingEvents.topRewardClick);
                // Bonus needs a login and a signed user. When the user is not signed only
                // checkUserSigned runs and currentTab stays, so the selectTab below re-shows the
                // same tab and its button is checked again.
                if (LoginUserStore.isLoggedIn(this)) {
                    if (UserInfo.isSigned()) {
                        if (currentTab == MainPageAdapter.TAB_BONUS) return;
                        bonusTab.setChecked(true);
                        getTabButton(currentTab).setChecked(false);
                        previousTab = currentTab;
                        currentTab = MainPageAdapter.TAB_BONUS;
                    } else {
                        getTabButton(currentTab).setChecked(true);
                        LoginUserStore.checkUserSigned(getActivity());
                    }
                } else {
                    // Opens login without changing tabs; onActivityResult receives TAB_BONUS and
                    // completes the switch after a successful login.
                    LoginActivity.startLoginForResult(this, TAB_BONUS);
                }
                break;
            case R.id.rbPartner:
                MobclickAgent.onEvent(getActivity(), TrackingEvents.topProfileClick);
                if (LoginUserStore.isLoggedIn(this)) {
                    if (currentTab == MainPageAdapter.TAB_PARTNER) return;
                    partnerTab.setChecked(true);
                    getTabButton(currentTab).setChecked(false);
                    previousTab = currentTab;
                    currentTab = MainPageAdapter.TAB_PARTNER;
                } else {
                    // Same as for bonus: the tab switch waits for the login result with request
                    // code TAB_PARTNER.
                    LoginActivity.startLoginForResult(this, TAB_PARTNER);
                }

                break;
            case R.id.rbMine:
                MobclickAgent.onEvent(getActivity(), TrackingEvents.topProfileClick);
                if (LoginUserStore.isLoggedIn(this)) {
                    if (currentTab == MainPageAdapter.TAB_MINE_INDEX) return;
                    mineTab.setChecked(true);
                    getTabButton(currentTab).setChecked(false);
                    previousTab = currentTab;
                    currentTab = MainPageAdapter.TAB_MINE_INDEX;
                } else {
                    LoginActivity.startLoginForResult(this, TAB_MINE);
                }
                break;
            default:
                break;
        }
        selectTab(currentTab);
    }

    /**
     * The parameter shadows the currentTab field, and callers pass the field itself. For example,
     * moving from main to partner, with previousTab 0 and currentTab 2, turns the status bar to
     * the partner color, hides TAG_0 and shows TAG_2, adding it on the first visit.
     */
    private void selectTab(int currentTab) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (currentTab == MainPageAdapter.TAB_PARTNER) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.light_blue_partner));
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.cpc_yellow));
            }
        }

        Fragment previousFragment = null;
        FragmentManager fManager = getSupportFragmentManager();
        // When previousTab equals currentTab, the same fragment is hidden and then shown within
        // one transaction, so it ends up visible.
        if (previousTab != -1) {
            previousFragment = fManager.findFragmentByTag(tagFor(previousTab));
        }

        FragmentTransaction ft = fManager.beginTransaction();
        if (previousFragment != null) ft.hide(previousFragment);

        Fragment currentFragment = fManager.findFragmentByTag(tagFor(currentTab));
        if (currentFragment != null) {
            //就是要在这里让Fragment知道被切换过来了
            ((BaseFragment) currentFragment).onFragmentShown();
            ft.show(currentFragment);
        } else {
            // A newly added fragment gets no onFragmentShown call. The adapter returns its cached
            // instance for the index, added under TAG_<index> so later lookups find it.
            ft.add(R.id.fl_container, pageAdapter.getItem(currentTab), tagFor(currentTab));
        }

        // commitAllowingStateLoss does not throw when called after the activity saved its state.
        // executePendingTransactions applies the transaction at once, so the next
        // findFragmentByTag already sees the added fragment.
        ft.commitAllowingStateLoss();
        fManager.executePendingTransactions();
    }

    private String tagFor(int tabIndex) {
        // For example, index 2 gives "TAG_2".
        return "TAG_" + tabIndex;
    }

    /**
     * Any index outside 0 to 3 falls back to the recommend button.
     */
    private RadioButton getTabButton(int tabIndex) {
        RadioButton btn;
        switch (tabIndex) {
            case MainPageAdapter.TAB_MAIN:
                btn = recommendTab;
                break;
            case MainPageAdapter.TAB_BONUS:
                btn = bonusTab;
                break;
            case MainPageAdapter.TAB_PARTNER:
                btn = partnerTab;
                break;
            case MainPageAdapter.TAB_MINE_INDEX:
                btn = mineTab;
                break;
            default:
                btn = recommendTab;
                break;
        }
        return btn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code returned after a successful login
        if (resultCode == LoginActivity.RESULT_LOGIN_OK) {
            // Runs after every successful login, whichever tab asked for it.
            LoginUserStore.checkUserSigned(getActivity());
            // An unknown request code matches no case and leaves both tab fields unchanged, so
            // selectTab only re-shows the current tab.
            switch (requestCode) {
                case TAB_BONUS:
                    bonusTab.setChecked(true);
                    // The button is checked before the early return, so it stays checked even when
                    // its tab was already shown.
                    if (currentTab == MainPageAdapter.TAB_BONUS) return;
                    previousTab = currentTab;
                    currentTab = MainPageAdapter.TAB_BONUS;
                    break;
                case TAB_PARTNER:
                    partnerTab.setChecked(true);
                    if (currentTab == MainPageAdapter.TAB_PARTNER) return;
                    previousTab = currentTab;
                    currentTab = MainPageAdapter.TAB_PARTNER;
                    break;
                case TAB_MINE:
                    mineTab.setChecked(true);
                    if (currentTab == MainPageAdapter.TAB_MINE_INDEX) return;
                    previousTab = currentTab;
                    currentTab = MainPageAdapter.TAB_MINE_INDEX;
                    break;
            }
            selectTab(currentTab);
        }else{
            // Any other result, including a cancelled login, puts the buttons back on the
            // recommend tab and shows tab 0 while hiding the tab that was shown.
            bonusTab.setChecked(false);
            partnerTab.setChecked(false);
            mineTab.setChecked(false);
            recommendTab.setChecked(true);
            previousTab = currentTab;
            currentTab = MainPageAdapter.TAB_MAIN;
            selectTab(MainPageAdapter.TAB_MAIN);
        }
    }

    public void onEvent(GradingEvents.UserSelected event) {
    }

    @Override
    public boolean isMainPage() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast instead of exiting; finish runs only when
        // isRepeatClick(2000) reports a repeated press.
        if (!DateFormatter.isRepeatClick(2000)) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /**
     * Subscribes this device to three channels, each opening activityClass when its push is
     * tapped, then saves the current installation in the background. When that save completes,
     * with or without an error, the installation is saved once more.
     */
    private void registerPush(Class activityClass) {
        PushService.setDefaultPushCallback(this, activityClass);
        PushService.subscribe(this, "public", activityClass);
        PushService.subscribe(this, "private", activityClass);
        PushService.subscribe(this, "protected", activityClass);
        PushService.setDefaultPushCallback(this, activityClass);
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                AVInstallation.getCurrentInstallation().saveInBackground();
            }
        });
    }

}
