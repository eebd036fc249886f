package com.elrorio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class BaseUtilTest {

    @Test
    void base64MatchesTheJdk() {
        Random random = new Random(7);
        for (int length : new int[] {0, 1, 2, 3, 4, 5, 53, 54, 200}) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String text = Base64Format.formatData(data);
            assertEquals(Base64.getMimeEncoder(72, "\r\n".getBytes()).encodeToString(data), text.trim());
            assertArrayEquals(data, Base64Format.parseData(text));
        }
    }

    @Test
    void sizeAndDurationFormats() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("512 B", SizeFormat.formatSize(512));
            assertEquals("1.5 KB", SizeFormat.formatSize(1536));
            assertEquals("1,023.0 KB", SizeFormat.formatSize(1023 * 1024));
            assertEquals("1.5 TB", SizeFormat.formatSize(1.5 * (1L << 40)));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(90000L, Duration.ofSeconds(90).toMillis());
        assertEquals(1, Duration.ofSeconds(90).compareTo(Duration.ofMinutes(1)));
        assertEquals(Duration.ofMillis(2000), new Duration(2, TimeUnit.SECONDS));
        assertThrows(IllegalArgumentException.class, () -> Duration.ofMillis(-1));
        assertEquals(7200000L, TimeValue.ofHours(2).toBaseUnits());
        assertTrue(TimeValue.ofMinutes(1).compareTo(TimeValue.ofSeconds(59)) > 0);
    }

    @Test
    void readUntilStopsAtTheEndOfAPartialTerminator() throws Exception {
        assertArrayEquals("a\r".getBytes(), IoUtils.readUntil(new ByteArrayInputStream("a\r".getBytes()), "\r\n".getBytes(), true));
        StringBuffer text = new StringBuffer();
        assertEquals(2, IoUtils.readUntil(new StringReader("a\r"), text, "\r\n", true));
        assertEquals("a\r", text.toString());
        text.setLength(0);
        assertEquals(1, IoUtils.readUntil(new StringReader("a"), text, "\r\n", false));
        assertEquals("a", text.toString());
    }

    @Test
    void equalByteBuildersAreOneKey() {
        assertTrue(new HashSet<>(List.of(new ByteBuilder("ab".getBytes()))).contains(new ByteBuilder("ab".getBytes())));
    }
}
