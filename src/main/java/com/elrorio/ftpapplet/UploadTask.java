package com.elrorio.ftpapplet;

import java.io.File;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferStatusEvent;
import com.elrorio.ftpapplet.ui.CancelListener;
import com.elrorio.ftpapplet.ui.TransferFactoryEvent;
import com.elrorio.ftpapplet.ui.TransferItem;
import com.elrorio.util.TextUtil;


/**
 * Implements <code>java.lang.Runnable</code> so that tasks can
 * run on threads.
 */

class UploadTask implements Runnable, CancelListener {

    //
    //  Private Members
    //

    // client

    private FileTransfer client;

    // set when cancelled

    private boolean stopped;

    // current

    private TransferItem currentItem;

    final ParallelUploader owner;

    //
    //  Constructors
    //

    UploadTask(ParallelUploader owner, FileTransfer client) {

        this.owner = owner;

        stopped = false;

        currentItem = null;

        this.client = client;

    } //  end of <ctor>

    //
    //  Public Methods
    //

    /**
     * Implementation of <code>java.lang.Runnable</code> interface.
     */

    public void run() {

        // cleared while a failed upload is handled; such a failure raises no status event

        boolean reportError = true;

        while (!stopped) {

            // dequeue

            if ((currentItem = (TransferItem) ParallelUploader.getTransferQueue(owner).poll()) != null) {

                // perform dequeue action

                File file = new File(currentItem.getLocalPath());

                String parent = (new File(currentItem.getRemotePath())).getParent();

                // set when this file fails (owner.finished stays set for the batch)

                boolean failed = false;

                try {

                    client.reset();

                    // set the directory

                    if (parent != null && !parent.isEmpty()) {

                        client.setDir(parent.replace("\\", "/"));

                    }
                    else {

                        client.setDir("/");

                    }

                    String uploadedFilename = file.getName();

                    // set name

                    if (TextUtil.hasText(
                            ParallelUploader.getController(owner).getUploadSuffix())) {

                        uploadedFilename = uploadedFilename + ParallelUploader.getController(owner).getUploadSuffix();

                    }

                    try {

                        client.upload(file, uploadedFilename);

                    }
                    catch (Exception ex) {

                        if (!client.interrupted()) {

                            reportError = false;

                            throw ex;

                        } //  end of if

                    } //  end of try

                }
                catch (Exception ex) {

                    if (!client.interrupted()) {

                        owner.finished = failed = true;

                        if (reportError) {

                            ParallelUploader.getTransferListener(owner).statusReceived(
                                    new FileTransferStatusEvent(this,
                                            file.getName(), parent, currentItem.getLocalPath(),
                                            0));

                        }
                        else {

                            reportError = true;

                        } //  end of if

                    } //  end of if

                    // problem

                    ex.printStackTrace();

                }
                finally {

                    ProgressTracker.update(ParallelUploader.getController(owner),
                            client.interrupted(), failed);

                } //  end of finally

            }
            else {

                // queue is empty

                break;

            }

        } //  end of while

        try {

            client.disconnect();

        }
        catch (Exception ex) {

            // problem

        } //  end of try

    } //  end of run

    /**
     * Implementation of <code>com.elrorio.ftpapplet.ui.CancelListener</code> interface.
     */

    public void cancel(TransferFactoryEvent event) {

        try {

            stopped = true;

            client.interrupt();

        }
        catch (Exception ex) {

            ex.printStackTrace();

        } //  end of try

    } //  end of cancel

    /**
     * Implementation of <code>com.elrorio.ftpapplet.ui.CancelListener</code> interface.
     */

    public void cancelIfCurrent(TransferFactoryEvent event) {

        TransferItem item = event.getFactory();

        if (currentItem == null || !currentItem.equals(item)) {

            return;

        } //  end of if

        try {

            client.interrupt();

        }
        catch (Exception ex) {

            ex.printStackTrace();

        } //  end of try

    } //  end of cancelIfCurrent

} //  end of class UploadTask
