package com.dorletix.android.corerest.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements TrustManager, X509TrustManager {

    /* javax.net.ssl.X509TrustManager methods */

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        //信任对任何证书
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        //信任任何证书
        return true;
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }
}
