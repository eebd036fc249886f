/*
 * Keeps a registry of named cipher settings, each holding a JCE transformation and a key size, and
 * builds javax.crypto Cipher objects from them. Names are matched case-insensitively through an
 * upper-cased map key. A process-wide instance is available through getGlobalInstance, and its
 * lazy creation depends on the shared KeyPairSpec.flowCounter. Creating an encipher or decipher
 * takes key material and an IV from an IKeyFactory.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.internal.flow.state.FlowFlag;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {

    private static CipherFactory instance;
    /**
     * Raw map from the upper-cased cipher name to its Entry.
     */
    private final HashMap entries;
    private static final String[] texts;

    static {
        texts = new String[] {
                decode(""),
                decode("")
        };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static synchronized CipherFactory getGlobalInstance() {
        CipherFactory result = instance;
        // Only when KeyPairSpec.flowCounter is 0 is the instance created or re-read; otherwise the
        // value read on entry is returned, which is null if no instance exists yet.
        if (KeyPairSpec.flowCounter == 0) {
            if (result == null) {
                instance = new CipherFactory();
            }
            result = instance;
        }

        return result;
    }

    public CipherFactory() {
        entries = new HashMap();
    }

    /**
     * Entries are immutable and shared with the source, but later adds and removes affect only
     * this map.
     */
    public CipherFactory(CipherFactory source) {
        this();
        ArgChecks.checkNotNull(source);
        entries.putAll(source.entries);
    }

    public void add(String cipherName, String algorithmName, int keySize) {
        // The duplicate check ignores case, so adding "aes128-cbc" after "AES128-CBC" fails.
        ArgChecks.checkArgument(!contains(cipherName), texts[0]);
        // The map key is upper-cased while the Entry keeps the name as given.
        entries.put(cipherName.toUpperCase(), new Entry(cipherName, algorithmName, keySize));
    }

    public void remove(String cipherName) {
        // Removing a name that is not registered is an argument error, not a no-op.
        ArgChecks.checkArgument(contains(cipherName), texts[1]);
        entries.remove(cipherName.toUpperCase());
    }

    public void clear() {
        entries.clear();
    }

    /**
     * A null name throws NullPointerException from toUpperCase.
     */
    public boolean contains(String cipherName) {
        return entries.containsKey(cipherName.toUpperCase());
    }

    public Cipher createCipher(String cipherName) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return findEntry(cipherName).createCipher();
    }

    public Cipher createEncipher(String cipherName, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return findEntry(cipherName).createCipher(keyFactory, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecipher(String cipherName, IKeyFactory keyFactory) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return findEntry(cipherName).createCipher(keyFactory, Cipher.DECRYPT_MODE);
    }

    public String getAlgorithm(String cipherName) {
        return findEntry(cipherName).getAlgorithm();
    }

    public int getKeySize(String cipherName) {
        return findEntry(cipherName).getKeySize();
    }

    /**
     * Every lookup goes through this check, so an unknown name fails with texts[1] rather than
     * returning null.
     */
    private Entry findEntry(String cipherName) {
        ArgChecks.checkArgument(contains(cipherName), texts[1]);
        return (Entry) entries.get(cipherName.toUpperCase());
    }

    /**
     * An immutable cipher setting: display name, full JCE transformation, the bare algorithm taken
     * from it, and the key size in whatever unit IKeyFactory expects.
     */
    public static class Entry {
        private static final char separatorChar = '/';
        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int keySize;
        private static final String text;

        static {
            text = decode("");
        }

        // XOR-decodes an obfuscated string literal
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            return new String(chars).intern();
        }

        public Entry(String name, String jceName, int keySize) {
            ArgChecks.checkNotEmpty(name);
            ArgChecks.checkNotEmpty(jceName);
            // Zero is allowed and negative sizes are rejected.
            ArgChecks.checkAtLeast(keySize, 0L, text);
            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;
            int sep = this.jceName.indexOf('/');
            // The algorithm is the part before the first '/', so "AES/CBC/NoPadding" gives "AES";
            // a name with no slash is used whole.
            algorithm = sep >= 0 ? this.jceName.substring(0, sep) : this.jceName;
        }

        public String getName() {
            return name;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public String getJceName() {
            return jceName;
        }

        public int getKeySize() {
            return keySize;
        }

        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            return Cipher.getInstance(jceName);
        }

        public Cipher createCipher(IKeyFactory keyFactory, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
            int counter = KeyPairSpec.flowCounter;
            Cipher c = Cipher.getInstance(jceName);
            // The key is built from the bare algorithm, not the full transformation.
            Key key = keyFactory.createKey(algorithm, keySize);
            // The Cipher has to exist first because the IV length comes from its block size, for
            // example 16 for AES; a cipher with no block structure reports 0.
            c.init(mode, key, new IvParameterSpec(keyFactory.createIv(c.getBlockSize())));
            // When the shared FlowFlag.toggled is set, KeyPairSpec.flowCounter becomes one more
            // than the value read at the start of this call.
            if (FlowFlag.toggled) {
                counter++;
                KeyPairSpec.flowCounter = counter;
            }
            return c;
        }
    }
}
