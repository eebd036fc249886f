/*
 * Encodes a message into a reused buffer and sends it to message.destination through one reused
 * DatagramPacket. This shared state is why DatagramTransport.send holds its lock around each call.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.GrowableByteArrayOutputStream;
import com.elrorio.stream.StreamWriter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class PacketSender {

    private final StreamWriter<Message2> encoder;

    private final GrowableByteArrayOutputStream buffer;

    private final DatagramPacket datagramPacket;

    public PacketSender(StreamWriter<Message2> encoder, int mtu) {
        this.encoder = encoder;
        this.buffer = new GrowableByteArrayOutputStream(mtu);
        this.datagramPacket = new DatagramPacket(new byte[0], 0);
    }

    public void send(Message2 message, DatagramSocket socket) throws IOException {
        // Reset first so the count starts at zero and bytes from the previous message are not sent
        // again.
        buffer.reset();
        encoder.writeTo(message, buffer);
        // The backing array can be longer than the encoded bytes, and getCount limits how many
        // bytes go out.
        datagramPacket.setData(buffer.getBuffer(), 0, buffer.getCount());
        datagramPacket.setSocketAddress(message.destination);
        socket.send(datagramPacket);
    }

}
