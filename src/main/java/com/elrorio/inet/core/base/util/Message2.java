package com.elrorio.inet.core.base.util;

/**
 * Obfuscator flag holder, read in dead branches.
 */
public class Message2 {
    public static boolean flag;
}
