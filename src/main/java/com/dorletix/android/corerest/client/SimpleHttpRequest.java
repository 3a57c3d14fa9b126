/*
 * Implements RequestSender by forwarding each call to BaseHttpRequest's WithFlag helpers. Methods
 * without a base-URL parameter use the inherited baseUrl field, which this class never sets, so a
 * subclass must assign it before sending. The WithBase methods take the base from their parameter,
 * which hides the field.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public abstract class SimpleHttpRequest extends BaseHttpRequest implements RequestSender {


    @Override
    public void getRequest(Context context,String url, RequestParams params, Header[] headers,boolean
            isNeedSecurity, AsyncHttpResponseHandler handler) {
        // Uses the field; if it is still null, the concatenation in doRequest puts the text null
        // before url.
        doGetWithFlag(context,baseUrl,url,params,headers,isNeedSecurity,handler);
    }

    @Override
    public void getRequestWithBase(Context context,String baseUrl,String url, RequestParams params, Header[] headers,boolean
            isNeedSecurity, AsyncHttpResponseHandler handler) {
        doGetWithFlag(context,baseUrl,url,params,headers,isNeedSecurity,handler);
    }

    @Override
    public void postRequest(Context context,String url, RequestParams params, Header[] headers, String contentype,boolean
            isNeedSecurity, AsyncHttpResponseHandler handler) {
        doPostWithFlag(context,baseUrl,url,params,headers,contentype,isNeedSecurity,handler);
    }

    @Override
    public void postRequestWithBase(Context context,String baseUrl,String url, RequestParams params, Header[] headers, String contentype,boolean
            isNeedSecurity, AsyncHttpResponseHandler handler) {
        doPostWithFlag(context,baseUrl,url,params,headers,contentype,isNeedSecurity,handler);
    }

    @Override
    public void sendTypedWithBase(Context context,RequestType type, String baseUrl,
                                  String path, RequestParams params, Header[] headers, String contentType,
                                  boolean isNeedSecurity, AsyncHttpResponseHandler handler) {
        // Same path for every RequestType, so a typed POST behaves exactly like
        // postRequestWithBase.
        doRequestWithFlag(context,type,baseUrl,path,params,headers,contentType,isNeedSecurity,handler);
    }

    @Override
    public void sendTyped(Context context,RequestType type, String path, RequestParams params,
                          Header[] headers, String contentType,
                          boolean isNeedSecurity, AsyncHttpResponseHandler handler) {
        // Typed counterpart of sendTypedWithBase, using the stored baseUrl.
        doRequestWithFlag(context,type,baseUrl,path,params,headers,contentType,isNeedSecurity,handler);
    }
}
