package com.elrorio.inet.ssh.transport.messages;

/**
 * A transport message that a TransportMessageDispatcher handles.
 */
public interface TransportDispatchable {

    /**
     * Hands this message to the dispatcher.
     * @param dispatcher The dispatcher.
     * @return Whether the message was consumed.
     */
    boolean accept(TransportMessageDispatcher dispatcher);
}
