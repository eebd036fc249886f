package com.elrorio.ftpapplet;

import javax.swing.SwingUtilities;

/**
 * Opens the connection of the current site anew (the connect button while connected, run by
 * SessionWorker); then both panes are listed again. When it fails the message shows and the
 * program is disconnected.
 */
public class SessionTask implements Runnable {

    private final AppContext context;

    public SessionTask(AppContext context) {
        this.context = context;
    }

    public void run() {
        if (context.reconnect()) {
            context.completeConnect();
            SwingUtilities.invokeLater(new RefreshTask2(this));
            return;
        }
        context.showErrorLater(context.localize("error.connect") + " " + context.getSiteNode().getHost());
        context.disconnect();
        context.finishTask(this);
    }

    static AppContext getContext(SessionTask task) {
        return task.context;
    }
}
