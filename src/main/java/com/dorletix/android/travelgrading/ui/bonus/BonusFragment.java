/*
 * Shows the logged-in user's travel-fund balance, today's income and total income, with four icons
 * that open the ranking screen, the withdrawal form, the reward-history web page and a "coming
 * soon" page. Each tap first logs its own analytics event. The numbers are fetched from
 * getTravelFunds on every onResume and on refresh(). The parsed BonusMode is kept in a field so
 * the withdraw icon can hand it to WithdrawActivity.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.main.mode.BonusMode;
import com.dorletix.android.ui.template.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusFragment extends BaseFragment implements View.OnClickListener {

    private TextView balanceView;
    private TextView todayIncomeView;
    private TextView totalIncomeView;
    private ImageView chartsIcon;
    private ImageView withdrawIcon;
    private ImageView historyIcon;
    private ImageView developingIcon;
    /**
     * Last successful answer from getTravelFunds. It stays null until the first load finishes, and
     * it stays null for logged-out users.
     */
    private BonusMode bonusMode;

    public static BonusFragment newInstance() {
        return new BonusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bonus;
    }

    @Override
    protected void initViews(View rootView) {
        balanceView = findView(rootView, R.id.tv_balance);
        todayIncomeView = findView(rootView, R.id.tv_today_incom);
        totalIncomeView = findView(rootView, R.id.tv_all_incom);
        chartsIcon = findView(rootView, R.id.iv_bonus_charts);
        withdrawIcon = findView(rootView, R.id.iv_bonus_withdraw);
        historyIcon = findView(rootView, R.id.iv_bonus_history);
        developingIcon = findView(rootView, R.id.iv_bonus_developing);

        chartsIcon.setOnClickListener(this);
        withdrawIcon.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        developingIcon.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Only the four icons bound in initViews reach a case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bonus_charts:
                //榜单
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.rewardTopsClick);
                BonusChartsActivity.start(getHostActivity());
                break;
            case R.id.iv_bonus_withdraw:
                //申请提现
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.rewardApplicationClick);
                // Passes whatever bonusMode holds right now. If no load has finished yet, that is
                // null, and WithdrawActivity copes with it.
                WithdrawActivity.start(getHostActivity(), bonusMode);
                break;
            case R.id.iv_bonus_history:
                //奖励记录
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.rewardRecordClick);
                CommonThemeH5Activity.start(getHostActivity(), "http://m.travelsite.example/grading/income/detail/#1", "奖励记录");
                break;
            case R.id.iv_bonus_developing:
                //敬请期待
                MobclickAgent.onEvent(getHostActivity(), TrackingEvents.rewardMoreClick);
                CommonThemeH5Activity.startUrl(getHostActivity(), "http://www.travelsite.example/topic/special/grading-start_h5/");
                break;
            default:
                break;
        }
    }

    /**
     * Reloading on each resume means that coming back from the withdraw screens shows fresh
     * balances.
     */
    @Override public void onResume() {
        super.onResume();
        loadBonusData();
    }

    /**
     * Does nothing when no user is logged in, so the views keep their layout text or the last
     * loaded values.
     */
    private void loadBonusData() {
        if (LoginUserStore.isLoggedIn(getHostActivity())) {
            ApiClient.getInstance().getTravelFunds(getHostActivity(), new BaseApiHandler() {
                @Override protected void onJsonSuccess(JSONObject json) throws JSONException {
                    // Gson parses the JSON string into BonusMode, replacing the previous object
                    // that the withdraw icon would pass.
                    bonusMode = GsonProvider.getInstance().getGson().fromJson(json.toString(), BonusMode.class);
                    balanceView.setText(bonusMode.getRemain_travel_funds());
                    todayIncomeView.setText("今日收入\n" + bonusMode.getDaily_travel_funds());
                    // Total income is the historic amount plus today's, formatted to two decimals.
                    // For example, a historic "12.5" and a daily "3" show "15.50". A null or
                    // non-numeric value makes Double.valueOf throw here.
                    totalIncomeView.setText("累计收入\n" + new DecimalFormat("######0.00").format(
                            Double.valueOf(bonusMode.getHis_travel_funds()) + Double.valueOf(bonusMode.getDaily_travel_funds())));
                }

                // Failures are ignored, so the views keep their previous text and bonusMode keeps
                // its previous value.
                @Override public void onError(Throwable e, String errorMsg) {

                }
            });
        }
    }

    /**
     * Called through BaseFragment; it reloads exactly as onResume does.
     */
    @Override public void refresh() {
        loadBonusData();
    }
}
