package com.elrorio.inet.internal.core.base;

/**
 * Obfuscator flag holder; read in dead branches, stays false.
 */
public class Message2 {
    public static boolean flag;
}
