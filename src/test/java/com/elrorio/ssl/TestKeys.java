package com.elrorio.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

/**
 * A PKCS12 keystore with one self-signed RSA key (alias "server"), made once by the JDK's keytool.
 */
public class TestKeys {

    public static final String PASSWORD = "secret";

    private static KeyStore store;

    public static synchronized KeyStore keyStore() throws Exception {
        if (store == null) {
            File file = new File(Files.createTempDirectory("keys").toFile(), "server.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                    "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD.toCharArray());
            }
        }
        return store;
    }
}
