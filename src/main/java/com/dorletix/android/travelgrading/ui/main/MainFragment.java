/*
 * Builds the home tab: a pull-to-refresh article list whose header holds an auto-scrolling banner
 * with dots, a vertical scrolling text line and three shortcut buttons. onStart loads banner
 * images and the next article page, falling back to JSON cached in preferences when offline or
 * when a request fails. onResume refreshes the lucky-money countdown and the scrolling text, and
 * onPause stops both. currentPage and totalPage carry paging across pull-down, pull-up and reload,
 * and articles holds the shown list that item clicks index into.
 */
package com.dorletix.android.travelgrading.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.CollectionUtils;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.PreferenceStore;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateFragment;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateView;
import com.dorletix.android.dorletixBase.widget.AutoScrollViewPager;
import com.dorletix.android.dorletixBase.widget.SelectionDots;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.ArticleDetailActivity;
import com.dorletix.android.travelgrading.h5.CommonThemeH5Activity;
import com.dorletix.android.travelgrading.popup.DailyRedPacketTimer;
import com.dorletix.android.travelgrading.popup.PopupHelper;
import com.dorletix.android.travelgrading.ui.bonus.BonusChartsActivity;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.main.adapter.ArticleAdapter;
import com.dorletix.android.travelgrading.ui.main.adapter.CommonPicPagerAdapter;
import com.dorletix.android.travelgrading.ui.main.mode.ArticleMode;
import com.dorletix.android.travelgrading.ui.main.mode.CarouselMode;
import com.dorletix.android.travelgrading.ui.main.mode.MainArticleMode;
import com.dorletix.android.travelgrading.ui.main.mode.RedPacketMode;
import com.dorletix.android.travelgrading.ui.main.mode.RollingMode;
import com.dorletix.android.travelgrading.widgets.VerticalTextview;
import com.dorletix.android.ui.template.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页布局
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        LoadStateFragment.LoadStateListener {
    //缓存
    private static final String CACHE_PREFS_NAME = "MainFragment_cache";
    /**
     * Both keys hold raw JSON in the CACHE_PREFS_NAME preferences. This one holds the array from
     * listRollings, written only when it parses to at least one image.
     */
    private static final String HEADER_IMAGES_KEY = "MainFragment_header_images";
    /**
     * Holds the whole first-page article response; later pages are never cached, so only page 1
     * can come back from the cache.
     */
    private static final String ARTICLE_CACHE_KEY = "MainFragment_article_cache";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    //UI
    PullToRefreshListView refreshListView;
    ArticleAdapter articleAdapter;
    //轮播控件
    AutoScrollViewPager bannerPager;
    SelectionDots dots;
    /**
     * The list currently shown. It is replaced on page 1 or from the cache and appended to on
     * later pages; item clicks index into it.
     */
    ArrayList<ArticleMode> articles;
    //大悬赏文字滚动
    VerticalTextview marqueeText;

    TextView guideText;
    TextView luckyMoneyView;
    TextView chartsView;

    /**
     * Last status from refreshRedPacketStatus. It stays null until a reply arrives, and until then
     * the lucky-money button does nothing for a logged-in user.
     */
    private RedPacketMode redPacketMode;

    /*list*/
    LoadStateView loadStateHelper = null;
    /**
     * Pages are 1-based. currentPage is the next page to load; totalPage comes with each page.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Example: after page 1 returns total_page 3, currentPage is 2. Two pull-ups load pages 2 and
     * 3 and leave currentPage at 4, and the next pull-up skips the request because totalPage 3 <
     * 4.
     */
    int currentPage = 1;
    /**
     * Starts at 1 so the first request passes the totalPage < page check in loadArticles.
     */
    int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View createdView) {
        // Mode BOTH enables both pull-down refresh and pull-up load-more, which reach the two
        // OnRefreshListener2 callbacks below.
        refreshListView = findView(createdView, R.id.refresh_listview);
        refreshListView.setOnRefreshListener(this);
        refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.rec_diver_line));
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter is set on the list only in showArticles, once data has arrived.
        articleAdapter = new ArticleAdapter(getHostActivity());

        //初始化加载更多管理器
        loadStateHelper = (LoadStateView) LoadStateFragment.attach(this,
                getChildFragmentManager(), R.id.loadStateContainer);

        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(MainFragment.this.getHostActivity(), TrackingEvents.ARTICLE_CLICK);
                // The bounds check ignores clicks on the leading rows and past the data: position
                // 2 opens articles[0], while position 2 + size does nothing.
                if(articles!=null && position-2>=0 && position-2<articles.size() && articles.get(position-2)!=null){//减的2 除了头部,其他List都是从index 2开始,而不是从0开始
                    ArticleDetailActivity.startWithArticleId(MainFragment.this.getHostActivity(),articles.get(position-2).getH5_url(),articles.get(position-2).getId());
                }
            }
        });

        //轮播显示
        initHeader(getHostActivity());

        Toolbar toolbar = findView(createdView, R.id.toolbar);
        toolbar.setTitle(R.string.tab_recommend);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.inflateMenu(R.menu.menu_main);
    }

    @Override
    public void onStart() {
        super.onStart();

        //请求第一页的文章数据
        if (NetworkUtil.isAvailable(getHostActivity())) {
            loadHeaderImages();
            loadArticles(currentPage, PAGE_SIZE);
        } else {
            // When offline at start the error view replaces the list, and neither loader runs, not
            // even its cache path.
            loadStateHelper.showError(refreshListView, "", R.drawable.img_load_fail);
        }
    }

    @Override
    public void onResume() {
        // bannerPager is created in initView, and auto scroll is first started in showBanner; here
        // it only resumes after a pause.
        if (bannerPager != null) {
            bannerPager.resumeAutoScroll();

        }
        // When logged in, the countdown waits for the server's status reply. When logged out, it
        // is scheduled at once with 0 and the device clock in seconds.
        if (LoginUserStore.isLoggedIn(getHostActivity())) {
            refreshRedPacketStatus();
        } else {
            DailyRedPacketTimer.scheduleDailyRedPacket(luckyMoneyView, 0, System.currentTimeMillis() / 1000);
        }
        /*轮播*/
        loadCarousel(getHostActivity(), marqueeText);
        // setupMarquee already started scrolling; this restarts it after onPause stopped it.
        // loadCarousel, called just above on every resume, replaces the lines when its reply
        // arrives.
        if (marqueeText != null) {
            marqueeText.startScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (marqueeText != null) {
            marqueeText.stopScroll();
        }

        // Cancels the countdown that onResume scheduled; LuckyMoneyActivity makes the same static
        // call in its own onPause.
        DailyRedPacketTimer.cancelCountdown();
    }

    /**
     * Inflates the header without a parent and adds it to the inner ListView during initView,
     * before showArticles first calls setAdapter.
     */
    void initHeader(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pic_switch_fragment, null);
        //轮播控件
        bannerPager = ViewFinder.find(v, R.id.vp);
        dots = ViewFinder.find(v, R.id.selectionDots);

        marqueeText = ViewFinder.find(v, R.id.tv_scrolll);
        setupMarquee(marqueeText);

        /*新手攻略、世界席、抢现金 初始化*/
        chartsView = ViewFinder.find(v, R.id.iv_charts);
        luckyMoneyView = ViewFinder.find(v, R.id.iv_luckymoney);
        guideText = ViewFinder.find(v, R.id.iv_guide);
        luckyMoneyView.setOnClickListener(this);
        chartsView.setOnClickListener(this);
        guideText.setOnClickListener(this);

        //添加头部的轮播view
        refreshListView.getRefreshableView().addHeaderView(v);

    }

    /**
     * Called with fresh or cached images. Each call builds a new adapter and either resizes the
     * dots to the image count with the first selected or hides them when there are no images. It
     * then starts auto scroll at 3000 ms per page.
     */
    public void showBanner(ArrayList<RollingMode> imageUrls) {
        CommonPicPagerAdapter pagerAdapter = new CommonPicPagerAdapter(getHostActivity(), imageUrls);
        bannerPager.setPagerAdapter(pagerAdapter);

        if (CollectionUtils.isNotEmpty(imageUrls)) {
            dots.setDotNum(imageUrls.size());
            dots.setSelection(0);
            dots.setVisibility(View.VISIBLE);
        } else {
            dots.setVisibility(View.GONE);
        }

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot highlight to the page now shown.
                dots.setSelection(position);
                LogUtils2.debug("onPageSelected " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerPager.startAutoScroll(3000);//轮播开始
    }
    /*大悬赏*/

    private void setupMarquee(VerticalTextview marqueeText) {
        //1.对字体属性进行设置
        marqueeText.setTextStyle(15, ScreenUtils.dp2px(getHostActivity(), 8), Color.parseColor("#3b424c"));
        // Each line rests for 3000 ms, then rolls to the next over 500 ms.
        marqueeText.setTextStillTime(3000);//文字停留的时间
        marqueeText.setAnimTime(500);//翻滚的时间
        marqueeText.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

        });

        if (marqueeText != null) {
            marqueeText.startScroll();
        }

    }

    /**
     * The reply's getBase list becomes the scrolling lines of the view passed in; on error nothing
     * changes, so the previous lines stay.
     */
    private void loadCarousel(final Context context, final VerticalTextview marqueeText) {
        ApiClient.getInstance().getCarousels(context, new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject data) throws JSONException {
                CarouselMode carousels = GsonProvider.getInstance().getGson().fromJson(data.toString(), CarouselMode.class);
                marqueeText.setTextList(carousels.getBase());
            }

            @Override
            public void onError(Throwable error, String content) {

            }
        });

    }

    //红包管理
    private void refreshRedPacketStatus() {
        // Checks login again before the request. A received packet schedules the countdown with 24
        // and an unreceived one with 0, both from the server's getCurrent_timestamp rather than
        // the device clock. An error leaves the timer and redPacketMode as they were.
        if (LoginUserStore.isLoggedIn(getHostActivity())) {
            ApiClient.getInstance().getRedPacket(getHostActivity(), new BaseApiHandler() {
                @Override
                protected void onJsonSuccess(JSONObject data) throws JSONException {
                    redPacketMode = GsonProvider.defaultGson().fromJson(data.toString(), RedPacketMode.class);
                    if (redPacketMode.isReceived()) {
                        DailyRedPacketTimer.scheduleDailyRedPacket(luckyMoneyView, 24, redPacketMode.getCurrent_timestamp());
                    } else {
                        DailyRedPacketTimer.scheduleDailyRedPacket(luckyMoneyView, 0, redPacketMode.getCurrent_timestamp());
                    }
                }

                @Override
                public void onError(Throwable error, String content) {
                }
            });
        }
    }

    /**
     * When offline it shows the cached array. When online it requests listRollings, caches and
     * shows non-empty results, and falls back to the cache on failure. The error view appears only
     * when there is no cache; an empty online result changes nothing, so the previous banner and
     * cache stay.
     */
    private void loadHeaderImages() {
        if (!NetworkUtil.isAvailable(getHostActivity())) {
            String json = PreferenceStore.with(getHostActivity(), CACHE_PREFS_NAME).getString(HEADER_IMAGES_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<RollingMode>>() {
                }.getType();
                ArrayList<RollingMode> images = GsonProvider.getInstance().getGson().fromJson(json, type);
                showBanner(images);
            } else {
                loadStateHelper.showError(refreshListView, "", R.drawable.img_load_fail);
            }
        } else {
            ApiClient.getInstance().listRollings(getHostActivity(), new BaseApiHandler() {

                @Override
                public void onJsonArraySuccess(JSONArray data) throws JsonSyntaxException, JSONException {
                    Type type = new TypeToken<ArrayList<RollingMode>>() {
                    }.getType();
                    ArrayList<RollingMode> images = GsonProvider.getInstance().getGson().fromJson(String.valueOf(data), type);
                    // The raw JSON array is cached rather than the parsed list, so every cache
                    // reader parses it with the same TypeToken.
                    if (images != null && images.size() > 0) {
                        //记录缓存
                        PreferenceStore.with(getContext(), CACHE_PREFS_NAME).putString(HEADER_IMAGES_KEY, data.toString());

                        showBanner(images);
                    }
                }

                @Override
                public void onError(Throwable error, String content) {
                    String json = PreferenceStore.with(getHostActivity(), CACHE_PREFS_NAME).getString(HEADER_IMAGES_KEY, "");
                    if (!TextUtils.isEmpty(json)) {
                        Type type = new TypeToken<ArrayList<RollingMode>>() {
                        }.getType();
                        ArrayList<RollingMode> images = GsonProvider.getInstance().getGson().fromJson(json, type);
                        showBanner(images);
                    } else {
                        loadStateHelper.showError(refreshListView, "", R.drawable.img_load_fail);
                    }
                }
            });
        }
    }

    /**
     * 加载首页文章数据
     *
     * @param page
     */
    private void loadArticles(final int page, final int pageSize) {
        // There are three cases: past the last known page, offline, or online. Past the end, no
        // request is made and only the pull indicator closes, 500 ms later.
        if (totalPage < page) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 500);
        } else if (!NetworkUtil.isAvailable(getHostActivity())) {
            // Offline, only the cached first page can be shown, so paging restarts at 1. With no
            // cache, only the refresh ends.
            currentPage = 1;

            String json = PreferenceStore.with(getHostActivity(), CACHE_PREFS_NAME).getString(ARTICLE_CACHE_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                MainArticleMode mainArticleMode = GsonProvider.getInstance().getGson().fromJson(json, MainArticleMode.class);
                articles = mainArticleMode.getArticles();
                showArticles(articles);
            } else {
                refreshListView.onRefreshComplete();
            }
        } else {

            ApiClient.getInstance().listArticles(getHostActivity(), page, pageSize, new BaseApiHandler() {
                @Override
                protected void onJsonSuccess(JSONObject data) throws JSONException {
                    //更新缓存数据
                    MainArticleMode mainArticleMode = GsonProvider.getInstance().getGson().fromJson(data.toString(), MainArticleMode.class);
                    // totalPage is taken from every reply, so the next pull-up is bounded by the
                    // latest page's count.
                    totalPage = mainArticleMode.getTotal_page();
                    if (mainArticleMode.getArticles().size() > 0) {
                        // Advancing only when rows arrived keeps currentPage on the next page to
                        // request.
                        currentPage += 1;
                        // Page 1, whether from start, pull-down or reload, replaces the list and
                        // is the only page written to the cache; later pages append to articles.
                        if (page == 1) {
                            articles = mainArticleMode.getArticles();

                            //缓存文章
                            PreferenceStore.with(getContext(), CACHE_PREFS_NAME).putString(ARTICLE_CACHE_KEY, data.toString());
                        } else {
                            articles.addAll(mainArticleMode.getArticles());
                        }
                        showArticles(articles);
                    } else {
                        currentPage -= 1;
                        refreshListView.onRefreshComplete();
                    }
                    //重置加载更多的UI状态
                    loadStateHelper.showContent(refreshListView, getHostActivity());
                }

                // On failure the cached first page replaces the list, whichever page was
                // requested, and currentPage is left as it was. With no cache, the error view is
                // shown and the pull indicator closes.
                @Override
                public void onError(Throwable error, String content) {
                    //error
                    String json = PreferenceStore.with(getHostActivity(), CACHE_PREFS_NAME).getString(ARTICLE_CACHE_KEY, "");
                    if (!TextUtils.isEmpty(json)) {
                        MainArticleMode mainArticleMode = GsonProvider.getInstance().getGson().fromJson(json, MainArticleMode.class);
                        articles = mainArticleMode.getArticles();
                        showArticles(articles);
                        loadStateHelper.showContent(refreshListView, getHostActivity());
                    } else {
                        loadStateHelper.showError(refreshListView, "", R.drawable.img_load_fail);
                        refreshListView.onRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * The network, cache and offline paths all end here. It closes the pull indicator, hands the
     * list to the adapter and sets the adapter on the list again. On every call it then passes the
     * three guide layouts, in order, to PopupHelper.
     */
    private void showArticles(ArrayList<ArticleMode> articles) {
        refreshListView.onRefreshComplete();

        articleAdapter.setArticles(articles);
        refreshListView.setAdapter(articleAdapter);

        //显示引导（显示序列弹出）
        int[] popViews = {R.layout.layout_main_guide_1, R.layout.layout_main_guide_2, R.layout.layout_main_guide_3};
        PopupHelper.showSequence(getHostActivity(), popViews, 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only currentPage is reset; totalPage keeps the previous reply's value until page 1
        // answers.
        currentPage = 1;
        loadArticles(currentPage, PAGE_SIZE);
        //下拉刷新触发
        MobclickAgent.onEvent(getHostActivity(), TrackingEvents.PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // currentPage was already raised by the last successful load.
        loadArticles(currentPage, PAGE_SIZE);
        //上拉加载触发
        MobclickAgent.onEvent(getHostActivity(), TrackingEvents.PULL_UP);
        // A pull-up logs both the pull event and the load-more event.
        MobclickAgent.onEvent(getHostActivity(), TrackingEvents.LOAD_MORE);
    }

    @Override
    public boolean isReloadEnabled() {
        // Always true; onReload below handles the reload request from the load-state view.
        return true;
    }

    /**
     * When offline, the error view is posted 500 ms later, and the header and page-1 loads still
     * run, each taking its own offline or cache path.
     */
    @Override
    public void onReload() {
        //需要显示网络问题
        if (!NetworkUtil.isAvailable(getHostActivity())) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadStateHelper.showError(refreshListView, "", R.drawable.img_load_fail);
                }
            }, 500);
        }

        //重置并刷新
        currentPage = 1;

        loadHeaderImages();
        loadArticles(currentPage, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide:
                //新手攻略跳转
                CommonThemeH5Activity.start(getHostActivity(), "http://www.travelguide.example/topic/special/pyramid-start_h5/");
                break;
            case R.id.iv_charts:
                //世界席
                BonusChartsActivity.start(getHostActivity());
                break;
            case R.id.iv_luckymoney:
                // For a logged-in user the tap does nothing until refreshRedPacketStatus has
                // filled redPacketMode. A logged-out user goes to login with LuckyMoneyActivity as
                // the pending target.
                if (LoginUserStore.isLoggedIn(getHostActivity())) {
                    if (redPacketMode != null) {
                        LuckyMoneyActivity.start(getHostActivity());
                    }
                } else {
                    LoginActivity.startLoginWithPending(getHostActivity(), LuckyMoneyActivity.class);
                }
                break;
        }
    }
}
