/*
 * Extends WebView with a thin top progress bar, a full-size failure overlay with a reload button,
 * image upload through a system chooser and long-press menus. loadUrl sends app pages, meaning
 * those that contain APP_KEYWORD and do not start with javascript, through
 * H5Helper.loadWithStatusCheck, which calls back into loadUrlDirect or showFailView; other URLs
 * load straight away. currentUrl and needsRedirect together let a repeated load of the same app
 * URL skip the status check once. The context is cast to Activity for the chooser and the popups,
 * so the view must be created with one, and the chooser result has to reach onFileChooserResult.
 */
package com.dorletix.android.travelgrading.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ProgressAnimator;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.dorletixBase.helper.ImageSaver;
import com.dorletix.android.dorletixBase.helper.ToastHelper;

public class ProgressWebView extends WebView {
    /**
     * Public; H5Helper reads it for login checks and casts it to Activity to open the login
     * screen.
     */
    public Context context;
    /**
     * Pending upload callback for Lollipop and later; while it is non-null, no new chooser starts.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> filePathCallbackLegacy;
    /**
     * Request code passed to startActivityForResult for the chooser.
     */
    public final static int FILE_CHOOSER_REQUEST_CODE = 0x33;
    View loadFailView;
    /**
     * False after a status check for currentUrl, so loading that same app URL again loads
     * directly and sets this back to true.
     */
    boolean needsRedirect = true;
    private ProgressBar progressBar;
    /**
     * Last URL given to loadUrl while the network was up; the reload button loads it again.
     */
    private String currentUrl = "";
    private PopupWindow popupWindow;
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public ProgressWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // 初始化进度条
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setPadding(0, 0, 0, 0);
        // The bar is a child view 3dp high, laid out at the top-left of the web view and hidden
        // until a load starts.
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.webview_horizontal_progress_style);
        progressBar.setProgressDrawable(drawable);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(context, 3), 0, 0);
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        // 设置错误页面
        initFailView();
        // 设置loading时的进度条
        setWebChromeClient(new FileChooserChromeClient());
        // 设置长按事件监听
        initLongClickListener();
    }


    public class FileChooserChromeClient extends WebChromeClient {

        // For Lollipop 5.0+ Devices
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            launchChooser(filePathCallback);
            return true;
        }

        private void launchChooser(ValueCallback<Uri[]> filePathCallback) {
            // A pending callback blocks a second chooser, so the callback of the new request is
            // not kept.
            if (ProgressWebView.this.filePathCallback == null) {
                ProgressWebView.this.filePathCallback = filePathCallback;
                startFileChooserIntent();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (ProgressWebView.this.filePathCallback == null) {
                launchLegacyChooser(uploadMsg);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        private void launchLegacyChooser(ValueCallback<Uri> filePathCallback) {
            ProgressWebView.this.filePathCallbackLegacy = filePathCallback;
            startFileChooserIntent();
        }


        private void startFileChooserIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only images are offered, whatever accept type the page asked for.
            intent.setType("image/*");
            Activity activity = (Activity) ProgressWebView.this.context;
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; below 10 it is held at 10; from 10 to 74 the value is ignored
            // and the animator's progress stays; from 75 up it follows the page, so 40 leaves the
            // bar unchanged and 80 sets 80.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(VISIBLE);
                }
                if(newProgress < 10){
                    progressBar.setProgress(10);
                }else if(newProgress >= 75 ){
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Delivers one URI, or null on cancel, to the callback that matches the SDK level, then clears
     * it so the next chooser can open.
     */
    public void onFileChooserResult(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(filePathCallback != null) {
                if (uri != null) {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    filePathCallback.onReceiveValue(null);
                }

                filePathCallback = null;
            }

        } else {
            if(filePathCallbackLegacy != null){
                if (uri != null) {
                    filePathCallbackLegacy.onReceiveValue(uri);
                } else {
                    filePathCallbackLegacy.onReceiveValue(null);
                }

                filePathCallbackLegacy = null;
            }

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
    @Override
    public void loadUrl(final String url) {
        // Without a network the fail view shows and currentUrl is left unchanged, so reload
        // retries the previously loaded URL.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showFailView();
            return;
        }
        // Every path past the network check restarts the bar from 0 and animates it toward 10.
        progressBar.setProgress(0);
        ProgressAnimator.animateProgress(progressBar, 10, 500);
        // App pages are recognised by APP_KEYWORD anywhere in the URL; javascript URLs run as
        // scripts and never get a status check.
        if(!url.startsWith("javascript") && url.contains(H5Utils.APP_KEYWORD)){
            // 上一次已做过状态检查，直接加载
            if (currentUrl.equals(url) && !needsRedirect) {
                needsRedirect = true;
                progressBar.setVisibility(VISIBLE);
                ProgressAnimator.animateProgress(progressBar, 75, 1000);
                ProgressWebView.super.loadUrl(url);
            }else {
                // 判断是否需要重定向
                needsRedirect = false;
                progressBar.setVisibility(VISIBLE);
                // The flag stays false after the status check because H5Helper loads through
                // loadUrlDirect, which does not touch it.
                H5Helper.loadWithStatusCheck(this, url);
            }
        }else{
            super.loadUrl(url);
        }
        // Recorded after dispatch for every URL, javascript ones included, so the next call
        // compares against it.
        currentUrl = url;
        // The overlay is hidden as soon as a new load starts, before the status check answers.
        if (loadFailView != null) {
            loadFailView.setVisibility(GONE);
        }
    }

    /**
     * Bypasses the status check and leaves currentUrl, needsRedirect and the fail overlay as they
     * are; H5Helper calls it once a status is resolved.
     */
    public void loadUrlDirect(final String url){
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showFailView();
            return;
        }
        progressBar.setVisibility(VISIBLE);
        ProgressAnimator.animateProgress(progressBar, 75, 1000);
        ProgressWebView.super.loadUrl(url);
    }


    private void initFailView () {
        if (loadFailView == null) {
            loadFailView = View.inflate(context, R.layout.layout_webview_fail, null);
            View btnReload = ViewFinder.findView(loadFailView, R.id.btn_reload);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 0, 0);
            loadFailView.setLayoutParams(lp);
            loadFailView.setVisibility(GONE);
            btnReload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进度条先置到一半，延迟后重新加载
                    progressBar.setProgress(50);
                    // The Handler posts to the thread that created it, the UI thread for a click,
                    // and the delay is in milliseconds; loadUrl then runs the status check again
                    // unless needsRedirect is false.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(currentUrl);
                        }
                    }, 1000);
                }
            });
        }
        addView(loadFailView);
    }

    public void showFailView() {
        if (loadFailView != null) {
            loadFailView.setVisibility(VISIBLE);
        }
    }

    public void initLongClickListener() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                final HitTestResult hitTestResult = webView.getHitTestResult();
                // Returning false for null or unknown results lets the default long-press handling
                // run; every other type consumes the press, even when handleHitTest shows no menu.
                if (hitTestResult == null || hitTestResult.getType() == HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                handleHitTest(hitTestResult);
                return true;
            }
        });

    }

    /**
     * Image hits offer to save the image and link hits offer to copy the link; popupWindow holds
     * the popup just created, which each click listener dismisses.
     */
    private void handleHitTest(HitTestResult hitTestResult) {
        switch (hitTestResult.getType()) {
            case HitTestResult.IMAGE_TYPE:
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                final String imageUrl = hitTestResult.getExtra();
                showPopupMenu(context, "保存图片", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveImage(imageUrl);
                        popupWindow.dismiss();
                    }
                });
                break;
            case HitTestResult.SRC_ANCHOR_TYPE:
                final String linkUrl = hitTestResult.getExtra();
                showPopupMenu(context, "复制链接", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyToClipboard(context, linkUrl);
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Builds a full-screen focusable popup: a tinted overlay with one centred white text row,
     * padded 20dp and inset 20dp at each side; mContext must be an Activity because the popup is
     * anchored to its content view.
     */
    private void showPopupMenu(Context mContext, String text, OnClickListener clickListener) {
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        int dp = ScreenUtils.dp2px(mContext, 20);
        textView.setPadding(dp, dp, dp, dp);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.trans_filter_gray));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(dp, 0, dp, 0);
        relativeLayout.addView(textView, layoutParams);
        // Each call replaces popupWindow, so the listeners dismiss the most recent menu.
        popupWindow = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        textView.setOnClickListener(clickListener);
        ViewGroup parent = (ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    private void saveImage(String extra) {
        // Loading runs through the image loader; the save and both toasts happen in its completion
        // callbacks.
        ImageLoader.getInstance().loadImage(extra, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageSaver.saveBitmap(context, loadedImage, "");
                ToastHelper.showToast("保存成功");
            }
            @Override
            public void onLoadingFailed(String imageUri,View view,FailReason failReason){
                ToastHelper.showToast("保存失败");
            }
        });


    }

    /**
     * Trims surrounding whitespace before copying and shows a confirmation toast.
     */
    public static void copyToClipboard(Context context, String extra) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(extra.trim());
        ToastHelper.showToast("复制成功");
    }

    /**
     * Only one listener is kept; a new call replaces it, and null turns forwarding off.
     */
    public void setScrollListener (ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
