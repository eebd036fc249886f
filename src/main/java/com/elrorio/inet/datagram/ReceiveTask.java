/*
 * The Runnable for the dispatcher's thread. It runs the receive loop until stop is requested.
 */
package com.elrorio.inet.datagram;

/* package */
class ReceiveTask implements Runnable {

    final PacketDispatcherImpl dispatcher;

    ReceiveTask(PacketDispatcherImpl dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void run() {
        dispatcher.receiveLoop();
    }
}
