/*
 * Builds the "me" tab: the user's avatar and nick, a setting link, a logout link and four menu
 * rows for messages, the beginner guide, partner invites and feedback. initViews fills each row by
 * index from the parallel arrays menuIcons and menuTitles, and routes every click through onClick.
 * onClick opens the matching screen and logs most taps with MobclickAgent. On each resume the
 * fragment shows the stored user and asks UserInfoRefresher for a fresh copy, which comes back as
 * a UserUpdate event. It also fetches unread counts to show or hide the badge on the message row.
 */
package com.dorletix.android.travelgrading.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.event.GradingEvents;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.popup.PhoneDialogs;
import com.dorletix.android.travelgrading.popup.SharePopup;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.msgcenter.MessageActivity;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LogoutHelper;
import com.dorletix.android.travelgrading.ui.mine.setting.SettingActivity;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.ui.template.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 「我」Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    CircleImageView avatarView;
    TextView nickView;
    TextView logoutView;
    TextView settingView;
    ViewGroup msgMenu;
    ViewGroup noviceMenu;
    ViewGroup partnerMenu;
    ViewGroup feedbackMenu;

    /**
     * Indexed in step with menuTitles and with the idx passed to setupMenuItem: 0 messages, 1
     * guide, 2 partner, 3 feedback. Both arrays must keep this order and length.
     */
    int[] menuIcons = {R.drawable.icon_mine_msg, R.drawable.icon_mine_novice, R.drawable.icon_mine_partner, R.drawable.icon_mine_feedback};
    String[] menuTitles = {"消息中心", "新手学堂", "邀请伙伴", "意见反馈"};

    /**
     * Badge view inside the message row, set only by setupMenuItem for index 0, so it stays null
     * until initViews has run.
     */
    TextView unreadBadge;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isEventBusEnabled() {
        // Opts this fragment into events; the onEvent methods below handle UserSelected and
        // UserUpdate.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次显示及回到本页时刷新；切换标签回来由 onFragmentShown 刷新
        refreshOnResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View root) {
        settingView = findView(root, R.id.tv_setting);
        avatarView = findView(root, R.id.iv_headpic);
        nickView = findView(root, R.id.tv_usernick);
        logoutView = findView(root, R.id.tv_logout);
        msgMenu = findView(root, R.id.inc_msg);
        noviceMenu = findView(root, R.id.inc_novice);
        partnerMenu = findView(root, R.id.inc_partner);
        feedbackMenu = findView(root, R.id.inc_feedback);

        // The index chooses the icon and the title, and it also selects extra set-up: 0 keeps the
        // badge view, and 2 sets the right-side text.
        setupMenuItem(msgMenu, 0);
        setupMenuItem(noviceMenu, 1);
        setupMenuItem(partnerMenu, 2);
        setupMenuItem(feedbackMenu, 3);

        settingView.setOnClickListener(this);
        nickView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        msgMenu.setOnClickListener(this);
        noviceMenu.setOnClickListener(this);
        partnerMenu.setOnClickListener(this);
        feedbackMenu.setOnClickListener(this);

        // Shows the stored user at once; showUserInfo reads user.nick, so UserInfo.getUserInfo()
        // must not return null here.
        showUserInfo(UserInfo.getUserInfo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.myEditClick);
                SettingActivity.startFromView(v, getHostActivity());
                break;
            case R.id.inc_msg:
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.myMessageClick);
                MessageActivity.launch(getHostActivity(), 2);
                break;
            case R.id.inc_novice:
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.myGuideClick);
                CommonThemeH5Activity.launchUrl(getHostActivity(), "http://www.travelapp.example/topic/special/start_h5/");
                break;
            case R.id.inc_partner:
                // The partner row opens no screen directly and logs no event here;
                // SharePopup.fetchShareData takes over.
                SharePopup.fetchShareData(getHostActivity());
                break;
            case R.id.inc_feedback:
                FeedBackActivity.start(getHostActivity());
                break;
            case R.id.tv_logout:
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.myCheckoutClick);

                // Logout runs only when the dialog button bound to this listener is pressed;
                // otherwise the session is left as it is.
                PhoneDialogs.showLogoutConfirmDialog(getHostActivity(),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        LogoutHelper.logout(getHostActivity());
                    }

                });
                break;
        }
    }


    public void onEvent(GradingEvents.UserSelected event) {
        UserInfo user = event.user;
        // A null user in the event means no one is selected, so the login screen opens instead of
        // the header being updated.
        if (user == null) {
            LoginActivity.startLogin(getHostActivity());
        } else {
            showUserInfo(user);
        }
    }

    /** 刷新得到的用户信息 */
    public void onEvent(GradingEvents.UserUpdate event) {
        // event.user is passed on unchecked, so a UserUpdate carrying null would fail inside
        // showUserInfo.
        showUserInfo(event.user);
    }

    private void showUserInfo(UserInfo user) {
        nickView.setText(user.nick);
        ImageLoadUtils.displayImage(avatarView, user.getmAvatarUrl());
    }

    private void setupMenuItem(ViewGroup item, int idx) {
        // Every row is searched for the same four ids, so each included row layout must contain
        // all of them.
        ImageView icon = findView(item, R.id.iv_menu_icon);
        TextView menuTitle = findView(item, R.id.tvShowTitle);
        TextView tvBadgeNum = findView(item, R.id.tv_new);
        TextView rightText = findView(item, R.id.tv_right);

        icon.setImageResource(menuIcons[idx]);
        menuTitle.setText(menuTitles[idx]);

        switch (idx) {
            case 0:
                // Only the message row's badge is kept; badges in the other rows stay as the
                // layout leaves them.
                unreadBadge = tvBadgeNum;
                break;
            case 2:
                // Only the partner row gets right-side text; the other rows keep the layout's
                // default.
                rightText.setText("额外收益20%");

                break;
        }
    }

    @Override
    public void refreshOnResume() {
        // The stored user is shown now; the fetched one arrives as UserUpdate.
        UserInfoRefresher.refresh(getHostActivity());
        showUserInfo(UserInfo.getUserInfo());

        // Re-queried on every resume, so the badge follows the server's latest counts.
        fetchUnreadBadge(getHostActivity());
    }

    private void fetchUnreadBadge(Context context) {
        ApiClient.getInstance().getUnreadSize(context, new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject data) throws JSONException {
                super.onJsonSuccess(data);
                LogUtils2.log("jordan  getUnreadsNum Success!" + data.toString());
                // optInt returns 0 for a missing key, so a reply without counts hides the badge.
                // For example, personal 0 and system 3 show it, and both 0 hide it.
                int unreadPersonal = data.optInt("personal");
                int unreadSystem = data.optInt("system");
                if (unreadSystem == 0 && unreadPersonal == 0) {
                    // unreadBadge is used in the callback after the reply arrives, so it relies on
                    // initViews having assigned it.
                    unreadBadge.setVisibility(View.GONE);
                } else {
                    unreadBadge.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                // Errors go only to the base handler, and the badge keeps its last visibility.
                super.onError(e, message);
            }
        });
    }

}
