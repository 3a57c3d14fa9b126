/*
 * Shows the user's withdrawals as a paged pull-to-refresh list. Above the records sits a summary
 * header with the completed count and the net total. Pull-down (and the load-state view's refresh)
 * resets to page 1. Pull-up asks for currentPage, skipping the request once totalPages is passed.
 * Each answer replaces the list (page 1) or appends to it, then updateView picks the empty state
 * or the content. Tapping a record opens WithDrawDetailActivity with that record.
 */
package com.dorletix.android.travelgrading.ui.bonus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.dorletixBase.helper.ActivityLauncher;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateFragment;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateView;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.ui.bonus.mode.SettleListMode;
import com.dorletix.android.travelgrading.ui.bonus.mode.SettleMode;
import com.dorletix.android.ui.template.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHistoryActivity extends BaseActivity implements LoadStateFragment.OnRefreshListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Records per request; it is also the divisor used to turn the reported total into totalPages.
     */
    static final int PAGE_SIZE = 10;

    /**
     * Load-state fragment attached over fl_container; it shows the empty and failure images and
     * switches back to the list.
     */
    LoadStateView loadStateHelper;
    PullToRefreshListView listView;
    SettleAdapter adapter;

    /**
     * Records loaded so far. A page-1 answer replaces the list and later pages append to it. It
     * stays null until the first answer with records.
     */
    ArrayList<SettleMode> settleModes;

    /**
     * Latest parsed answer. The summary header reads its totals, so the header always reflects the
     * newest page.
     */
    SettleListMode settleListMode;
    /**
     * Created on the first non-empty load and reused afterwards, so the list never gets a second
     * header.
     */
    TextView headerView;
    /**
     * currentPage is the next page to request. totalPages is the page count worked out from the
     * size each answer reports, and requests for pages above it are skipped.
     */
    int currentPage = 1;
    int totalPages = 1;

    public static void start(Activity activity) {
        ActivityLauncher.startActivity(activity, WithdrawHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("提现记录");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_withdraw_history);
        listView = findView(R.id.lvContent);
        adapter = new SettleAdapter(getActivity());
        loadStateHelper = (LoadStateView) LoadStateFragment.attach(this, getSupportFragmentManager(), R.id.fl_container);
        // BOTH turns on pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // First load asks for page 1 with currentPage still at its initial 1.
        loadSettleList(currentPage, PAGE_SIZE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting 2 skips the pull-to-refresh header and the summary header, so
                // position 2 is the first record; the headers open nothing.
                if (position < 2) {
                    return;
                }
                WithDrawDetailActivity.start(getActivity(), settleModes.get(position - 2));
            }
        });
    }

    /**
     * The request sends the field currentPage. The page argument is used only for the bound check
     * and to choose between replacing and appending.
     */
    private void loadSettleList(final int page, int pageSize) {
        // For example, a reported size of 15 gives totalPages 2. After two non-empty answers,
        // currentPage is 3, so a pull-up just ends the spinner.
        if (totalPages < page) {
            //当前已经获取完的网络数据。没有网络请求，提示已经后完成后一页，模拟一个网络请求的延时
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 500);
            return;
        }
        // Offline: reset to page 1, end the refresh and show the failure state without a request.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            currentPage = 1;
            listView.onRefreshComplete();
            loadStateHelper.showState(listView, "", R.drawable.img_load_fail);
            return;
        }
        ApiClient.getInstance().listSettlements(getActivity(), currentPage, pageSize, new BaseApiHandler() {
            @Override
            public void onJsonSuccess(JSONObject json) throws JsonSyntaxException, JSONException {
                settleListMode = GsonProvider.getInstance().getGson().fromJson(json.toString(), SettleListMode.class);
                // size 是数据总条数，换算成总页数
                totalPages = Math.max(1, (settleListMode.getSize() + pageSize - 1) / pageSize);
                // An empty page leaves currentPage and the list unchanged, so the next pull-up
                // asks for the same page again.
                if (settleListMode.getBase().size() > 0) {
                    //有网络数据，设置为下一页，保存或更新
                    currentPage++;
                    if (page == 1) {
                        // Page 1 replaces the list, which drops any records appended from earlier
                        // pages.
                        settleModes = (ArrayList<SettleMode>) settleListMode.getBase();
                    } else {
                        settleModes.addAll(settleListMode.getBase());
                    }
                }
                // Runs even when the page was empty, so a first empty answer shows the "no
                // records" state.
                updateView();
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                // Any failure shows the failure image over the list and toasts the exception
                // message.
                loadStateHelper.showState(listView, "", R.drawable.img_load_fail);
                ToastHelper.show(e.getMessage());
            }
        });
    }

    /**
     * 显示正常界面
     */
    private void updateView() {
        // With nothing loaded, it shows the empty-history image and message; otherwise it shows
        // the list.
        if (settleModes == null || settleModes.size() == 0) {
            loadStateHelper.showState(listView, "您当前没有提现记录", R.drawable.img_with_draw_no_history);
        } else {

            loadStateHelper.showContent(listView, getActivity());
            //下拉更新完毕
            listView.onRefreshComplete();
            adapter.setData(settleModes);
            // The adapter is set again after each load, with the latest full list given to it
            // first.
            listView.setAdapter(adapter);
            addSummaryHeader();
        }
    }

    private void addSummaryHeader() {
        // 汇总头只加一次，之后只更新文字
        if (headerView == null) {
            headerView = new TextView(getActivity());
            listView.getRefreshableView().addHeaderView(headerView);
        }
        // The net withdrawn amount is gross minus interaction and effect billing. For example,
        // 300 - 10 - 5 shows "285.00".
        double withdrawnAmount = Double.valueOf(settleListMode.getTravel_funds())
                - Double.valueOf(settleListMode.getInteraction_billing_funds())
                - Double.valueOf(settleListMode.getEffect_billing_funds());
        headerView.setText("当前已成功提现"+ settleListMode.getComplete_num()+"笔，金额合计"+ new DecimalFormat("######0.00").format(withdrawnAmount) + "元。");
        headerView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 15 dp to pixels for the top and bottom padding, so the spacing scales with
        // screen density.
        int padding = ScreenUtils.dp2px(getActivity(), 15.0F);
        headerView.setPadding(0, padding, 0, padding);
        // ListView children take AbsListView.LayoutParams; the header spans the full width and
        // wraps its text height.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public boolean isRefreshable() {
        // Lets the load-state fragment offer its refresh action, which calls onRefresh.
        return true;
    }

    @Override
    public void onRefresh() {
        // Offline refresh shows the failure state after 500 ms. The reload below then hits the
        // same network check, which shows it at once and returns.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadStateHelper.showState(listView, "", R.drawable.img_load_fail);
                }
            }, 500);
        }
        // totalPages is at least 1, so the page-1 reload always passes the bound check in
        // loadSettleList.
        currentPage = 1;
        loadSettleList(currentPage, PAGE_SIZE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down takes the same path as a load-state refresh: reset to page 1 and reload.
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page, and the bound check in loadSettleList stops once all pages are
        // loaded.
        loadSettleList(currentPage, PAGE_SIZE);
    }
}
