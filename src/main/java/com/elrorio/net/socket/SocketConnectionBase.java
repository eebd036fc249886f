package com.elrorio.net.socket;

import java.net.Socket;
import java.net.SocketException;

/**
 * Base of asynchronous socket work: the tasks run on another thread report a new connection or an
 * error to the owner's listeners.
 */
abstract class SocketConnectionBase {

    interface CompletionListener {
        void handle(SocketConnectionBase owner, TcpConnection connection);
    }

    interface ErrorListener {
        void handle(SocketConnectionBase owner, Exception exception);
    }

    private final CompletionListener completionListener;
    private final ErrorListener errorListener;

    SocketConnectionBase(CompletionListener completionListener, ErrorListener errorListener) {
        this.completionListener = completionListener;
        this.errorListener = errorListener;
    }

    abstract void configureSocket(Socket socket) throws SocketException;

    abstract void closeSsl();

    static CompletionListener completionListener(SocketConnectionBase owner) {
        return owner.completionListener;
    }

    static ErrorListener errorListener(SocketConnectionBase owner) {
        return owner.errorListener;
    }
}
