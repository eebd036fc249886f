package com.elrorio.inet.core.base.shared;

/**
 * Obfuscator flag holder, read in dead branches.
 */
public class Message2 {
    public static boolean trackInstances;
}
