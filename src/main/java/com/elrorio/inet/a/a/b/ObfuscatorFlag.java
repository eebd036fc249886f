package com.elrorio.inet.a.a.b;

/**
 * Obfuscator flag holder; stays at its default.
 */
public class ObfuscatorFlag {
    public static boolean flag;
}
