package com.elrorio.inet.mime2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.mime.ResourceMimeBuilder;
import com.elrorio.util.Validator;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class MimeHeadersTest {

    @Test
    void encodesAndDecodesWords() throws Exception {
        String word = EncodedWordCodec.encodeLimited("Gr\u00fc\u00dfe", "UTF-8", 9);
        assertEquals("=?UTF-8?B?R3LDvMOfZQ==?=", word);
        assertEquals("Gr\u00fc\u00dfe aus Wien",
                EncodedWordCodec.decodeWords("=?UTF-8?B?R3LDvMOfZQ==?= =?ISO-8859-1?Q?_aus_Wien?="));
        assertEquals("plain text", EncodedWordCodec.encodeLimited("plain text", "US-ASCII", 9));
    }

    @Test
    void splitsLongWords() {
        String text = "\u00e9".repeat(77);
        String encoded = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> EncodedWordCodec.encodeLimited(text, "UTF-8", 9));
        for (String word : encoded.split(" ")) {
            assertTrue(word.length() < 66, word);
        }
        assertEquals(text, EncodedWordCodec.decodeWords(encoded));
    }

    @Test
    void buildsAndParsesHeaders() throws Exception {
        MimeHeaders to = new MimeHeaders("To", "\"J\u00f6rg\" <j@example.org>, k@example.org", "UTF-8");
        assertEquals("To: \"=?UTF-8?B?SsO2cmc=?=\" <j@example.org>, k@example.org", to.toString());

        MimeHeaders type = new MimeHeaders("Content-Type: multipart/form-data; boundary=\"a b\"; charset=utf-8".getBytes());
        assertEquals("multipart/form-data", type.getValue());
        assertEquals("a b", type.getField("boundary").getValue());
        assertEquals("utf-8", type.getField("CHARSET").getValue());

        MimeHeaders subject = new MimeHeaders("Subject: =?UTF-8?Q?caf=C3=A9?=\r\n  au lait".getBytes());
        assertEquals("caf\u00e9 au lait", subject.getValue());

        MimeHeaders longSubject = new MimeHeaders("Subject", "word ".repeat(20).trim(), "UTF-8");
        String folded = longSubject.toString();
        assertTrue(folded.contains("\r\n"), folded);
        assertEquals(folded, longSubject.toString());
        String token = new MimeHeaders("Content-Type", "a".repeat(200), "UTF-8").toString();
        assertTrue(token.matches("Content-Type: a+(\r\n a+)+"), token);
    }

    @Test
    void messagesAreRefusedByTheLicence() {
        String message = new Validator().getMessage();
        assertEquals(message, assertThrows(RuntimeException.class, MimeMessage::new).getMessage());
        assertEquals(message, assertThrows(RuntimeException.class,
                () -> new MimeMessage("Content-Type: text/plain\r\n\r\nhi".getBytes())).getMessage());
        assertEquals(message, assertThrows(RuntimeException.class, () -> {
            ResourceMimeBuilder builder = new ResourceMimeBuilder();
            builder.setPrimaryBody("<p>hi</p>");
            builder.build();
        }).getMessage());
    }
}
