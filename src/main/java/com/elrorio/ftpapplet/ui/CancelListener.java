package com.elrorio.ftpapplet.ui;

/**
 * A running transfer that the transfer queue can stop.
 */
public interface CancelListener {

    /** Stops the transfer (cancel all). */
    void cancel(TransferFactoryEvent event);

    /** Stops the transfer if it carries the item of the event (cancel the selected one). */
    void cancelIfCurrent(TransferFactoryEvent event);
}
