package com.elrorio.d.keystore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreUtilTest {

    @Test
    void loadsAKeytoolKeystoreAndRefusesAWrongPassword(@TempDir Path dir) throws Exception {
        File file = dir.resolve("client.p12").toFile();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "me", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=test", "-validity", "2", "-keystore", file.getPath(), "-storepass", "secret1",
                "-keypass", "secret1").inheritIO().start();
        assertEquals(0, process.waitFor());

        KeyStore store = KeyStoreUtil.loadKeyStore(file, "secret1");
        assertArrayEquals(new String[] {"me"}, KeyStoreUtil.getAliases(store));
        assertArrayEquals(new String[] {"me"}, KeyStoreUtil.getKeyEntryAliases(store));
        assertFalse(KeyStoreUtil.hasCertificateEntries(store));

        KeyStore trust = KeyStoreUtil.newEmptyKeyStore("PKCS12", "", null);
        KeyStoreUtil.addCertificates(trust, store.getCertificate("me"));
        assertTrue(KeyStoreUtil.hasCertificateEntries(trust));
        assertFalse(KeyStoreUtil.hasKeyEntries(trust));

        assertThrows(KeyStoreException2.class, () -> KeyStoreUtil.loadKeyStore(file, "wrong"));
    }
}
