/*
 * Shows the daily red-packet screen. onResume fetches the user's red packet when logged in, stores
 * it in redPacketMode, and showRedPacket fills the amount text. showRedPacket also switches to the
 * received layout when the packet was already taken and starts the countdown through
 * DailyRedPacketTimer, which onPause cancels. Tapping the rush icon spins it for a second and
 * sends the grab request; a successful reply reveals the received layout with fades and a stretch.
 * The other two clickable views open the reward-record page or fetch share data for inviting
 * friends.
 */
package com.dorletix.android.travelgrading.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.h5.ShareDataMode;
import com.dorletix.android.travelgrading.popup.DailyRedPacketTimer;
import com.dorletix.android.travelgrading.popup.SharePopup;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.main.mode.RedPacketMode;
import com.dorletix.android.ui.template.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts the screen with no extras; everything it shows is fetched again in onResume.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LuckyMoneyActivity.class);
        activity.startActivity(intent);
    }

    private static final String TAG_RED_PACKET_MODE = "TAG_RED_PACKET_MODE";

    /**
     * Parsed reply of the last successful getRedPacket call; null until one arrives.
     */
    RedPacketMode redPacketMode;
    ShareDataMode shareDataMode;

    //UI
    ImageView rushIcon;
    View contentLayout;
    View luckyMoneyTop;
    View rushDescView;
    View shareInviteView;
    TextView moneyText;
    TextView countdownText;
    TextView chanceText;

    /**
     * Binds the views and routes the three clickable ones to onClick; the desc, share and content
     * views are made visible later by showReceivedState.
     */
    @Override
    protected void initView() {
        super.initView();

        setTitleText("每日红包");

        setContentView(R.layout.activity_luckymoney);

        rushIcon = findView(R.id.iv_rusn_icon);
        contentLayout = findView(R.id.ll_content);
        luckyMoneyTop = findView(R.id.iv_luckymoney_top);
        moneyText = findView(R.id.tv_money);
        countdownText = findView(R.id.tv_countdown_text);
        rushDescView = findView(R.id.tv_rush_desc);
        shareInviteView = findView(R.id.tv_share_invite);
        chanceText = findView(R.id.tv_chance);

        rushIcon.setOnClickListener(this);
        rushDescView.setOnClickListener(this);
        shareInviteView.setOnClickListener(this);
    }

    /**
     * Builds the text as prefix, amount and a one-character unit, and enlarges only the amount.
     * For funds 5.2 the text has 9 characters, and the span runs from 5 (the four prefix
     * characters plus the space) to 8, so the trailing unit keeps its normal size.
     */
    private void showRedPacket(RedPacketMode redPacket) {
        String prefix = "今日抢到 ";
        String postfix = redPacket.getTravel_funds() + "元";
        String moneyStr = prefix + postfix;
        SpannableString moneySp = new SpannableString(moneyStr);
        moneySp.setSpan(
                new AbsoluteSizeSpan(ScreenUtils.sp2px(getActivityContext(), 35.0F)),
                prefix.length(), moneyStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        moneyText.setText(moneySp);

        //显示抢红包状态
        if (redPacket.isReceived()) {
            showReceivedState();
        }

        //开启倒计时
        DailyRedPacketTimer.scheduleDailyRedPacket(countdownText, 24, redPacket.getCurrent_timestamp());
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so each return to the screen refreshes the amount and restarts
        // the countdown that onPause cancelled.
        super.onResume();
        loadRedPacket(getActivityContext());

    }

    @Override
    protected void onPause() {
        super.onPause();
        DailyRedPacketTimer.cancelCountdown();
    }

    /**
     * Turns the view about its vertical axis from 360 to 0 degrees around its centre, taken from
     * its current size, with zero depth.
     */
    private void startRotateAnimation(final View view) {
        final float centerX = view.getWidth() / 2f;
        final float centerY = view.getHeight() / 2f;
        final Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(Rotate3dAnimation.AXIS_Y, 360, 0, centerX, centerY, 0f);
        rotate3dAnimation.setDuration(1000);
        rotate3dAnimation.setInterpolator(new LinearInterpolator());
        rotate3dAnimation.setFillAfter(true);
        rotate3dAnimation.setRepeatCount(Animation.INFINITE);

        view.startAnimation(rotate3dAnimation);

        Handler h = new Handler();
        // The delay matches the one-second duration, so the icon stops after one full turn. The
        // received state is shown on the reply to requestLuckyMoney, not on this timer.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
            }
        }, 1000);
    }

    /**
     * Reached both when the loaded packet is already received and after a successful grab. It
     * fades the desc, share and content views in over two seconds and stretches the top image. It
     * hides the rush icon so it can no longer be tapped, and sets the chance text to one grab used
     * and none left.
     */
    private void showReceivedState() {
        fadeView(rushDescView, 0, 1, 2000);
        fadeView(shareInviteView, 0, 1, 2000);
        fadeView(contentLayout, 0, 1, 2000);
        stretchView(luckyMoneyTop);
        rushIcon.setVisibility(View.GONE);
        chanceText.setText("本日已抢红包1次，还有0次机会");
    }

    /**
     * 渐变出现动画
     *
     * @param view  视图
     * @param begin 开始透明度
     * @param end   结束透明度
     */
    private void fadeView(View view, float begin, float end, long duration) {

        // setAnimation plus startNow begins the fade at once, and fillAfter keeps the end alpha;
        // the view is made visible only after the animation is attached, so with begin 0 it starts
        // fully transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(begin, end);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        alphaAnimation.setFillAfter(true);
        view.setAnimation(alphaAnimation);
        alphaAnimation.startNow();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 拉升view
     */
    private void stretchView(View view) {
        // Width stays at scale 1 while height goes from 1 to 1.5 over 500 ms. With no pivot given
        // the pivot is the top-left corner, so the view grows downward, and fillAfter keeps it
        // stretched.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 1.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    private void requestLuckyMoney() {
        // The timestamp is in seconds. On success only the received layout is shown; the countdown
        // is not rescheduled here but on the next onResume.
        long timestamp = System.currentTimeMillis() / 1000;
        ApiClient.getInstance().createRedPacket(getActivityContext(), timestamp, new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject data) throws JSONException {
                //抢完红包 结果处理
                showReceivedState();
            }

            @Override
            public void onError(Throwable error, String content) {
                // A DorletixException's own message is shown as is; any other error gets the
                // generic failure text.
                ToastHelper.show(error instanceof DorletixException ? error.getMessage() : "抢红包失败，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rush_desc:
                // Opens the reward-record page in the themed web screen under its own title.
                CommonThemeH5Activity.startWithTitle(getActivityContext(),"http://m.travelguide.example/pyramid/income/detail/#2","奖励记录");

                break;
            case R.id.tv_share_invite:
                //邀请好友
                SharePopup.fetchShareData(getActivityContext());
                break;
            case R.id.iv_rusn_icon:
                // The spin and the request start together; the icon stops after one second whether
                // or not the reply has come.
                startRotateAnimation(rushIcon);

                requestLuckyMoney();

                break;
        }
    }

    /**
     * For a logged-out user nothing is requested, so the layout keeps its defaults and no
     * countdown starts. On success the parsed packet is stored in redPacketMode before
     * showRedPacket reads it.
     */
    private void loadRedPacket(final Context context) {
        if (LoginUserStore.isLoggedIn(context)) {
            ApiClient.getInstance().getRedPacket(context, new BaseApiHandler() {
                @Override
                protected void onJsonSuccess(JSONObject data) throws JSONException {
                    redPacketMode = GsonProvider.defaultGson().fromJson(data.toString(), RedPacketMode.class);
                    showRedPacket(redPacketMode);
                }

                @Override
                public void onError(Throwable error, String content) {
                    ToastHelper.show(error instanceof DorletixException ? error.getMessage() : "红包加载失败，请稍后重试");
                }
            });
        }
    }


}
