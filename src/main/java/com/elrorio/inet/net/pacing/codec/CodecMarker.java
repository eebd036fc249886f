package com.elrorio.inet.net.pacing.codec;

/**
 * Empty marker interface.
 */
interface CodecMarker {

}
