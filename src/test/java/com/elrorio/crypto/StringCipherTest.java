package com.elrorio.crypto;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringCipherTest {

    @Test
    void encryptsAndDecryptsWithAPassword() {
        String secret = "pässwörd 123";
        String encrypted = StringCipher.fromPassword("key").encrypt(secret);
        assertNotEquals(secret, encrypted);
        assertEquals(secret, StringCipher.fromPassword("key").decrypt(encrypted));
        assertEquals(secret, StringCipher.fromPasswordAlt("key").decrypt(StringCipher.fromPasswordAlt("key").encrypt(secret)));
        String wrong;
        try {
            wrong = StringCipher.fromPassword("other").decrypt(encrypted);
        } catch (RuntimeException e) {
            wrong = null;
        }
        assertNotEquals(secret, wrong);
    }
}
