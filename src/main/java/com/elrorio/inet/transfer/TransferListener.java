/*
 * Callbacks that TransferManager fires when each file transfer starts, finishes or fails.
 */
package com.elrorio.inet.transfer;

import java.util.EventListener;

public interface TransferListener extends EventListener {

    void onStarted(StartedEvent event);

    void onFinished(FinishedEvent event);

    void onFailed(FailedEvent event);

}
