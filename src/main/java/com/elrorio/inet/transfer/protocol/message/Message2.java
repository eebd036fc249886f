package com.elrorio.inet.transfer.protocol.message;

/**
 * Base of the control-channel messages; the static flags are obfuscator flags read in dead branches.
 */
public abstract class Message2 {

    public static boolean countSent;

    public static boolean toggled;
}
