/*
 * Builds and sends the app's account and OAuth requests: client-credential and token-refresh
 * grants, password, verification-code, ticket and third-party login, registration checks, profile
 * and mobile updates, and push-device registration. The current token lives in the accessToken
 * field and changes only through setAccessToken; the class never stores a token taken from a
 * response. The header builders derive a bearer Authorization, the device id and the open id from
 * that token, while getClientHeaders uses basic client credentials instead. Each action fills
 * RequestParams, often through newParams to add open_id, and passes them to the inherited
 * sendRequest or sendRequestPlain. Results reach only the caller's handler.
 */
package com.dorletix.android.corerest.api;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.AppUtils;
import com.dorletix.android.common.utils.StringUtils;
import com.dorletix.android.corerest.handler.AccessTokenHandler;
import com.dorletix.android.corerest.handler.OpenIdHandler;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.client.MsApiClient;
import com.dorletix.android.corerest.device.DeviceUtils;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;

import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 账号相关
 */
public class AccountApi extends BaseApiClient {

    /**
     * Public list of request parameter names, such as username, grant_type and refresh_token, that
     * the account calls below put into their parameters.
     */
    public final static String[] PARAM_NAMES = new String[]{
            "username",
            "password",
            "device_token",
            "oauth_token",
            "access_token",
            "grant_type",
            "client_id",
            "refresh_token",
            "nick",
            "mobile",
            "vcode",
            "user_open_id"
    };

    /**
     * Current token. Null, or a token that isEmtpy reports empty, means logged out. Every header
     * builder and the open id lookup read this field.
     */
    private DorletixAccessToken accessToken;

    /**
     * The sender is a static field shared by every BaseApiClient subclass. A new MsApiClient is
     * created only when no sender is installed yet, so later instances, or a sender assigned
     * elsewhere first, are reused. The re-check inside the lock stops two threads that both saw
     * null from each creating one.
     */
    public AccountApi() {
        if (httpClient == null) {
            synchronized (AccountApi.class) {
                if (httpClient == null) {
                    httpClient = new MsApiClient();
                }
            }
        }
    }

    public void setAccessToken(DorletixAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * True only when a token is set and not reported empty; refreshToken uses this to choose
     * between the stored refresh token and an empty string.
     */
    public boolean isLoggedIn() {
        return accessToken != null && !accessToken.isEmtpy();
    }

    public DorletixAccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Headers for calls made on behalf of a user. With no token, Authorization is an empty string
     * and X-Sjb-Ocid is just ",63"; with open id "u1" it is "u1,63".
     */
    public Header[] getAuthHeaders() {
        return
                new Header[]{
                        new BasicHeader("Authorization", accessToken == null ? "" : buildAuthorization(accessToken)),
                        new BasicHeader("X-Sjb-Asid", AppUtils.getUniqueDeviceId(AppContext.getContext())),
                        new BasicHeader("X-Sjb-Ocid", getOpenId() + ",63")
                };
    }

    /**
     * Returns the same basic client-credential headers as getClientHeaders, so no user token is
     * involved.
     */
    public Header[] getDefaultHeaders() {
        return getClientHeaders();
    }


    /**
     * Lowercase bearer scheme followed by the raw token value; token "abc" gives "bearer abc".
     */
    public String buildAuthorization(DorletixAccessToken token) {
        return "bearer " + token.mAccessToken;
    }

    /**
     * Adds open_id only when the stored token has a non-empty open id, so requests made before
     * login carry no open_id key at all.
     */
    protected void addOpenId(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        if (!StringUtils.isEmpty(getOpenId())) params.put("open_id", getOpenId());
    }

    /**
     * Returns "" when no token is set, otherwise the token's open id field as stored.
     */
    public String getOpenId() {
        return getAccessToken() == null ? "" : getAccessToken().mOpenId;
    }

    /**
     * Asks for an app-level token with the client_credentials grant. It uses basic client headers
     * and a null context, so it can run before any user token exists.
     */
    public void requestClientToken(
            AccessTokenHandler handler) {
        RequestParams params = new RequestParams();
        params.put("grant_type", "client_credentials");
        params.put("client_id", "YOUR_CLIENT_ID");

        // buildPath gives "/oauth/token/v2/"; refreshToken and fetchTokenByOpenId use the same
        // path with different params.
        sendRequest(null, buildPath("oauth", "token/v2"), params, getClientHeaders(), handler);
    }

    public void clientLogin(AccessTokenHandler handler) {
        requestClientToken(handler);
    }

    /**
     * Basic credentials made from the client id and the client secret joined by "::" and then
     * Base64-encoded. Unlike getAuthHeaders, these headers carry no open id.
     */
    public Header[] getClientHeaders() {
        final String authorization = String.format("%s::%s", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        byte[] data = authorization.getBytes();
        // URL_SAFE puts '-' and '_' for '+' and '/'; NO_WRAP keeps a newline out of the header.
        return
                new Header[]{
                        new BasicHeader("Authorization", "basic " + new String(Base64.encode(data, 0, data.length, Base64.URL_SAFE | Base64.NO_WRAP))),
                        new BasicHeader("X-Sjb-Asid", AppUtils.getUniqueDeviceId(AppContext.getContext())),
                };
    }





    /**
     * The same three headers as getAuthHeaders plus a Cookie header from CookieHelper;
     * loginWithTicket uses these so the server receives the stored cookies.
     */
    public Header[] getCookieHeaders() {
        return
                new Header[]{
                        new BasicHeader("Authorization", accessToken == null ? "" : buildAuthorization(accessToken)),
                        new BasicHeader("X-Sjb-Asid", AppUtils.getUniqueDeviceId(AppContext.getContext())),
                        new BasicHeader("X-Sjb-Ocid", getOpenId() + ",63"),
                        new BasicHeader("Cookie", CookieHelper.getCookieString())
                };
    }

    //====================================================================================
    //actions

    public void fetchMe(final Context context, final OpenIdHandler handler) {
        // Precondition: a token must be set, because accessToken is dereferenced here. The token
        // travels both as the access_token parameter and in the bearer header.
        final RequestParams params = new RequestParams();
        params.put("access_token", accessToken.mAccessToken);
        sendRequest(context, buildPath("oauth", "me"), params, getAuthHeaders(), handler);
    }

    /**
     * This overload only delegates to fetchMe and asks the server; the no-argument getOpenId reads
     * the stored value instead.
     */
    public void getOpenId(Context context, OpenIdHandler handler) {
        fetchMe(context, handler);
    }

    /**
     * 获取网页用的 cookie：data {expireTime, cookies:[{name,value,domain,path,maxAge}]}
     */
    public void requestCookies(Context context, AsyncHttpResponseHandler handler) {
        // newParams adds open_id when it is known, and the headers carry the bearer token.
        sendRequest(context, buildPath("oauth", "cookies"), newParams(), getAuthHeaders(), handler);
    }

    public void refreshToken(
            final Context context,
            final AccessTokenHandler handler
    ) {
        final RequestParams params;
        params = new RequestParams();
        params.put("grant_type", "refresh_token");
        params.put("client_id", "YOUR_CLIENT_ID");
        // Without a logged-in token, the refresh_token parameter is sent as an empty string rather
        // than left out.
        params.put("refresh_token", isLoggedIn() ? getAccessToken().mRefreshToken : "");
        // The refresh authenticates the client with basic headers rather than with the stored
        // bearer token.
        sendRequest(context, buildPath("oauth", "token/v2"), params, getClientHeaders(), handler);
    }

    public void loginWithPassword(
            final Context context,
            final String username,
            final String password,
            final AsyncHttpResponseHandler handler) {
        // This goes through getRequest, so it is not a POST.
        final RequestParams params = new RequestParams();
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        // Goes to the same client_login/v2 path as loginWithThirdParty, and grant_type is what
        // marks it as a password login. Authorization is the current bearer token, or empty if
        // none is stored.
        sendRequest(context, buildPath("oauth", "client_login/v2"), params, getAuthHeaders(), handler);
    }

    public void loginWithVcode(
            final Context context,
            final String mobile,
            final String vcode,
            final AsyncHttpResponseHandler handler) {
        // Needs a stored token, since its access_token is read directly. The request goes through
        // sendRequestPlain, with open_id supplied by newParams.
        final RequestParams params = newParams();
        params.put("access_token", getAccessToken().mAccessToken);
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        sendRequestPlain(context, buildPath("oauth", "vcode_login"), params, getAuthHeaders(), handler);
    }

    public void loginWithTicket(
            final Context context,
            final AsyncHttpResponseHandler handler) {
        final RequestParams params;
        params = newParams();
        // The cookie headers give the server the session cookies held by CookieHelper; the only
        // parameter sent is open_id, and only when it is known.
        sendRequestPlain(context, buildPath("oauth", "ticket_login"), params, getCookieHeaders(), handler);
    }

    public void bindMobile(
            final Context context,
            final String mobile,
            final String vcode,
            final AsyncHttpResponseHandler handler
    ) {
        final RequestParams params;
        params = newParams();
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        // Uses a fixed path rather than buildPath. The user is identified by the bearer header and
        // by open_id.
        sendRequestPlain(context, "/setting/mobile/", params, getAuthHeaders(), handler);
    }

    public void updateNick(
            final Context context,
            final String nick,
            final AsyncHttpResponseHandler handler
    ) {
        RequestParams params = newParams();
        params.put("nick", nick);
        sendRequestPlain(context, "/setting/profile/", params, getAuthHeaders(), handler);
    }

    public void registerInstallation(final Context context, final String deviceToken, final
    AsyncHttpResponseHandler handler) {
        final RequestParams params;
        params = newParams();
        params.put("app_id", AppUtils.getPackageName(context));
        // The version is the name and the code joined by an underscore; name "2.3.1" and code 231
        // give "2.3.1_231", and it becomes "_0" if both lookups fail.
        params.put("app_version", DeviceUtils.getVersionName(context) + "_" + DeviceUtils.getVersionCode(context));
        params.put("device_token", deviceToken);
        params.put("device_type", "android");
        sendRequestPlain(context, "/notify/installation/add/", params, getAuthHeaders(), handler);
    }

    public void fetchTokenByOpenId(final Context context, final AsyncHttpResponseHandler handler) {
        final RequestParams params;
        params = new RequestParams();
        // Sends only open_id, with no client_id or grant_type, to the token endpoint. With no
        // stored token the value is an empty string.
        params.put("open_id", getOpenId());
        sendRequest(context, buildPath("oauth", "token/v2"), params, getAuthHeaders(), handler);
    }

    public void loginWithThirdParty(
            final Context context,
            final String siteType,
            final String oauthToken,
            final String oauthOpenId,
            final String oauthNick,
            final String expireSeconds,
            final String oauthUnionId,
            final AsyncHttpResponseHandler handler) {

        final RequestParams params;
        params = new RequestParams();
        // No grant_type is set here, unlike loginWithPassword on the same path. expire_in is
        // passed through as the string given.
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("oauth_nick", oauthNick);
        params.put("oauth_token", oauthToken);
        params.put("oauth_openId", oauthOpenId);
        params.put("oauth_unionid", oauthUnionId);
        params.put("expire_in", expireSeconds);
        params.put("site_type", siteType);
        sendRequest(context, buildPath("oauth", "client_login/v2"), params, getAuthHeaders(), handler);
    }

    public void fetchUserInfo(final Context context, final String userOpenId, final AsyncHttpResponseHandler handler) {
        final RequestParams params;
        params = new RequestParams();
        params.put("user_open_id", userOpenId);
        // user_open_id names the user being looked up, while open_id, added only when known,
        // identifies the caller.
        addOpenId(params);
        sendRequest(context, buildPath("user", "info"), params, getAuthHeaders(), handler);
    }

    public void fetchSelf(final Context context, final AsyncHttpResponseHandler handler) {
        final RequestParams params;
        params = newParams();
        sendRequest(context, buildPath("user", "self"), params, getAuthHeaders(), handler);
    }

    public void checkNick(final Context context, final String nick, final AsyncHttpResponseHandler handler) {
        final RequestParams params = newParams();
        params.put("nick", nick);
        sendRequest(context, "/register/nick/check/", params, getAuthHeaders(), handler);
    }

    public void checkMobile(final Context context, final String mobile, final AsyncHttpResponseHandler handler) {
        final RequestParams params = newParams();
        params.put("mobile", mobile);
        sendRequest(context, "/register/mobile/check/", params, getAuthHeaders(), handler);
    }

    public void sendVcode(final Context context, final String mobile, final AsyncHttpResponseHandler handler) {
        final RequestParams params = newParams();
        params.put("mobile", mobile);
        // Sent through sendRequestPlain, whereas the nick and mobile checks go through
        // sendRequest.
        sendRequestPlain(context, "/register/vcode/send/", params, getAuthHeaders(), handler);
    }

    public void register(final Context context, final String mobile, final String nick, final String password, final String vcode, final AsyncHttpResponseHandler handler) {
        final RequestParams params;
        params = newParams();
        params.put("mobile", mobile);
        params.put("nick", nick);
        params.put("password", password);
        params.put("vcode", vcode);
        params.put("client_id", "YOUR_CLIENT_ID");
        // Null headers means no Authorization or device id header is sent, so the client is
        // identified only by client_id in the parameters.
        sendRequestPlain(context, "/register/create/", params, null, handler);
    }

    public void verifyMobile(final Context context, String mobile, String code, final AsyncHttpResponseHandler
            handler) {
        final RequestParams params;
        params = newParams();
        params.put("mobile", mobile);
        params.put("code", code);
        // Same path as checkMobile; the only difference is the extra code parameter.
        sendRequest(context, "/register/mobile/check/", params, getAuthHeaders(), handler);
    }


    public static String decode(String message) {
        // The single-argument URLDecoder.decode uses the platform default charset and turns '+'
        // into a space, so "a%20b+c" becomes "a b c".
        return URLDecoder.decode(message);
    }

    public void fetchTicket(final Context context, AsyncHttpResponseHandler handler) {
        sendRequest(context, "/user/ticket/", newParams(), getAuthHeaders(), handler);
    }

    /**
     * Fresh parameter set that already holds open_id when the stored token has one; it is the
     * starting point for actions that carry the caller's open_id.
     */
    public RequestParams newParams() {
        RequestParams params = new RequestParams();
        addOpenId(params);
        return params;
    }

}
