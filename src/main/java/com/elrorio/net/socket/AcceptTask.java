/*
 * Runnable that finishes setup of one accepted socket for its SocketConnectionBase owner: it
 * configures the socket, wraps it in a TcpConnection and passes it to the owner's completion
 * listener. On any exception it closes the socket and reports to the error listener instead.
 */
package com.elrorio.net.socket;

import com.elrorio.util.IoUtils;

import java.net.Socket;

class AcceptTask
    implements Runnable {
    final Socket      socket;
    final SocketConnectionBase owner;

    AcceptTask(SocketConnectionBase owner, Socket socket) {
        this.owner  = owner;
        this.socket = socket;
    }
    @Override
    public void run() {
        try {
            this.owner.configureSocket(this.socket);
            TcpConnection connection = new TcpConnection(this.socket);
            SocketConnectionBase.completionListener(this.owner).handle(this.owner, connection);
        } catch (Exception exception) {
            IoUtils.closeQuietly(this.socket);
            SocketConnectionBase.errorListener(this.owner).handle(this.owner, exception);
        }
    }
}
