/*
 * Hosts the two login pages in a pager under a tab bar, with swiping locked, and closes once a
 * login completes. Callers start it for a result, or with a pending activity class to open after
 * login. Push-related extras read in onCreate decide what opens next. Each login page posts
 * UserSelected after a successful login. onEvent turns that into a result code or the pending
 * launch, then opens the push link or message dialog, then finishes.
 */
package com.dorletix.android.travelgrading.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.dorletixBase.helper.ActivityLauncher;
import com.dorletix.android.dorletixBase.widget.ForbidenScrollViewPager;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.h5.HelperH5Activity;
import com.dorletix.android.travelgrading.msgcenter.MsgCenterNavigator;
import com.dorletix.android.travelgrading.msgcenter.MsgDialogActivity;
import com.dorletix.android.travelgrading.push.PushDataModel;
import com.dorletix.android.ui.template.base.BaseActivity;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key carrying a Class to open after login; onCreate reads it back as a Serializable.
     */
    public static final String PENDING_TAG_KEY = "TAG_PENDING";

    TabLayout tabLayout;

    TextView errorHintView;

    ForbidenScrollViewPager viewPager;

    TextView loginWithExpView;

    /**
     * Null unless the screen was started through startLoginWithPending; when set, onEvent launches
     * it instead of setting a result.
     */
    private Class<Activity> pendingActivityClass;
    /** 推送带来的链接与对话框，登录后打开 */
    private String pushSchema;
    private boolean fromPush;
    private boolean showDialog;

    public static final int REQUEST_LOGIN = 0x1111;
    /**
     * RESULT_LOGIN_OK and RESULT_LOGIN_SUCCESS share the value 0x1112, so a caller checking either
     * sees the same result.
     */
    public static final int RESULT_LOGIN_OK = 0x1112;
    public static final int RESULT_LOGIN_SUCCESS = 0x1112;

    public static void startLogin(Activity context) {

        ActivityLauncher.startActivityForResult(context, LoginActivity.class, REQUEST_LOGIN);
    }

    /**
     * Uses plain startActivity, so no result reaches the caller; onEvent opens the pending class
     * instead.
     */
    public static void startLoginWithPending(Activity context, Class pendingActivity) {

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PENDING_TAG_KEY, pendingActivity);
        context.startActivity(intent);
    }

    public static void startLoginForResult(Activity context, int requestCode) {
        ActivityLauncher.startActivityForResult(context, LoginActivity.class, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extras are missing, these fields stay null and false, which leaves onEvent on
        // the plain setResult path with no push follow-up.
        pendingActivityClass = (Class<Activity>) getIntent().getSerializableExtra(PENDING_TAG_KEY);
        pushSchema = getIntent().getStringExtra("push_schema");
        fromPush = getIntent().getBooleanExtra("from_push", false);
        showDialog = getIntent().getBooleanExtra("show_dialog", false);
        setBarTitle("登录");
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login);

        errorHintView = findView(R.id.tv_error_hint);
        loginWithExpView = findView(R.id.tv_login_with_exp);
        tabLayout = findView(R.id.slading_tab);
        viewPager = findView(R.id.fsv_container);
        // Swiping between pages is disabled, so the page changes only through the tab bar.
        viewPager.setForbidenScroll(true);
        viewPager.setExpenseOnTouch(true);

        tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);
        tabLayout.addTab(tabLayout.newTab().setText("密码登陆"), true);
        tabLayout.addTab(tabLayout.newTab().setText("短信登录"), false);

        final MinePagerAdapter pagerAdapter = new MinePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on page 1, the SMS page, even though the first tab is added as selected.
        viewPager.setCurrentItem(1, false);

        // The tabs are rebuilt from the adapter's page titles. setupWithViewPager is posted so it
        // runs after initView returns; it then links tab taps to the pager.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue_indicator));
        tabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dp2px(this, 2.0F));
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        findView(R.id.tv_login_with_exp).setOnClickListener(this);
        findView(R.id.tv_reg_sign).setOnClickListener(this);
    }

    public void onEvent(GradingEvents.UserSelected userSelected) {
        LogUtils2.debug("xyz LoginSuccess");
        // An event with a null user, or with a count of 4, is ignored and the screen stays open.
        if (userSelected.user != null && userSelected.count != 4) {
            if (null == pendingActivityClass) {
                setResult(RESULT_LOGIN_OK);
            } else {
                ActivityLauncher.startActivity(getActivityContext(), pendingActivityClass);
            }
            // A push link takes precedence; the dialog built from the notification extra opens
            // only when there is no link and show_dialog was set.
            if (pushSchema != null) {
                MsgCenterNavigator.getInstance().setFromPush(fromPush);
                MsgCenterNavigator.getInstance().openUnchecked(this, pushSchema);
            } else if (showDialog) {
                MsgDialogActivity.start(this, (PushDataModel) getIntent().getParcelableExtra("notification_action_data"));
            }
            // Runs for every accepted event, after the result or pending launch, so the caller
            // sees the result when this screen closes.
            finish();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_login_with_exp:
                // Starts an anonymous login instead of using either login page.
                ThirdPartyLogin.loginAnonymously(getActivityContext());
                break;
            case R.id.tv_reg_sign:
                HelperH5Activity.start(getActivityContext(), "https://m.partner-site.example/cps/join/");
                break;
        }
    }
}
