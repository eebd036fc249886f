package com.elrorio.filetransfer;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * What every {@link FileTransfer} shares: listeners, the local directory,
 * the transfer mode and the interrupted state.
 */
public abstract class AbstractFileTransfer implements FileTransfer {

    private final Vector listeners = new Vector();
    private File localDir = new File(System.getProperty("user.dir"));
    private int mode = MODE_BINARY;
    private volatile boolean interrupted;

    public void addFileTransferListener(FileTransferListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    /** Hands an event to every listener. */
    protected void fireEvent(FileTransferEvent event) {
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            event.accept((FileTransferListener) current[i]);
        }
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File dir) {
        localDir = dir;
    }

    public Enumeration getLocalDirListing() {
        Vector files = new Vector();
        File[] list = localDir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            files.add(list[i]);
        }
        return files.elements();
    }

    public File makeLocalDir(String name) {
        File dir = new File(localDir, name);
        dir.mkdirs();
        return dir;
    }

    public void upload(String localName, String remoteName) throws FileTransferException {
        upload(new File(localDir, localName), remoteName);
    }

    public void download(String remoteName) throws FileTransferException {
        download(remoteName.substring(remoteName.lastIndexOf('/') + 1), remoteName);
    }

    public void setAscii() {
        mode = MODE_ASCII;
    }

    public void setBinary() {
        mode = MODE_BINARY;
    }

    public void setAuto(boolean auto) {
        if (auto) {
            mode = MODE_AUTO;
        } else if (mode == MODE_AUTO) {
            mode = MODE_BINARY;
        }
    }

    public int getMode() {
        return mode;
    }

    public void reset() {
        interrupted = false;
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean interrupted() {
        return interrupted;
    }
}
