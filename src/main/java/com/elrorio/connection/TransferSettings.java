package com.elrorio.connection;

import com.elrorio.connection.event.ConnectionEvent;
import com.elrorio.connection.event.ConnectionListener;
import com.elrorio.connection.event.NotificationEvent;
import com.elrorio.connection.event.TransferCompletedEvent;
import com.elrorio.connection.event.TransferStatusEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Options of a batch transfer (workers, retries, modes) and the listeners its workers report to.
 */
public class TransferSettings {

    private int threadCount = 1;
    private boolean passive = true;
    // 0 = auto, 1 = ascii, 2 = binary
    private int transferMode = 2;
    private int retries = 3;
    // names ending with one of these (separated by commas or blanks) go in ascii mode
    private String asciiExtensions = null;
    // 0 = give local files the remote timestamp
    private int timestampMode = 1;

    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public boolean isPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getAsciiExtensions() {
        return asciiExtensions;
    }

    public void setAsciiExtensions(String asciiExtensions) {
        this.asciiExtensions = asciiExtensions;
    }

    public int getTimestampMode() {
        return timestampMode;
    }

    public void setTimestampMode(int timestampMode) {
        this.timestampMode = timestampMode;
    }

    public void addConnectionListener(ConnectionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void log(String message) {
        NotificationEvent event = new NotificationEvent(message);
        for (ConnectionListener listener : listeners) {
            listener.notificationReceived(event);
        }
    }

    public void fireConnectionChecked(ConnectionEvent event) {
        for (ConnectionListener listener : listeners) {
            listener.connectionChanged(event);
        }
    }

    public void fireProgress(TransferStatusEvent event) {
        for (ConnectionListener listener : listeners) {
            listener.transferStatus(event);
        }
    }

    public void fireTransferComplete(TransferCompletedEvent event) {
        for (ConnectionListener listener : listeners) {
            listener.transferCompleted(event);
        }
    }
}
