package com.elrorio.inet.datagram;

import com.elrorio.inet.udp.transfer.core.datagram.message.Message2;

public interface PacketHandler {

    void handle(Message2 packet);

}
