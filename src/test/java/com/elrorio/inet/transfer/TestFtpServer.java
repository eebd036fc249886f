package com.elrorio.inet.transfer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** An in-process Apache FtpServer on 127.0.0.1 and a port picked at run time; user "user", password "pass" (user "slow": 100 kB/s). */
public class TestFtpServer implements AutoCloseable {

    public final File root;
    public final int port;
    private final FtpServer server;

    public TestFtpServer() throws Exception {
        this(true);
    }

    /** Without mlst the server leaves MLST out of its FEAT reply, so that clients list with LIST. */
    public TestFtpServer(boolean mlst) throws Exception {
        this(mlst, null, false, false);
    }

    /**
     * With a key store of {@link #makeKeyStore}, an FTPS listener: explicit (AUTH TLS) or implicit. The key store's
     * certificate is also the one client certificate trusted; with needClientCert a client must present it.
     */
    public TestFtpServer(boolean mlst, File keyStore, boolean implicit, boolean needClientCert) throws Exception {
        this(mlst ? null : new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                if (!request.getCommand().equals("FEAT")) {
                    return super.beforeCommand(session, request);
                }
                session.write(new DefaultFtpReply(211, new String[] {"Extensions supported", " SIZE", "End"}));
                return FtpletResult.SKIP;
            }
        }, keyStore, implicit, needClientCert);
    }

    /** A server whose commands pass through the given Ftplet first (null for none). */
    public TestFtpServer(Ftplet ftplet) throws Exception {
        this(ftplet, null, false, false);
    }

    private TestFtpServer(Ftplet ftplet, File keyStore, boolean implicit, boolean needClientCert) throws Exception {
        root = Files.createTempDirectory("ftproot").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        if (keyStore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keyStore);
            ssl.setKeystorePassword("secret");
            ssl.setKeystoreType("PKCS12");
            ssl.setTruststoreFile(keyStore);
            ssl.setTruststorePassword("secret");
            ssl.setTruststoreType("PKCS12");
            ssl.setClientAuthentication(needClientCert ? "NEED" : "WANT");
            listener.setSslConfiguration(ssl.createSslConfiguration());
            listener.setImplicitSsl(implicit);
        }
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        BaseUser slow = new BaseUser(user);
        slow.setName("slow");
        slow.setAuthorities(java.util.Arrays.asList(new WritePermission(), new TransferRatePermission(100000, 100000)));
        factory.getUserManager().save(slow);
        if (ftplet != null) {
            factory.setFtplets(new java.util.HashMap<String, Ftplet>(Collections.singletonMap("test", ftplet)));
        }
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    /** A PKCS12 key store (password "secret") with a new self-signed key pair for CN=127.0.0.1, made by keytool. */
    public static File makeKeyStore(File dir) throws Exception {
        File store = new File(dir, "test.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
                "test", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype",
                "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        return store;
    }

    public ClientSession session() {
        ClientSession session = new ClientSession("127.0.0.1", "user", "pass");
        session.setPort(port);
        session.setTimeout(10000);
        return session;
    }

    public void close() {
        server.stop();
    }
}
