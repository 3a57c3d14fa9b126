/*
 * X509 trust manager whose server check builds the platform default trust manager on every call
 * and applies its verdict. Setup failures are rethrown as CertificateException, and
 * getAcceptedIssuers reports an empty array.
 */
package com.dorletix.android.corerest.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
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
        // 服务器证书交给系统默认的 TrustManager 校验
        X509TrustManager defaultManager;
        try {
            // Rebuilt on each check, so no state is kept between calls. The first manager from the
            // default factory must be an X509TrustManager, or the cast fails.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            defaultManager = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        defaultManager.checkServerTrusted(chain, authType);
    }
}
