/*
 * Shows the partner page: a header with total reward and commission percentage, a pull-to-refresh
 * list of partners with their balances, and a footer. loadData runs on every onStart, pull-down,
 * retry and reload. It fetches the member list and parses it into PartnerListMode, and bindData
 * then fills the header text, hands the list to PartnerListAdapter and toggles an empty notice. A
 * LoadStateView attached in initView switches the list between error and content states.
 */
package com.dorletix.android.travelgrading.ui.partner;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateFragment;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateView;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.popup.PopupHelper;
import com.dorletix.android.travelgrading.popup.SharePopup;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.partner.mode.PartnerListMode;
import com.dorletix.android.ui.template.base.BaseFragment;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, LoadStateFragment.LoadStateListener {

    PartnerListAdapter adapter;
    PullToRefreshListView listView;
    TextView totalIncomeView;
    TextView memberPercentView;
    TextView nullPartnerView;
    LoadStateView loadStateHelper = null;


    public static PartnerFragment newInstance() {
        return new PartnerFragment();
    }

    /**
     * @return layout的ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_partner;
    }

    @Override
    protected void initView(View root) {
        listView = findView(root, R.id.refresh_listview);
        listView.setOnRefreshListener(this);

        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        // The load-state fragment is attached into loadStateContainer with this fragment passed
        // in, and retry and reload come back through onRetry and onReload.
        loadStateHelper = (LoadStateView) LoadStateFragment.attach(this, getChildFragmentManager(), R.id.loadStateContainer);

        adapter = new PartnerListAdapter(getSafeContext());
        listView.setAdapter(adapter);
        // addHeaderAndFooter also caches the header text views that bindData fills later.
        addHeaderAndFooter(listView.getRefreshableView());


    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so returning to it sends a fresh request.
        loadData();

    }

    private void addHeaderAndFooter(ListView partnerListView) {
        View header = LayoutInflater.from(getSafeContext()).inflate(R.layout.layout_partner_header, null);
        totalIncomeView = findView(header, R.id.tv_all_incom);
        memberPercentView = findView(header, R.id.tv_member_percent);
        nullPartnerView = findView(header, R.id.tv_null_partner);
        // The history and invite views in the header are routed to onClick.
        findView(header, R.id.tv_part_history).setOnClickListener(this);
        findView(header, R.id.rl_partner_invite).setOnClickListener(this);

        View footer = LayoutInflater.from(getSafeContext()).inflate(R.layout.layout_partner_foot, null);

        partnerListView.addHeaderView(header);
        partnerListView.addFooterView(footer);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_part_history://奖励记录
                CommonThemeH5Activity.start(getSafeContext(), "http://m.travelapp.example/pyramid/income/detail/#3", "奖励记录");
                break;
            case R.id.rl_partner_invite://邀请有奖
                SharePopup.fetchShareData(getSafeContext());
                break;
        }
    }

    public void loadData() {
        // Offline shows the error state. When logged out the method only ends a pull-to-refresh,
        // without touching the load state.
        if (!NetworkUtil.isNetworkAvailable(getSafeContext())) {
            loadStateHelper.showError(listView, "", R.drawable.img_load_fail);
            return;
        }
        if (!LoginUserStore.isLoggedIn(getSafeContext())) {
            listView.onRefreshComplete();
            return;
        }

        // On success the parsed model is bound and the content state shown. On error the pull
        // indicator stops at once and the error state is shown.
        ApiClient.getInstance().listMembers(getSafeContext(), new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject json) throws JSONException {
                PartnerListMode partnerListMode = GsonProvider.getGson().fromJson(json.toString(), PartnerListMode.class);
                bindData(partnerListMode);
                loadStateHelper.showContent(listView, getSafeContext());
            }

            @Override
            public void onError(Throwable e, String msg) {
                listView.onRefreshComplete();
                loadStateHelper.showError(listView, "", R.drawable.img_load_fail);
            }
        });
    }

    private void bindData(PartnerListMode partnerListMode) {
        if (partnerListMode == null) return;

        //引导图
        int[] guideLayoutIds = {R.layout.layout_partner_guide_1, R.layout.layout_partner_guide_2, R.layout.layout_partner_guide_3, R.layout.layout_partner_guide_4};
        // Runs on every successful bind, with the four guide layouts passed in order.
        PopupHelper.showSequence(getSafeContext(), guideLayoutIds, 3);


        String moneyStr = partnerListMode.getTotal_travel_funds_member();
        // divide_percent is a fraction. For example, 0.07 gives "7", which is shown as "7%".
        String percentStr = new DecimalFormat("######0.##").format(partnerListMode.getDivide_percent() * 100.0);
        SpannableString title1 = new SpannableString(moneyStr + "\n" + "累计奖励");
        // Only the leading amount is large. For moneyStr "120.5", the first 5 characters get 40
        // sp, and the newline plus label get 14 sp.
        title1.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getSafeContext(), 40)), 0, moneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title1.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getSafeContext(), 14)), moneyStr.length(), title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalIncomeView.setText(title1);

        SpannableString title2 = new SpannableString(percentStr + "%" + "\n" + "伙伴提成");
        // The span ends at percentStr.length(), so the "%" sign is drawn at 14 sp along with the
        // label; for "7", only "7" is at 40 sp.
        title2.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getSafeContext(), 40)), 0, percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title2.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getSafeContext(), 14)), percentStr.length(), title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        memberPercentView.setText(title2);
        // The adapter keeps the list reference, so notifyDataSetChanged has to follow setPartners.
        adapter.setPartners(partnerListMode.getBase());
        adapter.notifyDataSetChanged();
        // Ends the pull indicator after a 300 ms delay rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 300);
        // A null or empty base list shows the empty notice. The adapter counts null as 0, so the
        // list has no rows in either case.
        if (partnerListMode.getBase() == null || partnerListMode.getBase().size() == 0) {
            nullPartnerView.setVisibility(View.VISIBLE);
        } else {
            nullPartnerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData();
    }

    /**
     * Pull-up does nothing; only pull-down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    @Override
    public boolean needLoadState() {
        // Enables the load-state container; its retry and reload callbacks below both rerun
        // loadData.
        return true;
    }

    @Override
    public void onRetry() {
        loadData();
    }

    @Override
    public void onReload() {
        loadData();
    }
}
