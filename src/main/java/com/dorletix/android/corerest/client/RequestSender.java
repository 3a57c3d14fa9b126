/*
 * Contract for sending REST calls as GET, POST or any RequestType, relative to an implementation's
 * stored base URL or to an explicit one. Each call takes a Context, optional headers, a security
 * flag and a response handler. SimpleHttpRequest implements every method by forwarding to
 * BaseHttpRequest, where the address is built as base plus path.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * isNeedSecurity true installs the default SSL socket factory on the shared client, and it stays
 * for later calls. contentype affects only POST; the typed methods ignore it for GET, DELETE and
 * PUT. A null handler is allowed, and its callbacks are then dropped.
 */
public interface RequestSender{


    /***
     *GET获取  URL(不含BaseUrl) ，参数params和请求头headers 响应处理handler,
     * @param url
     * @param params
     * @param headers
     * @param isNeedSecurity true:改用系统默认的证书及主机名校验
     */
    public void getRequest( Context context,String url, RequestParams params, Header[] headers,boolean isNeedSecurity, AsyncHttpResponseHandler handler);

    /**GET方式获取 URL(含baseUrl)  参数params和请求头headers 响应处理handler主机名不匹配  */
    public void getRequestWithBase(Context context,String baseUrl, String url, RequestParams params, Header[] headers,boolean isNeedSecurity,
                                   AsyncHttpResponseHandler myResponseHandler);
    /***
     * POST获取 URL(不含BaseUrl) ，参数params和请求头headers 响应处理handler,
     * @param url
     * @param params
     * @param headers
     * @param contentype
     */
    public void postRequest(Context context,String url, RequestParams params, Header[] headers, String contentype,boolean isNeedSecurity,
                            AsyncHttpResponseHandler handler);

    /**POST方式获取 URL(含baseUrl)  参数params和请求头headers 响应处理handler主机名不匹配  */
    public void postRequestWithBase(Context context,String baseUrl, String url, RequestParams params, Header[] headers, String contentype,boolean isNeedSecurity
            , AsyncHttpResponseHandler myResponseHandler);

    /***
     * 任意方式获取 URL(含BaseUrl) ，参数params和请求头headers 响应处理handler,
     * @param context 上下文
     * @param type 请求类型,如果是POST,建议使用postRequest和postRequestWithBase
     * @param baseUrl
     * @param path
     * @param params
     * @param headers
     * @param contentype
     */
    public void sendTypedWithBase(Context context,RequestType type, String baseUrl, String path, RequestParams params,
                                  Header[] headers, String contentype, boolean isNeedSecurity, AsyncHttpResponseHandler handler);

    /***
     * 任意方式获取 URL(不含BaseUrl) ，参数params和请求头headers 响应处理handler,
     * @param context 上下文
     * @param type 请求类型,如果是POST,建议使用postRequest和postRequestWithBase
     * @param path
     * @param params
     * @param headers
     * @param contentype
     */
    public void sendTyped(Context context,RequestType type,  String path, RequestParams params,
                          Header[] headers, String contentype, boolean isNeedSecurity, AsyncHttpResponseHandler handler);

}
