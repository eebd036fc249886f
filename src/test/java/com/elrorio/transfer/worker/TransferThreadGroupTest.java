package com.elrorio.transfer.worker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.cache.FileEntry;
import com.elrorio.connection.ConnectionSettings;
import com.elrorio.connection.TransferException;
import com.elrorio.connection.TransferSettings;
import com.elrorio.connection.event.ActivityEvent;
import com.elrorio.connection.event.ConnectionEvent;
import com.elrorio.connection.event.ConnectionListener;
import com.elrorio.connection.event.NotificationEvent;
import com.elrorio.connection.event.SessionEvent;
import com.elrorio.connection.event.TransferCompletedEvent;
import com.elrorio.connection.event.TransferStatusEvent;
import com.elrorio.inet.transfer.TestFtpServer;

class TransferThreadGroupTest implements ConnectionListener {

    @TempDir
    File local;
    private TestFtpServer server;
    private final List<TransferStatusEvent> progress = new CopyOnWriteArrayList<TransferStatusEvent>();
    private final List<TransferCompletedEvent> completed = new CopyOnWriteArrayList<TransferCompletedEvent>();
    private final List<ConnectionEvent> checks = new CopyOnWriteArrayList<ConnectionEvent>();

    @AfterEach
    void stop() {
        server.close();
        ReconnectMonitor.reconnectDelay = 60000;
    }

    private List<FileEntry> localFiles(int count) throws Exception {
        List<FileEntry> files = new ArrayList<FileEntry>();
        for (int i = 0; i < count; i++) {
            String folder = i % 2 == 0 ? "/a" : "/b/c";
            File file = new File(local, folder + "/f" + i + ".bin");
            file.getParentFile().mkdirs();
            byte[] data = new byte[20000 + i];
            data[i] = (byte) i;
            Files.write(file.toPath(), data);
            files.add(new FileEntry(folder, file.getName()));
        }
        return files;
    }

    private TransferThreadGroup group(File root, List<FileEntry> files, int direction, int threads) throws Exception {
        ConnectionSettings control = new ConnectionSettings("127.0.0.1", "user", "pass", "/");
        control.setPort(server.port);
        TransferSettings settings = new TransferSettings();
        settings.setThreadCount(threads);
        settings.addConnectionListener(this);
        return new TransferThreadGroup(Thread.currentThread().getThreadGroup(), "batch", control, root,
                new Vector<FileEntry>(files), direction, settings);
    }

    @Test
    void uploadsAndDownloadsWithSeveralWorkers(@TempDir File back) throws Exception {
        server = new TestFtpServer();
        List<FileEntry> files = localFiles(6);
        TransferThreadGroup up = group(local, files, 0, 3);
        Set<Object> transfers = new HashSet<Object>();
        for (Object worker : up.transferThreads) {
            transfers.add(((TransferWorker) worker).transfer);
        }
        assertEquals(3, transfers.size());
        up.startAll();
        up.waitForCompletion();
        for (FileEntry entry : files) {
            assertArrayEquals(Files.readAllBytes(new File(local, entry.getFullPath()).toPath()),
                    Files.readAllBytes(new File(server.root, entry.getFullPath()).toPath()));
        }
        assertEquals(6, completed.size());
        assertTrue(progress.stream().anyMatch(p -> p.getDirection() == 0
                && p.getSourcePath().equals(new File(local, "/a/f0.bin").getPath()) && p.getTargetPath().equals("/a/f0.bin")));

        completed.clear();
        List<FileEntry> wanted = new ArrayList<FileEntry>(files);
        wanted.add(new FileEntry("/a", "gone.bin"));    // a 550 reply: skipped, not a failure
        TransferThreadGroup down = group(back, wanted, 1, 2);
        down.startAll();
        down.waitForCompletion();
        for (FileEntry entry : files) {
            assertArrayEquals(Files.readAllBytes(new File(local, entry.getFullPath()).toPath()),
                    Files.readAllBytes(new File(back, entry.getFullPath()).toPath()));
        }
        assertEquals(6, completed.size());
        assertEquals(1, completed.get(0).getDirection());

        List<FileEntry> siblings = new ArrayList<FileEntry>();    // /de, taken first, must not stand for /d
        for (String folder : new String[] {"/d", "/de"}) {
            new File(local, folder).mkdir();
            Files.write(new File(local, folder + "/g.bin").toPath(), new byte[1]);
            siblings.add(new FileEntry(folder, "g.bin"));
        }
        TransferThreadGroup one = group(local, siblings, 0, 1);
        one.startAll();
        one.waitForCompletion();
        assertTrue(new File(server.root, "d/g.bin").isFile());
    }

    @Test
    void retriesAndReconnectsAfterTheServerDropsTheConnection() throws Exception {
        AtomicInteger stores = new AtomicInteger();
        server = new TestFtpServer(new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                if (request.getCommand().equals("STOR") && stores.getAndIncrement() == 0) {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        // drop now
                    }
                    return FtpletResult.DISCONNECT;
                }
                return FtpletResult.DEFAULT;
            }
        });
        ReconnectMonitor.reconnectDelay = 100;
        List<FileEntry> files = localFiles(3);
        TransferThreadGroup up = group(local, files, 0, 1);
        up.startAll();
        up.waitForCompletion();
        assertEquals(4, stores.get());
        for (FileEntry entry : files) {
            assertTrue(new File(server.root, entry.getFullPath()).isFile());
        }
        assertEquals(3, completed.size());
        assertFalse(checks.isEmpty());
        assertEquals(0, checks.get(0).getIndex());
    }

    @Test
    void reportsAFileThatFailsEveryTry() throws Exception {
        server = new TestFtpServer();
        Files.write(new File(server.root, "a").toPath(), new byte[1]);    // a file where a folder must go
        TransferThreadGroup up = group(local, localFiles(1), 0, 1);
        up.startAll();
        TransferException e = assertThrows(TransferException.class, up::waitForCompletion);
        assertTrue(e.getCause().getMessage().contains("3 tries: /a/f0.bin"), e.getCause().getMessage());
        assertTrue(completed.isEmpty());
    }

    @Test
    void abortStopsTheBatch() throws Exception {
        server = new TestFtpServer();
        TransferThreadGroup up = group(local, localFiles(20), 0, 2);
        up.startAll();
        up.abort();
        TransferException e = assertThrows(TransferException.class, up::waitForCompletion);
        assertInstanceOf(InterruptedException.class, e.getCause());
        assertTrue(completed.size() < 20);
    }

    public void connectionChanged(ConnectionEvent connectionEvent) {
        checks.add(connectionEvent);
    }

    public void transferStatus(TransferStatusEvent statusEvent) {
        progress.add(statusEvent);
    }

    public void transferCompleted(TransferCompletedEvent completedEvent) {
        completed.add(completedEvent);
    }

    public void sessionChanged(SessionEvent sessionEvent) {
    }

    public void activityOccurred(ActivityEvent activityEvent) {
    }

    public void notificationReceived(NotificationEvent notificationEvent) {
    }
}
