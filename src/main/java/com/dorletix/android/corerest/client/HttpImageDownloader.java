/*
 * Image download path that goes through DnsHelper. Each fetch builds a fresh Apache client with
 * the loader's timeouts, lets applyHostHeader swap the host for a cached IP and set the Host
 * header, and returns the body on status 200. Any other status, or a protocol error, falls back to
 * the base loader with the original URI.
 */
package com.dorletix.android.corerest.client;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dorletix.android.common.utils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpImageDownloader extends BaseImageDownloader {



    public HttpImageDownloader(Context context) {
        super(context);
    }

    public HttpImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpGet httpRequest = new HttpGet(imageUri);
        // A new client per image, so no cookies or client-wide headers from the shared
        // AsyncHttpClient are used.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setConnectionTimeout(
                httpParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, readTimeout);

        String url =DnsHelper.applyHostHeader(httpRequest, imageUri);
        // Must follow applyHostHeader: the request was created with the original URI, and only the
        // resolved one should be sent.
        httpRequest.setURI(URI.create(url));

        try {
            HttpResponse httpResponse = client.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                LogUtils2.debug("robin imageloader  work " + url);
                return httpResponse.getEntity().getContent();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        }
        // Reached for non-200 responses and for ClientProtocolException; other IOExceptions from
        // execute propagate to the caller.
        return super.getStreamFromNetwork(imageUri, extra);
    }
}
