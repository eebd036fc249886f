package com.elrorio.ftpapplet;

/**
 * Keeps count of the remote listings under way; ConnectThread waits until none runs before it
 * reports the connection complete.
 */
public class Poller {

    private int running;

    public synchronized void begin() {
        running++;
    }

    public synchronized void end() {
        if (running > 0)
            running--;
    }

    public synchronized boolean isBusy() {
        return running > 0;
    }
}
