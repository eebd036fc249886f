/*
 * Thread that repeatedly takes a file entry from its TransferThreadGroup, uploads or downloads it
 * over its own FileTransfer with up to maxRetries attempts, and fires progress and completion
 * events on the TransferSettings. It registers itself as the transfer's listener, so the upload,
 * download and progress callbacks can record size and time and report progress for the entry held
 * in remotePath and localPath. A failure that uses up the retries, or a TransferException, goes to
 * the group's uncaughtException, which interrupts all workers. Finishing the queue sets
 * interruptRequested, which is what waitForCompletion polls.
 */
package com.elrorio.transfer.worker;

import com.elrorio.connection.ConnectionSettings;
import com.elrorio.connection.TransferException;
import com.elrorio.connection.TransferSettings;
import com.elrorio.connection.event.TransferCompletedEvent;
import com.elrorio.connection.event.TransferStatusEvent;
import com.elrorio.cache.FileEntry;
import com.elrorio.cache.PathUtils;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferSslEvent;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.inet.a.a.b.ObfuscatorFlag;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TransferWorker extends InterruptibleThread implements FileTransferListener {

    ConnectionSettings client = null;
    File localFile = null;
    int index = -1;
    TransferThreadGroup group = null;
    FileTransfer transfer = null;
    int maxRetries;
    // 1 = download, 0 = upload
    private int direction;
    /**
     * Chosen per entry when no ASCII extension matches: 0 is automatic, 1 is ASCII, and 2 or any
     * other value is binary.
     */
    int transferMode = -1;
    String asciiExtension = null;
    int timestampMode;
    TransferSettings settings = null;
    /**
     * fileSize and fileTime are written by the upload and download callbacks during a transfer and
     * read when the completion event is built.
     */
    long fileSize = 0;
    long fileTime = 0;
    /**
     * Paths of the entry in progress, kept in fields so the progress callback can report them.
     */
    String remotePath = null;
    String localPath = null;
    private static final String[] labels = {"no such file".intern(), "".intern(), " tries: ".intern(), "Transfer failed after ".intern()
            , "".intern(), "".intern()};

    public TransferWorker(TransferThreadGroup tGroup, int index, int direction, TransferSettings settings,
            ConnectionSettings client,
            File localFile) throws FileTransferException {

        // Threads are named from the 1-based index.
        super(tGroup, labels[5] + (index + 1));

        group = tGroup;
        this.index = index;
        this.direction = direction;
        this.client = client;
        this.localFile = localFile;

        // Worker 0 works on the caller's ConnectionSettings object directly rather than on a copy.
        ConnectionSettings own = client;
        if (index > 0) {
            // every further worker opens its own connection
            own = new ConnectionSettings(client);
            own.setTransfer(null);
        }
        transfer = own.openTransfer();
        transfer.setPassive(settings.isPassive());
        transfer.addFileTransferListener(this);

        transferMode = settings.getTransferMode();

        // With zero retries the attempt loop in run never executes, so entries taken from the
        // queue are not transferred.
        maxRetries = settings.getRetries();

        if (InterruptibleThread.sharedFlag == 0) {
            // A null or blank extension list leaves asciiExtension null, which makes run skip the
            // extension check.
            if (settings.getAsciiExtensions() != null && settings.getAsciiExtensions().trim().length() > 0) {
                asciiExtension = settings.getAsciiExtensions();
            }
            timestampMode = settings.getTimestampMode();
            this.settings = settings;
        }

        if (InterruptibleThread.sharedFlag != 0) {
            ObfuscatorFlag.flag = !ObfuscatorFlag.flag;
        }

    }

    @Override
    public void run() {
        FileEntry entry = null;
        try {
            Set cache = new HashSet();
            if (transfer != null) {
                // Each pass takes one entry; the loop ends when the group's queue returns null.
                while ((entry = (FileEntry) group.nextTransfer()) != null) {
                    checkInterrupted();
                    String absPath = entry.getFullPath();
                    // Both paths append the entry's full path to a root, the account for the
                    // remote side and the local file for the local side, and then normalize
                    // separators.
                    remotePath = PathUtils
                            .normalizeSeparators(client.getAccount() + absPath);
                    localPath = PathUtils
                            .normalizeSeparators(localFile + absPath);
                    int numTries = 1;
                    boolean done = false;
                    // Attempts continue until one succeeds, maxRetries attempts have been counted,
                    // or the thread's interrupted status is set.
                    while (!done && (numTries <= maxRetries) && !currentThread().isInterrupted()) {
                        try {
                            checkInterrupted();

                            // A previous failed attempt disconnects, so this reconnects before
                            // retrying.
                            if (!transfer.isConnected()) {
                                transfer.connect();
                            }

                            // A match against the configured ASCII extensions forces ASCII and
                            // overrides transferMode.
                            if (asciiExtension != null && entry.endsWithAny(asciiExtension)) {
                                transfer.setAscii();
                            } else {
                                // Auto mode is cleared first, so only case 0 leaves it on.
                                transfer.setAuto(false);
                                switch (transferMode) {
                                    case 0:
                                        transfer.setAuto(true);
                                        break;
                                    case 1:
                                        transfer.setAscii();
                                        break;
                                    case 2:
                                        transfer.setBinary();
                                        break;
                                    default:
                                        transfer.setBinary();
                                }
                            }

                            checkInterrupted();

                            if (direction == 1) {
                                // create the local directory if needed
                                File localFile = null;
                                try {
                                    localFile = new File(localPath);
                                    // Missing parent directories are created so the download has a
                                    // place to write.
                                    localFile.getParentFile().mkdirs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                transfer.setLocalDir(localFile.getParentFile());
                                transfer
                                        .download(localFile.getName(), remotePath);
                            } else {
                                // Uploads go into the entry's folder under the account, which is
                                // created on the server when absent.
                                String account = client.getAccount();
                                String depPath = PathUtils.normalizeSeparators(
                                        account + "/" + entry.getFolder());
                                // For SFTP the directory is checked on every upload rather than
                                // through the cache.
                                if (transfer instanceof SftpTransfer) {
                                    try {
                                        if (!((SftpTransfer) transfer).directoryExists(depPath)) {
                                            settings.log(index + labels[4] + depPath);
                                            transfer.makeDirRecursive(depPath);
                                        }

                                        settings.log(index + labels[1] +
                                                PathUtils.normalizeSeparators
                                                        (client.getAccount() +
                                                                "/" + entry.getFolder()));

                                        transfer.setDir(depPath);
                                        File localFile = new File(localPath);
                                        transfer.setLocalDir(localFile.getParentFile());
                                        transfer.upload(localFile.getName(),
                                                entry.getName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        // The directory is reset to the account root even after a
                                        // failure, so the next entry or retry starts from the same
                                        // place.
                                        transfer.setDir(client.getAccount());
                                    }
                                } else {
                                    try {
                                        // Other protocols consult the per-run cache first to skip
                                        // repeated existence checks. A directory that was created
                                        // or found is recorded, so later entries in the same
                                        // folder go straight to setDir.
                                        if (!isDirectoryHandled(depPath, cache, transfer instanceof S3FileTransfer)) {
                                            if (!transfer.exists(depPath)) {
                                                transfer.makeDirRecursive(depPath);
                                            }
                                            cache.add(depPath);
                                        }
                                        transfer.setDir(depPath);
                                        File localFile = new File(localPath);
                                        transfer.setLocalDir(localFile
                                                .getParentFile());
                                        transfer.upload(localFile.getName(),
                                                entry.getName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        transfer.setDir(client.getAccount());
                                    }
                                }
                            }

                            checkInterrupted();
                            // set times
                            if (timestampMode == 0) {
                                Date timestamp = transfer
                                        .getFileTimestamp(remotePath);
                                if (timestamp != null) {
                                    new File(localPath).setLastModified(timestamp
                                            .getTime());
                                }
                            }

                            done = true;  // if we got to this line the transfer happened without errors

                            checkInterrupted();

                            // Event arguments are ordered source then destination: remote to local
                            // for downloads, local to remote for uploads.
                            if (direction == 1) {
                                settings
                                        .fireTransferComplete(new TransferCompletedEvent(remotePath, new File(
                                                localPath)
                                                .getAbsolutePath(), direction, index, transfer
                                                .getMode(),
                                                fileSize, fileTime, transfer));
                            }
                            if (direction == 0) {
                                settings.fireTransferComplete(new TransferCompletedEvent(localPath, remotePath,
                                        direction, index, transfer
                                        .getMode(),
                                        fileSize, fileTime, transfer));
                            }

                        } catch (FileTransferException fte) {
                            // A download answered with a 550 reply, or an upload whose message
                            // contains "no such file", is treated as finished and skipped without
                            // a retry. The continue goes back to the loop test, where done ends
                            // the loop.
                            if ((direction == 1
                                    && fte.getMessage().trim().startsWith("550"))
                                    || (direction == 0
                                    && fte.getMessage().toLowerCase().indexOf(labels[0]) >= 0)
                                    ) {
                                done = true;
                                checkInterrupted();
                                continue;
                            }
                            checkInterrupted();
                            // With maxRetries 3, failures on tries 1 and 2 raise numTries to 3.
                            // The third failure then reports "Transfer failed after 3 tries: "
                            // plus the entry's path to the group, which interrupts every worker.
                            if (numTries >= maxRetries) {
                                TransferException th = new TransferException(
                                        labels[3] + numTries + labels[2] + absPath, fte);
                                getThreadGroup().uncaughtException(this, th);
                            } else {
                                numTries++;
                            }
                            try {
                                // Disconnecting makes the next attempt start on a fresh
                                // connection.
                                transfer.disconnect();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            }

            // Marks this worker as finished for waitForCompletion once the queue is drained.
            interruptRequested = true; // this may have no effect
            // if already interrupted
        } catch (TransferException te) {
            te.printStackTrace();
            getThreadGroup().uncaughtException(this, te);
        } finally {
            // Runs on every exit, so the listener is removed and the connection closed whether the
            // queue emptied or an error stopped the worker.
            transfer.removeFileTransferListener(this);
            try {
                transfer.disconnect();
            } catch (Exception ignore) {
            }
        }

    }

    @Override
    protected void checkInterrupted() throws TransferException {
        if (InterruptibleThread.sharedFlag == 0) {
            // Besides throwing, a pending request is passed to the FileTransfer, so the transfer's
            // own interrupt is invoked each time the flag is checked.
            if (interruptRequested && transfer != null) {
                transfer.interrupt();
            }
        }
        super.checkInterrupted();
    }

    // true if the directory was already handled, or (outside S3) lies under one that was
    private boolean isDirectoryHandled(String path, Set<String> cache, boolean isS3) {
        // Outside S3, a path also counts as handled when it is a prefix of a cached directory.
        // With /acc/a/b cached, /acc/a is handled because /acc/a/b/ starts with /acc/a/, while
        // /acc/ab is not, since the trailing slash stops partial-name matches.
        boolean contains = cache.contains(path);
        if (InterruptibleThread.sharedFlag != 0) {
            return contains;
        }
        if (contains) {
            return true;
        }

        if (InterruptibleThread.sharedFlag != 0) {
            return contains;
        }
        // For S3 only exact cache hits count.
        if (isS3) {
            return false;
        }
        for (String s : cache) {
            contains = (s + "/").startsWith(path + "/");
            if (InterruptibleThread.sharedFlag != 0) {
                return contains;
            }
            if (contains) {
                break;
            }
        }
        return contains;
    }

    @Override
    public void interrupt() {
        // checkInterrupted is called only to pass the request on to the transfer. The exception it
        // throws is meant for the worker's own thread, so here it is dropped.
        super.interrupt();
        try {
            checkInterrupted();
        } catch (TransferException e) {
            // ignore
        }
    }

    public void connected(FileTransferConnectedEvent event) {
    }

    public void disconnected(FileTransferDisconnectedEvent event) {
    }

    public void upload(FileTransferUploadEvent event) {
        // Size and time of the finished file are kept for the completion event built in run.
        fileSize = event.getSize();
        fileTime = event.getTime();
    }

    public void download(FileTransferDownloadEvent event) {
        fileSize = event.getSize();
        fileTime = event.getTime();
    }

    public void progress(FileTransferProgressEvent event) {
        // Progress is reported source then destination, matching the completion events.
        if (direction == 1) {
            TransferStatusEvent p = new TransferStatusEvent(remotePath, localPath, event
                    .getBytes(), event.getTotalBytes(), direction);
            settings.fireProgress(p);
            if (InterruptibleThread.sharedFlag == 0) {
                return;
            }
        }
        TransferStatusEvent p = new TransferStatusEvent(localPath, remotePath, event
                .getBytes(), event.getTotalBytes(), direction);
        settings.fireProgress(p);
    }

    public void commandSent(FileTransferCommandEvent event) {
    }

    public void responseReceived(FileTransferResponseEvent event) {
    }

    public void deleteDir(FileTransferDeleteDirEvent event) {
    }

    public void deleteFile(FileTransferDeleteFileEvent event) {
    }

    public void renameFile(FileTransferRenameFileEvent event) {
    }

    public void createDir(FileTransferCreateDirEvent event) {
    }

    public void changeDir(FileTransferChangeDirEvent event) {
    }

    public void sslHandshakeCompleted(FileTransferSslEvent event) {
    }

}
