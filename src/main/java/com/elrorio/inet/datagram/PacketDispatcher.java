/*
 * The contract for a background receive loop that routes messages by packet id to handlers, and
 * also sends messages.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;

import java.io.IOException;

public interface PacketDispatcher {

    void start(PacketListener listener);

    void stop();

    void register(int packetId, PacketHandler handler);

    void unregister(int packetId);

    void send(Message2 packet) throws IOException;
}
