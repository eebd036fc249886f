/*
 * Runnable whose only action is to call closeSsl on its SocketConnectionBase owner.
 */
package com.elrorio.net.socket;

class ResetTask
    implements Runnable {
    final SocketConnectionBase owner;

    ResetTask(SocketConnectionBase owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.closeSsl();
    }
}
