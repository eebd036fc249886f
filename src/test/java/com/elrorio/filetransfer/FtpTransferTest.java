package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.transfer.TestFtpServer;

class FtpTransferTest {

    private TestFtpServer server;
    private FtpTransfer ftp;
    /** "method:first getter value" of every listener call. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    @TempDir
    File local;

    @BeforeEach
    void start() throws Exception {
        server = new TestFtpServer();
        ftp = new FtpTransfer("127.0.0.1", "user", "pass", server.port);
        ftp.setTimeout(10000);
        ftp.setLocalDir(local);
        ftp.addFileTransferListener(listener((name, event) -> {
            events.add(name);
            if (event instanceof FileTransferCommandEvent) {
                events.add(((FileTransferCommandEvent) event).getCommand());
            }
        }));
    }

    /** A listener handing each event and its method name to the consumer. */
    private static FileTransferListener listener(BiConsumer<String, Object> consumer) {
        return (FileTransferListener) Proxy.newProxyInstance(FtpTransferTest.class.getClassLoader(),
                new Class[] {FileTransferListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == FileTransferListener.class) {
                        consumer.accept(method.getName(), args[0]);
                        return null;
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : method.invoke(consumer, args);
                });
    }

    @AfterEach
    void stop() throws Exception {
        ftp.disconnect();
        server.close();
    }

    @Test
    void wrongPasswordFailsAndRightOneConnects() throws Exception {
        FtpTransfer wrong = new FtpTransfer("127.0.0.1", "user", "nope", server.port);
        wrong.setTimeout(10000);
        assertThrows(FileTransferException.class, wrong::connect);
        assertFalse(wrong.isConnected());
        ftp.connect();
        assertTrue(ftp.isConnected());
        ftp.disconnect();
        assertFalse(ftp.isConnected());
        assertTrue(events.containsAll(List.of("connected", "commandSent", "responseReceived", "disconnected")));
    }

    @Test
    void uploadListDownloadRenameDelete() throws Exception {
        File file = new File(local, "a.bin");
        Files.write(file.toPath(), new byte[70000]);
        ftp.connect();
        ftp.upload(file, "up.bin");
        Enumeration<?> listing = ftp.getDirListing();
        RemoteFileEntry entry = (RemoteFileEntry) listing.nextElement();
        assertEquals("up.bin", entry.getFilename());
        assertEquals(70000, entry.getSize());
        assertFalse(entry.isDirectory());
        assertTrue(Math.abs(entry.getDate().getTime() - System.currentTimeMillis()) < 120000);
        assertTrue(Math.abs(ftp.getFileTimestamp("up.bin").getTime() - System.currentTimeMillis()) < 120000);
        assertTrue(ftp.exists("up.bin"));
        ftp.rename("up.bin", "moved.bin");
        assertFalse(ftp.exists("up.bin"));
        ftp.download("copy.bin", "moved.bin");
        assertEquals(70000, new File(local, "copy.bin").length());
        ftp.deleteFile("moved.bin");
        assertFalse(ftp.exists("moved.bin"));
        assertTrue(events.containsAll(List.of("upload", "progress", "renameFile", "download", "deleteFile")));
    }

    @Test
    void foldersAreMadeChangedAndDeletedAsTrees() throws Exception {
        ftp.connect();
        ftp.makeDirRecursive("/x/y/z");
        assertTrue(new File(server.root, "x/y/z").isDirectory());
        ftp.setDir("x/y");
        assertEquals("/x/y", ftp.getDir());
        ftp.upload(new File(Files.write(new File(local, "f").toPath(), new byte[3]).toString()), "f");
        ftp.setDir("/");
        ftp.deleteDir("x", true);
        assertFalse(new File(server.root, "x").exists());
        assertTrue(events.containsAll(List.of("createDir", "changeDir", "deleteDir")));
        assertThrows(FileTransferException.class, () -> ftp.setDir("missing"));
    }

    @Test
    void asciiModeConvertsLineEndingsAndBinaryKeepsThem() throws Exception {
        Files.write(new File(server.root, "t.txt").toPath(), "a\r\nb\r\n".getBytes(StandardCharsets.US_ASCII));
        ftp.connect();
        ftp.setBinary();
        ftp.download("bin.txt", "t.txt");
        ftp.setAscii();
        ftp.download("asc.txt", "t.txt");
        assertEquals("a\r\nb\r\n", Files.readString(new File(local, "bin.txt").toPath()));
        assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(),
                Files.readString(new File(local, "asc.txt").toPath()));
    }

    @Test
    void activeAndPassiveModesTransfer() throws Exception {
        Files.write(new File(server.root, "p").toPath(), new byte[1000]);
        ftp.connect();
        ftp.download("p1", "p");
        ftp.setPassive(false);
        ftp.download("p2", "p");
        assertEquals(1000, new File(local, "p2").length());
        assertTrue(events.stream().anyMatch(c -> c.startsWith("PASV")));
        assertTrue(events.stream().anyMatch(c -> c.startsWith("PORT")));
    }

    @Test
    void interruptStopsATransfer() throws Exception {
        Files.write(new File(server.root, "big").toPath(), new byte[4000000]);
        ftp.setBlockTransferSize(1000);
        ftp.connect();
        FileTransferListener stopper = listener((name, event) -> {
            if (name.equals("progress")) {
                ftp.interrupt();
            }
        });
        ftp.addFileTransferListener(stopper);
        assertThrows(FileTransferException.class, () -> ftp.download("big"));
        assertTrue(ftp.interrupted());
        assertTrue(new File(local, "big").length() < 4000000);
        ftp.reset();
        assertFalse(ftp.interrupted());
        ftp.setBlockTransferSize(0);
        ftp.removeFileTransferListener(stopper);
        ftp.download("big");
        assertEquals(4000000, new File(local, "big").length());
    }
}
