package com.elrorio.filetransfer;

import com.elrorio.inet.codec.DispatchingCodec;
import com.elrorio.inet.codec.ExtendedMessageRegistry;
import com.elrorio.inet.datagram.DatagramTransport;
import com.elrorio.inet.datagram.LatencyTracker;
import com.elrorio.inet.datagram.PacketDispatcher;
import com.elrorio.inet.datagram.PacketDispatcherImpl;
import com.elrorio.inet.datagram.PacketHandler;
import com.elrorio.inet.datagram.PacketListener;
import com.elrorio.inet.datagram.PacketOverhead;
import com.elrorio.inet.datagram.RateEstimator;
import com.elrorio.inet.datagram.TimeUtil;
import com.elrorio.inet.net.pacing.codec.CodecRegistry;
import com.elrorio.inet.net.pacing.codec.DatagramRegistry;
import com.elrorio.inet.net.udp.pacing.datagram.message.ArrayMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.BlobMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.PingMessage;
import com.elrorio.inet.transfer.protocol.message.ByteMessage;
import com.elrorio.inet.transfer.protocol.message.ChecksumMessage;
import com.elrorio.inet.transfer.protocol.message.ErrorCode;
import com.elrorio.inet.transfer.protocol.message.ErrorMessage;
import com.elrorio.inet.transfer.protocol.message.FlaggedStringMessage;
import com.elrorio.inet.transfer.protocol.message.IdMessage;
import com.elrorio.inet.transfer.protocol.message.IntPairMessage;
import com.elrorio.inet.transfer.protocol.message.LabelMessage;
import com.elrorio.inet.transfer.protocol.message.ListItem;
import com.elrorio.inet.transfer.protocol.message.ListMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.MessageFactory;
import com.elrorio.inet.transfer.protocol.message.MessageKind;
import com.elrorio.inet.transfer.protocol.message.NamedPairMessage;
import com.elrorio.inet.transfer.protocol.message.NamedStringMessage;
import com.elrorio.inet.transfer.protocol.message.PairMessage;
import com.elrorio.inet.transfer.protocol.message.RecordMessage;
import com.elrorio.inet.transfer.protocol.message.StringMessage;
import com.elrorio.inet.transfer.protocol.message.TextMessage;
import com.elrorio.inet.transfer.protocol.message.TimedMessage;
import com.elrorio.inet.transfer.protocol.message.ToggleMessage;
import com.elrorio.net.socket.ClientConnector;
import com.elrorio.net.socket.SocketSession;
import com.elrorio.net.socket.TcpConnection;
import com.elrorio.ssl.SSLContexts;
import com.elrorio.stream.DeflatingInputStream;
import com.elrorio.stream.InflatingOutputStream;
import com.elrorio.util.Duration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.TimeValue;
import com.elrorio.util.Wildcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A {@link FileTransfer} over AFTP, the accelerated file transfer protocol: requests go as control messages over
 * TCP (TLS in {@link SecurityMode#TLS}), file data as paced datagrams over UDP with loss reports and retransmission.
 * <p>
 * Control conversation, one reply per request, {@link ErrorMessage} when a request fails:
 * {@code ToggleMessage(true)} starts TLS; {@code PairMessage(user, password)} logs in; {@code ByteMessage(PWD)} and
 * {@code LabelMessage(dir)} (change folder) answer {@code StringMessage(dir)}; {@code ByteMessage(LIST)} answers
 * {@code ListMessage}; {@code NamedStringMessage(path)} answers {@code RecordMessage} (one entry);
 * {@code TextMessage(path)} makes a folder, {@code FlaggedStringMessage(path, recursive)} deletes,
 * {@code NamedPairMessage(from, to)} renames, {@code ByteMessage(QUIT)} ends, each answering {@code EmptyMessage}.
 * {@code TimedMessage(path, offset, rate, congestion control, compressed)} asks for a download,
 * {@code ChecksumMessage(path, size, compressed)} announces an upload; both answer
 * {@code IntPairMessage(transfer id, UDP port)} and, once the receiving side holds the whole file,
 * {@code IdMessage(transfer id)}.
 * <p>
 * Datagrams ({@link DatagramRegistry}): {@code BlobMessage(id, sequence, 0, LAST, payload)} carries the (deflated
 * when compressed) file; the receiver answers {@code ArrayMessage(id, next sequence wanted, highest sequence seen + 1,
 * missing sequences as offsets from the next wanted)} and sends {@code PingMessage(id)} until data comes.
 */
public class AftpFileTransfer extends AbstractFileTransfer {

    /** Whether the control connection switches to TLS after connecting. */
    public enum SecurityMode {
        NONE, TLS;

        /** The mode a site's server type names: "TLS" (any case), else none. */
        public static SecurityMode modeFor(String serverType) {
            return TLS.name().equalsIgnoreCase(serverType == null ? null : serverType.trim()) ? TLS : NONE;
        }
    }

    /** Datagram size the transfers are cut for. */
    public static final int MTU = 1500;
    /** Flag of {@code BlobMessage.fourth}: the last packet of a file. */
    public static final int LAST = 1;
    /** Bits per second where a site sets no rate. */
    public static final long DEFAULT_RATE = 45000000L;

    private final String hostname;
    private final String username;
    private final String password;
    private final SecurityMode securityMode;
    private int port;
    private int timeout = 30000;
    private long downloadRate = DEFAULT_RATE;
    private long uploadRate = DEFAULT_RATE;
    private boolean congestionControl;
    private String wireEncoding = "UTF-8";
    private Long compressionSize = TransferDefaults.DEFAULT_KEY_PATH;
    private String[] compressionPatterns = TransferDefaults.DEFAULT_CERT_PATHS;
    private SocketSession<Message2> control;
    private DatagramTransport transport;
    private PacketDispatcherImpl dispatcher;
    private volatile Sender sending;
    private volatile Receiver receiving;
    private String dir = "/";

    public AftpFileTransfer(String host, int port, String user, String password, SecurityMode securityMode) {
        this.hostname = host;
        this.port = port;
        this.username = user;
        this.password = password;
        this.securityMode = securityMode;
    }

    /** Bits per second the server sends downloads at (at most, under congestion control). */
    public void setDownloadRate(long rate) {
        downloadRate = rate > 0 ? rate : DEFAULT_RATE;
    }

    /** Bits per second uploads are sent at (at most, under congestion control). */
    public void setUploadRate(long rate) {
        uploadRate = rate > 0 ? rate : DEFAULT_RATE;
    }

    /** Lowers the rate while round trips grow and raises it again while they are short. */
    public void setUseCongestionControl(boolean use) {
        congestionControl = use;
    }

    /** Files of at least {@code minSize} bytes whose names match none of {@code skipPatterns} go compressed. */
    public void setCompressionDecision(Long minSize, String[] skipPatterns) {
        compressionSize = minSize;
        compressionPatterns = skipPatterns;
    }

    /** No file goes compressed. */
    public void suppressCompressionDecision() {
        compressionSize = null;
    }

    boolean compresses(String name, long size) {
        if (compressionSize == null || size < compressionSize.longValue()) {
            return false;
        }
        for (int i = 0; compressionPatterns != null && i < compressionPatterns.length; i++) {
            String pattern = compressionPatterns[i].trim().toLowerCase(Locale.ROOT);
            if (pattern.length() > 0 && new Wildcard(pattern).matches(name.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    public void connect() throws FileTransferException {
        try {
            TcpConnection connection = (TcpConnection) ClientConnector.create(hostname, port, timeout).accept();
            control = new SocketSession<Message2>(connection, new DispatchingCodec(ExtendedMessageRegistry.registry));
            if (securityMode == SecurityMode.TLS) {
                request(new ToggleMessage(true), "TLS with " + hostname);
                control.startTls(SSLContexts.createTrustAllContext("TLS", SSLContexts.defaultParameters)
                        .getSocketFactory(), true);
            }
            request(new PairMessage(username, password), "Login as " + username);
            dir = ((StringMessage) request(new ByteMessage(MessageFactory.PWD), hostname)).value;
            transport = new DatagramTransport(new DatagramSocket(0, connection.getSocket().getLocalAddress()),
                    DatagramRegistry.apply(new CodecRegistry()), MTU);
            dispatcher = new PacketDispatcherImpl(transport);
            dispatcher.start(new PacketListener() {
                public void onError(Throwable e) {
                }

                public void onPacket(com.elrorio.inet.net.udp.pacing.datagram.message.Message2 packet) {
                    // a late datagram of a finished transfer
                }
            });
        } catch (Exception e) {
            close();
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferConnectedEvent(this, hostname));
    }

    public void disconnect() throws FileTransferException {
        if (control != null) {
            try {
                request(new ByteMessage(MessageFactory.QUIT), hostname);
            } catch (FileTransferException e) {
                // closing anyway
            }
        }
        close();
        fireEvent(new FileTransferDisconnectedEvent(this, hostname));
    }

    private void close() {
        if (dispatcher != null) {
            dispatcher.stop();
        }
        if (transport != null) {
            transport.close();
        }
        if (control != null) {
            control.close();
        }
        control = null;
        transport = null;
        dispatcher = null;
    }

    public boolean isConnected() {
        return control != null && !control.isClosed();
    }

    /** Sends a request and returns its reply, an error reply included. */
    private synchronized Message2 ask(Message2 message) throws FileTransferException {
        if (control == null) {
            throw new FileTransferException("Not connected to " + hostname);
        }
        try {
            control.send(message);
            return control.receive();
        } catch (IOException e) {
            close();
            throw FileTransferException.wrap(e);
        }
    }

    /** Sends a request and returns its reply; an error reply becomes an exception about {@code what}. */
    private Message2 request(Message2 message, String what) throws FileTransferException {
        return check(ask(message), what);
    }

    private static Message2 check(Message2 reply, String what) throws FileTransferException {
        if (reply instanceof ErrorMessage) {
            throw new FileTransferException(what + ": " + describe(((ErrorMessage) reply).errorCode));
        }
        return reply;
    }

    private static String describe(ErrorCode code) {
        switch (code) {
            case NOT_FOUND:
                return "not found";
            case ACCESS_DENIED:
                return "access denied";
            case ALREADY_EXISTS:
                return "already exists";
            case IO_ERROR:
                return "failed on the server";
            case BAD_REQUEST:
                return "not supported by the server";
            default:
                return "failed";
        }
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Milliseconds to wait for the server, on the control connection and for datagrams. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** AFTP has no passive mode. */
    public void setPassive(boolean passive) {
    }

    /** AFTP goes through no proxy. */
    public void setProxyHost(String host, int port) {
    }

    public void setProxyAuthentication(String user, String password) {
    }

    public void setProxyType(String type) {
    }

    public void setWireEncoding(String encoding) {
        wireEncoding = encoding;
    }

    public Object getImplementation() {
        return control;
    }

    private static RemoteFileEntry entry(ListItem item) {
        return new RemoteFileEntry(item.name, item.first, new Date(item.second), item.kind == MessageKind.DIRECTORY);
    }

    public Enumeration getDirListing() throws FileTransferException {
        Vector entries = new Vector();
        for (ListItem item : ((ListMessage) request(new ByteMessage(MessageFactory.LIST), dir)).items) {
            entries.add(entry(item));
        }
        return entries.elements();
    }

    public String getDir() throws FileTransferException {
        return dir;
    }

    public void setDir(String dir) throws FileTransferException {
        this.dir = ((StringMessage) request(new LabelMessage(dir), dir)).value;
        fireEvent(new FileTransferChangeDirEvent(this, this.dir));
    }

    public void makeDir(String dir) throws FileTransferException {
        request(new TextMessage(dir), dir);
        fireEvent(new FileTransferCreateDirEvent(this, dir, this.dir));
    }

    public void makeDirRecursive(String dir) throws FileTransferException {
        String path = dir.startsWith("/") ? "" : null;
        for (String part : dir.split("/")) {
            if (part.length() > 0) {
                path = path == null ? part : path + "/" + part;
                if (!exists(path)) {
                    makeDir(path);
                }
            }
        }
    }

    private ListItem stat(String path) throws FileTransferException {
        return ((RecordMessage) request(new NamedStringMessage(path), path)).record;
    }

    public boolean exists(String path) throws FileTransferException {
        Message2 reply = ask(new NamedStringMessage(path));
        if (reply instanceof ErrorMessage && ((ErrorMessage) reply).errorCode == ErrorCode.NOT_FOUND) {
            return false;
        }
        return check(reply, path) != null;
    }

    public void deleteFile(String path) throws FileTransferException {
        request(new FlaggedStringMessage(path, false), path);
        fireEvent(new FileTransferDeleteFileEvent(this, path, dir));
    }

    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        request(new FlaggedStringMessage(path, recursive), path);
        fireEvent(new FileTransferDeleteDirEvent(this, path, dir));
    }

    public void rename(String from, String to) throws FileTransferException {
        request(new NamedPairMessage(from, to), from);
        fireEvent(new FileTransferRenameFileEvent(this, from, to, dir));
    }

    public Date getFileTimestamp(String path) throws FileTransferException {
        return new Date(stat(path).second);
    }

    public void interrupt() {
        super.interrupt();
        Sender sender = sending;
        Receiver receiver = receiving;
        if (sender != null) {
            sender.cancel();
        }
        if (receiver != null) {
            receiver.cancel();
        }
    }

    public synchronized void upload(File file, String remoteName) throws FileTransferException {
        long start = System.currentTimeMillis();
        final String path = dir;
        final String localPath = file.getAbsolutePath();
        final long total = file.length();
        boolean compressed = compresses(file.getName(), total);
        try (InputStream in = new FilterInputStream(new FileInputStream(file)) {
            private long bytes;

            public int read(byte[] buffer, int offset, int length) throws IOException {
                int count = super.read(buffer, offset, length);
                if (count > 0) {
                    bytes += count;
                    fireEvent(new FileTransferProgressEvent(AftpFileTransfer.this, remoteName, path, localPath, 0,
                            bytes, total));
                }
                return count;
            }
        }) {
            IntPairMessage channel = (IntPairMessage) request(new ChecksumMessage(remoteName, total, compressed),
                    remoteName);
            sending = new Sender(dispatcher, channel.first,
                    new InetSocketAddress(control.getSocket().getInetAddress(), channel.second), uploadRate,
                    congestionControl, timeout);
            dispatcher.register(channel.first, sending);
            sending.send(compressed ? new DeflatingInputStream(in) : in);
            dispatcher.unregister(channel.first);
            check(control.receive(), remoteName);
        } catch (IOException e) {
            close();
            throw FileTransferException.wrap(e);
        } finally {
            sending = null;
        }
        fireEvent(new FileTransferUploadEvent(this, remoteName, dir, localPath, total,
                System.currentTimeMillis() - start));
    }

    public synchronized void download(String localName, String remotePath) throws FileTransferException {
        long start = System.currentTimeMillis();
        File target = new File(getLocalDir(), localName);
        final String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
        final String path = dir;
        final String localPath = target.getAbsolutePath();
        final long total = stat(remotePath).first;
        boolean compressed = compresses(name, total);
        try (OutputStream file = new FilterOutputStream(new FileOutputStream(target)) {
            private long bytes;

            public void write(byte[] buffer, int offset, int length) throws IOException {
                out.write(buffer, offset, length);
                bytes += length;
                fireEvent(new FileTransferProgressEvent(AftpFileTransfer.this, name, path, localPath, 1, bytes,
                        total));
            }
        }) {
            OutputStream sink = compressed ? new InflatingOutputStream(file) : file;
            IntPairMessage channel = (IntPairMessage) request(new TimedMessage(remotePath, 0L,
                    TimeValue.ofMilliseconds(downloadRate), congestionControl, compressed), remotePath);
            receiving = new Receiver(dispatcher, channel.first,
                    new InetSocketAddress(control.getSocket().getInetAddress(), channel.second), sink);
            dispatcher.register(channel.first, receiving);
            receiving.await(timeout);
            sink.close();
            check(control.receive(), remotePath);
            dispatcher.unregister(channel.first);
        } catch (IOException e) {
            close();
            throw FileTransferException.wrap(e);
        } finally {
            receiving = null;
        }
        fireEvent(new FileTransferDownloadEvent(this, name, dir, localPath, target.length(),
                System.currentTimeMillis() - start));
    }

    /**
     * The sending side of one transfer: cuts a stream into paced {@code BlobMessage}s, keeps them until the
     * receiver's reports acknowledge them, and sends again what the reports miss or leave unseen for too long.
     */
    public static class Sender implements PacketHandler {

        private static final int WINDOW = 4096;

        private final PacketDispatcher dispatcher;
        private final int id;
        private final long maxRate;
        private final boolean congestionControl;
        private final long idleMicros;
        private final int payloadSize = PacketOverhead.toPayloadSize(MTU);
        private final TreeMap<Integer, Packet> window = new TreeMap<Integer, Packet>();
        private final ArrayDeque<Integer> lost = new ArrayDeque<Integer>();
        private final LatencyTracker latency = new LatencyTracker(1000000, Duration.ofSeconds(10));
        private InetSocketAddress peer;
        private int acked;
        private int seen;
        private long roundTrip = 100000;
        private long rate;
        private RateEstimator pacing;
        private long lastReport = TimeUtil.nowMicros();
        private volatile boolean cancelled;

        /** {@code peer} null: the receiver's first datagram names it. Rates in bits per second. */
        public Sender(PacketDispatcher dispatcher, int id, InetSocketAddress peer, long rate,
                boolean congestionControl, long idleMillis) {
            this.dispatcher = dispatcher;
            this.id = id;
            this.peer = peer;
            this.maxRate = rate;
            this.congestionControl = congestionControl;
            this.idleMicros = idleMillis * 1000;
            setRate(rate);
        }

        private static class Packet {
            final BlobMessage blob;
            long sentAt;
            int sends;

            Packet(BlobMessage blob) {
                this.blob = blob;
            }
        }

        private void setRate(long rate) {
            this.rate = rate;
            pacing = new RateEstimator(TimeValue.ofMilliseconds(rate), Duration.ofSeconds(1));
            pacing.setWindowSize(MTU);
            pacing.setRoundTrip(roundTrip);
        }

        /** Bits per second the sender paces at now. */
        public synchronized long getRate() {
            return rate;
        }

        public void cancel() {
            cancelled = true;
        }

        public synchronized void handle(com.elrorio.inet.net.udp.pacing.datagram.message.Message2 packet) {
            if (peer == null) {
                peer = packet.source;
            }
            lastReport = TimeUtil.nowMicros();
            if (packet instanceof ArrayMessage) {
                ArrayMessage report = (ArrayMessage) packet;
                Packet newest = window.get(report.third - 1);
                if (report.third > seen && newest != null && newest.sends == 1) {
                    sample(TimeUtil.elapsedMicros(newest.sentAt));
                }
                acked = Math.max(acked, report.second);
                seen = Math.max(seen, report.third);
                window.headMap(acked).clear();
                for (int offset : report.values) {
                    lost.add(report.second + offset);
                }
            }
            notifyAll();
        }

        private void sample(long delay) {
            latency.record(delay);
            roundTrip = (roundTrip * 7 + delay) / 8;
            if (congestionControl && latency.getSlowRun() > 0) {
                setRate(Math.max(rate * 3 / 4, maxRate / 16));
            } else if (congestionControl && latency.getFastRun() > 0 && rate < maxRate) {
                setRate(Math.min(maxRate, rate + maxRate / 32));
            }
        }

        /** A packet to send again: one reported missing, or the oldest one unseen (or unacknowledged) for too long. */
        private Packet resend() {
            long timeout = 2 * roundTrip + 30000;
            while (!lost.isEmpty()) {
                Packet packet = window.get(lost.poll());
                if (packet != null && TimeUtil.elapsedMicros(packet.sentAt) > timeout) {
                    return packet;
                }
            }
            Map<Integer, Packet> unseen = window.tailMap(seen);
            if (unseen.isEmpty()) {
                unseen = window.headMap(acked + 1); // the last report went missing: a repeat asks for another
            }
            int checked = 0;
            for (Packet packet : unseen.values()) {
                if (TimeUtil.elapsedMicros(packet.sentAt) > timeout) {
                    return packet;
                } else if (++checked == 64) {
                    break;
                }
            }
            return null;
        }

        /** Sends the stream and returns once the receiver holds all of it. */
        public void send(InputStream in) throws IOException {
            byte[] ahead = in.readNBytes(payloadSize);
            int sequence = 0;
            long due = TimeUtil.nowMicros();
            while (true) {
                Packet packet;
                long interval;
                synchronized (this) {
                    while (true) {
                        if (cancelled) {
                            throw new InterruptedIOException("Transfer cancelled");
                        }
                        if (TimeUtil.elapsedMicros(lastReport) > idleMicros) {
                            throw new SocketTimeoutException("No answer to transfer " + id);
                        }
                        if (ahead == null && window.isEmpty()) {
                            return;
                        }
                        packet = peer == null ? null : resend();
                        if (packet != null || peer != null && ahead != null && window.size() < WINDOW) {
                            break;
                        }
                        try {
                            wait(5);
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException("Transfer interrupted");
                        }
                    }
                    interval = pacing.getInterval();
                }
                if (packet == null) {
                    byte[] data = ahead;
                    ahead = data.length < payloadSize ? null : in.readNBytes(payloadSize);
                    if (ahead != null && ahead.length == 0) {
                        ahead = null;
                    }
                    packet = new Packet(new BlobMessage(id, sequence++, 0, ahead == null ? LAST : 0, data));
                    synchronized (this) {
                        window.put(packet.blob.second, packet);
                    }
                }
                due += interval;
                long wait = due - TimeUtil.nowMicros();
                if (wait > 0) {
                    TimeUtil.sleepMicros(wait);
                } else if (wait < -20000) {
                    due = TimeUtil.nowMicros();
                }
                synchronized (this) {
                    packet.sentAt = TimeUtil.nowMicros();
                    packet.sends++;
                    packet.blob.destination = peer;
                }
                dispatcher.send(packet.blob);
            }
        }
    }

    /**
     * The receiving side of one transfer: writes the {@code BlobMessage}s to a stream in sequence, holding those that
     * come early, and reports what it holds and misses.
     */
    public static class Receiver implements PacketHandler {

        private static final int MAX_MISSING = 256;

        private final PacketDispatcher dispatcher;
        private final int id;
        private final OutputStream out;
        private final Map<Integer, byte[]> early = new HashMap<Integer, byte[]>();
        private InetSocketAddress peer;
        private int next;
        private int seen;
        private int last = -1;
        private int count;
        private IOException failure;
        private long lastPacket = TimeUtil.nowMicros();
        private volatile boolean cancelled;

        /** {@code peer} null: the sender's first datagram names it. */
        public Receiver(PacketDispatcher dispatcher, int id, InetSocketAddress peer, OutputStream out) {
            this.dispatcher = dispatcher;
            this.id = id;
            this.peer = peer;
            this.out = out;
        }

        public void cancel() {
            cancelled = true;
        }

        private boolean complete() {
            return last >= 0 && next > last;
        }

        public synchronized void handle(com.elrorio.inet.net.udp.pacing.datagram.message.Message2 packet) {
            if (!(packet instanceof BlobMessage)) {
                return;
            }
            BlobMessage blob = (BlobMessage) packet;
            peer = blob.source;
            lastPacket = TimeUtil.nowMicros();
            boolean report = blob.second < next || early.containsKey(blob.second) || blob.second > seen;
            if (blob.second >= next && !early.containsKey(blob.second)) {
                early.put(blob.second, blob.payload);
                seen = Math.max(seen, blob.second + 1);
                if ((blob.fourth & LAST) != 0) {
                    last = blob.second;
                }
                for (byte[] data; (data = early.remove(next)) != null; next++) {
                    try {
                        if (failure == null) {
                            out.write(data);
                        }
                    } catch (IOException e) {
                        failure = e;
                    }
                }
                report |= ++count % 16 == 0 || complete();
            }
            if (report) {
                report();
            }
            notifyAll();
        }

        private void report() {
            int size = 0;
            int[] missing = new int[Math.min(MAX_MISSING, seen - next)];
            for (int sequence = next; sequence < seen && size < missing.length; sequence++) {
                if (!early.containsKey(sequence)) {
                    missing[size++] = sequence - next;
                }
            }
            ArrayMessage message = new ArrayMessage(id, next, seen, java.util.Arrays.copyOf(missing, size));
            message.destination = peer;
            send(message);
        }

        private void send(com.elrorio.inet.net.udp.pacing.datagram.message.Message2 message) {
            try {
                dispatcher.send(message);
            } catch (IOException e) {
                // a lost report: the next one follows
            }
        }

        /** Waits until the whole stream is written, reporting every 20 ms (pinging until data comes). */
        public synchronized void await(long idleMillis) throws IOException {
            while (!complete() && failure == null) {
                if (cancelled) {
                    throw new InterruptedIOException("Transfer cancelled");
                }
                if (TimeUtil.elapsedMicros(lastPacket) > idleMillis * 1000) {
                    throw new SocketTimeoutException("No data for transfer " + id);
                }
                if (peer != null && seen == 0) {
                    PingMessage ping = new PingMessage(id);
                    ping.destination = peer;
                    send(ping);
                } else if (peer != null) {
                    report();
                }
                try {
                    wait(20);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("Transfer interrupted");
                }
            }
            if (failure != null) {
                throw failure;
            }
        }
    }
}
