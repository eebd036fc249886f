package com.elrorio.inet.base.protocol.message;

/**
 * Obfuscator flag holder; stays at its default.
 */
public class Message2 {
    public static boolean flag;
}
