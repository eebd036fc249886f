/*
 * Watches one TransferWorker's connection while that worker runs. About once a minute it checks
 * the connection, reconnects if needed and fires a connection-checked event on the worker's
 * settings. Connect failures that reach the retry limit are handed to the thread group, whose
 * handler interrupts the whole transfer.
 */
package com.elrorio.transfer.worker;

import com.elrorio.connection.TransferException;
import com.elrorio.connection.event.ConnectionEvent;

public class ReconnectMonitor extends InterruptibleThread {

    TransferWorker worker = null;
    public static int reconnectDelay = 60000;
    /**
     * Computed once per instance from the static values at construction; the defaults, 60000 /
     * 100, give 600 sleeps of 100 ms.
     */
    private int waitCycles = reconnectDelay / retryDelay;
    private static final String[] threadNames = {"Reconnect attempts failed: ".intern(), "".intern()};

    public ReconnectMonitor(TransferWorker w) {
        super(w.getThreadGroup(), threadNames[1] + w.index);
        worker = w;
    }

    @Override
    public void run() {
        while (worker != null) {
            if (!worker.isAlive()) {
                return;
            }
            try {
                checkInterrupted();
                // wait for small time slices
                int i = 0;
                // Sleeping in short slices and checking the flag after each one lets an abort end
                // the wait within one slice.
                while (i < waitCycles) {
                    sleep(retryDelay);
                    checkInterrupted();
                    i++;
                }
                boolean connected = false;
                int num = 1;
                while (!connected) {
                    checkInterrupted();
                    try {
                        connected = worker.transfer.isConnected();
                        if (!connected) {
                            worker.transfer.connect();
                        }
                    } catch (Exception ignore) {
                        // Once num reaches maxRetries it stays there, so each later failure is
                        // reported again until the group's interrupt makes checkInterrupted throw.
                        if (num >= worker.maxRetries) {
                            TransferException e = new TransferException(
                                    threadNames[0] + num);
                            getThreadGroup().uncaughtException(this, e);
                        } else {
                            num++;
                        }
                    }
                }
                worker.settings.fireConnectionChecked(new ConnectionEvent(worker.index));

            } catch (Exception e1) {
                // checked again against the worker on the next pass
            }
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

}
