package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;

/**
 * A message queued by the paced sender, with the time (microseconds, {@link TimeUtil}) it is due.
 */
public class OutgoingPacket {

    public final Message2 message;
    public final long dueTime;

    public OutgoingPacket(Message2 message, long dueTime) {
        this.message = message;
        this.dueTime = dueTime;
    }
}
