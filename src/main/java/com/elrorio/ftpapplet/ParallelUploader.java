/*
 * Uploads a set of selected local files and folders to a remote directory by spreading them over
 * several worker connections that share one queue. The constructor walks the selection once,
 * filling a fair bounded queue with local/remote path pairs and recording the deepest local
 * directories. run then opens one connection to create those directories remotely, starts at most
 * the configured number of worker threads, each with its own connection, and waits for all of
 * them. Afterwards it removes the tasks from the panel, reports any files still queued as finished
 * or failed, and shows an error dialog on the Swing thread if anything threw.
 */
package com.elrorio.ftpapplet;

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
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.ui.TransferController;
import com.elrorio.ftpapplet.ui.TransferItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.SwingUtilities;

/**
 * Uploads local files and directories to the remote site over several parallel connections.
 */
public class ParallelUploader implements Runnable, FileTransferListener {

    private AppContext controller;
    private String localDir;
    private String remoteDir;
    /**
     * Shared by every worker task; it is filled only in the constructor, and items go back into it
     * only for retries.
     */
    private ArrayBlockingQueue<TransferItem> transferQueue;
    /**
     * Registered as a listener on every worker connection and used to add and remove the tasks
     * shown in the panel.
     */
    private TransferController transferListener;
    //only the deepest directories are kept, their parents are created recursively on the server
    private List<String> createdDirs = new ArrayList<String>();
    boolean finished = false;

    /**
     * Collects files for upload and initializes the transfer queue.
     *
     * @param controller application context controller
     * @param files      files selected for upload
     * @param localDir   local source directory
     * @param remoteDir  remote destination directory
     */
    public ParallelUploader(AppContext controller, Vector<File> files, String localDir, String remoteDir) {
        this.controller = controller;
        this.localDir = localDir;
        this.remoteDir = remoteDir;

        // collectFiles below adds to createdDirs, which already exists here because field
        // initializers run before the constructor body.
        this.transferListener = controller.getTransferPanel().getTransferController();

        List<File> allFiles = new ArrayList<File>();
        for (Object f : files) {
            allFiles.addAll(collectFiles((File) f, localDir));
        }
        // The capacity equals the number of files, with a minimum of one so that an empty
        // selection still gives a valid queue. A retried item is re-added only after it has been
        // taken, so the queue never exceeds this capacity.
        this.transferQueue = new ArrayBlockingQueue<TransferItem>(Math.max(1, allFiles.size()), true);
        for (File file : allFiles) {
            transferQueue.add(new TransferItem(file.getAbsolutePath(), remotePath(localDir, remoteDir, file.getAbsolutePath()), 0));
        }
    }

    /**
     * Executes the upload using worker threads and updates progress UI.
     */
    public void run() {
        boolean error = false;
        FileTransfer ftp = null;
        com.elrorio.ftpapplet.UploadTask[] uploadThreads = null;

        // The main connection is used only to create directories, and it finishes before any
        // worker starts, so every target folder exists before parallel uploads begin.
        controller.updateStatus();
        try {
            ftp = createConnection(controller);
            createRemoteDirs(remoteDir, createdDirs, ftp);
            // The pool is the smaller of the queued file count and the connection limit. For
            // example, 10 files with a limit of 3 give 3 workers, and 2 files give 2. An empty
            // queue gives no threads at all.
            int poolSize = transferQueue.size() > controller.getMaxConnections() ? controller.getMaxConnections() : transferQueue.size();

            uploadThreads = new com.elrorio.ftpapplet.UploadTask[poolSize];
            Thread[] threads = new Thread[uploadThreads.length];

            // The total is registered before any thread starts, so progress never counts against a
            // missing total.
            ProgressTracker.addTotal(transferQueue.size());

            for (int i = 0; i < threads.length; i++) {
                //create upload task with a new connection
                FileTransfer workerFtp = createConnection(controller);
                // Each worker connection reports to the transfer panel and to this uploader, whose
                // progress callback refreshes the overall progress.
                workerFtp.addFileTransferListener(transferListener);
                workerFtp.addFileTransferListener(this);
                uploadThreads[i] = new com.elrorio.ftpapplet.UploadTask(this, workerFtp);
                transferListener.addTask(uploadThreads[i]);
                threads[i] = new Thread(uploadThreads[i]);
            }

            for (Thread t : threads) {
                t.start();
            }

            for (Thread t : threads) {
                try {
                    // An interrupted join is ignored so that the loop still waits for the
                    // remaining threads.
                    t.join();
                } catch (InterruptedException e) {
                    //continue
                }
            }
        } catch (Exception e) {
            error = true;
            e.printStackTrace();
        } finally {
            if (null != ftp) {
                try {
                    controller.updateStatus();
                    ftp.disconnect();
                } catch (Exception e) {
                }
            }
            //remove upload task from panel
            if (uploadThreads != null) {
                for (com.elrorio.ftpapplet.UploadTask item : uploadThreads) {
                    if (null != item) {
                        transferListener.removeTask(item);
                    }
                }
                //log aborted files
                int size = transferQueue.size();
                if (size > 0) {
                    if(!error){
                        ProgressTracker.complete(controller, true, false, size);
                    }else{
                        ProgressTracker.markFailed(size);
                    }
                }
            }
            controller.refreshProgress();
            if (error) {
                // The dialog is shown on the Swing event thread because run itself executes on a
                // background thread.
                SwingUtilities.invokeLater(new com.elrorio.ftpapplet.ErrorDialogTask(this));
            }
        }
    }

    /**
     * Returns the selected file or all nested files if it is a directory.
     *
     * @param root     selected file or directory
     * @param localDir local base directory
     * @return list of files to upload
     */
    public List<File> collectFiles(File root, String localDir) {
        List<File> files = new ArrayList<File>();
        if (root.isDirectory()) {
            // The directory is recorded even when it holds no files, so empty folders are still
            // created on the server.
            recordDirectory(relativePath(localDir, root.getPath()));
            for (File f : root.listFiles()) {
                if (f.isDirectory()) {
                    files.addAll(collectFiles(f, localDir));
                } else {
                    files.add(f);
                }
            }
            return files;
        }
        files.add(root);
        return files;
    }

    /**
     * Keeps createdDirs limited to leaf paths. For example, with "a" stored, recording "a/b"
     * removes "a" and adds "a/b". Recording "a" afterwards finds that "a/b/" starts with "a/" and
     * stops, so nothing is added. The trailing "/" on both sides keeps "ab" from matching "a".
     */
    private void recordDirectory(String dir) {
        dir = dir.replace(File.separator, "/");
        boolean isDirExistent = false;
        Iterator<String> iterator = createdDirs.iterator();
        while (iterator.hasNext()) {
            String d = iterator.next();
            if ((dir + "/").startsWith(d + "/")) {
                iterator.remove();
                continue;
            }
            isDirExistent = (d + "/").startsWith(dir + "/");
            if (isDirExistent) {
                break;
            }
        }
        if (!isDirExistent) {
            createdDirs.add(dir);
        }
    }

    /**
     * Returns the part of source below localDir. For example, "/home/u" and "/home/u/docs/a.txt"
     * give "docs/a.txt". A source equal to localDir, or outside it, gives an empty string.
     */
    private String relativePath(String localDir, String source) {
        String relativePath = "";
        localDir = localDir.endsWith(File.separator) ? localDir : localDir + File.separator;
        if (source.startsWith(localDir)) {
            if (source.length() > localDir.length()) {
                relativePath = source.substring(localDir.length());
            }
        }
        return relativePath;
    }

    private String remotePath(String localDir, String remoteDir, String source) {
        // Separators become "/", so a Windows path such as "docs\a.txt" under remoteDir "/pub"
        // maps to "/pub/docs/a.txt".
        String localRelative = relativePath(localDir, source).replace(File.separator, "/");
        String destinationFile = remoteDir.endsWith("/") ? remoteDir + localRelative : remoteDir + "/" + localRelative;
        return destinationFile;
    }
    private static final String[] strings;
    static {
        // strings are stored XOR-encoded with a five-value key
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        // Entries 0 to 7 are the plain values that createConnection compares against the protocol,
        // line-ending, config key and transfer-type settings. Only entry 8 comes from the decoded
        // table.
        strings = new String[] {"windows", "unix", "binary", "\r\n", "transferType", "mac", "ascii", "SFTP", decoded[8]};
    }

    private FileTransfer createConnection(AppContext controller) throws Exception {
        SiteNode siteNode = controller.getSelectedSite();
        // These set static fields on the factory, so the values persist for every connection
        // created afterwards. They are not reset here.
        if (!controller.isPrimaryOptionEnabled()) {
            TransferFactory.primaryOption = controller.isPrimaryOptionEnabled();
        }
        if (controller.isSecondaryOptionEnabled()) {
            TransferFactory.secondaryOption = true;
        }
        FileTransfer ftp = TransferFactory.createTransfer(siteNode);
        String currentTransferMode = controller.getLineEnding();
        // The line ending applies only to protocols starting with "SFTP": unix gives "\n", windows
        // gives CRLF and mac gives "\r". An empty or unmatched setting leaves the default.
        if (siteNode.getProtocol().startsWith(strings[7])) {
            if (!currentTransferMode.equals("")) {
                if (currentTransferMode.equalsIgnoreCase(strings[1])) {
                    ((SftpTransfer) ftp).setLineSeparator("\n");
                } else if (currentTransferMode.equalsIgnoreCase(strings[0])) {
                    ((SftpTransfer) ftp).setLineSeparator(strings[3]);
                } else if (currentTransferMode.equalsIgnoreCase(strings[5])) {
                    ((SftpTransfer) ftp).setLineSeparator("\r");
                }
            }
        }
        // A timeout of zero means that none is configured, so the connection keeps its own
        // default.
        if (controller.getTimeout() != 0) {
            ftp.setTimeout(controller.getTimeout());
        }

        if (siteNode.isProxyEnabled()) {
            ftp.setProxyHost(siteNode.getProxyHost(), siteNode.getProxyPort());
            ftp.setProxyAuthentication(siteNode.getProxyUser(), siteNode.getProxyPassword());
            ftp.setProxyType(siteNode.getProxyType());
        }

        // Extended passive mode is switched on only for plain FTP and FTPS connections. Other
        // protocols ignore this setting.
        if (controller.isExtendedModeEnabled()) {
            if (ftp instanceof FtpTransfer || ftp instanceof FtpsTransfer) {
                boolean isUseSSL = (ftp instanceof FtpTransfer);
                if (isUseSSL) {
                    ((FtpTransfer) ftp).setExtendedPassive(true);
                } else {
                    ((FtpsTransfer) ftp).setExtendedPassive(true);
                }
            }
        }
        if (controller.getWireEncoding() != null) {
            ftp.setWireEncoding(controller.getWireEncoding());
        }
        // The settings above are applied before connecting. The transfer type, the raw command and
        // the data protection below are applied after connecting, because they act on the open
        // session.
        ftp.connect();
        ftp.setAuto(false);

        String transferType = controller.getConfigValue(strings[4]);
        if (transferType != null) {
            // The config value is trimmed and must equal "ascii" or "binary" exactly. Any other
            // value leaves the transfer type unchanged.
            if (transferType.trim().equals(strings[6])) {
                ftp.setAscii();
            } else if (transferType.trim().equals(strings[2])) {
                ftp.setBinary();
            }
        }
        transferType = controller.getTransferSetting();
        if (transferType != null && transferType.length() > 0) {
            // The setting is sent as a raw command, and only over FTP or FTPS connections.
            if (ftp instanceof FtpsTransfer) {
                ((FtpsTransfer) ftp).sendCommand(transferType);
            } else if (ftp instanceof FtpTransfer) {
                ((FtpTransfer) ftp).sendCommand(transferType);
            }
        }
        if (ftp instanceof FtpsTransfer) {
            if ((controller.getSecurityOptions()).isEnabled()) {
                ((FtpsTransfer) ftp).setDataProtection((controller.getSecurityOptions()).getValue());
                ((FtpsTransfer) ftp).applyDataProtection();
            }
        }
        return ftp;
    }

    /**
     * Joins each recorded leaf path to the remote root with a trailing "/", for example "/pub" and
     * "a/b" give "/pub/a/b/", and creates it along with all its parents. WebDAV skips the
     * existence check and always asks for recursive creation.
     */
    private void createRemoteDirs(String remoteRoot, List<String> dirs, FileTransfer server) throws Exception {
        for (String dir : dirs) {
            String path = remoteRoot.endsWith("/") ? remoteRoot + dir : remoteRoot + "/" + dir;
            path = path.endsWith("/") ? path : path + "/";
            // Writes the root and the full path to standard error, using entry 8 as the format.
            System.err.format(strings[8], remoteRoot, path);
            boolean isDirectoryExistent = false;
            if (!(server instanceof WebDavFileTransfer)) {
                isDirectoryExistent = server.exists(path);
            }
            if (!isDirectoryExistent) {
                server.makeDirRecursive(path.replace("", ""));
            }
        }
    }

    /**
     * Called by each worker connection as it transfers data. The other listener callbacks below do
     * nothing.
     */
    public void progress(FileTransferProgressEvent e) {
        controller.refreshProgress();
    }

    public void connected(FileTransferConnectedEvent e) {
    }

    public void disconnected(FileTransferDisconnectedEvent e) {
    }

    public void upload(FileTransferUploadEvent e) {
    }

    public void download(FileTransferDownloadEvent e) {
    }

    public void commandSent(FileTransferCommandEvent e) {
    }

    public void responseReceived(FileTransferResponseEvent e) {
    }

    public void deleteDir(FileTransferDeleteDirEvent e) {
    }

    public void deleteFile(FileTransferDeleteFileEvent e) {
    }

    public void renameFile(FileTransferRenameFileEvent e) {
    }

    public void createDir(FileTransferCreateDirEvent e) {
    }

    public void changeDir(FileTransferChangeDirEvent e) {
    }

    public void sslHandshakeCompleted(com.elrorio.filetransfer.FileTransferSslEvent e) {
    }

    /**
     * These static accessors expose the private fields to other classes in the package, such as
     * the worker task that run constructs.
     */
    static AppContext getController(ParallelUploader parallelupload) {
        return parallelupload.controller;
    }

    static ArrayBlockingQueue getTransferQueue(ParallelUploader parallelupload) {
        return parallelupload.transferQueue;
    }

    static TransferController getTransferListener(ParallelUploader parallelupload) {
        return parallelupload.transferListener;
    }


    class UploadTask implements Runnable {
        private FileTransfer ftp;

        private UploadTask(FileTransfer ftp) {
            this.ftp = ftp;
        }

        /**
         * Each worker takes items until the shared queue looks empty. If a failure happens before
         * any item was taken, the worker reconnects. If an item fails, it gets two more tries: its
         * retries go from 0 to 1 and then 1 to 2, and a third failure with retries at 2 skips the
         * file.
         */
        public void run() {
            try {
                while (transferQueue.size() > 0) {
                    TransferItem item = null;
                    try {
                        item = transferQueue.take();
                        ftp.upload(item.getLocalFile(), item.getRemoteFile());
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        if (item == null) {
                            ftp.disconnect();
                            ftp = createConnection(controller);
                            ftp.setAuto(false);
                        } else {
                            //too many attempts
                            if (item.getRetries() >= 2) {
                                //ignore such a file
                                ProgressTracker.skipFile(item.getLocalFile());
                            } else {
                                //add to the end of queue for further retry
                                item.setRetries(item.getRetries() + 1);
                                // The item goes to the tail of the queue, so other files are tried
                                // before this one comes up again.
                                transferQueue.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    // The connection is closed whatever way the loop ends, including a failed
                    // reconnect.
                    ftp.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    class ErrorDialogTask implements Runnable {
        ParallelUploader uploadTask;
        public ErrorDialogTask(ParallelUploader uploadTask) {
            this.uploadTask = uploadTask;
        }
        public void run() {
            // Uses the outer uploader's controller and passes null as the argument to showError.
            controller.getDialogs().showError(null);
        }
    }
}
