package com.lorvirio.alarmmobile.android.util;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class AlarmSslSocketFactoryFactory {
    /**
     * This factory only makes SSLSocketFactory that enables TLS1.2. Some devices
     * require explicit enablement of TLS1.2
     *
     * @return TLS1.2 Enabled SSLSocketFactory
     */
    public static SSLSocketFactory createTls12SocketFactory(TrustManager trustManager) throws GeneralSecurityException {
        // The context is asked for TLSv1.2 here, but on devices that need explicit enablement the
        // wrapping factory below is what turns it on for each socket.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        initSslContext(sslContext, trustManager);
        return VersionUtils.deviceRequiresExplicitTls12Enablement() ?
                new Tls12SocketFactory(sslContext.getSocketFactory()) :
                sslContext.getSocketFactory();
    }

    /**
     * This factory makes SSLSocketFactory that enables only preferred ciphers.
     *
     * @return TLS SSLSocketFactory with enabled Ciphers
     */
    public static SSLSocketFactory createPreferredCipherSocketFactory(TrustManager trustManager) throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        initSslContext(sslContext, trustManager);
        return new PreferredCipherSSLSocketFactory(sslContext.getSocketFactory());
    }

    private static void initSslContext(SSLContext sslContext, TrustManager trustManager) throws KeyManagementException {
        // Null key managers and a null SecureRandom let the platform defaults apply. Only the
        // given trust manager decides which server certificates are accepted.
        sslContext.init(null, new TrustManager[]{ trustManager }, null);
    }
}
