/*
 * Decides how a web view loads a URL by first sending a HEAD request and reading the
 * X_CONTENT_STATUS response header. loadWithStatusCheck stores the trimmed URL in pendingUrl,
 * which the later login and cookie callbacks load once their checks finish. A missing header or a
 * failed request loads the page at once. handleStatus maps the header value to a login prompt, a
 * ticket login, a cookie sync or the view's fail screen. loginPromptEnabled is shared state:
 * nothing in this class sets it back to true, so from here the login screen opens at most once.
 */
package com.dorletix.android.travelgrading.h5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.client.HttpSingleton;
import com.dorletix.android.travelgrading.ui.login.LoginActivity;
import com.dorletix.android.travelgrading.ui.login.LoginUserStore;
import com.dorletix.android.travelgrading.ui.login.ThirdPartyLogin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;

public class H5Helper {

    private static String pendingUrl;
    public static boolean loginPromptEnabled = true;
    public static String cachedValue = "";
    public static final int BUFFER_SIZE = 1024;

    public static void loadWithStatusCheck(final ProgressWebView view, final String url) {
        // Shared with the status callbacks below; a second call made before the first response
        // arrives overwrites it.
        pendingUrl = url.trim();
        // The cookie store and user agent are set on the shared web-view client first, so the HEAD
        // request goes out with the app's cookie store and with the web view's user agent plus the
        // app suffix.
        HttpSingleton.WEBVIEW_INSTANCE.initCookieStore(AppContext.getContext());
        AsyncHttpClient client = HttpSingleton.WEBVIEW_INSTANCE.get();
        client.setUserAgent(H5Utils.appendUserAgent(view.getSettings().getUserAgentString()));
        client.head(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                for (Header header : headers) {
                    String headerName = header.getName();
                    String headerValue = header.getValue();
                    // HTTP header names ignore case. If the header is absent, the page loads directly.
                    if (headerName.equalsIgnoreCase("X_CONTENT_STATUS")) {
                        handleStatus(view, headerValue);
                        return;
                    }
                }
                if(view != null) {
                    view.loadUrlDirect(url);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("hwr", "onFailure  responseString: "+statusCode +"\r\n"+responseString);
                if(view != null) {
                    view.loadUrlDirect(url);
                }
            }
        });
    }

    /**
     * Reads the stream line by line, ending each line with a newline and decoding with the
     * platform default charset; an IOException stops reading, and the text collected up to that
     * point is returned.
     */
    public static String readStream(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader bin = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        try {
            while ((line = bin.readLine()) != null)
                buffer.append(line + "\n");
        } catch (IOException e) {
        }
        return buffer.toString();
    }

    /**
     * NEED_LOGIN syncs cookies for a logged-in user and otherwise falls back to the cookie or the
     * login screen; NEED_PERMISSION loads directly when the user is logged in; SERVER_ERROR shows
     * the fail view; any other value loads nothing.
     */
    private static void handleStatus(final ProgressWebView view, final String headerValue) {
        if (headerValue.equals("NEED_LOGIN")) {
            Log.d("hwr", "H5 NEED_LOGIN");
            if (LoginUserStore.isLoggedIn(view.context)) {
                handleLoginRequired(view);
            } else {
                handleLoginFallback(view);
            }
        } else if (headerValue.equals("NEED_PERMISSION")) {
            Log.d("hwr", "H5 NEED_PERMISSION");
            if (!LoginUserStore.isLoggedIn(view.context)) {
                handleLoginFallback(view);
            } else {
                view.loadUrlDirect(pendingUrl);
            }
        } else if (headerValue.equals("SERVER_ERROR")) {
            Log.d("hwr", "H5 SERVER_ERROR");
            view.showFailView();
        }
    }

    /**
     * Clears loginPromptEnabled so that later fallbacks do not open the login screen, then syncs
     * cookies; a missing cookie and a ready cookie both load pendingUrl, and only a cookie error
     * shows the fail view.
     */
    public static void handleLoginRequired(final ProgressWebView view) {
        loginPromptEnabled = false;
        CookieHelper.syncCookies(view.context, new CookieHelper.CookieCallback() {
            @Override
            public void onCookieMissing() {
                view.loadUrlDirect(pendingUrl);
            }

            @Override
            public void onCookieError() {
                view.showFailView();
            }

            @Override
            public void onCookieReady() {
                view.loadUrlDirect(pendingUrl);
            }
        });
    }

    /**
     * Starts a ticket login only when a cookie string is stored but the user store reports no
     * login.
     */
    public static void loginIfNeeded(Context context) {
        String cachedCookie = CookieHelper.getCookieString();
        if (!TextUtils.isEmpty(cachedCookie) && !LoginUserStore.isLoggedIn(context)) {
            ThirdPartyLogin.loginByTicket(context);
        }
    }

    /**
     * Without a cookie, nothing is loaded and the login screen opens, once while
     * loginPromptEnabled allows it. With a cookie, the ticket login starts and the page loads
     * without waiting for it.
     */
    private static void handleLoginFallback(ProgressWebView view) {
        String cachedCookie = CookieHelper.getCookieString();
        if (TextUtils.isEmpty(cachedCookie)) {
            if (loginPromptEnabled) {
                loginPromptEnabled = false;
                LoginActivity.startLogin((Activity) view.context);
            }
        } else {
            ThirdPartyLogin.loginByTicket(view.context);
            view.loadUrlDirect(pendingUrl);
        }
    }

    /**
     * Returns true only when the user is logged out and a stored cookie lets a ticket login start;
     * a logged-in user gets a new ticket login when CookieHelper.hasZChanged reports true, but the
     * result is still false.
     */
    static boolean checkLoginState(Context context) {
        if (LoginUserStore.isLoggedIn(context)) {
            if (CookieHelper.hasZChanged()) {
                ThirdPartyLogin.loginByTicket(AppContext.getContext());
            }
        } else {
            String cachedCookie = CookieHelper.getCookieString();
            if (!TextUtils.isEmpty(cachedCookie)) {
                ThirdPartyLogin.loginByTicket(AppContext.getContext());
                return true;
            }
        }
        return false;
    }
}
