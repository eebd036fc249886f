/*
 * A background task that runs one FileTransfer with the controller's session and recursive flag.
 * The controller's selected item is read when doInBackground starts, not at construction.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.FileTransfer;

import javax.swing.SwingWorker;

class TransferWorker extends SwingWorker<Boolean, Void> {
    final boolean recursive;
    final TransferController owner;
    
    TransferWorker(TransferController tc1, boolean r) {
        super();
        owner = tc1;
        recursive = r;
    }
    
    @Override
    public Boolean doInBackground() {

        FileTransfer ft = new FileTransfer(TransferController.getSession(owner), TransferController.getSelectedItem(owner), recursive);
        ft.run();
        
        return true;
    }
}
