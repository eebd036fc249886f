package com.elrorio.inet.connection;

import com.elrorio.util.ArgChecks;

import java.io.Serializable;

/**
 * Where and how a TCP connection is made: host, port, timeouts, proxy and socket options.
 * Socket options left <tt>null</tt> keep the socket's default.
 */
public class ConnectionParameters implements Serializable {

    private String hostname;
    private int port;
    private long connectionTimeout;
    private long readingTimeout;
    private String proxyHost;
    private int proxyPort;
    private String proxyUserId;
    private String proxyPassword;
    private String proxyType;
    private Integer trafficClass;
    private Boolean tcpNoDelay;
    private Integer receiveBufferSize;
    private Integer sendBufferSize;

    public ConnectionParameters(String hostname, int port, long timeout) {
        setHostname(hostname);
        setPort(port);
        setConnectionTimeout(timeout);
        setReadingTimeout(timeout);
    }

    public ConnectionParameters(ConnectionParameters other) {
        this(other.hostname, other.port, other.connectionTimeout);
        readingTimeout = other.readingTimeout;
        proxyHost = other.proxyHost;
        proxyPort = other.proxyPort;
        proxyUserId = other.proxyUserId;
        proxyPassword = other.proxyPassword;
        proxyType = other.proxyType;
        trafficClass = other.trafficClass;
        tcpNoDelay = other.tcpNoDelay;
        receiveBufferSize = other.receiveBufferSize;
        sendBufferSize = other.sendBufferSize;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        ArgChecks.checkNotNull(hostname);
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        ArgChecks.checkInRange(port, 0L, 65535L, "port");
        this.port = port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public long getReadingTimeout() {
        return readingTimeout;
    }

    public void setReadingTimeout(long readingTimeout) {
        this.readingTimeout = readingTimeout;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public void setProxyUserId(String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public int getTrafficClass() {
        return trafficClass == null ? 0 : trafficClass.intValue();
    }

    public void setTrafficClass(Integer trafficClass) {
        this.trafficClass = trafficClass;
    }

    public boolean getTcpNoDelay() {
        return tcpNoDelay != null && tcpNoDelay.booleanValue();
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /**
     * @return the receive buffer size, or <tt>null</tt> for the socket's default
     */
    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = Integer.valueOf(receiveBufferSize);
    }

    /**
     * @return the send buffer size, or <tt>null</tt> for the socket's default
     */
    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = Integer.valueOf(sendBufferSize);
    }

    public String toString() {
        return hostname + ':' + port;
    }
}
