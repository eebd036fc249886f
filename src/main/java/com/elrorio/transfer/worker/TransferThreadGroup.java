/*
 * Owns a batch of transfer workers, one reconnect monitor per worker, and the shared queue of
 * pending entries the workers pull from. The caller builds it, calls startAll, then blocks in
 * waitForCompletion. The first error reported by any thread through uncaughtException, or a call
 * to abort, interrupts every thread in the group, and that error is rethrown from
 * waitForCompletion.
 */
package com.elrorio.transfer.worker;

import com.elrorio.connection.ConnectionSettings;
import com.elrorio.connection.TransferException;
import com.elrorio.connection.TransferSettings;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.a.a.b.ObfuscatorFlag;

import java.io.File;
import java.util.Vector;

public class TransferThreadGroup extends ThreadGroup {

    Vector transferThreads = new Vector(10);
    Vector monitorThreads = new Vector(10);
    /**
     * Only the first reported error is kept; later ones are dropped.
     */
    Throwable firstError = null;
    Vector pendingTransfers = null;
    private static final String interruptMessage = "Transfer aborted".intern();

    public TransferThreadGroup(ThreadGroup parent, String aName,
                               ConnectionSettings control, File localFile, Vector transfers,
                               int direction, TransferSettings ctSet) throws FileTransferException {
        super(parent, aName);
        pendingTransfers = transfers;
        int i = 0;
        // One worker is built per configured thread, and worker i and monitor i sit at the same
        // index of the two vectors.
        while (i < ctSet.getThreadCount()) {
            TransferWorker t = new TransferWorker(this, i, direction, ctSet,
                    control, localFile);
            t.transfer.setPassive(ctSet.isPassive());
            transferThreads.add(t);
            monitorThreads.add(new ReconnectMonitor(t));
            i++;
            if (InterruptibleThread.sharedFlag != 0) {
                break;
            }
        }
        if (ObfuscatorFlag.flag) {
            InterruptibleThread.sharedFlag++;
        }

    }

    /**
     * Synchronized so concurrent workers never receive the same entry. Entries are taken from the
     * end, so a list [a, b, c] is handed out as c, b, a, and null tells a worker the queue is
     * empty.
     */
    public synchronized Object nextTransfer() {
        if (InterruptibleThread.sharedFlag != 0) {
            return pendingTransfers;
        }
        if (pendingTransfers == null) {
            return null;
        } else if (pendingTransfers.size() > 0) {
            return pendingTransfers.remove(pendingTransfers.size() - 1);
        } else {
            return null;
        }
    }

    public void startAll() {
        int i = 0;
        while (i < transferThreads.size()) {
            ((Thread) transferThreads.elementAt(i)).start();
            i++;
            if (InterruptibleThread.sharedFlag != 0) {
                break;
            }
        }

        i = 0;
        while (i < monitorThreads.size()) {
            ((Thread) monitorThreads.elementAt(i)).start();
            i++;
            if (InterruptibleThread.sharedFlag != 0) {
                break;
            }
        }
    }

    private void interruptMonitors() {
        int i = 0;
        while (i < monitorThreads.size()) {
            ((ReconnectMonitor) monitorThreads.elementAt(i)).interrupt();
            i++;
            if (InterruptibleThread.sharedFlag != 0) {
                break;
            }
        }
    }

    @Override
    public synchronized void uncaughtException(Thread t, Throwable e) {
        interruptMonitors();
        if (firstError == null) {
            firstError = e;
        }
        // ThreadGroup.interrupt reaches each worker's overridden interrupt, which sets its flag
        // and interrupts its transfer.
        interrupt();
    }

    public void waitForCompletion() throws TransferException {
        boolean completed = false;
        while (!completed) {
            try {
                Thread.sleep(5000);
                // The batch counts as done only when every worker has set interruptRequested,
                // either at the end of its queue or through an interrupt. The scan stops at the
                // first worker still running, and the check repeats every five seconds.
                completed = true;
                int i = 0;
                while (i < transferThreads.size()) {
                    completed = ((TransferWorker) transferThreads.elementAt(i)).interruptRequested;
                    if (!completed) {
                        break;
                    }
                    i++;
                }
            } catch (InterruptedException ignore) {
            }
        }

        interruptMonitors();
        if (firstError != null) {
            throw new TransferException(firstError);
        } else {
            return;
        }
    }

    public synchronized void abort() {
        // abort has no originating thread, so null is passed, and the InterruptedException becomes
        // the recorded error if none was reported before.
        uncaughtException(null, new InterruptedException(interruptMessage));
    }
}
