package com.elrorio.common.keystore.reader.entry;

/**
 * One way to read a key store file: its type (for example PKCS12 or JKS), the
 * provider that reads it (null for the first that can) and its password.
 */
public class EntrySpec {

    private final String type;
    private final String provider;
    private final String password;

    public EntrySpec(String type, String provider, String password) {
        this.type = type;
        this.provider = provider;
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }

    public String getPassword() {
        return password;
    }
}
