package com.dorletix.android.corerest.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public abstract class SimpleHttpRequest extends BaseHttpRequest implements RequestSender {


    @Override
    public void getRequest(Context context,String url, RequestParams params, Header[] headers,boolean
            isTrustAll, AsyncHttpResponseHandler handler) {
        doGetWithFlag(context,baseUrl,url,params,headers,isTrustAll,handler);
    }

    @Override
    public void getRequestWithBase(Context context,String baseUrl,String url, RequestParams params, Header[] headers,boolean
            isTrustAll, AsyncHttpResponseHandler handler) {
        doGetWithFlag(context,baseUrl,url,params,headers,isTrustAll,handler);
    }

    @Override
    public void postRequest(Context context,String url, RequestParams params, Header[] headers, String contentype,boolean
            isTrustAll, AsyncHttpResponseHandler handler) {
        doPostWithFlag(context,baseUrl,url,params,headers,contentype,isTrustAll,handler);
    }

    @Override
    public void postRequestWithBase(Context context,String baseUrl,String url, RequestParams params, Header[] headers, String contentype,boolean
            isTrustAll, AsyncHttpResponseHandler handler) {
        doPostWithFlag(context,baseUrl,url,params,headers,contentype,isTrustAll,handler);
    }

    @Override
    public void sendTypedWithBase(Context context,RequestType type, String baseUrl,
                                  String path, RequestParams params, Header[] headers, String contentType,
                                  boolean isTrustAll, AsyncHttpResponseHandler handler) {
        doRequestWithFlag(context,type,baseUrl,path,params,headers,contentType,isTrustAll,handler);
    }

    @Override
    public void sendTyped(Context context,RequestType type, String path, RequestParams params,
                          Header[] headers, String contentType,
                          boolean isTrustAll, AsyncHttpResponseHandler handler) {
        doRequestWithFlag(context,type,baseUrl,path,params,headers,contentType,isTrustAll,handler);
    }
}
