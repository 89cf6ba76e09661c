/*
 * Wraps the socket factory of a given SSLContext and limits the sockets it creates to cipher
 * suites found in CIPHER_SUITE_LIST. Each createSocket overload delegates to the wrapped factory
 * with the same arguments. It then passes the new socket through setEnableSafeCipherSuites before
 * returning it. The wrapped factory is set once in the constructor and only read afterwards.
 */
package com.huawei.ohos.suggestion.network.cetificate;

import com.huawei.ohos.suggestion.utils.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory class
 */
public class HuaweiOpenSslSocketFactory extends SSLSocketFactory {
    private static final String TAG = "HuaweiOpenSslSocketFactory";

    /**
     * Delegate that does the actual socket creation; it stays unset when the context is null or
     * yields no factory.
     */
    private SSLSocketFactory sSslSocketFactory;

    public HuaweiOpenSslSocketFactory(SSLContext context) {
        if (context == null) {
            return;
        }
        SSLSocketFactory socketFactory = context.getSocketFactory();
        if (socketFactory == null) {
            LogUtil.error(TAG, "socketFactory is null error!");
            return;
        }
        sSslSocketFactory = socketFactory;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected socket; filtering happens before any connect or handshake, so the narrowed
        // list applies to the first handshake.
        Socket socket = sSslSocketFactory.createSocket();
        setEnableSafeCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = sSslSocketFactory.createSocket(address, port, localAddress, localPort);
        setEnableSafeCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = sSslSocketFactory.createSocket(host, port);
        setEnableSafeCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(Socket baseSocket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected baseSocket; the filter applies to the returned
        // layered socket.
        Socket socket = sSslSocketFactory.createSocket(baseSocket, host, port, autoClose);
        setEnableSafeCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket socket = sSslSocketFactory.createSocket(host, port, localHost, localPort);
        setEnableSafeCipherSuites(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = sSslSocketFactory.createSocket(host, port);
        setEnableSafeCipherSuites(socket);
        return socket;
    }

    private void setEnableSafeCipherSuites(Socket socket) {
        LogUtil.debug(TAG, "enter setEnableSafeCipherSuites");
        // Plain sockets are returned unchanged, since only SSLSocket exposes cipher suite
        // settings.
        if (!(socket instanceof SSLSocket)) {
            LogUtil.error(TAG, "socket is not instanceof SSLSocket");
            return;
        }

        SSLSocket sslSocket = (SSLSocket) socket;
        String[] cipherSuites = sslSocket.getEnabledCipherSuites();
        // With no enabled suites reported there is nothing to filter, so the socket's settings are
        // left as they are.
        if (cipherSuites == null || cipherSuites.length == 0) {
            LogUtil.error(TAG, "Current enabled cipherSuites is invalid!");
            return;
        }
        List<String> currentSuites = new ArrayList<>();
        // Keeps suites that are both enabled and listed, in the socket's own order. Example:
        // enabled [A, B, C] with B and C listed yields [B, C]; if none are listed, the socket ends
        // up with an empty enabled list.
        for (String cipherSuite: cipherSuites) {
            if (HuaweiCipherConstant.CIPHER_SUITE_LIST.contains(cipherSuite)) {
                currentSuites.add(cipherSuite);
            }
        }
        sslSocket.setEnabledCipherSuites(currentSuites.toArray(new String[currentSuites.size()]));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the wrapped factory's defaults without applying the list filter.
        return sSslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sSslSocketFactory.getSupportedCipherSuites();
    }
}
