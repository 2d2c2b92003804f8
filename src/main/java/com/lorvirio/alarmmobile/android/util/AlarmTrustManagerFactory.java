/*
 * Supplies the X509 trust manager that the app's TLS connections use, taken from the platform's
 * default trust manager factory. Both methods end in the same lookup, so camera connections and
 * all other connections accept exactly the same certificate chains.
 */
package com.lorvirio.alarmmobile.android.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust managers for the app's TLS connections. Both give the platform's default trust: a server
 * is accepted only with a certificate chain the device trusts.
 */
public class AlarmTrustManagerFactory
{
    /**
     * @return the platform's default X509 trust manager
     * @throws GeneralSecurityException if the platform gives no X509 trust manager
     */
    public static TrustManager createTrustManager() throws GeneralSecurityException
    {
        // getDefaultAlgorithm names the platform's usual trust algorithm, so no algorithm name is
        // fixed here.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // The first X509TrustManager in the factory's list is returned, and any others after it
        // are passed over.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
        {
            if (trustManager instanceof X509TrustManager)
            {
                return trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager among the platform's default trust managers");
    }

    /**
     * The trust manager for direct connections to cameras. It checks certificates the same way as
     * createTrustManager: a camera must present a certificate the device trusts.
     */
    public static TrustManager getNoCertTrustManager() throws GeneralSecurityException
    {
        // Each call builds a new factory and returns a new trust manager.
        return createTrustManager();
    }
}
