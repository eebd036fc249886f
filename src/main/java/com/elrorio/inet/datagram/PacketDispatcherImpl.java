/*
 * Runs a daemon thread that keeps receiving from the Connection and routes each message. A handler
 * registered for the message's id gets it; otherwise it goes to the listener's onPacket. Handlers
 * live in a ConcurrentHashMap, so other threads can register and unregister while the loop reads
 * the map. stop only sets a volatile flag, which the loop checks between receives.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketDispatcherImpl implements PacketDispatcher {

    private static final String THREAD_NAME_FORMAT = "";

    private final Connection channel;

    private final Map<Integer, PacketHandler> handlers;

    private volatile boolean stopped;

    /**
     * The listener field is not volatile. It is set before Thread.start, and that start makes the
     * value visible to the receive thread.
     */
    private PacketListener listener;

    public PacketDispatcherImpl(Connection channel) {
        NotNull.check(channel);
        this.channel = channel;
        this.handlers = new ConcurrentHashMap<>();
    }

    public void start(PacketListener listener) {
        NotNull.check(listener);
        this.listener = listener;
        // The flag is cleared before the thread starts, so start works again after stop. Each call
        // to start creates a new thread.
        this.stopped = false;
        this.startThread();
    }

    public void stop() {
        stopped = true;
    }

    public void register(int packetId, PacketHandler handler) {
        NotNull.check(handler);
        handlers.put(packetId, handler);
    }

    public void unregister(int packetId) {
        handlers.remove(packetId);
    }

    public void send(Message2 packet) throws IOException {
        channel.send(packet);
    }

    private void startThread() {
        Runnable receiveTask = new ReceiveTask(this);
        Thread subscriberThread = new Thread(receiveTask, String.format(THREAD_NAME_FORMAT, channel.getAddress()));
        subscriberThread.setDaemon(true);
        subscriberThread.start();
    }

    void receiveLoop() {
        // Stop takes effect only after the current receive returns. A receive that blocks keeps
        // the thread alive until a datagram arrives or the socket times out.
        while (!stopped) {
            receiveOne();
        }
    }

    private void receiveOne() {
        try {
            Message2 message = channel.receive();
            PacketHandler handler = handlers.get(message.id);
            if (handler != null) {
                handler.handle(message);
            } else {
                listener.onPacket(message);
            }
        } catch (InterruptedIOException ignored) {
            // ignored; the loop checks the stop flag and keeps receiving
        } catch (Throwable t) {
            handleError(t);
        }
    }

    private void handleError(Throwable t) {
        // Errors raised once stop has been requested, such as those from a closed socket, are
        // dropped instead of being reported.
        if (!stopped) {
            listener.onError(t);
        }
    }
}
