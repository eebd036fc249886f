/*
 * Runs the controller's static loadSites off the Swing event thread and reports true once loading
 * returns.
 */
package com.elrorio.ftpapplet;

import javax.swing.SwingWorker;

class BackgroundLoadTask extends SwingWorker<Boolean, Void> {
    final LoadController owner;

    BackgroundLoadTask(LoadController owner) {
        this.owner = owner;
    }

    @Override
    public Boolean doInBackground() {
        LoadController.loadSites(owner);
        return true;
    }
}
