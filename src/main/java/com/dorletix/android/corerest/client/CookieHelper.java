/*
 * Keeps the session cookie in step between the server, stored tokens, the WebView cookie jar and
 * the shared HTTP client. fetchCookie asks the account API for cookies and saves the first one;
 * the clear methods wipe both cookie jars, with or without refetching. getZValue and hasZChanged
 * read the WebView's z cookie and compare it with lastZ, the static value they share with
 * clearCookies.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.api.AccountApiHolder;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.pojo.SjbCookie;
import com.dorletix.android.corerest.auth.TokenStorage;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookieHelper {

    /**
     * Last non-empty z value seen by hasZChanged; empty means nothing has been recorded yet.
     */
    public static String lastZ = "";

    public static void fetchCookie(final Context context,final CookieCallback callback) {
        AccountApiHolder.instance.requestCookies(context, new BaseApiHandler() {
            @Override
            public void onJsonSuccess(JSONObject json) throws JSONException {
                super.onJsonSuccess(json);
                // optLong yields 0 when expireTime is missing or not a number.
                long expire = 0;
                expire = json.optLong("expireTime");
                JSONArray ja = json.optJSONArray("cookies");
                if (ja != null && ja.length() > 0){
                    // Only the first array entry is parsed, as a JSON string, into the stored
                    // cookie; any further entries are ignored.
                    SjbCookie cookie = GsonProvider.getInstance().getGson().fromJson(ja.getString(0), SjbCookie.class);
                    cookie.mExpireTime = expire;
                    TokenStorage.saveCookie(context, cookie);
                    if (callback != null)
                        callback.onCookieReady();
                }else if (callback != null){
                    callback.onCookieMissing();
                }
            }

            @Override
            public void onError(Throwable error, String content) {
                super.onError(error, content);
                if (callback != null)
                    callback.onCookieError();
            }
        });
    }

    /**
     * 清除后重新获取新会话的 cookie
     */
    public static void clearCookies(Context context, CookieCallback callback) {
        clearCookies(context);
        fetchCookie(context, callback);
    }

    /**
     * Unlike clearCookies, this keeps the existing cookies and lastZ and only refetches.
     */
    public static void syncCookies(Context context, CookieCallback callback) {
        fetchCookie(context, callback);
    }

    public static void clearCookies(Context context){
        // Resetting lastZ makes the next z seen by hasZChanged count as the first value, not as a
        // change.
        lastZ = "";
        // The statement after this casts the client's "http.cookie-store" attribute to
        // CookieStore, so the shared client must have a cookie store set before this runs.
        TokenStorage.clearWebCookies(context);
        //Http默认
        ((CookieStore)HttpSingleton.INSTANCE.get().getHttpContext().getAttribute("http.cookie-store")).clear();
    }

    public static String getCookieString() {
        Log.d("kpm","checkCookie ");
        CookieManager cookieManager = CookieManager.getInstance();
        // Turns cookie acceptance on for the whole WebView cookie manager, as a side effect of
        // reading.
        cookieManager.setAcceptCookie(true);
        String cookieStr = cookieManager.getCookie("travelapp.example");
        Log.d("kpm","cookieStr: "+cookieStr);
        // The contains check also matches names such as xyz=, so getZValue does its own exact
        // match.
        if(TextUtils.isEmpty(cookieStr) || !cookieStr.contains("z=")){
            return "";
        }else {
            return cookieStr;
        }
    }

    public static String getZValue(){
        String cookieStr = getCookieString();
        String zValue="";
        if (!TextUtils.isEmpty(cookieStr)){
            // The two-character prefix offsets the two-character separator, so i is the index of
            // the z in cookieStr itself. Example: "a=1; z=abc; b=2" gives i=6 and j=11, and
            // substring(8,11) is abc.
            int i = ("; " + cookieStr).indexOf("; z="); // 名字正好是 z 的 cookie，不认 xyz= 之类
            int j = cookieStr.indexOf("; ",i);
            if (j == -1) j = cookieStr.length(); // z 在最后时没有 "; "
            // With no exact z cookie, i is -1 and the result stays empty; a trailing "z=" yields
            // an empty value.
            if (i != -1 && j > i){
                zValue = cookieStr.substring(i+2,j);
            }
        }
        return zValue;
    }

    public static boolean hasZChanged(){
        boolean changed = false;

        String zValue = getZValue();

        LogUtils2.debug("kpm： Z="+zValue+"\n"+"tempZ="+lastZ);

        // Example: with lastZ empty and z abc, it returns false and stores abc. A later def
        // returns true and stores def. An empty z returns false and leaves lastZ as it is.
        if (!TextUtils.isEmpty(zValue)) {
            if (TextUtils.isEmpty(lastZ)) {
                lastZ = zValue;
            } else if (!lastZ.equals(zValue)) {
                changed = true;
                lastZ = zValue;
            }
        }

        return changed;
    }

    /**
     * fetchCookie reports through one of these per response: ready after saving, missing when no
     * cookie came back, error when the request failed.
     */
    public  interface CookieCallback{
        public void onCookieReady();

        public void onCookieMissing();

        public void onCookieError();
    }

}
