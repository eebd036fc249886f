package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

/**
 * The server refused a request or answered it with an unexpected packet.
 */
public class RequestException extends SftpException {

    private final SftpPacket request;
    private final SftpPacket reply;

    public RequestException(String message, SftpPacket request, SftpPacket reply) {
        super(message);
        this.request = request;
        this.reply = reply;
    }

    protected RequestException(String message, RequestException cause) {
        this(message, cause.request, cause.reply);
        initCause(cause);
    }

    public SftpPacket getRequest() {
        return request;
    }

    public SftpPacket getReply() {
        return reply;
    }

    /**
     * @return the status code of the reply, or -1 if the reply is no status packet
     */
    public int getStatusCode() {
        return reply instanceof SshFxpStatus ? ((SshFxpStatus) reply).getCode() : -1;
    }
}
