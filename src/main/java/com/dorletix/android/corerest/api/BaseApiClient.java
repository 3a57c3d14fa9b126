/*
 * Base for API classes that turns request calls into calls on one static RequestSender shared by
 * all subclasses. The sender must be assigned before any send, and AccountApi's constructor does
 * this. sendRequest and sendRequestPlain reach the sender's getRequest and postRequest by path
 * with the security flag off, while requestDefault, requestFlagged and requestKeyed pass module
 * and action names separately. get, post and delete first run OauthChecker's token validation and
 * send only after it succeeds.
 */
package com.dorletix.android.corerest.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.client.RequestSender;
import com.dorletix.android.corerest.client.RequestType;

import org.apache.http.Header;

/**
 * 接口调用的基类
 */
public abstract class BaseApiClient {

    /**
     * Static, so every subclass instance sends through the same sender; null until it is assigned.
     */
    public static RequestSender httpClient;

    /**
     * Status passed to handler.onFailure on checkAndSend's error path; it is not an HTTP status.
     */
    public final static int FAILURE_CODE = -1;

    public void sendRequest(Context context, String module, RequestParams params, Header[] headers,
                               AsyncHttpResponseHandler handler) {
        httpClient.getRequest(context, module, params, headers, false, handler);
    }

    public void sendRequestPlain(Context context, String module, RequestParams params, Header[] headers,
                                    AsyncHttpResponseHandler handler) {
        httpClient.postRequest(context, module, params, headers, null, false, handler);
    }

    public void get(final Context context, final String url, final RequestParams params, final
                        Header[] headers,
                        final AsyncHttpResponseHandler handler) {
        checkAndSend(context, RequestType.GET, url, params, headers, handler);
    }

    public void post(final Context context, final String url, final RequestParams params, final
                        Header[] headers,
                        final AsyncHttpResponseHandler handler) {
        checkAndSend(context, RequestType.POST, url, params, headers, handler);
    }

    public void delete(final Context context, final String url, final RequestParams params, final
                          Header[] headers, final AsyncHttpResponseHandler handler) {
        checkAndSend(context, RequestType.DELETE, url, params, headers, handler);
    }

    /**
     * Sending waits for the validation callback. On success the sender's sendTyped runs with the
     * given method, no content type and security off. On error the handler gets onFailure(-1, null
     * headers, null body, throwable), and nothing is sent.
     */
    public void checkAndSend(final Context context, final RequestType requestType, final String
            url, final RequestParams params, final Header[] headers, final AsyncHttpResponseHandler
            handler) {
        OauthChecker.getInstance().validateToken(context, new OauthChecker.ResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils2.debug(url + "  onCheckSuccess  ");
                httpClient.sendTyped(context, requestType, url, params, headers, null, false, handler);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                LogUtils2.error(url + "  onCheckError  " + errorMsg);
                handler.onFailure(FAILURE_CODE, null, null, throwable);
            }
        });
    }

    public void requestDefault(Context context, String moduleName, String actionName,
                                   RequestParams params, Header[] headers, AsyncHttpResponseHandler handler) {
        // The sender receives module and action separately and builds the path itself; the
        // security flag is off.
        httpClient.getRequestWithBase(context, moduleName, actionName, params, headers, false, handler);
    }

    public void requestFlagged(Context context, String moduleName, String actionName,
                                  RequestParams params, Header[] headers, boolean isNeedSecurity, AsyncHttpResponseHandler handler) {
        // Same as requestKeyed with a null content type.
        httpClient.postRequestWithBase(context, moduleName, actionName, params, headers, null, isNeedSecurity, handler);
    }

    public void requestKeyed(Context context, String moduleName, String actionName,
                                RequestParams params, Header[] headers, String contentType, boolean isNeedSecurity, AsyncHttpResponseHandler handler) {
        httpClient.postRequestWithBase(context, moduleName, actionName, params, headers, contentType, isNeedSecurity, handler);
    }

    /**
     * Null params and headers; sendWithParams below differs only by supplying params.
     */
    public void sendBare(Context context, String module, AsyncHttpResponseHandler handler) {
        sendRequest(context, module, null, null, handler);
    }

    public void sendWithParams(Context context, String module, RequestParams params, AsyncHttpResponseHandler handler) {
        sendRequest(context, module, params, null, handler);
    }

    public void sendPlain(Context context, String module, AsyncHttpResponseHandler handler) {
        sendRequestPlain(context, module, null, null, handler);
    }

    /**
     * Wraps both parts in slashes, so ("user", "info") gives "/user/info/".
     */
    public String buildPath(String module, String action) {
        return String.format("/%s/%s/", module, action);
    }

}
