/*
 * Builds and sends every REST call through one shared AsyncHttpClient. The GET, POST and WithFlag
 * helpers all lead into doRequest, which works under HttpSingleton.LOCK: it adjusts the shared
 * client, rewrites the URL through DnsHelper, wraps the caller's handler and then dispatches by
 * RequestType. Subclasses supply baseUrl. Because the client is static and shared, any SSL factory
 * or client-wide header change made here stays in effect for all later requests from every
 * subclass.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.handler.BaseApiHandler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

public abstract class BaseHttpRequest {
    /**
     * Same object as HttpSingleton.INSTANCE.get(), so its cookie store, timeouts and client-wide
     * headers are shared with CookieHelper and DnsHelper.
     */
    public static AsyncHttpClient asyncClient = HttpSingleton.INSTANCE.get();
    /**
     * Prefix used by the SimpleHttpRequest methods that take no base URL. Nothing here assigns it,
     * and doRequest joins it to the path by plain string concatenation.
     */
    protected String baseUrl;

    protected void doGet(Context context,String baseUrl, String url, RequestParams params,
                         Header[] headers,
                         AsyncHttpResponseHandler handler,boolean isNeedSecurity) {
        // GET carries no body, so the empty content type is never read; doRequest uses contentype
        // only in the POST branch.
        doRequest(context,RequestType.GET, baseUrl, url,params , headers,"" , handler,isNeedSecurity);
    }

    protected void doPost(Context context,String baseUrl, String url, RequestParams params,
                         Header[] headers,String contentype,
                         AsyncHttpResponseHandler handler,boolean isNeedSecurity) {
        doRequest(context,RequestType.POST, baseUrl, url, params,headers,contentype, handler,isNeedSecurity);
    }

    protected void doRequest(Context context,final RequestType type, final String baseUrl,final String url, final RequestParams params,
                             final Header[] headers, final String contentype, final AsyncHttpResponseHandler handler,boolean isNeedSecurity) {
        // The lock covers only client setup and the enqueueing call. The request itself runs
        // asynchronously, so the lock does not cover the response callbacks.
        synchronized (HttpSingleton.LOCK) {
            // The factory is installed on the shared client and never reset here, so after one
            // secured call, later calls with isNeedSecurity false keep it. If the factory cannot
            // be obtained, the current one is left unchanged.
            if (isNeedSecurity) {
                //使用系统默认的证书及主机名校验
                SSLSocketFactory sf = null;
                try {
                    sf = SSLSocketFactory.getSocketFactory();
                } catch (Exception e) {
                    sf = null;
                }

                if(sf !=null){
                    asyncClient.setSSLSocketFactory(sf);
                }


            }
            // 请求头只随本次请求发出，不留在共用的客户端上
            final List<Header> requestHeaders = new ArrayList<Header>();
            // Only headers with a non-empty value travel with this request. A header with an empty
            // value instead deletes the client-wide header of that name. Null entries are skipped,
            // and a null or empty array sends no extra headers.
            if (headers != null && headers.length > 0) {
                for (Header header : headers) {
                    if (header != null && !TextUtils.isEmpty(header.getValue())) {
                        requestHeaders.add(header);
                        LogUtils2.debug("header = "+header);

                    } else if (header != null) {
                        // 新值为空时去掉旧值，退出登录后不再带旧的 bearer
                        asyncClient.removeHeader(header.getName());
                    }
                }
            }
            // Must run after the header loop, because it may add a client-wide Host header for an
            // IP-rewritten URL or remove a stale one. Example: with DNS enabled and the host of
            // baseUrl+url cached, the host part of fullurl becomes the cached IP.
            final String fullurl =DnsHelper.resolveAndSetHost(asyncClient, baseUrl+url);

            LogUtils2.debug(fullurl + ", params>>" + params);
            // The handler records only the relative url plus the params text, not the base or the
            // rewritten address. An exception here is printed and does not stop the request.
            if (handler instanceof BaseApiHandler) {
                try {
                    ((BaseApiHandler) handler).setRequestUrl((url + (params==null?"":params.toString())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Wrapper passed to the client. It forwards each callback to the caller's handler,
            // skipping that step when the handler is null, and adds the DNS switch on failure.
            AsyncHttpResponseHandler myResponseHandler = new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (handler != null) {
                        handler.onStart();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtils2.debugTag("robin", "onSuccess");
                    if (handler != null) {
                        handler.onSuccess(statusCode, headers, responseBody);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed host lookup turns on DnsHelper's own resolver mode, so later
                    // requests go through resolveUrl's cache and background lookup. This request
                    // still reports its failure.
                    if (error instanceof UnknownHostException) {
                        DnsHelper.dnsEnabled = true;
                    }
                    if (handler != null) {
                        handler.onFailure(statusCode, headers, responseBody, error);
                    }
                    LogUtils2.debugTag("robin", "onFailure");
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (handler != null) {
                        handler.onCancel();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (handler != null) {
                        handler.onFinish();
                    }
                }
            };
            // Built after the header loop so that only the accepted headers are sent.
            final Header[] sendHeaders = requestHeaders.toArray(new Header[requestHeaders.size()]);
            switch (type) {
                case GET:
                    asyncClient.get(context,fullurl, sendHeaders, params, myResponseHandler);
                    break;
                case POST:
                    // POST is the only branch that passes contentype on to the client.
                    asyncClient.post(context,fullurl, sendHeaders, params, contentype, myResponseHandler);
                    break;
                case DELETE:
                    asyncClient.delete(context,fullurl, sendHeaders, params, myResponseHandler);
                    break;
                case PUT:
                    try {
                        // PUT builds the request entity itself from params and passes a null
                        // content type; null params send no entity.
                        asyncClient.put(context,fullurl, sendHeaders, params == null ? null : params.getEntity(myResponseHandler), null, myResponseHandler);
                    } catch (IOException e) {
                        // An entity that cannot be built is reported through the wrapper with
                        // status 0, so the caller's onFailure still runs.
                        myResponseHandler.sendFailureMessage(0, null, null, e);
                    }
                    break;
            }
        }
    }



    /**
     * Description :GET请求 baseUrl+url ，参数params和请求头headers 响应处理handler
     */
    protected void doGetWithFlag(Context context,String baseUrl, String url, RequestParams params,
                         Header[] headers,boolean isNeedSecurity,
                         AsyncHttpResponseHandler handler) {
        doGet(context,baseUrl, url, params , headers, handler,isNeedSecurity);
    }

    /**
     * Description :POST请求 baseUrl+url ，参数params和请求头headers 响应处理handler
     */
    protected void doPostWithFlag(Context context,String baseUrl ,String url, RequestParams params,
                          Header[] headers,String contentype,boolean isNeedSecurity,
                          AsyncHttpResponseHandler handler) {
        doPost(context,baseUrl, url, params, headers, contentype, handler,isNeedSecurity);
    }

    /**
     * Like the two methods above, this only moves isNeedSecurity before handler to match
     * RequestSender's parameter order.
     */
    protected void doRequestWithFlag(Context context,final RequestType type, final String baseUrl,final String url, final RequestParams params,
                             final Header[] headers, final String contentype,boolean isNeedSecurity, final AsyncHttpResponseHandler handler) {
        doRequest(context,type,baseUrl,url,params,headers,contentype,handler,isNeedSecurity);
    }


}
