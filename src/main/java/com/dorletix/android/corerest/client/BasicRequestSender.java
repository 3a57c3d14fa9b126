/*
 * Contract for GET and POST to a complete URL, with params and headers given per call and results
 * delivered to the given handler. Unlike RequestSender, it takes no Context, base URL or security
 * flag.
 */
package com.dorletix.android.corerest.client;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public interface BasicRequestSender {
    /***
     *GET获取  URL(全路径) ，参数params和请求头headers 响应处理handler,
     * @param url
     * @param params
     * @param headers
     */
    public void getRequest(String url, RequestParams params, Header[] headers,AsyncHttpResponseHandler myResponseHandler);

    /***
     * POST获取 URL(全路径) ，参数params和请求头headers 响应处理handler,
     * @param url
     * @param params
     * @param headers
     */
    public void postRequest(String url, RequestParams params, Header[] headers, AsyncHttpResponseHandler myResponseHandler);
}
