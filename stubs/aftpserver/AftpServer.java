/*
 * Stand-in AFTP server. No AFTP server is published; this small one, built on the project's own AFTP control
 * messages and codecs (TCP, TLS on request when it has a key), its datagram transport and the sending and
 * receiving sides of AftpFileTransfer (UDP), serves one folder of this machine to one user, so that AFTP sites
 * can be tried and tested. It speaks the conversation described on AftpFileTransfer.
 *
 * Run: java -cp ... aftpserver.AftpServer <folder> <port> <user> <password> [<PKCS12 key store> <store password>]
 */
package aftpserver;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.inet.codec.DispatchingCodec;
import com.elrorio.inet.codec.ExtendedMessageRegistry;
import com.elrorio.inet.datagram.Connection;
import com.elrorio.inet.datagram.DatagramTransport;
import com.elrorio.inet.datagram.PacketDispatcherImpl;
import com.elrorio.inet.datagram.PacketHandler;
import com.elrorio.inet.datagram.PacketListener;
import com.elrorio.inet.net.pacing.codec.CodecRegistry;
import com.elrorio.inet.net.pacing.codec.DatagramRegistry;
import com.elrorio.inet.transfer.protocol.message.ByteMessage;
import com.elrorio.inet.transfer.protocol.message.ChecksumMessage;
import com.elrorio.inet.transfer.protocol.message.EmptyMessage;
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
import com.elrorio.net.socket.ServerConnector;
import com.elrorio.net.socket.SocketSession;
import com.elrorio.net.socket.TcpConnection;
import com.elrorio.netaddr.Endpoint;
import com.elrorio.ssl.SSLContexts;
import com.elrorio.stream.DeflatingInputStream;
import com.elrorio.stream.InflatingOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocketFactory;

public class AftpServer {

    private final File root;
    private final String user;
    private final String password;
    private final AtomicInteger transfers = new AtomicInteger();
    private SSLSocketFactory tls;
    private ServerConnector connector;
    private DatagramTransport transport;
    private PacketDispatcherImpl dispatcher;
    private volatile boolean stopped;

    public AftpServer(File root, String user, String password) {
        this.root = root;
        this.user = user;
        this.password = password;
    }

    /** Lets clients switch to TLS with the (first) key of this store. */
    public void setKeyStore(KeyStore store, String keyPassword) throws Exception {
        tls = SSLContexts.createContextFromStore("TLS", store, keyPassword, SSLContexts.defaultParameters, false)
                .getSocketFactory();
    }

    /** Listens on {@code host}:{@code port} (0: any free port) and returns the TCP port. */
    public int start(String host, int port) throws Exception {
        InetAddress address = InetAddress.getByName(host);
        connector = ServerConnector.create(new Endpoint(address, port), 16, null, null, null);
        transport = new DatagramTransport(new DatagramSocket(0, address), DatagramRegistry.apply(new CodecRegistry()),
                AftpFileTransfer.MTU);
        dispatcher = new PacketDispatcherImpl(datagrams(transport));
        dispatcher.start(new PacketListener() {
            public void onError(Throwable e) {
            }

            public void onPacket(com.elrorio.inet.net.udp.pacing.datagram.message.Message2 packet) {
            }
        });
        Thread accepting = new Thread(() -> {
            while (!stopped) {
                try {
                    TcpConnection connection = (TcpConnection) connector.accept();
                    Thread session = new Thread(() -> serve(connection), "aftp session " + connection);
                    session.setDaemon(true);
                    session.start();
                } catch (Exception e) {
                    if (!stopped) {
                        e.printStackTrace();
                    }
                }
            }
        }, "aftp accept");
        accepting.setDaemon(true);
        accepting.start();
        return connector.getLocalEndpoint().getPort();
    }

    /** The datagram channel the transfers use; a test may wrap it. */
    protected Connection datagrams(DatagramTransport transport) {
        return transport;
    }

    public void stop() {
        stopped = true;
        dispatcher.stop();
        transport.close();
        connector.close();
    }

    /** One client: its folder, its login, its requests in turn. */
    private class Session {
        final SocketSession<Message2> control;
        final List<Integer> transferIds = new ArrayList<Integer>();
        boolean loggedIn;
        String dir = "/";

        Session(TcpConnection connection) {
            control = new SocketSession<Message2>(connection, new DispatchingCodec(ExtendedMessageRegistry.registry));
        }

        /** A client path as an absolute path under the served folder; ".." stops at its top. */
        String path(String name) {
            return Paths.get(dir).resolve(name).normalize().toString();
        }

        File file(String name) {
            return new File(root, path(name));
        }

        Message2 answer(Message2 request) throws IOException {
            if (request instanceof ToggleMessage && tls != null) {
                control.send(new EmptyMessage());
                control.startTls(tls, false);
                return null;
            }
            if (request instanceof ToggleMessage) {
                return new ErrorMessage(0, ErrorCode.BAD_REQUEST);
            }
            if (request instanceof PairMessage) {
                PairMessage login = (PairMessage) request;
                loggedIn = user.equals(login.first) && password.equals(login.second);
                return loggedIn ? new EmptyMessage() : new ErrorMessage(0, ErrorCode.ACCESS_DENIED);
            }
            if (!loggedIn) {
                return new ErrorMessage(0, ErrorCode.ACCESS_DENIED);
            }
            if (request instanceof ByteMessage) {
                MessageFactory kind = ((ByteMessage) request).kind;
                if (kind == MessageFactory.PWD) {
                    return new StringMessage(dir);
                } else if (kind == MessageFactory.LIST) {
                    List<ListItem> items = new ArrayList<ListItem>();
                    File[] files = file(".").listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        items.add(item(files[i]));
                    }
                    return new ListMessage(items);
                } else if (kind == MessageFactory.QUIT) {
                    control.send(new EmptyMessage());
                    control.close();
                    return null;
                }
                return kind == MessageFactory.NOOP ? new EmptyMessage() : new ErrorMessage(0, ErrorCode.BAD_REQUEST);
            }
            if (request instanceof LabelMessage) {
                String target = ((LabelMessage) request).label;
                if (!file(target).isDirectory()) {
                    return new ErrorMessage(0, ErrorCode.NOT_FOUND);
                }
                dir = path(target);
                return new StringMessage(dir);
            }
            if (request instanceof NamedStringMessage) {
                File found = file(((NamedStringMessage) request).value);
                return found.exists() ? new RecordMessage(item(found)) : new ErrorMessage(0, ErrorCode.NOT_FOUND);
            }
            if (request instanceof TextMessage) {
                File made = file(((TextMessage) request).text);
                return made.exists() ? new ErrorMessage(0, ErrorCode.ALREADY_EXISTS)
                        : made.mkdir() ? new EmptyMessage() : new ErrorMessage(0, ErrorCode.IO_ERROR);
            }
            if (request instanceof FlaggedStringMessage) {
                FlaggedStringMessage delete = (FlaggedStringMessage) request;
                File gone = file(delete.text);
                if (!gone.exists() || gone.equals(root)) {
                    return new ErrorMessage(0, gone.exists() ? ErrorCode.ACCESS_DENIED : ErrorCode.NOT_FOUND);
                }
                return delete(gone, delete.flag) ? new EmptyMessage() : new ErrorMessage(0, ErrorCode.IO_ERROR);
            }
            if (request instanceof NamedPairMessage) {
                NamedPairMessage rename = (NamedPairMessage) request;
                File from = file(rename.name);
                File to = file(rename.value);
                if (!from.exists() || to.exists()) {
                    return new ErrorMessage(0, from.exists() ? ErrorCode.ALREADY_EXISTS : ErrorCode.NOT_FOUND);
                }
                return from.renameTo(to) ? new EmptyMessage() : new ErrorMessage(0, ErrorCode.IO_ERROR);
            }
            if (request instanceof TimedMessage) {
                return download((TimedMessage) request);
            }
            if (request instanceof ChecksumMessage) {
                return upload((ChecksumMessage) request);
            }
            return new ErrorMessage(0, ErrorCode.BAD_REQUEST);
        }

        void register(int id, PacketHandler handler) {
            for (Integer old : transferIds) {
                dispatcher.unregister(old);
            }
            transferIds.clear();
            transferIds.add(id);
            dispatcher.register(id, handler);
        }

        Message2 download(TimedMessage request) throws IOException {
            File source = file(request.text);
            if (!source.isFile()) {
                return new ErrorMessage(0, ErrorCode.NOT_FOUND);
            }
            try (InputStream in = new FileInputStream(source)) {
                in.skip(request.time);
                int id = transfers.incrementAndGet();
                AftpFileTransfer.Sender sender = new AftpFileTransfer.Sender(dispatcher, id, null,
                        request.timeValue.toBaseUnits(), request.flag1, 30000);
                register(id, sender);
                control.send(new IntPairMessage(id, transport.getAddress().getPort()));
                try {
                    sender.send(request.flag2 ? new DeflatingInputStream(in) : in);
                } catch (IOException e) {
                    return new ErrorMessage(id, ErrorCode.IO_ERROR);
                }
                return new IdMessage(id);
            }
        }

        Message2 upload(ChecksumMessage request) throws IOException {
            File target = file(request.text);
            if (target.isDirectory() || !target.getParentFile().isDirectory()) {
                return new ErrorMessage(0, target.isDirectory() ? ErrorCode.ALREADY_EXISTS : ErrorCode.NOT_FOUND);
            }
            OutputStream file = new FileOutputStream(target);
            OutputStream out = request.flag ? new InflatingOutputStream(file) : file;
            int id = transfers.incrementAndGet();
            AftpFileTransfer.Receiver receiver = new AftpFileTransfer.Receiver(dispatcher, id, null, out);
            register(id, receiver);
            control.send(new IntPairMessage(id, transport.getAddress().getPort()));
            try {
                receiver.await(30000);
                out.close();
            } catch (IOException e) {
                out.close();
                target.delete();
                return new ErrorMessage(id, ErrorCode.IO_ERROR);
            }
            return new IdMessage(id);
        }
    }

    private static ListItem item(File file) {
        return new ListItem(file.getName(), file.isDirectory() ? MessageKind.DIRECTORY : MessageKind.FILE,
                file.canRead(), file.canWrite(), file.isDirectory() ? 0 : file.length(), file.lastModified());
    }

    private static boolean delete(File file, boolean recursive) {
        File[] children = recursive ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i], true);
        }
        return file.delete();
    }

    private void serve(TcpConnection connection) {
        Session session = new Session(connection);
        try {
            while (!session.control.isClosed()) {
                Message2 reply = session.answer(session.control.receive());
                if (reply != null) {
                    session.control.send(reply);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            for (Integer id : session.transferIds) {
                dispatcher.unregister(id);
            }
            session.control.close();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: AftpServer <folder> <port> <user> <password> [<PKCS12 key store> <password>]");
            System.exit(2);
        }
        AftpServer server = new AftpServer(new File(args[0]).getAbsoluteFile(), args[2], args[3]);
        if (args.length >= 6) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(args[4]))) {
                store.load(in, args[5].toCharArray());
            }
            server.setKeyStore(store, args[5]);
        }
        int port = server.start("127.0.0.1", Integer.parseInt(args[1]));
        System.out.println("AFTP stand-in serving " + args[0] + " on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
