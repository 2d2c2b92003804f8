/*
 * Builds and hands out OkHttp clients and form POST requests. Two shared clients are created
 * lazily on first use, and both pass through enableTls12 to get a TLS 1.2 socket factory and a
 * fixed list of connection specs. They differ only in timeouts, 30 seconds against 300, and
 * executeHttpRequest picks between them. Per-call factories build separate digest-authenticating
 * clients, one of which also replaces certificate, host name and protocol handling. createHttpPost
 * turns a table of fields into a form-encoded request that always goes to the network.
 */
package com.lorvirio.alarmmobile.android.util;

import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * Helper:  For all things HTTP
 */
public class HttpUtils {
    /**
     * The shared 30-second client, built on the first getHttpClient call and reused afterwards.
     */
    private static OkHttpClient client;
    /**
     * The shared 300-second client, used by executeHttpRequest when isSynchronous is true.
     */
    private static OkHttpClient synchronousClient;
    
    private static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        try {
            // If creating the trust manager or socket factory throws GeneralSecurityException, the
            // warning is logged and the builder comes back unchanged, so the client keeps OkHttp's
            // default TLS setup and connection specs.
            X509TrustManager trustManager = (X509TrustManager) AlarmTrustManagerFactory.createTrustManager();
            SSLSocketFactory sslSocketFactory = AlarmSslSocketFactoryFactory.createTls12SocketFactory(trustManager);
            client.sslSocketFactory(sslSocketFactory, trustManager);
            client.connectionSpecs(getConnectionSpecsForHttpClient());
        } catch (GeneralSecurityException e) {
            AlarmLogger.w(e, "Failed enabling TLS on pre-lollipop device");
        }
        return client;
    }
    
    private static List<ConnectionSpec> getConnectionSpecsForHttpClient() {
        List<ConnectionSpec> connectionSpecs = new ArrayList<>();
        // The restricted modern TLS spec comes first; ConnectionSpec.CLEARTEXT is also added so
        // that http URLs are still allowed.
        connectionSpecs.add(getModernSpec());
        // Plain http, for a base URL setting that points the app at a server on this machine
        connectionSpecs.add(ConnectionSpec.CLEARTEXT);
        return Collections.unmodifiableList(connectionSpecs);
    }

    private static ConnectionSpec.Builder getConnectionSpecBuilder(ConnectionSpec spec) {
        // Replaces the TLS versions of the given spec with 1.1 and 1.2; callers may replace them
        // again.
        return new ConnectionSpec.Builder(spec)
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2);
    }

    private static ConnectionSpec getModernSpec() {
        return getConnectionSpecBuilder(ConnectionSpec.MODERN_TLS).build();
    }

    private static ConnectionSpec getUnsecureSpec() {
        // The later tlsVersions call replaces the 1.1 and 1.2 set with SSL 3.0 and TLS 1.0, and
        // the cipherSuites call after allEnabledCipherSuites leaves only the five listed suites.
        return getConnectionSpecBuilder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(TlsVersion.SSL_3_0, TlsVersion.TLS_1_0)
                .allEnabledCipherSuites()
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_RC4_128_MD5)
                .build();
    }

    private static OkHttpClient.Builder getDigestOkHttpClientBuilder(final String username,
                                                                     final String password,
                                                                     long connectTimeout,
                                                                     long readTimeout) {
        final DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(username, password));

        // Each client gets its own map, shared by the caching authenticator and the interceptor,
        // so a digest challenge answered once is reused on later requests of that client but not
        // by other clients.
        final Map<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();

        // These timeouts are in milliseconds, unlike the seconds used for the shared clients, and
        // retrying on connection failure is turned off.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .authenticator(new CachingAuthenticatorDecorator(authenticator, authCache))
                .addInterceptor(new AuthenticationCacheInterceptor(authCache))
                .retryOnConnectionFailure(false);
        return builder;
    }

    /**
     * Returns a verifier that accepts every host name, so the host in the certificate is never
     * compared with the host in the URL.
     */
    private static HostnameVerifier allowAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                // Accepts any host name
                return true;
            }
        };
    }

    private static OkHttpClient getSynchronousHttpClient() {
        // Built once with 300-second connect, write and read timeouts and kept for all later
        // calls.
        if (synchronousClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            synchronousClient = enableTls12(builder).build();
        }
        return synchronousClient;
    }
    
    public static OkHttpClient getHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            client = enableTls12(builder).build();
        }
        return client;
    }
    
    public static OkHttpClient getNoCertOkHttpClient(final String username,
                                                     final String password,
                                                     long connectTimeout,
                                                     long readTimeout) {
        OkHttpClient client;
        try {
            // Any exception while building the TLS parts lands in the catch, which returns a
            // default OkHttpClient without the digest credentials or the requested timeouts.
            OkHttpClient.Builder builder = getDigestOkHttpClientBuilder(username, password, connectTimeout, readTimeout);
            
            client = builder
                    .sslSocketFactory(AlarmSslSocketFactoryFactory.createPreferredCipherSocketFactory(AlarmTrustManagerFactory.getNoCertTrustManager()))
                    .connectionSpecs(Collections.singletonList(getUnsecureSpec()))
                    .hostnameVerifier(allowAllHostnameVerifier())
                    .build();
        } catch (Exception e) {
            AlarmLogger.i(e, "Could not create NoCertOkHttpClient");
            client = new OkHttpClient();
        }
        return client;
    }

    public static OkHttpClient getDigestOkHttpClient(final String username,
                                                     final String password,
                                                     long connectTimeout,
                                                     long readTimeout) {
        OkHttpClient.Builder builder = getDigestOkHttpClientBuilder(username, password, connectTimeout, readTimeout);
        
        // Unlike getNoCertOkHttpClient, this client keeps OkHttp's default TLS and host name
        // checks and does not pass through enableTls12.
        return builder.build();
    }
    
    public static Response executeHttpRequest(Request httpRequest, boolean isSynchronous) throws IOException {
        // Both branches call execute, which blocks the calling thread; the flag only chooses the
        // 300-second client over the 30-second one.
        if(isSynchronous) {
            return getSynchronousHttpClient().newCall(httpRequest).execute();
        } else {
            return getHttpClient().newCall(httpRequest).execute();
        }
    }

    public static Request createHttpPost(String url, Hashtable<String, String> props){
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A Hashtable returns its keys in no fixed order, so the form fields may be sent in any
        // order; it also cannot hold null values, so props.get never returns null here.
        Enumeration<String> keys = props.keys();

        while(keys.hasMoreElements()){
            String key = keys.nextElement();
            formBuilder.add(key, props.get(key));
        }

        // FORCE_NETWORK keeps the response cache from answering this POST.
        return new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
    }

}
