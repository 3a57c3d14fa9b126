/*
 * Hosts a web view that loads a url from the fragment arguments and switches between content and
 * error views through a child load-state fragment. Loading checks the network, starts the page and
 * arms a 20-second timeout. The WebViewClient cancels that timer when the page finishes or fails,
 * and the loadFailed flag keeps a failed page on its error view. Link clicks are intercepted:
 * phone links open a confirm dialog, travelgrading: links are routed to article screens, and other
 * links load in place. Retry from the error view reruns the same loading path.
 */
package com.dorletix.android.travelgrading.h5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.CrashReporter;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateFragment;
import com.dorletix.android.dorletixBase.ui.loadstate.LoadStateView;
import com.dorletix.android.travelgrading.popup.PhoneDialogs;
import com.dorletix.android.ui.template.base.BaseFragment;

import java.net.URLDecoder;

public class H5Fragment extends BaseFragment implements LoadStateFragment.LoadStateCallback {
    /**
     * Argument key for the start url. onCreate reads the arguments without a null check, so the
     * fragment must be created through one of the factories.
     */
    public static final String EXTRA_URL = "order_url_merch";

    public static final String EXTRA_TOOLBAR_AVAILABLE = "isToolbarAvalible";
    protected ProgressWebView webView;
    /**
     * Starts as the argument url and is overwritten by each intercepted link, so a retry reloads
     * the last clicked address.
     */
    protected String url;

    Toolbar toolbar;

    LoadStateView loadStateHelper = null;
    /**
     * Set by startLoading, and cancelled on page finish, on error and when the view is destroyed.
     */
    private CountDownTimer timeoutTimer = null;
    // 本次加载已失败：随后的 onPageFinished 不再盖掉错误页
    private boolean loadFailed = false;

    /**
     * Read from the arguments, with true as the default.
     */
    private boolean toolbarAvailable = true;


    public static H5Fragment newAdvisorInstance() {
        return newInstance("http://m.travelapp.example/advisor/");
    }

    public static H5Fragment newInstance(String url) {
        H5Fragment fragment = new H5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static H5Fragment newInstanceWithToolbar(String url, boolean isToolbarAvalible) {
        H5Fragment fragment = new H5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putBoolean(EXTRA_TOOLBAR_AVAILABLE, isToolbarAvalible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString(EXTRA_URL);
        toolbarAvailable = getArguments().getBoolean(EXTRA_TOOLBAR_AVAILABLE, true);

        LogUtils2.debugFormat("onCreate =mUrl %s", url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_h5;
    }

    /**
     * initLoadState must come before startLoading, because an offline start calls showError at
     * once. The client must also be set before the first loadUrl.
     */
    @Override
    protected void onViewReady(View rootView) {
        webView = findView(rootView, R.id.wvContent);
        initLoadState();
        initWebView();
        startLoading();
    }

    /**
     * The user agent is built from the web view's default string by UserAgentHelper. This view is
     * forced to render on a software layer.
     */
    public void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        String ua = UserAgentHelper.buildUserAgent(webSettings.getUserAgentString());
        LogUtils2.debugFormat("ua = %s", ua);
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    private void initWebView() {
        initWebSettings();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String httpUrl) {
                LogUtils2.debugFormat("initWebView = %s", httpUrl);
                boolean result = true; //consume link click

                url = httpUrl;
                String urlString = URLDecoder.decode(httpUrl);
                if (urlString.startsWith("tel:")) {
                    PhoneDialogs.showCallConfirmDialog(getActivity(), urlString);
                } else if (urlString.startsWith("travelgrading:")) {
                    result = handleTravelUrl(httpUrl);
                } else {
                    view.loadUrl(httpUrl);
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    showContent();
                }
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                //加载失败会在此回调
                loadFailed = true;
                showError("无法连接网络，请稍后重试");
                CrashReporter.report(this.getClass(), errorCode + " description== " + description + " failUrl== " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }


        });
    }

    /**
     * 处理 travelgrading: 协议的链接
     *
     * @return 总是返回 true，表示链接已被处理
     */
    protected boolean handleTravelUrl(String urlString) {
        // Only the show_article host acts. Its url query parameter goes to
        // ArticleDetailActivity.start, which ignores a missing or empty value. Other hosts are
        // swallowed.
        Uri uri = Uri.parse(urlString);
        if ("show_article".equals(uri.getHost())) {
            String h5Url = uri.getQueryParameter("url");
            ArticleDetailActivity.start(getBaseActivity(), h5Url);
        }

        return true;
    }

    /**
     * 检查网络后加载页面，并启动超时计时
     */
    private void startLoading() {
        // When offline, no load starts and no timer is armed. A single 20000 ms interval means
        // onFinish fires after 20 s unless a finish or error callback cancels the timer first.
        if (!NetworkUtil.isConnected(getBaseActivity())) {
            showError(getString(R.string.network_not_work_retry));
        } else {
            webView.loadUrl(url);
            timeoutTimer = new CountDownTimer(20000, 20000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //超时提示
                    showError("请求超时，请稍后重试");
                }
            };
            timeoutTimer.start();
        }
    }

    protected void initLoadState() {
        loadStateHelper = (LoadStateView) LoadStateFragment.attach(this, getChildFragmentManager(), R.id.loadStateContainer);
    }

    protected void showContent() {
        loadStateHelper.showContentView(webView, getActivity());
    }

    protected void showError(String msg) {
        loadStateHelper.showErrorView(webView, msg, 0);
    }

    @Override
    public boolean shouldShowLoadState() {
        return true;
    }

    @Override
    public void onRetry() {
        startLoading();
    }


    /**
     * 处理返回键，网页可后退时后退
     *
     * @return true表示已处理
     */
    @Override
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;

        }
        return false;
    }

    protected boolean isToolbarAvailable() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isHidden()) {
            LogUtils2.debugTag("tab", "dont resume tab0fragment because it is hidden");
            return;
        }
    }
}
