/*
 * Decodes one received datagram into a Message2 per call. It reuses a single mtu-sized
 * DatagramPacket and a single input stream, so concurrent calls would share them.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.ByteBufferInputStream;
import com.elrorio.stream.StreamReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class PacketReceiver {

    private final StreamReader<Message2> decoder;

    private final DatagramPacket datagramPacket;

    private final ByteBufferInputStream buffer;

    public PacketReceiver(StreamReader<Message2> decoder, int mtu) {
        this.decoder = decoder;
        // DatagramSocket.receive drops the bytes of any datagram longer than mtu, so such a
        // message reaches the decoder truncated.
        this.datagramPacket = new DatagramPacket(new byte[mtu], mtu);
        this.buffer = new ByteBufferInputStream(new byte[0]);
    }

    public Message2 receive(DatagramSocket socket) throws IOException {
        socket.receive(datagramPacket);
        // Only the received length is exposed to the decoder, so leftover bytes from an earlier,
        // longer datagram are never read.
        buffer.setBuffer(datagramPacket.getData(), 0, datagramPacket.getLength());
        Message2 packet = decoder.readFrom(buffer);
        // The decoder does not know the sender, so the source is filled in from the datagram after
        // decoding.
        packet.source = (InetSocketAddress) datagramPacket.getSocketAddress();
        return packet;
    }
}
