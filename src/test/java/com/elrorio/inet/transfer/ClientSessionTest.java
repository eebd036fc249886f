package com.elrorio.inet.transfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientSessionTest {

    @TempDir
    File local;

    @Test
    void mlsdLinesParseAndFormat() throws Exception {
        CookieCodec codec = new CookieCodec();
        ParsedEntry entry = codec.parse("size=12;modify=20240102030405;type=file;perm=r; my file.txt");
        assertEquals("my file.txt", entry.getName());
        assertEquals(12L, entry.getSize().longValue());
        assertEquals(1704164645000L, entry.getModifiedDate().getTime());
        assertSame(CookieOption.PRESET_FIRST, entry.getType());
        assertEquals("size=12;modify=20240102030405;type=file;perm=r; my file.txt", codec.format(entry));
        assertThrows(IllegalArgumentException.class, () -> codec.parse("size=1;modify=bad; x"));

        DirectoryListingParser parser = new DirectoryListingParser();
        RemoteFile dir = parser.parseLine("type=dir;modify=20240102030405;perm=el; sub");
        assertTrue(dir.isDirectory());
        assertEquals("dr--r--r--", dir.getPermissions());
        assertEquals(1704164645000L, parser.parseModifiedDate(dir).getTime());
        RemoteFile file = parser.parseLine("type=file;size=5;perm=rwadf; f");
        assertFalse(file.isDirectory());
        assertEquals(5, file.getSize());
        assertEquals("-rw-rw-rw-", file.getPermissions());
    }

    @Test
    void listsWithListWhereTheServerHasNoMlst() throws Exception {
        try (TestFtpServer server = new TestFtpServer(false)) {
            new File(server.root, "d").mkdir();
            Files.write(new File(server.root, "f").toPath(), new byte[7]);
            ClientSession session = server.session();
            session.connect();
            assertFalse(session.isOptionSet("MLST"));
            Vector names = new Vector();
            for (Enumeration e = session.getDirListing(); e.hasMoreElements();) {
                RemoteFile file = (RemoteFile) e.nextElement();
                names.add(file.getName() + (file.isDirectory() ? "/" : " " + file.getSize()));
                assertNotNull(session.getListingParser().parseModifiedDate(file));
            }
            assertEquals(2, names.size());
            assertTrue(names.contains("d/") && names.contains("f 7"), names.toString());
            session.disconnect();
        }
    }

    @Test
    void multiFileThreadsUploadAndDownloadFolderTrees() throws Exception {
        try (TestFtpServer server = new TestFtpServer()) {
            File base = new File(local, "up");
            new File(base, "a/b").mkdirs();
            Vector files = new Vector();
            for (String name : new String[] {"a/b/one", "a/b/two", "a/b/three", "a/four", "five", "a/b/six"}) {
                File file = new File(base, name);
                Files.write(file.toPath(), name.getBytes());
                files.add(file.getPath());
            }
            new File(server.root, "dst").mkdir();
            ClientSession session = server.session();
            session.connect();
            assertTrue(session.isOptionSet("MD5"));
            session.uploadFiles(files, base, "/dst", 3, true);
            for (int i = 0; i < files.size(); i++) {
                String name = files.get(i).toString().substring(base.getPath().length() + 1);
                assertEquals(name, Files.readString(new File(server.root, "dst/" + name).toPath()));
            }

            Vector remote = new Vector();
            remote.add("/dst/five");
            remote.add("/dst/a/b/three");
            File down = new File(local, "down");
            session.downloadFiles(remote, "/dst", down, 2, true);
            assertEquals("five", Files.readString(new File(down, "five").toPath()));
            assertEquals("a/b/three", Files.readString(new File(down, "a/b/three").toPath()));
            session.disconnect();

            try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
                session.setPort(closed.getLocalPort());
            }
            assertThrows(ListingException.class, () -> session.uploadFiles(files, base, "/dst", 1, false));
            assertThrows(ListingException.class, () -> session.downloadFiles(remote, "/dst", down, 1, false));
        }
    }

    @Test
    void sessionStreamsWriteAndReadRemoteFiles() throws Exception {
        try (TestFtpServer server = new TestFtpServer()) {
            ClientSession session = server.session();
            OutputStream out = new TransferOutputStream(session, true, false, "s.txt", 0, false);
            out.write("hello".getBytes());
            out.close();
            out = new TransferOutputStream(session, true, true, "s.txt", 0, true);
            out.write(" world".getBytes());
            out.close();
            assertFalse(session.isConnected());
            EntryInputStream in = new EntryInputStream(session, true, true, "s.txt", 6);
            assertEquals("world", new String(in.readAllBytes()));
            in.close();
            assertFalse(session.isConnected());
        }
    }

    /** A server that takes the data but refuses the file: closing the stream reports it. */
    @Test
    void aRefusedUploadFailsTheStreamsClose() throws Exception {
        try (TestFtpServer server = new TestFtpServer(new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                if (!request.getCommand().equals("APPE"))
                    return FtpletResult.DEFAULT;
                session.write(new DefaultFtpReply(150, "Opening data connection"));
                try {
                    session.getDataConnection().openConnection().transferFromClient(session, OutputStream.nullOutputStream());
                } catch (Exception e) {
                    throw new IOException(e);
                }
                session.getDataConnection().closeDataConnection();
                session.write(new DefaultFtpReply(452, "Insufficient storage space"));
                return FtpletResult.SKIP;
            }
        })) {
            ClientSession session = server.session();
            session.beginTransfer();
            OutputStream out = session.openOutputStream("s.txt", 0, true);
            out.write("hello".getBytes());
            assertTrue(assertThrows(IOException.class, out::close).getMessage().startsWith("452"));
        }
    }

    @Test
    void fxpCopiesAFolderTreeBetweenServers() throws Exception {
        try (TestFtpServer from = new TestFtpServer(); TestFtpServer to = new TestFtpServer()) {
            new File(from.root, "t/u").mkdirs();
            Files.write(new File(from.root, "t/f1").toPath(), new byte[5000]);
            Files.write(new File(from.root, "t/u/f2").toPath(), "x".getBytes());
            ClientSession source = from.session();
            ClientSession target = to.session();
            Vector events = new Vector();
            TransferManager manager = new TransferManager();
            manager.addListener(new TransferListener() {
                public void onStarted(StartedEvent event) {
                    events.add("started " + event.getName());
                }

                public void onFinished(FinishedEvent event) {
                    events.add("finished " + event.getName());
                }

                public void onFailed(FailedEvent event) {
                    events.add("failed " + event.getName());
                }
            });
            manager.copyTree(source, target, "t");
            assertEquals(5000, new File(to.root, "t/f1").length());
            assertEquals("x", Files.readString(new File(to.root, "t/u/f2").toPath()));
            assertTrue(events.contains("finished f1"));
            assertFalse(events.toString().contains("failed"));
            source.disconnect();
            target.disconnect();
        }
    }
}
