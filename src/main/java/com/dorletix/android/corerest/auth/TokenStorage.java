/*
 * Persists the access token and one cookie in a private SharedPreferences file, and pushes that
 * cookie into both the WebView cookie jar and the async HTTP client's cookie store. Token and
 * cookie fields share one file, so clearToken also erases the saved cookie. loadToken returns null
 * when nothing usable is stored, while loadCookie always returns an object, filling missing fields
 * with empty strings and zero.
 */
package com.dorletix.android.corerest.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.PersistentCookieStore;
import com.dorletix.android.corerest.client.HttpSingleton;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;
import com.dorletix.android.corerest.pojo.SjbCookie;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class TokenStorage {

    public static final String PREFS_NAME = "dorletix_access_token";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_EXPIRES_TIME = "expires_time";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_IS_LOGIN = "is_login";

    /**
     * These keys live in the same PREFS_NAME file as the token keys.
     */
    private static final String KEY_COOKIE_VALUE = "cookieZValue";
    private static final String KEY_COOKIE_DOMAIN = "cookieZDomain";
    private static final String KEY_COOKIE_PATH = "cookieZPath";
    private static final String KEY_COOKIE_MAX_AGE = "cookieZMaxAge";
    private static final String KEY_COOKIE_NAME = "cookieZName";
    private static final String KEY_COOKIE_EXPIRE_TIME = "cookieZExpireTime";

    private TokenStorage() {
    }

    public static void saveToken(Context context, DorletixAccessToken token) {
        // A null context or token makes the save a no-op. commit writes synchronously, so the
        // values are on disk when this returns.
        if (context != null && token != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_ACCESS_TOKEN, token.mAccessToken);
            editor.putLong(KEY_EXPIRES_TIME, token.mExpiresTime);
            editor.putString(KEY_REFRESH_TOKEN, token.mRefreshToken);
            editor.putString(KEY_OPEN_ID, token.mOpenId);
            editor.putBoolean(KEY_IS_LOGIN, token.isLogin);
            editor.commit();

        }
    }

    public static DorletixAccessToken loadToken(Context context) {
        DorletixAccessToken token = null;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            // Missing keys default to an empty string, 0 or false.
            token = new DorletixAccessToken();
            token.mAccessToken = prefs.getString(KEY_ACCESS_TOKEN, "");
            token.mExpiresTime = prefs.getLong(KEY_EXPIRES_TIME, 0);
            token.mRefreshToken = prefs.getString(KEY_REFRESH_TOKEN, "");
            token.mOpenId = prefs.getString(KEY_OPEN_ID, "");
            token.isLogin = prefs.getBoolean(KEY_IS_LOGIN, false);
            // The token is returned only when isEmtpy reports false; otherwise the caller gets
            // null, as if nothing were stored.
            if (null != token && !token.isEmtpy()) {
                return token;
            }
        }
        return null;
    }

    public static void clearToken(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            // Clears every key in the file, including the cookie entries written by saveCookie.
            editor.clear();
            editor.commit();
        }
    }

    public static void saveCookie (Context context , SjbCookie sjbCookie) {
        if (context != null && sjbCookie != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_COOKIE_DOMAIN, sjbCookie.domain);
            editor.putString(KEY_COOKIE_VALUE, sjbCookie.value);
            editor.putString(KEY_COOKIE_PATH, sjbCookie.path);
            editor.putString(KEY_COOKIE_MAX_AGE, sjbCookie.maxAge);
            editor.putString(KEY_COOKIE_NAME, sjbCookie.name);
            editor.putLong(KEY_COOKIE_EXPIRE_TIME, sjbCookie.mExpireTime);
            editor.commit();

            // Persisting first and then applying keeps the stored cookie and the live cookies
            // alike.
            applyCookie(context, sjbCookie);
        }
    }
    public static void applyCookie(Context context, SjbCookie sjbCookie) {
        // The cookie is always named "z" here and in the HTTP store, whatever sjbCookie.name
        // holds.
        String cookieString = "z="+ sjbCookie.value +";domain="+ sjbCookie.domain +";maxAge="+ sjbCookie.maxAge+ ";path="+ sjbCookie.path;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 设置WebView的Cookie
        cookieManager.setCookie(sjbCookie.domain, cookieString);
        // 同步Cookie
        try {
            // CookieSyncManager.getInstance throws if createInstance has not run yet. The catch
            // swallows that and any other error, so the HTTP store is still updated.
            CookieSyncManager.getInstance().sync();
        }catch (Exception ex){
        }


        // 替换http客户端中名为z的cookie
        PersistentCookieStore persistentCookieStore = (PersistentCookieStore)HttpSingleton.INSTANCE.get().getHttpContext().getAttribute("http.cookie-store");
        List<Cookie> cookies = persistentCookieStore.getCookies();
        Cookie findCookie = null;
        // Stops at the first cookie named "z", and the reset at the loop's end keeps non-matches
        // from leaking out. With cookies [a, z, z], findCookie ends as the one at index 1, and
        // only that one is deleted.
        for (int i = 0; i < cookies.size(); i++) {
            findCookie = cookies.get(i);
            if (findCookie != null && findCookie.getName().equals("z")) {
                break;
            }
            findCookie = null;
        }

        if(findCookie != null && persistentCookieStore != null){
            persistentCookieStore.deleteCookie(findCookie);
        }

        if(persistentCookieStore != null){
            // The HTTP client copy gets path "/" regardless of sjbCookie.path, and maxAge is kept
            // only as a plain attribute.
            BasicClientCookie cookie = new BasicClientCookie("z", sjbCookie.value);
            cookie.setDomain(sjbCookie.domain);
            cookie.setPath("/");
            cookie.setAttribute("maxAge", sjbCookie.maxAge);
            persistentCookieStore.addCookie(cookie);
        }
    }
    /**
     * Unlike the other methods there is no null check, so context must be non-null.
     */
    public static SjbCookie loadCookie(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        SjbCookie sjbCookie = new SjbCookie();
        sjbCookie.domain = prefs.getString(KEY_COOKIE_DOMAIN, "");
        sjbCookie.value = prefs.getString(KEY_COOKIE_VALUE,"");
        sjbCookie.path = prefs.getString(KEY_COOKIE_PATH,"");
        sjbCookie.maxAge = prefs.getString(KEY_COOKIE_MAX_AGE,"");
        sjbCookie.name = prefs.getString(KEY_COOKIE_NAME,"");
        sjbCookie.mExpireTime = prefs.getLong(KEY_COOKIE_EXPIRE_TIME,0);

        return sjbCookie;
    }

    //清除WebView的全部cookie
    public static void clearWebCookies(Context ctx) {
        // createInstance must run before getInstance, or the sync call below throws.
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
