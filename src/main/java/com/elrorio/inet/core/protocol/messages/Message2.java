package com.elrorio.inet.core.protocol.messages;

/**
 * Obfuscator flag holder; stays at its default.
 */
public class Message2 {
    public static boolean flag;
}
