package com.elrorio.inet.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class HeaderParserTest {

    private static HeaderParser parse(String header) throws Exception {
        HeaderParser parser = new HeaderParser();
        parser.parseBytes(header.getBytes("ISO-8859-1"));
        return parser;
    }

    @Test
    void parsesSetCookie() throws Exception {
        HeaderParser cookie = parse("Set-Cookie: sid=a1b2; Domain=example.org; Path=/app;"
                + " Expires=Wed, 09 Jun 2021 10:18:14 GMT; Secure");
        assertEquals("Set-Cookie", cookie.getName());
        assertEquals("sid", cookie.getCode());
        assertEquals("a1b2", cookie.getMessage());
        assertEquals("example.org", cookie.getHost());
        assertEquals("/app", cookie.getLocation());
        assertEquals(Instant.parse("2021-06-09T10:18:14Z"), cookie.getModified().toInstant());
        assertTrue(cookie.isSecure());

        HeaderParser old = parse("Set-Cookie: k=v=w; expires=Wed, 09-Jun-2021 10:18:14 GMT");
        assertEquals("v=w", old.getMessage());
        assertEquals(Instant.parse("2021-06-09T10:18:14Z"), old.getModified().toInstant());
        assertFalse(old.isSecure());

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(Instant.parse("2021-06-09T10:18:14Z"), parse("Set-Cookie: k=v;"
                    + " Expires=Wed, 09 Jun 2021 10:18:14 GMT").getModified().toInstant());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void refusesCookieWithoutName() {
        assertThrows(RuntimeException.class, () -> parse("Set-Cookie: ="));
    }
}
