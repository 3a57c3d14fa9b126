/*
 * Shows an article page in the shared H5 activity, with a share bar and a route-count menu label
 * tied to that article. When the base class initialises its progress bar, an article id given at
 * launch is posted on EventBus as a TrackingPair. The main-thread handler then requests the
 * article's route pack and share data. The route-pack reply fills the menu label and the share
 * bar, and the share data is kept for the share popup. articleBarProvider, shareMenuItem, webView,
 * url and rootView are inherited state that onCreateOptionsMenu and initProgressBar rely on.
 */
package com.dorletix.android.travelgrading.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.AppUtils;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.event.TrackingPair;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.main.mode.ArticlePackMode;
import com.dorletix.android.travelgrading.popup.PopupHelper;
import com.dorletix.android.travelgrading.popup.SharePopup;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends HelperH5Activity implements View.OnClickListener{
    /**
     * Intent key for the article id. getIntExtra reads it back with a default of 0, and 0 means
     * there is no id.
     */
    public static final String EXTRA_ARTICLE_ID = "TAG_article_id";
    /**
     * TrackingPair key that triggers the article loads; any other key hides the route label.
     */
    public static final String ARTICLE_TYPE= "article";
    ArticlePackMode articlePack;

    RelativeLayout shareBar;
    TextView priceText;
    TextView shareButton;
    /**
     * Set by loadShareData and handed to the share popup; it stays null until that request
     * succeeds.
     */
    ShareDataMode shareData;

    /**
     * Does nothing when url is null or empty. No article id is stored on this path, so
     * initProgressBar never posts the article event.
     */
    public static void start(Context context, String url){
        if(!TextUtils.isEmpty(url)){
            Intent intent=new Intent(context,ArticleDetailActivity.class);
            intent.putExtra("TAG_URL",url);
            context.startActivity(intent);
        }
    }

    public static void startWithArticleId(Context context, String url, int articleId){
        if(!TextUtils.isEmpty(url)){
            Intent intent=new Intent(context,ArticleDetailActivity.class);
            intent.putExtra("TAG_URL",url);
            intent.putExtra(EXTRA_ARTICLE_ID,articleId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_h5_article);
    }

    @Override
    protected void initViews() {
        super.initViews();
        shareBar = findView(R.id.rl_share_bar);
        priceText = findView(R.id.tv_share_price);
        shareButton = findView(R.id.btn_share);
        shareButton.setOnClickListener(this);
    }

    /**
     * The route-label provider is fetched before setupMoreRouteListener, which registers nothing
     * when the provider is null. The share item is inflated but kept hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article_detail, menu);
        shareMenuItem = menu.findItem(R.id.share);
        shareMenuItem.setVisible(false);
        articleBarProvider = (ArticleBarActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.more_route));
        getToolbarActionBar().setDisplayHomeAsUpEnabled(false);
        setupMoreRouteListener();
        return true;
    }

    /**
     * Ignores the page title, so the toolbar title always stays blank.
     */
    @Override
    protected void setTitleText(String title) {
        setToolbarTitle("");
    }

    /**
     * The route-pack count goes straight to the label, and an error sets it to 0, which shows the
     * fixed text. The share bar becomes visible only on success.
     */
    private void loadArticlePack(int articleId){
        ApiClient.getInstance().getArticlePack(getActivityContext(), articleId, new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject jsonObject) throws JSONException {
                articlePack = GsonProvider.getInstance().getGson().fromJson(jsonObject.toString(),ArticlePackMode.class);
                articleBarProvider.setUnreadCount(articlePack.getPacks_count());
                if(articlePack.isRunout()){
                    priceText.setText("本篇文章的旅行基金已经抢光啦！");
                    shareButton.setText("友情分享");
                    priceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_bonus_runout),null,null,null);
                } else{
                    SpannableString spannableString = new SpannableString("每次好友阅读你可获得￥" + articlePack.getArticle_price() + "！");
                    // The span starts at index 10, the currency sign, and stops before the final
                    // mark. For price "12" the text has length 14, so indices 10–13 cover the sign
                    // and "12".
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cpc_yellow)),10,spannableString.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceText.setText(spannableString);
                    shareButton.setText("立即分享");
                }
                shareBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable, String message) {
                articleBarProvider.setUnreadCount(0);
            }
        });

    }

    /**
     * On error nothing changes, so shareData keeps its earlier value.
     */
    private void loadShareData(int articleId) {
        ApiClient.getInstance().shareArticle(getActivityContext(), articleId, new BaseApiHandler() {
            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws JsonSyntaxException, JSONException {
                shareData = GsonProvider.getInstance().getGson().fromJson(String.valueOf(jsonObject), ShareDataMode.class);
            }

            @Override
            public void onError(Throwable throwable, String message) {

            }
        });
    }

    /**
     * A click opens the route dialog only when a pack has loaded with at least one route. Before
     * the load completes, or when there are zero routes, it opens a fixed recommendation page
     * instead.
     */
    private void setupMoreRouteListener(){
        if(articleBarProvider!=null){
            articleBarProvider.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivityContext(), TrackingEvents.articleRecommendBtnClick);
                    if(articlePack!=null && articlePack.getPacks_count()>0){
                        ArticleDetailDialog.show(ArticleDetailActivity.this,articlePack);
                    } else{
                        HelperH5Activity.openUrl(ArticleDetailActivity.this,"http://m.travelapp.example/show/act/app_recommend/");
                    }

                }
            });
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Integer.valueOf throws NumberFormatException if the value is not a decimal int. Both
     * requests are started for the same id.
     */
    public void onEventMainThread(TrackingPair event){
        if (ARTICLE_TYPE.equals(event.key)){
            loadArticlePack(Integer.valueOf(event.value));
            loadShareData(Integer.valueOf(event.value));
        }
        else{
            articleBarProvider.hide();
        }
    }

	@Override
	protected void initProgressBar()
	{
		super.initProgressBar();
		// The label is hidden first and reappears only when setUnreadCount runs after the
		// route-pack request.
		articleBarProvider.hide();
		// 文章页本身开始加载时，按启动时给的文章 id 加载线路包和分享数据
		int articleId = getIntent().getIntExtra(EXTRA_ARTICLE_ID, 0);
		// Posts only when the web view's current address equals url; any other address posts
		// nothing. For example, id 42 posts ("article", "42").
		if (articleId != 0 && url.equals(webView.getUrl())) {
			EventBus.getDefault().post(new TrackingPair(ARTICLE_TYPE, String.valueOf(articleId)));
		}
	}

    @Override
    protected void onPlaceholder(){

    }

    /**
     * The checks run in order: WeChat installed, then logged in, then signed. Each failed step
     * gets its own response, and only a user who passes all three gets the window dimmed to 0.3
     * and the share popup at the bottom.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_share:
                MobclickAgent.onEvent(getActivityContext(), TrackingEvents.shareBannerClick);
                if (AppUtils.isWeChatInstalled(getActivityContext())) {
                    if (LoginUserStore.isLoggedIn(getActivityContext())) {
                        if (UserInfo.isSigned()) {
                            PopupHelper.setWindowAlpha(getActivityContext(), 0.3f);
                            SharePopup.showSharePopup(this, shareData).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        } else {
                            LoginUserStore.checkPyramidUser(getActivityContext());
                        }
                    } else {
                        LoginActivity.startLogin(getActivityContext());
                    }
                } else {
                    ToastHelper.show("请安装微信才能分享");
                }
                break;
            default:
                break;
        }
    }
}
