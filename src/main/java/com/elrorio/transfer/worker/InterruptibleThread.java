/*
 * Thread base that records an interrupt request in a flag, so work loops can call checkInterrupted
 * between steps and stop with a TransferException.
 */
package com.elrorio.transfer.worker;

import com.elrorio.connection.TransferException;

public class InterruptibleThread extends Thread {

    protected boolean interruptRequested = false;
    public static int retryDelay = 100;
    public static int sharedFlag = 0;
    private static final String interruptMessage = "Interrupted".intern();

    public InterruptibleThread(ThreadGroup tGroup, String tName) {
        super(tGroup, tName);
    }

    protected void checkInterrupted() throws TransferException {
        if (interruptRequested) {
            throw new TransferException(interruptMessage);
        }
    }

    @Override
    public void interrupt() {
        // The flag is set before the normal interrupt, so the request survives even when a sleep
        // clears the thread's interrupted status.
        interruptRequested = true;
        super.interrupt();
    }

}
