package com.elrorio.inet.internal.shared.flags;

/**
 * Obfuscator flag read in dead branches: always false.
 */
public class Message2 {
    public static boolean toggle = false;
}
