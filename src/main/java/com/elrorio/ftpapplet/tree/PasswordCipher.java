/*
 * Encrypts and decrypts stored password strings with a password-based cipher. The key comes from a
 * fixed passphrase and salt, and the output is Base64 text for storage. The constructor builds one
 * encrypting and one decrypting Cipher from the same key and parameters, and encrypt and decrypt
 * reuse them on every call. Null or empty text, and any failure, give back the input unchanged.
 */
package com.elrorio.ftpapplet.tree;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import java.util.Base64;

public class PasswordCipher {
    /**
     * If setup fails, both ciphers stay null; later calls then fail inside their try blocks and
     * return the input.
     */
    Cipher encryptor;
    Cipher decryptor;
    /**
     * The salt is used both to derive the key and as a cipher parameter. It must stay the same or
     * values stored earlier will no longer decrypt.
     */
    byte[] salt;

    // initializes cipher
    public PasswordCipher() {
        salt = new byte[] {(byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0x07, (byte) 0xe2, (byte) 0x48, (byte) 0xb6, (byte) 0x1d};

        try {
            char[] pd = strings[2].toCharArray();
            // 19 is the iteration count; the same count and salt are passed again in the parameter
            // spec below.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(pd, salt, 19);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(strings[3]);
            SecretKey key = keyFactory.generateSecret(pbeKeySpec);

            // init encryptor and decryptor
            encryptor = Cipher.getInstance(key.getAlgorithm());
            decryptor = Cipher.getInstance(key.getAlgorithm());
            PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 19);

            encryptor.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            decryptor.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // encrypts string and returns a string of Base64-encoded data
    public String encrypt(String text) {
        try {
            if (text != null && !text.equals("")) {
                byte[] input = text.getBytes(strings[0]);
                byte[] encrypted = encryptor.doFinal(input);
                // MIME encoding splits the output into lines, and the MIME decoder in decrypt
                // skips those line breaks.
                return Base64.getMimeEncoder().encodeToString(encrypted);
            } else {
                return text;
            }
        } catch (Exception e) {
            System.out.println(strings[1]);
            return text;
        }
    }

    // returns decrypted string; if decryption fails the source is returned
    public String decrypt(String text) {
        try {
            if (text != null && !text.equals("")) {
                byte[] decoded = Base64.getMimeDecoder().decode(text);
                byte[] decrypted = decryptor.doFinal(decoded);
                return new String(decrypted, strings[0]);
            } else {
                return text;
            }
        } catch (Exception e) {
            // Text that is not valid Base64, or is not this cipher's output, comes back as it is;
            // for example, a password that was never encrypted.
            return text;
        }
    }

    /**
     * Index 0 holds the charset, 1 the failure message, 2 the passphrase and 3 the PBE algorithm
     * name.
     */
    private static final String[] strings;
    static {
        String[] ss = new String[4];
        ss[0] = "UTF-8";
        ss[1] = "The password could not be encrypted";
        ss[2] = "elrorio-sites";
        ss[3] = "PBEWithMD5AndDES";
        strings = ss;
    }

    // removes the xor mask from a stored string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
