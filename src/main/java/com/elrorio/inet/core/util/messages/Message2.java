package com.elrorio.inet.core.util.messages;

/**
 * Obfuscator flag holder, read in dead branches.
 */
public class Message2 {

    public static boolean toggled = false;
}
