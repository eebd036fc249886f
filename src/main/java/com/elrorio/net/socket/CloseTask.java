/*
 * Runnable whose only action is to call resetStreams on the SocketStreamOwner it was given.
 */
package com.elrorio.net.socket;

class CloseTask
    implements Runnable {
    final SocketStreamOwner owner;

    CloseTask(SocketStreamOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.resetStreams();
    }
}
