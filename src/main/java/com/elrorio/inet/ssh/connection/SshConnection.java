package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.auth.UserAuthentication;
import com.elrorio.inet.ssh.connection.messages.ChannelMessage;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * An SSH connection (RFC 4254) to a server: transport, user authentication and the channels over them.
 * Whichever thread waits for the server reads the next message and hands it to its channel; the others wait.
 */
public class SshConnection {

    private final SshParameters parameters;
    private final SshConfiguration configuration;
    private final Object lock = new Object();
    private final Map<Integer, SessionChannel> channels = new HashMap<Integer, SessionChannel>();
    private Transport transport;
    private int nextChannel;
    private boolean pumping;
    private IOException failure;

    public SshConnection(SshParameters parameters) {
        this(parameters, new SshConfiguration());
    }

    public SshConnection(SshParameters parameters, SshConfiguration configuration) {
        ArgChecks.notNull(parameters);
        ArgChecks.notNull(configuration);
        this.parameters = parameters;
        this.configuration = configuration;
    }

    /**
     * Connects, checks the host key (with the verifier of the configuration, else of the parameters) and logs
     * the user in.
     * @throws IOException A problem occurs, the host key or the login is refused.
     */
    public void connect() throws IOException {
        HostKeyVerifier verifier = configuration.getTransportConfiguration().getHostKeyVerifier();
        transport = Transport.connect(parameters.getConnectionParameters(),
                verifier != null ? verifier : parameters.getHostKeyVerifier());
        try {
            new UserAuthentication(transport).authenticate(parameters.getUser());
        } catch (IOException e) {
            transport.disconnect("Authentication failed");
            throw e;
        }
        transport.registerMessage(SshMsgGlobalRequest.TYPE, SshMsgGlobalRequest.class);
        transport.registerMessage(SshMsgChannelOpenConfirmation.TYPE, SshMsgChannelOpenConfirmation.class);
        transport.registerMessage(SshMsgChannelOpenFailure.TYPE, SshMsgChannelOpenFailure.class);
        transport.registerMessage(SshMsgChannelWindowAdjust.TYPE, SshMsgChannelWindowAdjust.class);
        transport.registerMessage(SshMsgChannelData.TYPE, SshMsgChannelData.class);
        transport.registerMessage(SshMsgChannelExtendedData.TYPE, SshMsgChannelExtendedData.class);
        transport.registerMessage(SshMsgChannelEof.TYPE, SshMsgChannelEof.class);
        transport.registerMessage(SshMsgChannelClose.TYPE, SshMsgChannelClose.class);
        transport.registerMessage(SshMsgChannelRequest.TYPE, SshMsgChannelRequest.class);
        transport.registerMessage(SshMsgChannelSuccess.TYPE, SshMsgChannelSuccess.class);
        transport.registerMessage(SshMsgChannelFailure.TYPE, SshMsgChannelFailure.class);
    }

    /**
     * Opens a session channel.
     * @return The channel.
     * @throws IOException The server refuses, or a problem occurs.
     */
    public SessionChannel openSession() throws IOException {
        SessionChannel channel;
        synchronized (lock) {
            if (transport == null)
                throw new TransportException("Not connected");
            channel = new SessionChannel(this, nextChannel++);
            channels.put(Integer.valueOf(channel.getLocalId()), channel);
        }
        channel.open();
        return channel;
    }

    /**
     * Opens a session channel and starts a subsystem on it.
     * @param subsystem The subsystem, e.g. sftp.
     * @param wantReply Whether to wait for the server to confirm the start.
     * @return The channel, whose streams carry the subsystem.
     * @throws IOException The server refuses, or a problem occurs.
     */
    public SessionChannel openSubsystem(String subsystem, boolean wantReply) throws IOException {
        SessionChannel channel = openSession();
        try {
            channel.startSubsystem(subsystem, wantReply);
        } catch (IOException e) {
            channel.close();
            throw e;
        }
        return channel;
    }

    public Transport getTransport() {
        return transport;
    }

    public boolean isConnected() {
        return transport != null && !transport.isClosed();
    }

    /**
     * Disconnects from the server.
     */
    public void close() {
        if (transport != null)
            transport.disconnect("Closed by the user");
    }

    Object getLock() {
        return lock;
    }

    void send(Message message) throws IOException {
        transport.sendMessage(message);
    }

    /**
     * Reads and dispatches messages until a condition holds. Call without the lock held.
     * @param done The condition, checked with the lock held.
     * @throws IOException The connection fails.
     */
    void pumpUntil(BooleanSupplier done) throws IOException {
        while (true) {
            synchronized (lock) {
                while (!done.getAsBoolean()) {
                    if (failure != null)
                        throw failure;
                    if (!pumping)
                        break;
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                if (done.getAsBoolean())
                    return;
                pumping = true;
            }
            Message message = null;
            IOException error = null;
            try {
                message = transport.receiveMessage();
            } catch (IOException e) {
                error = e;
            }
            synchronized (lock) {
                pumping = false;
                try {
                    if (error == null)
                        dispatch(message);
                } catch (IOException e) {
                    error = e;
                }
                if (error != null) {
                    failure = error;
                    for (SessionChannel channel : channels.values())
                        channel.onClose();
                }
                lock.notifyAll();
            }
        }
    }

    private void dispatch(Message message) throws IOException {
        if (message instanceof ChannelMessage) {
            SessionChannel channel = channels.get(Integer.valueOf(((ChannelMessage) message).getRecipientChannel()));
            if (channel != null)
                channel.onMessage((ChannelMessage) message);
        } else if (message instanceof SshMsgGlobalRequest && ((SshMsgGlobalRequest) message).isWantReply()) {
            send(new SshMsgUnknown(SshMsgGlobalRequest.FAILURE_TYPE, new byte[0]));
        }
    }

    void forget(SessionChannel channel) {
        channels.remove(Integer.valueOf(channel.getLocalId()));
    }
}
