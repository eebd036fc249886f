/*
 * A background task that runs one FileTransfer over a given item list, using the controller's
 * session and the recursive flag fixed at construction. The transfer runs to completion inside
 * doInBackground, off the event thread, and the result is true whenever run() returns.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.FileTransfer;

import java.util.List;

import javax.swing.SwingWorker;

class ListTransferWorker extends SwingWorker<Boolean, Void> {
    final List items;
    final boolean recursive;
    final TransferController owner;
    
    ListTransferWorker(TransferController tc1, List l1, boolean r2) {
        super();
        owner = tc1;
        items = l1;
        recursive = r2;
    }
    
    @Override
    public Boolean doInBackground() {

        FileTransfer ft = new FileTransfer(TransferController.getSession(owner), items, recursive);
        ft.run();
        
        return true;
    }
}
