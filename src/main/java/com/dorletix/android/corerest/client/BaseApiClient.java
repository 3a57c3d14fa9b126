/*
 * Implements RequestSender by handing GET and POST calls to the doGetWithFlag and doPostWithFlag
 * helpers of BaseHttpRequest. Each verb has two forms: one uses the client's own baseUrl field,
 * the other a base URL from the caller. Headers, content type, the isNeedSecurity flag and the
 * response handler pass through unchanged, so this class adds only the choice of base address.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public abstract class BaseApiClient extends BaseHttpRequest implements RequestSender {


    /**
     * get 请求，使用默认的基础地址
     *
     * @param path                      相对路径
     * @param param                     参数
     * @param additionalHeaders         http头
     * @param responseHandler           实现onSuccess和onFailure的接口类
     */
    @Override
    public void getRequest(Context context, String path, RequestParams param, Header[] additionalHeaders, boolean isNeedSecurity, AsyncHttpResponseHandler responseHandler) {
        // Reads the inherited baseUrl field, so a subclass must set it before the first request.
        doGetWithFlag(context, baseUrl, path, param, additionalHeaders, isNeedSecurity, responseHandler);
    }

    /**
     * get 请求，使用指定的基础地址
     *
     * @param baseUrl                   基础地址
     * @param path                      相对路径
     * @param param                     参数
     * @param additionalHeaders         http头
     * @param responseHandler           实现onSuccess和onFailure的接口类
     */
    @Override
    public void getRequestWithBase(Context context, String baseUrl, String path, RequestParams param, Header[] additionalHeaders, boolean isNeedSecurity, AsyncHttpResponseHandler responseHandler) {
        // The parameter shadows the field, so the caller's base URL is used and the field is left
        // unchanged.
        doGetWithFlag(context, baseUrl, path, param, additionalHeaders, isNeedSecurity, responseHandler);
    }

    @Override
    public void postRequest(Context context, String path, RequestParams param, Header[] additionalHeaders, String contentType, boolean isNeedSecurity, AsyncHttpResponseHandler responseHandler) {
        // Like the GET form, but contentType is forwarded for the request body.
        doPostWithFlag(context, baseUrl, path, param, additionalHeaders, contentType, isNeedSecurity, responseHandler);
    }

    @Override
    public void postRequestWithBase(Context context, String baseUrl, String path, RequestParams param, Header[] additionalHeaders, String contentType, boolean isNeedSecurity, AsyncHttpResponseHandler responseHandler) {
        doPostWithFlag(context, baseUrl, path, param, additionalHeaders, contentType, isNeedSecurity, responseHandler);
    }
}
