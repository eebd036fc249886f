/*
 * Computes the usable payload per datagram by subtracting the IP header (20), the UDP header (8)
 * and 19 extra bytes from the MTU. For example, an MTU of 1500 gives a payload of 1453.
 */
package com.elrorio.inet.datagram;

public class PacketOverhead {

    public static final int IP_HEADER_SIZE = 20;

    public static final int UDP_HEADER_SIZE = 8;

    public static final int EXTRA_SIZE = 19;

    public static int toPayloadSize(int mtu) {
        return mtu - IP_HEADER_SIZE - UDP_HEADER_SIZE - EXTRA_SIZE;
    }

    private PacketOverhead() {
        // prevents instantiation
    }
}
