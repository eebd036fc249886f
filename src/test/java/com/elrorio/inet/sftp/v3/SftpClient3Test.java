package com.elrorio.inet.sftp.v3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.file.ExistsMode;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.OpenMode;
import com.elrorio.inet.sftp.NoSuchFileException;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.SftpRandomAccessFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.transport.connection.Connection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SftpClient3 against Debian's sftp-server (SFTP version 3 on stdin/stdout), run as a child process.
 */
class SftpClient3Test {

    @TempDir
    Path tmp;
    private Path dir;
    private String root;
    private SftpClient3 client;

    /** The child process's standard streams as the connection. */
    static class ProcessConnection implements Connection {
        private final Process process;
        private boolean closed;

        ProcessConnection(Process process) {
            this.process = process;
        }

        public InputStream getInputStream() {
            return process.getInputStream();
        }

        public OutputStream getOutputStream() {
            return process.getOutputStream();
        }

        public void close() {
            closed = true;
            process.destroy();
        }

        public boolean isClosed() {
            return closed;
        }
    }

    @BeforeEach
    void start() throws Exception {
        dir = tmp.toRealPath();
        root = dir.toString();
        Process process = new ProcessBuilder("/usr/lib/openssh/sftp-server").directory(dir.toFile())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        client = (SftpClient3) SftpClient.create(SftpClient3.class, new ProcessConnection(process), new SftpConfiguration());
        assertEquals(3, client.getVersion());
    }

    @AfterEach
    void stop() {
        client.close();
        assertTrue(client.isClosed());
    }

    private byte[] readAll(String path) throws Exception {
        byte[] handle = client.open(path, OpenMode.READ, ExistsMode.MUST_EXIST, new SftpFileAttributes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b; (b = client.read(handle, out.size(), 4096)) != null;) {
            out.write(b);
        }
        client.close(handle);
        return out.toByteArray();
    }

    @Test
    void listsFolder() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "a");
        Files.createDirectory(dir.resolve("sub"));
        byte[] handle = client.opendir(root);
        Set<String> names = new HashSet<>();
        for (SftpName[] batch; (batch = client.readdir(handle)) != null;) {
            for (SftpName name : batch) {
                names.add(name.getFileName(client.getCharset()));
            }
        }
        client.close(handle);
        assertEquals(Set.of(".", "..", "a.txt", "sub"), names);
    }

    @Test
    void statsFilesAndFolders() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "12345");
        SftpFileAttributes attrs = client.stat(root + "/a.txt");
        assertEquals(5, attrs.getSize());
        assertEquals(FileType.REGULAR, attrs.getType());
        assertEquals(Files.getLastModifiedTime(dir.resolve("a.txt")).toMillis() / 1000, attrs.getModifiedTime());
        assertEquals(FileType.DIRECTORY, client.lstat(root).getType());
        assertThrows(com.elrorio.inet.sftp.RequestException.class, () -> client.stat(root + "/missing"));
    }

    @Test
    void makesAndRemovesFolder() throws Exception {
        SftpFileAttributes attrs = new SftpFileAttributes();
        attrs.setPermissions(0750);
        client.mkdir(root + "/new", attrs);
        assertTrue(Files.isDirectory(dir.resolve("new")));
        assertEquals(0750, client.stat(root + "/new").getPermissions() & 0777);
        client.rmdir(root + "/new");
        assertFalse(Files.exists(dir.resolve("new")));
    }

    @Test
    void removesFileAndMapsMissingFile() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "a");
        client.remove(root + "/a.txt");
        assertFalse(Files.exists(dir.resolve("a.txt")));
        NoSuchFileException e = assertThrows(NoSuchFileException.class, () -> client.remove(root + "/a.txt"));
        assertEquals(2, e.getStatusCode());
    }

    @Test
    void renames() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "a");
        client.rename(root + "/a.txt", root + "/b.txt");
        assertFalse(Files.exists(dir.resolve("a.txt")));
        assertEquals("a", Files.readString(dir.resolve("b.txt")));
    }

    @Test
    void writesAndReadsFile() throws Exception {
        byte[] data = "h\u00e9llo, ".repeat(10000).getBytes(StandardCharsets.UTF_8);
        byte[] handle = client.open(root + "/w.bin", OpenMode.WRITE, ExistsMode.TRUNCATE, new SftpFileAttributes());
        for (int off = 0; off < data.length; off += 30000) {
            byte[] block = java.util.Arrays.copyOfRange(data, off, Math.min(data.length, off + 30000));
            client.write(handle, off, block);
        }
        assertEquals(data.length, client.fstat(handle).getSize());
        client.close(handle);
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("w.bin")));
        assertArrayEquals(data, readAll(root + "/w.bin"));
    }

    @Test
    void resolvesRealPath() throws Exception {
        Files.createDirectory(dir.resolve("sub"));
        assertEquals(root, client.realPath(root + "/sub/.."));
        assertEquals(root, client.realPath("."));
    }

    @Test
    void makesAndReadsSymlink() throws Exception {
        Files.writeString(dir.resolve("target.txt"), "t");
        client.symlink(root + "/link", root + "/target.txt");
        assertEquals(dir.resolve("target.txt"), Files.readSymbolicLink(dir.resolve("link")));
        assertEquals(root + "/target.txt", client.readlink(root + "/link"));
        assertEquals(FileType.SYMLINK, client.lstat(root + "/link").getType());
    }

    @Test
    void readsAndWritesAtRandomPositions() throws Exception {
        SftpFile file = (SftpFile) client.getFile(client.getFile(root), "r.txt");
        SftpRandomAccessFile raf = new SftpRandomAccessFile(file, OpenMode.READ_WRITE, ExistsMode.CREATE);
        byte[] hello = "hello world".getBytes(StandardCharsets.US_ASCII);
        raf.write(hello, 0, hello.length);
        raf.seek(0);
        raf.write('J');
        raf.seek(6);
        byte[] b = new byte[10];
        assertEquals(5, raf.read(b, 0, 10));
        assertEquals("world", new String(b, 0, 5, StandardCharsets.US_ASCII));
        assertEquals(-1, raf.read());
        assertEquals(11, raf.length());
        raf.close();
        assertEquals("Jello world", Files.readString(dir.resolve("r.txt")));
        assertNull(client.read(client.open(root + "/r.txt", OpenMode.READ, ExistsMode.MUST_EXIST, new SftpFileAttributes()), 11, 5));
    }
}
