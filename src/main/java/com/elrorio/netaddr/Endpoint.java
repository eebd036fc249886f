package com.elrorio.netaddr;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * A host (name or address) and a port.
 */
public class Endpoint {

    public static int mode;

    private final String host;
    private final int port;
    private final InetAddress address;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
        this.address = null;
    }

    public Endpoint(InetAddress address, int port) {
        this.host = address.getHostAddress();
        this.port = port;
        this.address = address;
    }

    public Endpoint(InetSocketAddress socketAddress) {
        this.address = socketAddress.getAddress();
        this.host = address != null ? address.getHostAddress() : socketAddress.getHostString();
        this.port = socketAddress.getPort();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Returns the address, resolving the host name if this endpoint was made from one.
     */
    public InetAddress getAddress() throws UnknownHostException {
        return address != null ? address : InetAddress.getByName(host);
    }

    public SocketAddress toSocketAddress() {
        return address != null ? new InetSocketAddress(address, port) : new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Endpoint)) {
            return false;
        }
        Endpoint other = (Endpoint) o;
        return port == other.port && host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }

    @Override
    public String toString() {
        return host + ':' + port;
    }
}
