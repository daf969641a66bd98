/*
 * An X509TrustManager that hands every client and server certificate check, and the list of
 * accepted issuers, to the platform's default X509 trust manager. That manager is looked up once
 * per instance, when the field is initialized.
 */
package com.ralneren.education.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllcert implements X509TrustManager {
    // Certificate checks are delegated to the platform's default trust store
    private final X509TrustManager systemTrustManager = defaultTrustManager();

    /**
     * Builds a TrustManagerFactory with the default algorithm; passing a null KeyStore makes it
     * load the system's default trust store. The first X509TrustManager the factory offers is
     * returned.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory failures become unchecked, so constructing this class throws
            // IllegalStateException rather than a checked exception.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

}
