/*
 * Holds the app's AsyncHttpClient instances. Each enum constant owns its own client with a
 * 20-second connect timeout and a 30-second response timeout, and INSTANCE is the one that
 * BaseHttpRequest, CookieHelper and DnsHelper share.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

public enum HttpSingleton {
    //单例
    INSTANCE,
    WEBVIEW_INSTANCE;
    private AsyncHttpClient mClient = new AsyncHttpClient(false,80, 443); // false: 系统默认的证书校验
    public final static String LOCK = "lock";
    private final static int HTTP_CONNECT_TIMEOUT = 20000;
    private final static int HTTP_RESPONSE_TIMEOUT = 30000;
    private HttpSingleton() {
        mClient.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
        mClient.setResponseTimeout(HTTP_RESPONSE_TIMEOUT);
    }

    public AsyncHttpClient get(){
        return mClient;
    }
    private PersistentCookieStore myCookieStore;

    /**
     * Until this runs, getMyCookieStore returns null. It also installs the store on this
     * constant's client, which the cookie-store casts elsewhere rely on.
     */
    public void initCookieStore(Context context) {
        myCookieStore = new PersistentCookieStore(context);
        mClient.setCookieStore(myCookieStore);
    }

    public PersistentCookieStore getMyCookieStore() {
        return myCookieStore;
    }
}
