package com.elrorio.inet.base.common.message;

/**
 * Obfuscator flag holder; read in dead branches, stays false.
 */
public class Message2 {
    public static boolean flag;
}
