/*
 * Runs a SessionTask off the Swing event thread, registering the task with the AppContext before
 * running it.
 */
package com.elrorio.ftpapplet;

import javax.swing.SwingWorker;

class SessionWorker
        extends SwingWorker<Boolean, Void> {
    final AppContext owner;

    SessionWorker(AppContext controller) {
        this.owner = controller;
    }

    @Override
    public Boolean doInBackground() {
        SessionTask task = new SessionTask(this.owner);
        this.owner.setSessionTask(task);
        task.run();
        // True comes back whenever run returns normally; if run throws, get() rethrows the
        // exception wrapped in an ExecutionException.
        return true;
    }
}
