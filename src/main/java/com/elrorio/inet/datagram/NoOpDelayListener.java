/*
 * A DelayListener that ignores every notification, for callers that need no delay reporting.
 */
package com.elrorio.inet.datagram;

public class NoOpDelayListener implements DelayListener {

    public void onDelay(OutgoingPacket packet, long delay) {
        // should do nothing
    }
}
