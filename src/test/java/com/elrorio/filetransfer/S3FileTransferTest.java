package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.services.s3.model.Region;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S3FileTransferTest {

    @TempDir
    Path tmp;

    static S3FileTransfer connect() throws Exception {
        return S3TestServer.connect();
    }

    static List<String> names(S3FileTransfer t) throws Exception {
        List<String> names = new ArrayList<>();
        for (Enumeration e = t.getDirListing(); e.hasMoreElements(); ) {
            RemoteFileEntry entry = (RemoteFileEntry) e.nextElement();
            names.add(entry.getFilename() + (entry.isDirectory() ? "/" : ":" + entry.getSize()));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    void bucketsAreTheTopFolders() throws Exception {
        S3FileTransfer t = connect();
        t.makeDir("plain-bucket");
        t.createBucket("west-bucket", Region.US_West_2);
        assertEquals("/", t.getDir());
        assertTrue(names(t).containsAll(List.of("plain-bucket/", "west-bucket/")));
        t.setDir("west-bucket");
        assertEquals("/west-bucket", t.getDir());
        assertEquals(List.of(), names(t));
    }

    @Test
    void folderFileUploadDownloadRenameDelete() throws Exception {
        S3FileTransfer t = connect();
        t.makeDir("/files");
        t.setDir("/files");
        t.makeDir("docs");
        assertEquals(List.of("docs/"), names(t));
        t.setDir("docs");
        List<Object> events = new CopyOnWriteArrayList<>();
        t.addFileTransferListener((FileTransferListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {FileTransferListener.class}, (p, m, args) -> events.add(args[0])));
        Path local = Files.writeString(tmp.resolve("a.txt"), "hello s3".repeat(5000));
        t.upload(local.toFile(), "a.txt");
        assertEquals(List.of("a.txt:40000"), names(t));
        assertTrue(events.stream().anyMatch(e -> e instanceof FileTransferUploadEvent));
        // the SDK hands progress on from its own thread
        for (int i = 0; i < 100 && events.stream().noneMatch(e -> e instanceof FileTransferProgressEvent
                && ((FileTransferProgressEvent) e).getBytes() == 40000); i++) {
            Thread.sleep(20);
        }
        assertTrue(events.stream().anyMatch(e -> e instanceof FileTransferProgressEvent
                && ((FileTransferProgressEvent) e).getBytes() == 40000));

        t.setLocalDir(Files.createDirectory(tmp.resolve("down")).toFile());
        t.download("a.txt");
        assertEquals(Files.readString(local), Files.readString(tmp.resolve("down/a.txt")));

        t.rename("a.txt", "b.txt");
        assertEquals(List.of("b.txt:40000"), names(t));
        t.deleteFile("/files/docs/b.txt");
        assertFalse(t.exists("b.txt"));

        t.setDir("..");
        assertEquals("/files", t.getDir());
        t.deleteDir("docs", true);
        assertEquals(List.of(), names(t));
    }

    @Test
    void folderTreeUploadLandsUnderFinalKeysAndPrefixDeletes() throws Exception {
        S3FileTransfer t = connect();
        t.makeDir("/tree");
        t.setDir("/tree");
        Path root = Files.createDirectories(tmp.resolve("site/sub"));
        Files.writeString(tmp.resolve("site/index.html"), "<p>");
        Files.writeString(root.resolve("x.bin"), "xyz");
        t.upload(tmp.resolve("site").toFile(), "site");
        assertEquals(List.of("site/"), names(t));
        t.setDir("site");
        assertEquals(List.of("index.html:3", "sub/"), names(t));
        t.setDir("sub");
        assertEquals(List.of("x.bin:3"), names(t));

        t.setDir("/tree");
        t.deleteContents("site");
        assertEquals(List.of(), names(t));

        // the bucket is removed over another connection: the folder cannot be made, and the upload fails
        t.makeDir("/gone");
        t.setDir("/gone");
        connect().deleteDir("/gone", true);
        assertThrows(FileTransferException.class, () -> t.upload(tmp.resolve("site").toFile(), "site"));
    }

    @Test
    void missingFolderIsRefused() throws Exception {
        S3FileTransfer t = connect();
        assertFalse(t.trySetDir("/no-such-bucket"));
        assertThrows(FileTransferException.class, () -> t.setDir("/no-such-bucket/x"));
        assertEquals("/", t.getDir());
    }
}
