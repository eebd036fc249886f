/*
 * Holds one remote directory entry: name, owner, read and write flags, size and parent directory.
 * Size defaults to 0, and owner defaults to an empty string when it is not given.
 */
package com.elrorio.ftpapplet;

public class RemoteFile {
    private String name;
    private boolean readable;
    private boolean writable;
    private long size;
    private String owner;
    private String directory;

    public RemoteFile(String name, boolean readable, boolean writable) {
        this(name, "", readable, writable);
    }

    public RemoteFile(String name, String owner, boolean readable, boolean writable) {
        this.name = name;
        this.readable = readable;
        this.writable = writable;
        this.owner = owner;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Joins directory and name with FtpPaths.pathSeparator, adding the separator only if the
     * directory does not already end with it, so no doubled separator appears. setDirectory must
     * be called first, or endsWith throws NullPointerException; with controlFlag nonzero the
     * directory alone is returned.
     */
    public String getFullPath() {
        String path = getDirectory();
        if (AppContext.controlFlag == 0) {

            if (!path.endsWith(FtpPaths.pathSeparator))
                path = path + FtpPaths.pathSeparator;
            path = path + name;
        }
        return path;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
