package com.elrorio.inet.datagram;

import com.elrorio.inet.net.pacing.codec.CodecRegistry;
import com.elrorio.inet.net.pacing.codec.DatagramRegistry;
import com.elrorio.inet.net.udp.pacing.datagram.message.ArrayMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.BlobMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.FallbackMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.util.Duration;
import com.elrorio.util.TimeValue;
import org.junit.jupiter.api.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class DatagramTransportTest {

    private static final int MTU = 1500;
    private static final int TRANSFER = 7;
    private static final int PACKETS = 40;

    private static PacketListener queueing(BlockingQueue<Object> queue) {
        return new PacketListener() {
            public void onError(Throwable e) {
                queue.add(e);
            }

            public void onPacket(Message2 packet) {
                queue.add(packet);
            }
        };
    }

    @Test
    void pacedDataPacketsAreAcknowledgedAndTimed() throws Exception {
        CodecRegistry codec = DatagramRegistry.apply(new CodecRegistry());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        DatagramTransport sending = new DatagramTransport(new DatagramSocket(0, loopback), codec, MTU);
        DatagramTransport receiving = new DatagramTransport(new DatagramSocket(0, loopback), codec, MTU);
        PacketDispatcherImpl sender = new PacketDispatcherImpl(sending);
        PacketDispatcherImpl receiver = new PacketDispatcherImpl(receiving);
        BlockingQueue<Object> unrouted = new LinkedBlockingQueue<>();

        // the receiver answers each data packet with an ack list: transfer, sequence, payload size
        receiver.register(TRANSFER, packet -> {
            BlobMessage blob = (BlobMessage) packet;
            ArrayMessage ack = new ArrayMessage(TRANSFER, blob.second, blob.payload.length, new int[]{blob.second, 65535});
            ack.destination = blob.source;
            try {
                receiver.send(ack);
            } catch (Exception e) {
                unrouted.add(e);
            }
        });
        receiver.start(queueing(unrouted));

        RateEstimator rate = new RateEstimator(TimeValue.ofMilliseconds(8_000_000), Duration.ofSeconds(1));
        rate.setWindowSize(1000);
        assertEquals(1000, rate.getInterval());  // 8 Mbit/s in 1000-byte packets: one every millisecond

        LatencyTracker latency = new LatencyTracker(100_000, Duration.ofSeconds(60));
        long[] sentAt = new long[PACKETS];
        CountDownLatch acked = new CountDownLatch(PACKETS);
        sender.register(TRANSFER, packet -> {
            ArrayMessage ack = (ArrayMessage) packet;
            assertEquals(PacketOverhead.toPayloadSize(MTU), ack.third);
            assertArrayEquals(new int[]{ack.second, 65535}, ack.values);
            synchronized (latency) {
                latency.record(TimeUtil.elapsedMicros(sentAt[ack.second]));
            }
            acked.countDown();
        });
        sender.start(queueing(unrouted));

        long start = TimeUtil.nowMicros();
        for (int sequence = 0; sequence < PACKETS; sequence++) {
            BlobMessage blob = new BlobMessage(TRANSFER, sequence, 0, 0, new byte[PacketOverhead.toPayloadSize(MTU)]);
            blob.destination = receiving.getAddress();
            sentAt[sequence] = TimeUtil.nowMicros();
            sender.send(blob);
            TimeUtil.sleepMicros(rate.getInterval());
        }
        assertTrue(acked.await(10, TimeUnit.SECONDS));
        assertTrue(TimeUtil.elapsedMicros(start) >= PACKETS * rate.getInterval());
        synchronized (latency) {
            // past the first five samples every round trip is classed; a run of one kind ends the other
            assertTrue(latency.getFastRun() + latency.getSlowRun() > 0);
            assertEquals(0, Math.min(latency.getFastRun(), latency.getSlowRun()));
        }

        // a datagram of an unknown type reaches the listener as raw bytes
        byte[] raw = {(byte) 200, 1, 2};
        new DatagramSocket().send(new DatagramPacket(raw, raw.length, receiving.getAddress()));
        FallbackMessage fallback = (FallbackMessage) unrouted.poll(10, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{1, 2}, fallback.bytes);

        sender.stop();
        receiver.stop();
        sending.close();
        receiving.close();
        assertNull(unrouted.poll());
    }

    @Test
    void latencyTrackerCountsSlowAndFastRunsAfterFiveSamples() {
        LatencyTracker tracker = new LatencyTracker(100_000, Duration.ofSeconds(60));
        for (int i = 0; i < 5; i++) {
            tracker.record(1000);
        }
        assertEquals(0, tracker.getFastRun() + tracker.getSlowRun());
        tracker.record(12_000);  // beyond average 1000 + timeout floor 10000
        tracker.record(11_500);
        assertEquals(2, tracker.getSlowRun());
        tracker.record(900);
        assertEquals(0, tracker.getSlowRun());
        assertEquals(1, tracker.getFastRun());
    }
}
