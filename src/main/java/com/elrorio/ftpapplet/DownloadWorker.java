/*
 * Downloads queued items one by one through a single FileTransfer that is reset for each item. run
 * polls the owner's queue until it is empty or cancel is called, points the transfer at the item's
 * remote directory and local folder, downloads by file name, and then disconnects. cancel ends the
 * whole run once the item in flight is done, while cancelIfCurrent interrupts only that item.
 */
package com.elrorio.ftpapplet;

import java.io.File;

import com.elrorio.ftpapplet.ui.CancelListener;
import com.elrorio.ftpapplet.ui.TransferFactoryEvent;
import com.elrorio.ftpapplet.ui.TransferItem;

class DownloadWorker implements Runnable, CancelListener
{
    final RemoteCopyTask owner;

    DownloadWorker(RemoteCopyTask owner, com.elrorio.filetransfer.FileTransfer transfer)
    {
        this.owner = owner;
        this.cancelled = false;
        this.current = null;
        this.transfer = transfer;
    }

    public void run()
    {
        // cleared by a download failure that was not an interrupt, so that
        // failure is not reported through the registry
        boolean cancelError = true;
        // When poll returns null the loop ends and current is cleared, so a later cancelIfCurrent
        // matches nothing.
        while(!cancelled &&
            (this.current = (TransferItem) RemoteCopyTask.getItemQueue(owner).poll()) != null)
        {
            String lPath = current.getLocalPath();
            File localFile = new File(lPath);
            File remotePath = new File(current.getRemotePath());
            String remoteDir = remotePath.getParent();
            // set when this file fails (owner.cancelled stays set for the batch)
            boolean failed = false;

            try
            {
                transfer.reset();                
                // getParent is null for a bare name, so the root is used; on Windows File turns
                // /pub/x.txt into \pub, and the replace gives /pub back.
                if (remoteDir == null || remoteDir.isEmpty())
                    transfer.setDir("/");
                else
                {
                    transfer.setDir(remoteDir.replace("\\", "/"));
                }
                
                transfer.setLocalDir(localFile.getParentFile());

                try
                {
                    transfer.download(localFile.getName());
                }
                catch (Exception e)
                {
                    // Interrupted downloads are swallowed here, so a cancelled item does not count
                    // as failed.
                    if (!transfer.interrupted())
                    {
                        cancelError = false;
                        throw e;
                    }
                }
            }
            catch (Exception e)
            {
                // cancelError is still true for failures in reset, setDir or setLocalDir, which
                // fire the registry event; for rethrown download failures it is only set back to
                // true for the next item.
                if (!transfer.interrupted())
                {
                    owner.cancelled = failed = true;
                    if (cancelError)
                    {
                        RemoteCopyTask.getRegistry(owner).fireEvent(new com.elrorio.filetransfer.FileTransferStatusEvent(this,
                            localFile.getName(), remoteDir, current.getLocalPath(),
                            1));
                    }
                    else
                    {
                        cancelError = true;
                    }
                }
                e.printStackTrace();
            }
            finally
            {
                // Runs once for every polled item, whatever the outcome.
                ProgressTracker.update(RemoteCopyTask.getContext(owner),
                    transfer.interrupted(), failed);
            }
        }

        try
        {
            transfer.disconnect();
        }
        catch (Exception e)
        {}
    }

    public void cancel(TransferFactoryEvent evt)
    {
        try
        {
            cancelled = true;
            transfer.interrupt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void cancelIfCurrent(TransferFactoryEvent evt)
    {
        TransferItem item = evt.getFactory();
        // cancelled stays false here, so run goes on with the next queued item after the
        // interrupt.
        if (this.current == null || !this.current.equals(item))
            return;
        try
        {
            transfer.interrupt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private com.elrorio.filetransfer.FileTransfer transfer;

    private boolean cancelled;

    private TransferItem current;
}
