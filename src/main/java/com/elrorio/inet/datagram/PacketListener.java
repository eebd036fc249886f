/*
 * Gets messages that no handler matched, and receive errors, from the dispatcher's receive thread.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;

public interface PacketListener {

    void onError(Throwable e);

    void onPacket(Message2 packet);
}
