/*
 * Wraps another SSLSocketFactory and reorders cipher suites so that the names in
 * PREFERRED_CIPHER_SUITE come first, in their listed order. Every createSocket overload lets the
 * delegate build the socket and then resets the socket's enabled suites through
 * enablePreferredCipherSuites. The two suite getters return the delegate's lists reordered the
 * same way, and they are recomputed on every call.
 */
package com.lorvirio.alarmmobile.android.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *
 * SSL Socket Factory.
 * 
 */
public class PreferredCipherSSLSocketFactory extends SSLSocketFactory {

    /**
     * The order of this array is the order these names take at the front of every list built
     * below.
     */
    private static final String[] PREFERRED_CIPHER_SUITE = new String[] {
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_RSA_WITH_AES_256_CBC_SHA",
        "TLS_RSA_WITH_AES_128_CBC_SHA",
        "TLS_RSA_WITH_RC4_128_MD5"
    };
    /**
     * Builds every socket, and is queried on each call for its default and supported suite lists.
     */
    private final SSLSocketFactory delegate;

    public PreferredCipherSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return setupPreferredDefaultCipherSuites(delegate);
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return setupPreferredSupportedCipherSuites(delegate);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
            boolean autoClose) throws IOException {
        // This layered overload wraps the existing socket s; autoClose is passed through
        // unchanged.
        Socket socket = delegate.createSocket(s, host, port, autoClose);

        enablePreferredCipherSuites(socket, delegate);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        enablePreferredCipherSuites(socket, delegate);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket = delegate.createSocket(address, port);
        enablePreferredCipherSuites(socket, delegate);

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
            int localPort) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        enablePreferredCipherSuites(socket, delegate);

        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
            InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress,
                localPort);
        enablePreferredCipherSuites(socket, delegate);

        return socket;
    }

    /*
     * Enables the factory's default cipher suites on the socket, preferred ones first.
     */
    private static void enablePreferredCipherSuites(Socket socket, SSLSocketFactory theFactory) {
        // The cast assumes the delegate returns an SSLSocket; any other Socket would throw
        // ClassCastException here.
        SSLSocket sslSocket = (SSLSocket) socket;
        List<String> supported = Arrays.asList(sslSocket.getSupportedCipherSuites());
        List<String> defaults = Arrays.asList(theFactory.getDefaultCipherSuites());
        ArrayList<String> enabled = new ArrayList<String>();
        // Walks the reordered default list and keeps only suites that appear both in the
        // delegate's defaults and in this socket's supported list. The result therefore keeps the
        // preferred order but never includes a preferred name the socket lacks. For example, if
        // only the second and fourth preferred names are available, they lead the list, followed
        // by the other defaults in their original order.
        for (String suite : setupPreferredDefaultCipherSuites(theFactory)) {
            if (defaults.contains(suite) && supported.contains(suite)) {
                enabled.add(suite);
            }
        }
        // Replaces the socket's whole enabled set with the filtered list.
        sslSocket.setEnabledCipherSuites(enabled.toArray(new String[enabled.size()]));
    }

    /*
     * Returns the factory's default cipher suites with the preferred ones moved to the front.
     */
    private static String[] setupPreferredDefaultCipherSuites(SSLSocketFactory theFactory){
        //get default cipher list
        String[] defaultCipherSuites = theFactory.getDefaultCipherSuites();
        //convert to a list
        ArrayList<String> cipherSuiteList = new ArrayList<String>(Arrays.asList(defaultCipherSuites));
        //start at the back of the "preferred" list, remove each one from the list
        //and add it to the front, so the preferred ones end up first and in order.
        for(int i = PREFERRED_CIPHER_SUITE.length - 1; i >= 0; i--){
            //get rid of the string from the list
            cipherSuiteList.remove(PREFERRED_CIPHER_SUITE[i]);
            //add the string to the 0 index
            cipherSuiteList.add(0, PREFERRED_CIPHER_SUITE[i]);
        }
        // The loop removes each preferred name and reinserts it at index 0, going from last to
        // first, so the names end up in array order. A name the delegate never listed is still
        // added, which is why enablePreferredCipherSuites filters again. For example, with
        // preferred names [A,B] and defaults [X,B,Y], placing B gives [B,X,Y], and then placing A
        // gives [A,B,X,Y].
        return cipherSuiteList.toArray(new String [cipherSuiteList.size()]);
    }

    /*
     * Returns the factory's supported cipher suites with the preferred ones moved to the front.
     */
    private static String[] setupPreferredSupportedCipherSuites(SSLSocketFactory theFactory){
        //get supported cipher list
        String[] defaultCipherSuites = theFactory.getSupportedCipherSuites();
        //convert to a list
        ArrayList<String> cipherSuiteList = new ArrayList<String>(Arrays.asList(defaultCipherSuites));
        //start at the back of the "preferred" list, remove each one from the list
        //and add it to the front, so the preferred ones end up first and in order.
        for(int i = PREFERRED_CIPHER_SUITE.length - 1; i >= 0; i--){
            //get rid of the string from the list
            cipherSuiteList.remove(PREFERRED_CIPHER_SUITE[i]);
            //add the string to the 0 index
            cipherSuiteList.add(0, PREFERRED_CIPHER_SUITE[i]);
        }
        // This is the same reordering applied to the supported list, so the result also begins
        // with every preferred name, whether or not the delegate supports it.
        return cipherSuiteList.toArray(new String [cipherSuiteList.size()]);
    }
}
