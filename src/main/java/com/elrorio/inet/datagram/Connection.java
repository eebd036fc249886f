/*
 * Declares a connection bound to one socket address, through which Message2 values are sent and
 * received until it is closed.
 */
package com.elrorio.inet.datagram;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Message connection bound to a socket address.
 */
public interface Connection {

	InetSocketAddress getAddress();

	void send(Message2 message) throws IOException;

	Message2 receive() throws IOException;

	void close();

}
