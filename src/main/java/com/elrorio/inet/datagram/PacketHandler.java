/*
 * A callback for messages whose id has a registered handler. It runs on the dispatcher's receive
 * thread.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;

public interface PacketHandler {

    void handle(Message2 packet);

}
