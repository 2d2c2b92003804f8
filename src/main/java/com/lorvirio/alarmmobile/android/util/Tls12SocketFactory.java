/*
 * Wraps another SSLSocketFactory and narrows every socket it makes to TLS 1.2. Each of the five
 * createSocket overloads calls the delegate with the same arguments and passes the result through
 * patch. No creation path therefore returns an unpatched socket. Cipher suite queries go straight
 * to the delegate unchanged.
 */
package com.lorvirio.alarmmobile.android.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Turns TLS 1.2 on for every socket of the wrapped factory, for devices whose sockets leave it off
 * although the platform supports it.
 */
public class Tls12SocketFactory extends SSLSocketFactory
{
    /**
     * The enabled list is replaced, not extended, so after patch TLSv1.2 is the only version the
     * socket offers.
     */
    private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

    private final SSLSocketFactory mDelegate;

    public Tls12SocketFactory(SSLSocketFactory delegate)
    {
        mDelegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // result also closes s.
        return patch(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return patch(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return patch(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return patch(mDelegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket socket)
    {
        // A delegate may return a socket that is not an SSLSocket; it is passed back unchanged.
        if (socket instanceof SSLSocket)
        {
            ((SSLSocket) socket).setEnabledProtocols(TLS_V12_ONLY);
        }
        return socket;
    }
}
