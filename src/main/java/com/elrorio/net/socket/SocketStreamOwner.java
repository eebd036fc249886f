package com.elrorio.net.socket;

/**
 * Owner of a socket's streams that can put back the plain streams.
 */
interface SocketStreamOwner {

    void resetStreams();
}
