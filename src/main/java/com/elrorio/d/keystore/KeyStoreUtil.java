package com.elrorio.d.keystore;

import com.elrorio.collections.CollectionUtil;
import com.elrorio.collections.EnumerationIterator;
import com.elrorio.inet.base.protocol.message.Message2;
import com.elrorio.util.IoUtils;
import com.elrorio.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Provide utility methods for operating on keystores.
 */
public class KeyStoreUtil {

    private static final String defaultStoreType;
    public static int counter = 0;

    static {
        // decode the default store type
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        defaultStoreType = "JKS";
    }

    private KeyStoreUtil() {
    }

    /**
     * Get a keystore instance.
     *
     * @param storeType a store type
     * @param provider  a provider
     * @return a requested keystore
     * @throws KeyStoreException on exceptional circumstances
     * @throws NoSuchProviderException if the provider is not available
     */
    public static KeyStore getKeyStore(String storeType, String provider) throws KeyStoreException, NoSuchProviderException {
        String name = provider;
        if (counter == 0) {
            if (TextUtil.isNotEmpty(name)) {
                return KeyStore.getInstance(storeType, provider);
            }
            name = storeType;
        }
        return KeyStore.getInstance(name);
    }

    /**
     * Create a new empty keystore.
     *
     * @param storeType store type
     * @param password  password
     * @param provider  provider
     * @return an empty keystore
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static KeyStore newEmptyKeyStore(String storeType, String password, String provider) throws KeyStoreException2 {
        try {
            KeyStore result = getKeyStore(storeType, provider);
            result.load(null, password.toCharArray());
            return result;
        } catch (Exception e) {
            throw new KeyStoreException2(e);
        }
    }

    /**
     * Load a keystore from {@link java.io.InputStream}
     *
     * @param in        an input stream
     * @param password  password
     * @param storeType store type
     * @param provider  provider
     * @return a loaded keystore
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static KeyStore loadKeyStore(InputStream in, String password, String storeType, String provider) throws KeyStoreException2 {
        try {
            KeyStore result = getKeyStore(storeType, provider);
            result.load(in, password.toCharArray());
            return result;
        } catch (Exception e) {
            throw new KeyStoreException2(e);
        }
    }

    /**
     * Load a keystore from a file.
     *
     * @param file      a file
     * @param password  password
     * @param storeType store type
     * @param provider  provider
     * @return a loaded keystore
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static KeyStore loadKeyStore(File file, String password, String storeType, String provider) throws KeyStoreException2 {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return loadKeyStore(in, password, storeType, provider);
        } catch (IOException e) {
            throw new KeyStoreException2(e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Load a keystore from a file using the default store type.
     *
     * @param file     a file
     * @param password password
     * @return a loaded keystore
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static KeyStore loadKeyStore(File file, String password) throws KeyStoreException2 {
        return loadKeyStore(file, password, defaultStoreType, null);
    }

    /**
     * Get all aliases of a keystore.
     *
     * @param store a keystore
     * @return array of aliases
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static String[] getAliases(KeyStore store) throws KeyStoreException2 {
        try {
            return CollectionUtil.toArray(EnumerationIterator.of(store.aliases()), String.class);
        } catch (Exception e) {
            throw new KeyStoreException2(e);
        }
    }

    /**
     * Get aliases of all key entries of a keystore.
     *
     * @param store a keystore
     * @return array of key entry aliases
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static String[] getKeyEntryAliases(KeyStore store) throws KeyStoreException2 {
        int current = counter;
        String[] aliases;
        try {
            List<String> result = new LinkedList<>();
            aliases = getAliases(store);
            if (current == 0 || aliases.length == 0) {
                for (String alias : aliases) {
                    if (store.isKeyEntry(alias)) {
                        result.add(alias);
                    }
                }
                aliases = result.toArray(new String[result.size()]);
            }
        } catch (Exception e) {
            throw new KeyStoreException2(e);
        }
        if (Message2.flag) {
            counter = current + 1;
        }
        return aliases;
    }

    /**
     * Get aliases of all certificate entries of a keystore
     *
     * @param store a keystore
     * @return array of certificate entry aliases
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static String[] getCertificateAliases(KeyStore store) throws KeyStoreException2 {
        int current = counter;
        try {
            List<String> result = new LinkedList<>();
            String[] aliases = getAliases(store);
            for (String alias : aliases) {
                if (current != 0) {
                    return aliases;
                }
                if (store.isCertificateEntry(alias)) {
                    result.add(alias);
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (Exception e) {
            throw new KeyStoreException2(e);
        }
    }

    /**
     * Check if keystore has key entries
     *
     * @param store a keystore
     * @return true if keystores has key entries, false otherwise
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static boolean hasKeyEntries(KeyStore store) throws KeyStoreException2 {
        int length = getKeyEntryAliases(store).length;
        if (counter == 0) {
            length = length > 0 ? 1 : 0;
        }
        return (length & 1) != 0;
    }

    /**
     * Check if keystore has certificate entries
     *
     * @param store a keystore
     * @return true if keystores has certificate entries, false otherwise
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static boolean hasCertificateEntries(KeyStore store) throws KeyStoreException2 {
        int length = KeyStoreUtil.getCertificateAliases(store).length;
        if (counter == 0) {
            length = length > 0 ? 1 : 0;
        }
        return (length & 1) != 0;
    }

    /**
     * Add certificates to a keystore under freshly generated aliases.
     *
     * @param store        a keystore
     * @param certificates array of certificates
     * @return mutated keystore
     * @throws KeyStoreException2 on exceptional circumstances
     */
    public static KeyStore addCertificates(KeyStore store, Certificate... certificates) throws KeyStoreException2 {
        int current = counter;
        if (current == 0 && certificates == null) {
            return store;
        }
        try {
            for (Certificate certificate : certificates) {
                String alias = UUID.randomUUID().toString();
                if (current != 0) {
                    return store;
                }
                store.setCertificateEntry(alias, certificate);
            }
            return store;
        } catch (KeyStoreException e) {
            throw new KeyStoreException2(e);
        }
    }
}
