package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.ChannelMessage;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.transport.connection.Connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A session channel (RFC 4254, 6). Once a subsystem is started its streams carry the subsystem's data, so it
 * serves as the Connection of an SFTP client.
 */
public class SessionChannel implements Connection {

    static final int WINDOW_SIZE = 2 * 1024 * 1024;
    static final int MAX_PACKET_SIZE = 32768;

    private final SshConnection connection;
    private final int localId;
    private final AtomicLong remoteWindow = new AtomicLong();
    private final ArrayDeque<byte[]> received = new ArrayDeque<byte[]>();
    private final InputStream inputStream = new ChannelInputStream();
    private final OutputStream outputStream = new ChannelOutputStream();
    private int remoteId;
    private int remoteMaxPacket;
    private boolean answered;
    private String openFailure;
    private Boolean requestReply;
    private int readOffset;
    private long consumed;
    private boolean eof;
    private boolean remoteClosed;
    private boolean closeSent;

    SessionChannel(SshConnection connection, int localId) {
        this.connection = connection;
        this.localId = localId;
    }

    int getLocalId() {
        return localId;
    }

    void open() throws IOException {
        connection.send(new SshMsgChannelOpen("session", localId, WINDOW_SIZE, MAX_PACKET_SIZE));
        connection.pumpUntil(() -> answered);
        if (openFailure != null) {
            connection.forget(this);
            throw new IOException("The server refused the session channel: " + openFailure);
        }
    }

    /**
     * Starts a subsystem.
     * @param subsystem The subsystem, e.g. sftp.
     * @param wantReply Whether to wait for the server to confirm the start.
     * @throws IOException The server refuses, or a problem occurs.
     */
    public void startSubsystem(String subsystem, boolean wantReply) throws IOException {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        SshString.writeValue(subsystem, "UTF-8", fields);
        synchronized (connection.getLock()) {
            requestReply = null;
        }
        connection.send(new SshMsgChannelRequest(remoteId, "subsystem", wantReply, fields.toByteArray()));
        if (wantReply) {
            connection.pumpUntil(() -> requestReply != null || remoteClosed);
            if (!Boolean.TRUE.equals(requestReply))
                throw new IOException("The server refused the subsystem " + subsystem);
        }
    }

    // Called by the connection with its lock held.
    void onMessage(ChannelMessage message) throws IOException {
        if (message instanceof SshMsgChannelOpenConfirmation) {
            SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) message;
            remoteId = confirmation.getSenderChannel();
            remoteWindow.set(confirmation.getWindowSize());
            remoteMaxPacket = (int) Math.min(MAX_PACKET_SIZE, confirmation.getMaxPacketSize());
            answered = true;
        } else if (message instanceof SshMsgChannelOpenFailure) {
            openFailure = ((SshMsgChannelOpenFailure) message).getDescription();
            answered = true;
        } else if (message instanceof SshMsgChannelWindowAdjust) {
            remoteWindow.addAndGet(((SshMsgChannelWindowAdjust) message).getBytesToAdd());
        } else if (message instanceof SshMsgChannelExtendedData) {
            consume(((SshMsgChannelData) message).getData().length);
        } else if (message instanceof SshMsgChannelData) {
            received.add(((SshMsgChannelData) message).getData());
        } else if (message instanceof SshMsgChannelEof) {
            eof = true;
        } else if (message instanceof SshMsgChannelClose) {
            onClose();
            sendClose();
            connection.forget(this);
        } else if (message instanceof SshMsgChannelSuccess) {
            requestReply = Boolean.TRUE;
        } else if (message instanceof SshMsgChannelFailure) {
            requestReply = Boolean.FALSE;
        } else if (message instanceof SshMsgChannelRequest && ((SshMsgChannelRequest) message).isWantReply()) {
            connection.send(new SshMsgChannelFailure(remoteId));
        }
    }

    void onClose() {
        eof = true;
        remoteClosed = true;
        answered = true;
    }

    private void consume(int length) throws IOException {
        consumed += length;
        if (consumed >= WINDOW_SIZE / 2 && !remoteClosed) {
            connection.send(new SshMsgChannelWindowAdjust(remoteId, consumed));
            consumed = 0;
        }
    }

    private void sendClose() throws IOException {
        if (!closeSent) {
            closeSent = true;
            connection.send(new SshMsgChannelClose(remoteId));
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Closes the channel; the SSH connection stays open.
     */
    public void close() {
        synchronized (connection.getLock()) {
            eof = true;
            try {
                if (!remoteClosed)
                    sendClose();
            } catch (IOException e) {
                // the connection is gone
            }
        }
    }

    public boolean isClosed() {
        synchronized (connection.getLock()) {
            return closeSent || remoteClosed;
        }
    }

    private class ChannelInputStream extends InputStream {

        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0)
                return 0;
            while (true) {
                connection.pumpUntil(() -> !received.isEmpty() || eof);
                synchronized (connection.getLock()) {
                    byte[] head = received.peek();
                    if (head == null) {
                        if (eof)
                            return -1;
                        continue;
                    }
                    int n = Math.min(length, head.length - readOffset);
                    System.arraycopy(head, readOffset, buffer, offset, n);
                    readOffset += n;
                    if (readOffset == head.length) {
                        received.poll();
                        readOffset = 0;
                    }
                    consume(n);
                    return n;
                }
            }
        }

        public int available() {
            synchronized (connection.getLock()) {
                byte[] head = received.peek();
                return head == null ? 0 : head.length - readOffset;
            }
        }
    }

    // Collects what is written and sends it on flush, so that one flush gives as few packets as the window allows.
    private class ChannelOutputStream extends OutputStream {

        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
            pending.write(buffer, offset, length);
            if (pending.size() >= MAX_PACKET_SIZE)
                flush();
        }

        public synchronized void flush() throws IOException {
            byte[] buffer = pending.toByteArray();
            pending.reset();
            int offset = 0;
            int length = buffer.length;
            while (length > 0) {
                if (remoteWindow.get() <= 0)
                    connection.pumpUntil(() -> remoteWindow.get() > 0 || remoteClosed);
                if (remoteClosed || closeSent)
                    throw new IOException("The channel is closed");
                int n = (int) Math.min(length, Math.min(remoteWindow.get(), remoteMaxPacket));
                byte[] data = new byte[n];
                System.arraycopy(buffer, offset, data, 0, n);
                remoteWindow.addAndGet(-n);
                connection.send(new SshMsgChannelData(remoteId, data));
                offset += n;
                length -= n;
            }
        }

        public void close() throws IOException {
            flush();
        }
    }
}
