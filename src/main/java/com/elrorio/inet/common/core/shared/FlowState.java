package com.elrorio.inet.common.core.shared;

/**
 * Obfuscator flag holder, read in dead branches.
 */
public class FlowState {
    public static boolean enabled;
}
