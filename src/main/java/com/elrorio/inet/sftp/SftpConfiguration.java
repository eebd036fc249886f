package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshConfiguration;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Settings of an SFTP session.
 */
public class SftpConfiguration {

    private boolean useAdaptiveConnection;
    private boolean startSubsystemReplyNeeded = true;
    private final SshConfiguration sshConfiguration = new SshConfiguration();

    public SftpConfiguration() {
    }

    /**
     * @return a logger for one client
     */
    public SftpLogger createLogger() {
        return new SftpLogger();
    }

    public boolean isUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    /**
     * @param useAdaptiveConnection <tt>true</tt> to fall back to the server's lower protocol version
     */
    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    /**
     * @return the settings of the SSH connection under the SFTP session
     */
    public SshConfiguration getSshConfiguration() {
        return sshConfiguration;
    }

    public boolean isStartSubsystemReplyNeeded() {
        return startSubsystemReplyNeeded;
    }

    /**
     * @param startSubsystemReplyNeeded <tt>true</tt> to wait for the server's reply to the subsystem request
     */
    public void setStartSubsystemReplyNeeded(boolean startSubsystemReplyNeeded) {
        this.startSubsystemReplyNeeded = startSubsystemReplyNeeded;
    }

    /**
     * Logs the life and the packets of one client, at level FINE.
     */
    public static class SftpLogger {

        private static final Logger log = Logger.getLogger(SftpConfiguration.class.getPackage().getName());

        public void started() {
            log.fine("started");
        }

        public void closed() {
            log.fine("closed");
        }

        public void packetSent(SftpPacket packet) {
            if (log.isLoggable(Level.FINE)) {
                log.fine("sent " + packet.getType() + ' ' + packet);
            }
        }

        public void packetReceived(SftpPacket packet) {
            if (log.isLoggable(Level.FINE)) {
                log.fine("received " + packet.getType() + ' ' + packet);
            }
        }

        public void error(String message, Exception e) {
            log.log(Level.FINE, message, e);
        }
    }
}
