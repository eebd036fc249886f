package com.elrorio.inet.datagram;

/**
 * Empty marker interface.
 */
interface ConnectionMarker {

}
