/*
 * Runs this app's start-up wiring in a fixed order: an optional base-URL override from a system
 * property first, then the shared DroidApplication set-up, then the account API, cookie and token
 * set-up, and finally the activity and fragment lifecycle listeners.
 */
package com.dorletix.android.travelgrading;

import android.webkit.CookieSyncManager;

import com.dorletix.android.corerest.api.AccountApiHolder;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.client.ApiConstants;
import com.dorletix.android.corerest.client.HttpSingleton;
import com.dorletix.android.dorletixBase.ui.DroidApplication;
import com.dorletix.android.travelgrading.analytics.RequestCancelActivityLife;
import com.dorletix.android.travelgrading.analytics.UmengActivityLife;
import com.dorletix.android.travelgrading.analytics.UmengFragmentLife;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.ui.template.base.BaseActivity;
import com.dorletix.android.ui.template.base.BaseFragment;

/**
 * 应用入口：通用初始化在 DroidApplication，这里只做本应用的接线
 */
public class TravelGradingApp extends DroidApplication {

    /** 系统属性：设置后两个接口根地址都指向它 */
    public static final String KEY_API_BASE = "travelgrading.api.base";

    @Override
    protected void onAppCreate() {
        // The base URLs are set before any client is built.
        String apiBase = System.getProperty(KEY_API_BASE);
        // A missing or empty property leaves both default URLs untouched.
        if (apiBase != null && apiBase.length() > 0) {
            ApiConstants.MS_BASE_URL = apiBase;
            ApiConstants.IS_BASE_URL = apiBase;
        }
        super.onAppCreate();

        // TokenManager.init reads AccountApiHolder.instance, so the holder is set first.
        AccountApiHolder.instance = ApiClient.getInstance();
        HttpSingleton.INSTANCE.initCookieStore(this);
        CookieSyncManager.createInstance(this);
        TokenManager.getInstance().init(this);

        // Registered through static calls once per process start, so the listeners apply to every
        // activity and fragment opened afterwards.
        BaseActivity.addLifecycleListener(new UmengActivityLife());
        BaseActivity.addLifecycleListener(new RequestCancelActivityLife());
        BaseFragment.addLifecycleListener(new UmengFragmentLife());
    }
}
