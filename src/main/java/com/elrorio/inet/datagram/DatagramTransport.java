/*
 * Wraps a DatagramSocket as a Connection that sends and receives Message2 objects. send encodes
 * through PacketSender while holding a lock, because the sender reuses one buffer and one
 * DatagramPacket. receive decodes through PacketReceiver without taking a lock, and that receiver
 * also reuses one packet and one stream. Any failure reaches the caller as an IOException. At
 * FINEST every message is logged; at FINER, blob, ack and ping messages are left out.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.AckMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.BlobMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.PingMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramTransport implements Connection {

    private final DatagramSocket socket;

    private final InetSocketAddress localAddress;

    private final PacketSender sender;

    private final PacketReceiver receiver;

    private final Lock lock;

    private final Logger logger;

    public DatagramTransport(DatagramSocket socket, StreamCodec<Message2> decoder, int mtu) {
        NotNull.check(socket);
        this.socket = socket;
        // The local address is read once at construction and returned unchanged by getAddress. The
        // cast expects the socket to be bound to an InetSocketAddress.
        this.localAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        // The same codec serves as the writer for the sender and the reader for the receiver. Both
        // size their buffers from mtu.
        this.sender = new PacketSender(decoder, mtu);
        this.receiver = new PacketReceiver(decoder, mtu);
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger("");
    }

    public InetSocketAddress getAddress() {
        return localAddress;
    }

    public void send(Message2 message) throws IOException {
        lock.lock();
        try {
            logSent(message);
            sender.send(message, socket);
        } catch (Throwable t) {
            throw IoUtils.asIOException(t);
        } finally {
            lock.unlock();
        }
    }

    public Message2 receive() throws IOException {
        try {
            Message2 message = receiver.receive(socket);
            logReceived(message);
            return message;
        } catch (Throwable t) {
            throw IoUtils.asIOException(t);
        }
    }

    public void close() {
        IoUtils.closeQuietly(socket);
    }

    @Override
    public String toString() {
        return "" +
                socket +
                '}';
    }

    private void logSent(Message2 message) {
        if (logger.isLoggable(Level.FINEST)) {
            // When FINEST is enabled, every message is logged here and the FINER filter below is
            // skipped.
            logger.log(Level.FINEST, String.format("", localAddress, message.destination, message));
        } else {
            if (logger.isLoggable(Level.FINER) && shouldLogPacket(message)) {
                logger.log(Level.FINER, String.format("", localAddress, message.destination, message));
            }
        }
    }

    private void logReceived(Message2 message) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, String.format("", localAddress, message.source, message));
        } else {
            if (logger.isLoggable(Level.FINER) && shouldLogPacket(message)) {
                logger.log(Level.FINER, String.format("", localAddress, message.source, message));
            }
        }
    }

    /**
     * The test compares exact classes, so a subclass of BlobMessage, AckMessage or PingMessage is
     * still logged at FINER.
     */
    private boolean shouldLogPacket(Message2 message) {
        Class<? extends Message2> clazz = message.getClass();
        return clazz != BlobMessage.class &&
                clazz != AckMessage.class &&
                clazz != PingMessage.class;
    }
}
