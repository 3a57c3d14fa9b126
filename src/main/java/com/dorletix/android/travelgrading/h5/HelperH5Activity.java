/*
 * Shows a web page in a WebView under a Toolbar. Subclasses reuse the shared open method and
 * override the hook methods. initViews must run before initData, because initData loads the URL
 * into the webView set up there. The WebViewClient takes over all navigation: tel: links open a
 * confirm dialog, show_article links open ArticleDetailActivity, and everything else loads in the
 * same view.
 */
package com.dorletix.android.travelgrading.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.travelgrading.popup.PhoneDialogs;
import com.dorletix.android.ui.template.base.BaseActivity;

/**
 * 网页页面：Toolbar 加 ProgressWebView。打开 TAG_URL 的网址，标题取 TAG_TITLE，没有时用网页标题
 */
public class HelperH5Activity extends BaseActivity {
    /**
     * Intent extra keys shared by open and initData, so every subclass started through open reads
     * the same keys.
     */
    public static final String TAG_URL = "TAG_URL";
    public static final String TAG_TITLE = "TAG_TITLE";

    protected ProgressWebView webView;
    protected View rootView;
    protected MenuItem shareMenuItem;
    protected ArticleBarActionProvider articleBarProvider;
    protected String url;
    protected String title;

    public static void start(Context context, String url) {
        open(context, HelperH5Activity.class, url, null);
    }

    public static void openUrl(Context context, String url) {
        start(context, url);
    }

    /**
     * 所有入口都走这里，cls 是要打开的网页页面
     */
    protected static void open(Context context, Class<? extends HelperH5Activity> cls, String url, String title) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(TAG_URL, url);
        // title may be null, as start passes it; initData then shows the placeholder and waits for
        // the page's own title.
        intent.putExtra(TAG_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_h5);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        rootView = findView(R.id.rootView);
        webView = findView(R.id.wvContent);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(UserAgentHelper.buildUserAgent(settings.getUserAgentString()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Every link is handled here and true is returned at the end, so the WebView never
                // navigates on its own; the else branch loads ordinary links itself.
                if (link.startsWith("tel:")) {
                    PhoneDialogs.showCallConfirmDialog(HelperH5Activity.this, link);
                } else if (link.startsWith("travelgrading://show_article")) {
                    ArticleDetailActivity.start(HelperH5Activity.this, Uri.parse(link).getQueryParameter("url"));
                } else {
                    webView.loadUrl(link);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including links followed inside the view, so
                // subclasses reset their per-page views each time.
                initProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the placeholder only when no TAG_TITLE was given; a
                // given title stays for all later pages.
                if (TextUtils.isEmpty(title)) {
                    setTitleText(view.getTitle());
                }
            }
        });
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra(TAG_URL);
        title = getIntent().getStringExtra(TAG_TITLE);
        if (TextUtils.isEmpty(title)) {
            onPlaceholder();
        } else {
            setTitleText(title);
        }
        webView.loadUrl(url);
    }

    /**
     * 每个网页开始加载时调用，子类在此重置与页面相关的视图
     */
    protected void initProgressBar() {
    }

    /**
     * 网页标题到达前显示的占位标题
     */
    protected void onPlaceholder() {
        setTitleText("加载中...");
    }

    public ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }

    public void setToolbarTitle(String title) {
        getToolbarActionBar().setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 文件选择的结果交回网页，取消时为 null
        if (requestCode == ProgressWebView.FILE_CHOOSER_REQUEST_CODE) {
            // Passes the picked Uri, or null when the chooser returned no Intent; other request
            // codes get only the super call.
            webView.onFileChooserResult(data == null ? null : data.getData());
        }
    }
}
