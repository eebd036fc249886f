package com.elrorio.common.keystore.reader;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

import com.elrorio.common.keystore.reader.entry.EntrySpec;
import com.elrorio.stream.FileSource;

/**
 * Reads a key store file with the first of its {@link EntrySpec}s that can; a
 * wrong password is thrown as an {@link UnrecoverableKeyException}.
 */
public class KeyStoreReader {

    private final FileSource source;
    private final String password;
    private final EntrySpec[] specs;

    public KeyStoreReader(FileSource source, String password, EntrySpec... specs) {
        this.source = source;
        this.password = password;
        this.specs = specs;
    }

    public KeyStore read() throws IOException, GeneralSecurityException {
        Exception failure = null;
        for (int i = 0; i < specs.length; i++) {
            String pw = specs[i].getPassword() != null ? specs[i].getPassword() : password;
            InputStream in = source.getInputStream();
            try {
                KeyStore store = specs[i].getProvider() == null ? KeyStore.getInstance(specs[i].getType())
                        : KeyStore.getInstance(specs[i].getType(), specs[i].getProvider());
                store.load(in, pw == null ? null : pw.toCharArray());
                return store;
            } catch (IOException e) {
                if (e.getCause() instanceof UnrecoverableKeyException) {
                    throw (UnrecoverableKeyException) e.getCause();
                }
                failure = e;
            } catch (GeneralSecurityException e) {
                failure = e;
            } finally {
                in.close();
            }
        }
        if (failure instanceof IOException) {
            throw (IOException) failure;
        }
        throw failure == null ? new GeneralSecurityException("No key store type") : (GeneralSecurityException) failure;
    }
}
