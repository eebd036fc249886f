/*
 * A callback that reports a delay value for an outgoing packet.
 */
package com.elrorio.inet.datagram;

public interface DelayListener {

    void onDelay(OutgoingPacket packet, long delay);

}
