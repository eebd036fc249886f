package com.elrorio.stream;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.crypto.StringCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamsTest {

    @TempDir
    Path dir;

    private static byte[] data(int length) {
        byte[] data = new byte[length];
        new Random(3).nextBytes(data);
        return data;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        for (int n; (n = in.read(buffer, 0, buffer.length)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    void propertiesStoreEncryptsTheNamedKeys() throws Exception {
        File file = dir.resolve("site.properties").toFile();
        PropertiesStore store = new PropertiesStore(new FileSource(file), StringCipher.fromPassword("pw"), "password");
        Properties properties = new Properties();
        properties.setProperty("user", "bob");
        properties.setProperty("password", "s3cret");
        store.write(properties);
        assertEquals("s3cret", properties.getProperty("password"));

        Properties raw = new PropertiesStore(new FileSource(file)).read();
        assertEquals("bob", raw.getProperty("user"));
        assertNotEquals("s3cret", raw.getProperty("password"));
        assertEquals(properties, store.read());
    }

    @Test
    void blockingPipeCarriesBytesBetweenThreads() throws Exception {
        byte[] data = data(100000);
        BlockingPipe pipe = new BlockingPipe(4);
        Thread writer = new Thread(() -> {
            try (OutputStream out = new SourceOutputStream(pipe)) {
                for (int i = 0; i < data.length; i += 777) {
                    out.write(data, i, Math.min(777, data.length - i));
                }
                out.flush();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        assertArrayEquals(data, readAll(new SourceInputStream(pipe)));
        writer.join();

        BlockingPipe closed = new BlockingPipe();
        try (OutputStream out = new SourceOutputStream(closed)) {
            out.write(data, 0, 10);
        }
        assertArrayEquals(Arrays.copyOf(data, 10), readAll(new SourceInputStream(closed)));
    }

    @Test
    void deflatesAndInflates() throws Exception {
        byte[] data = new byte[50000];
        System.arraycopy(data(5000), 0, data, 0, 5000);
        byte[] deflated = readAll(new DeflatingInputStream(new ByteArrayInputStream(data)));
        assertTrue(deflated.length < 10000);
        ByteArrayOutputStream inflated = new ByteArrayOutputStream();
        try (OutputStream out = new InflatingOutputStream(inflated)) {
            out.write(deflated);
        }
        assertArrayEquals(data, inflated.toByteArray());
    }

    @Test
    void countsAndAccessesFilesFromAnOffset() throws Exception {
        File file = dir.resolve("part").toFile();
        Files.write(file.toPath(), "0123456789".getBytes());
        CountingOutputStream out = new CountingOutputStream(new RandomAccessFileOutputStream(file, 4));
        out.write("abc".getBytes());
        out.write('d');
        out.close();
        assertEquals(4, out.getBytesWritten());
        // resuming cuts the file at the offset
        assertEquals("0123abcd", new String(Files.readAllBytes(file.toPath())));

        CountingInputStream in = new CountingInputStream(new RandomAccessInputStream(file, 5));
        assertEquals("bcd", new String(readAll(in)));
        assertEquals(3, in.getCount());
        in.close();
    }
}
