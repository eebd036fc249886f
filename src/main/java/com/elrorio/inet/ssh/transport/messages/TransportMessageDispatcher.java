package com.elrorio.inet.ssh.transport.messages;

/**
 * Handles the messages the transport layer consumes itself.
 */
public interface TransportMessageDispatcher {

    boolean onSshMsgIgnore(SshMsgIgnore message);

    boolean onSshMsgDebug(SshMsgDebug message);

    boolean onSshMsgUnknown(SshMsgUnknown message);
}
