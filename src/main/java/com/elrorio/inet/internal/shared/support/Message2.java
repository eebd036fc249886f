package com.elrorio.inet.internal.shared.support;

/**
 * Obfuscator flag holder; stays at its default.
 */
public class Message2 {
    public static boolean inverted;
}
