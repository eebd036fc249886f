package com.elrorio.connection.event;

import java.util.EventListener;

/**
 * Receives the events of a batch transfer (see {@link com.elrorio.connection.TransferSettings}).
 */
public interface ConnectionListener extends EventListener {

    /** A worker's connection was checked (and reconnected if it had dropped). */
    void connectionChanged(ConnectionEvent connectionEvent);

    /** Bytes of a file have been transferred. */
    void transferStatus(TransferStatusEvent statusEvent);

    /** A file has been transferred. */
    void transferCompleted(TransferCompletedEvent completedEvent);

    void sessionChanged(SessionEvent sessionEvent);

    void activityOccurred(ActivityEvent activityEvent);

    /** A message of the batch transfer. */
    void notificationReceived(NotificationEvent notificationEvent);
}
