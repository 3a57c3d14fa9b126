/*
 * X509 trust manager that forwards every check to a delegate chosen once in the constructor. The
 * delegate is the first X509TrustManager produced from a JKS keystore loaded from the file
 * trustedCerts or, when no JKS keystore type is available, from the platform default trust store.
 * All three interface methods simply return the delegate's answer.
 */
package com.dorletix.android.corerest.ssl;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DelegatingTrustManager implements X509TrustManager {

    X509TrustManager delegate;

    /**
     * Package-private, so only code in this package can create it. Once the JKS type exists, a
     * missing or unreadable file or a factory provider failure is thrown out of the constructor
     * instead of falling back to the default store; the stream is closed either way.
     */
    DelegatingTrustManager() throws Exception {

        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance("JKS");
        } catch (Exception e) {
            ks = null;
        }
        TrustManager[] trustedManagers;
        if (ks != null) {
            // if the trust store exists, read it in
            FileInputStream trustStream = null;
            try {
                trustStream = new FileInputStream("trustedCerts");
                ks.load(trustStream, "passphrase".toCharArray());

                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance("SunX509", "SunJSSE");
                tmf.init(ks);
                trustedManagers = tmf.getTrustManagers();
            } finally {
                if (trustStream != null) {
                    trustStream.close();
                }
            }
        } else {
            // otherwise use the default trust manager backed by the system CAs
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            trustedManagers = tmf.getTrustManagers();
        }
        // Throws when no manager from the factory is X509-capable, so delegate is never null in a
        // constructed instance.
        boolean found = false;
        for (int i = 0; i < trustedManagers.length; i++) {
            if (trustedManagers[i] instanceof X509TrustManager) {
                delegate = (X509TrustManager) trustedManagers[i];
                found = true;
                break;
            }
        }
        if (!found) {
            throw new Exception("Couldn't initialize");
        }

    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType);

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        delegate.checkServerTrusted(chain, authType);

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        return delegate.getAcceptedIssuers();
    }

}
