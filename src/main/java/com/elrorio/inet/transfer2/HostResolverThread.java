/*
 * Resolves a hostname to its numeric IP text on a separate thread. The static accessors let the
 * caller read the outcome once run has finished.
 */
package com.elrorio.inet.transfer2;

import java.net.InetAddress;

class HostResolverThread extends Thread {
    private String address;
    private boolean resolved;

    public HostResolverThread(HostLookup owner, String address) {
	this.owner = owner;
	this.address = address;
    }

    @Override
    public void run() {
	try {
	    address = InetAddress.getByName(address).getHostAddress();
	    resolved = true;
	}
	catch (Exception e) {
	    // On any failure, address keeps the name it was given.
	    resolved = false;
	}
    }

    static boolean isResolved(HostResolverThread hostResolverThread) {
	return hostResolverThread.resolved;
    }

    static String getAddress(HostResolverThread hostResolverThread) {
	return hostResolverThread.address;
    }

    final HostLookup owner;
}
