package com.elrorio.inet.internal.flow.state;

/**
 * Obfuscator flag holder; read in dead branches, stays false.
 */
public class FlowFlag {
    public static boolean toggled;
}
