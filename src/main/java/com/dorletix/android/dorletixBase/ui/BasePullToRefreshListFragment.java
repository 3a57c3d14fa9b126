/*
 * Base list fragment that loads data one page at a time into a pull-to-refresh list, and shows
 * loading, error and empty states through a LoadStateView. pageCounter holds the page being
 * requested. Pulling down or retrying resets it to PAGE_FIRST and reloads, pulling up advances it
 * by one, and each failure steps it back without going below PAGE_FIRST. loadPage only calls the
 * onPageLoad hook. onDataLoaded takes a loaded page, replacing the list for the first page and
 * appending later ones. The first onResume starts the initial load, and the destroyed flag drops
 * results that arrive after onDestroy.
 */
package com.dorletix.android.dorletixBase.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.dorletixBase.Resources;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateFragment;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateView;
import com.dorletix.android.dorletixBase.widget.listview.decorator.AdapterDecorator;
import com.dorletix.android.dorletixBase.widget.listview.decorator.adapter.DecoratedAdapter;
import com.dorletix.android.ui.template.base.BaseFragment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BasePullToRefreshListFragment<T> extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>, LoadStateFragment.Callback {

    /**
     * 每页大小
     */
    protected static final int PAGE_SIZE = 20;
    /**
     * 上拉加载更多页码
     */
    protected static final int PAGE_LOAD_MORE = 2;
    /**
     * 大于第一页码都是上拉加载更多
     */
    protected static final int PAGE_FIRST = 1;

    /**
     * How long, in milliseconds, onRefreshFailed waits before it ends the refresh indicator.
     */
    private static final int REFRESH_DELAY_MS = 300;
    protected PullToRefreshListView listView;
    protected BaseListAdapter<T> adapter;
    private AdapterDecorator adapterDecorator;
    protected AtomicBoolean pending = new AtomicBoolean(false);
    /**
     * Set by onDestroy and cleared by onResume. onDataLoaded returns early while it is set.
     */
    protected AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * -1 means nothing has been loaded yet. onResume treats any value below PAGE_FIRST as the
     * signal to start the first load.
     */
    protected AtomicInteger pageCounter = new AtomicInteger(-1);
    protected LoadStateView loadStateView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArguments runs only when an arguments bundle was supplied.
        if (getArguments() != null) {
            initArguments();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the load-state child fragment as soon as the view exists, so showContent and
        // showLoading have a target.
        ensureLoadStateView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initArguments() {

    }

    @Override
    public void onResume() {
        super.onResume();
        destroyed.set(false);
        // Only the first resume, with the counter still at -1, starts a load. Later resumes keep
        // the list and the page as they are.
        if (pageCounter.get() < PAGE_FIRST) {
            pageCounter.set(PAGE_FIRST);
            reloadFirstPage();
        }
    }

    protected void ensureLoadStateView() {
        loadStateView = LoadStateFragment.attach(this, this.getChildFragmentManager(), Resources.IdRes.loadStateContainer);
    }

    protected void showLoading() {
        if (loadStateView != null) {
            loadStateView.showLoading(getActivity());
        }
    }

    /**
     * 显示错误msg，返回errorCode=0
     *
     * @param msg
     */
    protected void showLoadError(String msg) {
        showLoadErrorWithCode(msg, 0);
    }

    /**
     * 显示错误msg+errorCode
     *
     * @param msg
     * @param errorCode
     */
    protected void showLoadErrorWithCode(String msg, int errorCode) {
        // Steps the page back and clamps it at PAGE_FIRST. From 3 it becomes 2; from 1 it drops to
        // 0 and is set back to 1.
        pageCounter.set(Math.max(PAGE_FIRST, pageCounter.decrementAndGet()));
        // loadStateView is fetched again through LoadStateFragment.attach before use instead of
        // relying on the stored reference.
        ensureLoadStateView();
        loadStateView.showError(msg, errorCode);
    }

    protected void showEmptyState() {
        pageCounter.set(Math.max(PAGE_FIRST, pageCounter.decrementAndGet()));
        ensureLoadStateView();
        loadStateView.showEmpty();
    }

    @Override
    protected int getLayoutId() {
        return Resources.LayoutRes.fragment_pull_to_refresh;
    }

    @Override
    protected void initViews(View rootView) {
        listView = ViewFinder.find(rootView, Resources.IdRes.lvContent);
        listView.setOnRefreshListener(this);

        // A new adapter is created each time the views are built.
        adapter = createAdapter();

        // With a decorator, the list shows a DecoratedAdapter that wraps adapter and is bound to
        // the inner ListView; otherwise adapter is set directly. In both cases adapter is the one
        // that items are written to.
        if (adapterDecorator != null) {
            DecoratedAdapter decoratedAdapter = new DecoratedAdapter(adapter);
            decoratedAdapter.setAdapterView(listView.getRefreshableView());
            listView.setAdapter(decoratedAdapter);
        } else {
            listView.setAdapter(adapter);
        }
    }

    protected void onDecoratorChanged(AdapterDecorator decorator) {
    }

    public void loadPage(int page) {
        onPageLoad(page);
    }

    /**
     * Example: a failed pull-up for page 3 moves the counter back to 2, so the next pull-up asks
     * for page 3 again. A failed first load with nothing shown switches to the empty state, which
     * applies the same clamped step-back.
     */
    public void onRefreshFailed() {
        //加载失败；
        if (pageCounter.get() == PAGE_FIRST && adapter != null && adapter.getCount() == 0) {
            showEmptyState();
        } else {
            // 加载下一页失败，需要重置页码
            pageCounter.set(Math.max(PAGE_FIRST, pageCounter.decrementAndGet()));
        }
        ToastHelper.show(Resources.StringRes.msg_no_network);
        // 延时300ms结束刷新状态
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, REFRESH_DELAY_MS);
    }

    /**
     * Empty by default, so loadPage does nothing until a subclass overrides this method.
     */
    protected void onPageLoad(int page) {
    }

    public void showContent() {
        // Uses the stored loadStateView with no null check, so it must already be attached, as
        // onViewCreated does.
        loadStateView.showContent();
    }

    protected void onDataLoaded(ArrayList<T> items) {
        // Drops results that arrive after onDestroy.
        if (destroyed.get())
            return;

        if (pageCounter.get() == PAGE_FIRST) {
            // A first page re-enables pulling in both directions, undoing the PULL_FROM_START mode
            // set when an earlier load ran out of data.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            onFirstPageLoaded(items);
        } else {
            adapter.addAllItems(items);
        }
        listView.onRefreshComplete();

        // 加载更多结果数目为0
        if (pageCounter.get() != PAGE_FIRST && (items == null || countItems(items) == 0)) {
            // Only later pages count as running out of data; an empty first page goes to
            // onEmptyResult instead. Pull-up stays off until a first-page load sets BOTH again.
            // The counter keeps the empty page's number until reloadFirstPage resets it.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            //当获取列表后只有一页时，显示信息--已显示全部数据
            onNoMoreData();
        }
    }

    public abstract void onNoMoreData();

    /**
     * Hook for the emptiness check on later pages. By default it returns the list size.
     */
    public int countItems(ArrayList<T> items) {
        return items.size();
    }

    protected void onFirstPageLoaded(ArrayList<T> items) {
        // A null or empty first page calls onEmptyResult and leaves the adapter's current items in
        // place.
        if (items != null && items.size() > 0) {
            showContent();
            adapter.setItems(items);
            LogUtils2.debug("taylor    onLoadFirstPage");
        } else {
            onEmptyResult();
        }
    }

    protected void onEmptyResult() {
    }

    /**
     * Public entry point that runs the same onEmptyResult hook.
     */
    public void onEmptyData() {
        onEmptyResult();
    }

    protected void onLoadStart() {
    }


    public void reloadFirstPage() {
        // Resetting before loading makes onDataLoaded see PAGE_FIRST, so it replaces the list
        // instead of appending.
        pageCounter.set(PAGE_FIRST);
        loadPage(PAGE_FIRST);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reloadFirstPage();
        LogUtils2.debug("taylor  onPullDownToRefresh!");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //上拉加载更多
        //第一次请求数据的时候，页码递增到2
        loadNextPage();
    }

    /**
     * 加载更多
     */
    protected void loadNextPage() {
        // Adds PAGE_FIRST, which is 1, before loading, so after page 1 the next request is for
        // page 2.
        loadPage(pageCounter.addAndGet(PAGE_FIRST));
        LogUtils2.debug("taylor  onPullUpToRefresh!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed.set(true);
    }

    @Override
    public boolean canRetry() {
        // Always lets the load-state view offer a retry.
        return true;
    }

    @Override
    public void onRetry() {
        // reloadFirstPage sets pageCounter to PAGE_FIRST first, so page 1 replaces the list.
        reloadFirstPage();
    }

    /**
     * Called from initViews. The returned adapter receives setItems for the first page and
     * addAllItems for later ones.
     */
    public abstract BaseListAdapter<T> createAdapter();
}
