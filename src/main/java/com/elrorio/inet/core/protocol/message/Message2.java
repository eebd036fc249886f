package com.elrorio.inet.core.protocol.message;

/**
 * Obfuscator flag holder, read in dead branches; stays false.
 */
public class Message2 {

    public static boolean enabled;
}
