package com.elrorio.crypto;

/**
 * Names of the message digests {@link Hashes} computes.
 */
public class HashAlgorithms {

    public static String md5() {
        return "MD5";
    }
}
