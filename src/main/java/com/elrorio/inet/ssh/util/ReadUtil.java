package com.elrorio.inet.ssh.util;

/**
 * Obfuscator counter holder; read in dead branches, stays 0.
 */
public class ReadUtil {
    public static int flowCounter;
}
