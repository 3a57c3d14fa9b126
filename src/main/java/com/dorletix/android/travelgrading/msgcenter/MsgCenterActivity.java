/*
 * Two-tab message center that keeps the unread counts and shows them as tab badges. Unread counts
 * live in static fields shared by every instance and by the static helpers, so other screens can
 * read totals after fetchUnreadCount. That helper posts the server JSON on EventBus, and onEvent
 * on a live instance turns it into badges; the instance refresh in onResume updates the badges
 * directly. Tab 0 lists reminders and tab 1 lists notices; users who are not logged in are routed
 * elsewhere by open, and openTab or a missing login can move the starting tab.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.dorletixBase.util.StringHelper;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.dorletixBase.widget.ForbidenScrollViewPager;
import com.dorletix.android.dorletixBase.widget.PagerBadgeIndicator;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.event.JsonPayload;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.ui.template.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterActivity extends BaseActivity {

    MsgFragmentPagerAdapter pagerAdapter;


    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;

    /**
     * Start at 0 and keep the last fetched values for the life of the process; updated only
     * through saveUnreadCounts or setSystemUnread.
     */
    private static int systemUnread = 0;
    private static int personalUnread = 0;

    private ForbidenScrollViewPager viewPager;


    private PagerBadgeIndicator badgeIndicator;

    private List<String> tabTitles;


    /**
     * Users who are not logged in get the single notice list in MessageActivity (type 1) instead
     * of this two-tab screen.
     */
    public static void open(Context context) {
        if (!LoginUserStore.isLoggedIn(context)) {
            MessageActivity.launch(context, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, MsgCenterActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Opens straight on a tab; tab is TAB_FIRST or TAB_SECOND and is read back in initViewPager
     * under "msgType".
     */
    public static void openTab(Context context, int tab) {
        Intent intent = new Intent();
        intent.setClass(context, MsgCenterActivity.class);
        intent.putExtra("msgType", tab);
        context.startActivity(intent);
    }

    /**
     * Can be called without an instance: it stores the counts in the static fields and posts a
     * JsonPayload, which reaches any subscribed MsgCenterActivity through onEvent. Errors are only
     * logged and the old counts stay.
     */
    public static void fetchUnreadCount(Context context) {
        ApiClient.getInstance()
                .getUnreadSize(context, new BaseApiHandler() {

                    @Override
                    protected void onJsonSuccess(JSONObject json)
                            throws JSONException {
                        super.onJsonSuccess(json);
                        LogUtils2.d("robin  getUnreadsNum Success!" + json.toString());
                        saveUnreadCounts(json);
                        EventBus.getDefault().post(new JsonPayload(json));


                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        super.onError(e, message);
                        LogUtils2.d("robin  getUnreadsNum onFailure!" + message);
                    }

                });
        LogUtils2.d("robin  getUnreadsNum!");
    }


    /**
     * Tells the server a message was read using ACTION_MARK_READ; success with no body and failure
     * are only logged, and local counts are not changed.
     */
    public static void markMessageRead(Context context, String messageType, String id) {
        ApiClient.getInstance()
                .markMessage(context, messageType, id, Message.MessageCodes.ACTION_MARK_READ, 1, new BaseApiHandler() {

                    @Override
                    protected void onNoData() {
                        super.onNoData();
                        LogUtils2.d("robin   mess mark onNoDataSuccess!");
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        super.onError(e, message);
                        LogUtils2.d("robin   mess mark onFailure!" + message);
                    }
                });
    }

    /**
     * Missing keys read as 0, so a response without "personal" clears that badge.
     */
    private static void saveUnreadCounts(JSONObject json) {
        systemUnread = json.optInt("system");
        personalUnread = json.optInt("personal");
    }

    /**
     * Sum of the last fetched system and personal counts, for example 3 + 2 gives 5.
     */
    public static int getTotalUnread() {
        return systemUnread + personalUnread;
    }

    public static int getSystemUnread() {
        return systemUnread;
    }


    /**
     * initTabs must come before initViewPager, because setViewPager binds the indicator to the tab
     * titles; both use the views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的消息");
        initTabs();
        initViewPager();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_msgcenter);
    }


    @Override
    protected void initViews() {
        badgeIndicator =  ViewFinder.find(this, R.id.pagerBadgeIndicator);
        viewPager = ViewFinder.find(this, R.id.forbidenScrollViewPager);
        // The pager is set so the user cannot swipe between pages.
        viewPager.setExpenseOnTouch(true);
        viewPager.setForbidenScroll(true);
    }

    private void initTabs() {
        String[] types = getResources().getStringArray(
                R.array.msgcenter_tab_title);
        // Two tabs are shown; their titles come from the msgcenter_tab_title string array.
        badgeIndicator.setVisibleItemCount(2);
        tabTitles = Arrays.asList(types);
        badgeIndicator.setIndicatorDatas(tabTitles);
    }

    private void initViewPager() {
        // Defaults to the first tab when the extra is absent, as when started through open.
        int defaultPage = getIntent().getIntExtra("msgType", TAB_FIRST);

        pagerAdapter = new MsgFragmentPagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        // without login only one tab is shown, so the second tab index shifts to the first
        if (!LoginUserStore.isLoggedIn(getContext())
                && defaultPage == TAB_SECOND) {
            defaultPage = defaultPage - 1;
        }
        // Binds the tab indicator to the pager and selects the starting page.
        this.badgeIndicator.setViewPager(viewPager, defaultPage);
    }



    @Override
    protected void onResume() {
        super.onResume();
        if ( !NetworkUtil.isNetworkAvailable(this)) {
            showDisconnectPrompt();
        } else {

            // Counts are refreshed on every resume so badges catch up after messages were read
            // elsewhere; with no network only the toast is shown.
            fetchUnreadCounts();
        }



    }

    @Override
    public boolean useEventBus() {
        // Lets the base class register this activity on EventBus so onEvent receives JsonPayload
        // posts.
        return true;
    }

    /** fetchUnreadCount 的结果 */
    public void onEvent(JsonPayload event) {
        updateBadges(event.payload);
    }

    private void showDisconnectPrompt() {
        ToastHelper.show(StringHelper.getString(R.string.disconnect_prompt), 1);
    }


    private void fetchUnreadCounts() {
        ApiClient.getInstance()
                .getUnreadSize(this, new BaseApiHandler() {

                    @Override
                    protected void onJsonSuccess(JSONObject json)
                            throws JSONException {
                        super.onJsonSuccess(json);
                        LogUtils2.d("robin  getUnreadsNum Success!" + json.toString());
                        updateBadges(json);


                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        super.onError(e, message);
                        LogUtils2.d("robin  getUnreadsNum onFailure!" + message);
                    }

                });
        LogUtils2.d("robin  getUnreadsNum!");
    }

    /**
     * Stores the counts first, then sets badges. Logged in: personal unread marks tab 0 and system
     * unread marks tab 1. Not logged in: only system unread is shown, on tab 0. For example system
     * 4 and personal 0 while logged in shows a badge on tab 1 only.
     */
    private void updateBadges(JSONObject json) {
        saveUnreadCounts(json);
        if (LoginUserStore.isLoggedIn(getContext())) {
            if (personalUnread > 0) {
                badgeIndicator.showBadge(TAB_FIRST);
            } else {
                badgeIndicator.hideBadge(TAB_FIRST);
            }

            if (systemUnread > 0) {
                badgeIndicator.showBadge(TAB_SECOND);
            } else {
                badgeIndicator.hideBadge(TAB_SECOND);
            }
        } else {
            if (systemUnread > 0) {
                badgeIndicator.showBadge(TAB_FIRST);
            } else {
                badgeIndicator.hideBadge(TAB_FIRST);
            }

        }
    }


    /**
     * Reads the same static field as getSystemUnread.
     */
    public int getSystemUnreadCount() {
        return this.systemUnread;
    }

    /**
     * Writes the shared static count, so every instance and the static getters see the new value.
     */
    public void setSystemUnread(int systemUnread) {
        this.systemUnread = systemUnread;
    }

    public int getPersonalUnread() {
        return this.personalUnread;
    }
}
