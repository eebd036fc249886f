package com.elrorio.inet.net.udp.pacing.datagram.message;

/**
 * A datagram of an unknown type id: its remaining bytes, unparsed.
 */
public class FallbackMessage extends Message2 {

    public final byte[] bytes;

    public FallbackMessage(byte[] bytes) {
        super(-1);
        this.bytes = bytes;
    }
}
