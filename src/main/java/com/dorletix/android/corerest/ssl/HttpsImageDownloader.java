/*
 * Image downloader that opens each URL with HttpURLConnection. For HTTPS it applies a socket
 * factory from an SSLContext set up with platform defaults, together with the default hostname
 * verifier. Both are fields built once per instance during construction and reused for every
 * download.
 */
package com.dorletix.android.corerest.ssl;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpsImageDownloader extends BaseImageDownloader {

    /**
     * 主机名验证接口
     */
    final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Evaluated during construction, after the superclass constructor, so createSslContext runs
     * once per downloader.
     */
    private SSLSocketFactory sslSocketFactory = createSslContext().getSocketFactory();

    public HttpsImageDownloader(Context context) {
        super(context);
    }

    public HttpsImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        URL url = null;
        try
        {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            // 地址非法时交给调用方按 IOException 处理
            throw e;
        }
        // Plain HTTP connections keep their default settings; only an HttpsURLConnection gets the
        // factory and verifier.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        //解决签署问题
        if (conn instanceof HttpsURLConnection)
        {
            ((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
            ((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
        }
        // Buffered with the base class's size. Connection errors and error statuses surface as
        // IOException from getInputStream.
        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }

    /**
     * 创建使用系统默认证书校验的SSL context;
     * @return
     */
    public SSLContext createSslContext() {
        // Initialising with three nulls uses the platform's default key managers, trust managers
        // and random source.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            return sslContext;
        }
    }

}
