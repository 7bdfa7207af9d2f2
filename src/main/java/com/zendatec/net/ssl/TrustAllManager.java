/*
 * X509 trust manager that forwards every client and server check to the platform's default X509
 * trust manager, looking that manager up again on each call. TrustAllSocketFactory installs it as
 * the only trust manager of its TLS context, so certificate decisions follow the system trust
 * store.
 */
package com.zendatec.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TrustAllManager
 * <p/>
 * Package: com.zendatec.net.ssl
 */
class TrustAllManager implements X509TrustManager {

    /**
     * Holds the socket factory that created this manager.
     */
    final TrustAllSocketFactory factory;

    TrustAllManager(TrustAllSocketFactory f) {
        factory = f;
    }

    /**
     * 系统默认的证书校验器
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            tmf.init((KeyStore) null);
            // The first X509TrustManager offered is used; if there is none, the method falls
            // through to the exception below.
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so callers see only CertificateException, the type the X509TrustManager
            // methods may throw.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an
            // empty array.
            return new X509Certificate[0];
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain that the system store rejects raises CertificateException here, which aborts the
        // handshake.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }
}
