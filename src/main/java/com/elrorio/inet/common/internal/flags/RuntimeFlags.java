package com.elrorio.inet.common.internal.flags;

/**
 * Obfuscator flag holder; read in dead branches, stays false.
 */
public class RuntimeFlags {
    public static boolean flag;
}
