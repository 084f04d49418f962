/*
 * Wraps another SSLSocketFactory. Each createSocket overload passes its arguments to the delegate
 * and removes SSLv3 from the returned socket's enabled protocols before handing it back. The two
 * cipher-suite queries pass straight through unchanged. getSocketFactory applies the wrapper to
 * the platform's default HTTPS factory.
 */
package com.telberen.utils.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The platform's TLS socket factory with SSLv3 taken off every socket it makes.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {
    /**
     * Every socket creation and every cipher query goes to this factory.
     */
    private final SSLSocketFactory delegate;

    public NoSSLv3SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public static SSLSocketFactory getSocketFactory() {
        return new NoSSLv3SocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    /**
     * A plain socket passes through untouched. For an SSLSocket the enabled list is rebuilt
     * without the exact name "SSLv3": {SSLv3, TLSv1, TLSv1.2} becomes {TLSv1, TLSv1.2}. If SSLv3
     * was the only entry, the list comes out empty.
     */
    private static Socket noSSLv3(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String p : ssl.getEnabledProtocols()) {
                if (!"SSLv3".equals(p)) {
                    protocols.add(p);
                }
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return noSSLv3(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return noSSLv3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return noSSLv3(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return noSSLv3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return noSSLv3(delegate.createSocket(address, port, localAddress, localPort));
    }
}
