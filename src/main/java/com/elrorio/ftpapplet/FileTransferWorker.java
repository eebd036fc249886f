package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.ui.CancelListener;
import com.elrorio.ftpapplet.ui.TransferController;
import com.elrorio.ftpapplet.ui.TransferFactoryEvent;
import com.elrorio.ftpapplet.ui.TransferItem;
import com.elrorio.inet.transfer.ClientSession;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * An upload thread of DirectoryTransferThread: sends its files (names in the local folder of the
 * remote pane's connection) into that connection's remote folder, over a connection of its own. A
 * file the server has in part (a cancelled upload) is resumed: the rest is appended.
 */
public class FileTransferWorker extends Thread implements CancelListener {

    private final AppContext settings;
    private final Vector files;
    private long chunkSize;
    private volatile boolean busy = true;
    private volatile boolean stopped;
    private volatile TransferItem current;
    protected FileTransfer client;
    protected String remoteDir;
    protected File localDir;

    public FileTransferWorker(AppContext settings, Vector files, Vector localFiles) {
        this.settings = settings;
        this.files = files;
        remoteDir = dirOf(settings.getClient());
        localDir = settings.getClient().getLocalDir();
    }

    static String dirOf(FileTransfer client) {
        try {
            return client.getDir();
        } catch (Exception e) {
            return "/";
        }
    }

    /** The size of the blocks a resumed transfer copies; 0: 32 kB. */
    public void setChunkSize(long size) {
        chunkSize = size;
    }

    public boolean isBusy() {
        return busy;
    }

    public void run() {
        TransferController queue = settings.getTransferPanel().getTransferController();
        try {
            client = TransferFactory.createTransfer(settings.getSelectedSite());
            client.addFileTransferListener(queue);
            queue.addWorker(this);
            client.connect();
            client.setDir(remoteDir);
            client.setLocalDir(localDir);
            for (int i = 0; i < files.size() && !stopped; i++) {
                String name = files.get(i).toString();
                current = new TransferItem(new File(localDir, name).getPath(), FileTransferWorker.join(remoteDir, name), direction());
                try {
                    client.reset();
                    transfer(name, queue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            queue.removeWorker(this);
            try {
                client.disconnect();
            } catch (Exception e) {
                // gone
            }
            busy = false;
        }
    }

    protected int direction() {
        return TransferItem.DIRECTION_UPLOAD;
    }

    /** Uploads a file of the local folder, resuming it where the server has a shorter one. */
    protected void transfer(String name, TransferController queue) throws Exception {
        File file = new File(localDir, name);
        boolean resumable = client.getImplementation() instanceof ClientSession && client.exists(name);
        long done = resumable ? ((ClientSession) client.getImplementation()).getSize(name) : 0;
        if (done <= 0 || done >= file.length()) {
            client.upload(file, name);
            return;
        }
        InputStream in = new java.io.FileInputStream(file);
        in.skip(done);
        OutputStream out = ((ClientSession) client.getImplementation()).openOutputStream(name, 0, true);
        long time = copy(in, out, done, file.length(), name, file, 0, queue);
        queue.upload(new com.elrorio.filetransfer.FileTransferUploadEvent(this, name, remoteDir, file.getAbsolutePath(),
                file.length(), time));
    }

    /** Copies the rest of a resumed transfer, reporting its progress to the queue; closes both streams. */
    protected long copy(InputStream in, OutputStream out, long done, long total, String name, File file, int mode,
            TransferController queue) throws Exception {
        long start = System.currentTimeMillis();
        byte[] buffer = new byte[chunkSize > 0 ? (int) chunkSize : 32768];
        try {
            int read;
            while (!client.interrupted() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                queue.progress(new FileTransferProgressEvent(this, name, remoteDir, file.getAbsolutePath(), mode, done, total));
            }
        } finally {
            in.close();
            out.close();
        }
        return System.currentTimeMillis() - start;
    }

    static String join(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    public void cancel(TransferFactoryEvent event) {
        stopped = true;
        client.interrupt();
    }

    public void cancelIfCurrent(TransferFactoryEvent event) {
        if (event.getFactory().equals(current))
            client.interrupt();
    }
}
