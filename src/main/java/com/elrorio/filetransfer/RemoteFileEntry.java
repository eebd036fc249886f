package com.elrorio.filetransfer;

import java.util.Date;

/**
 * One entry of a remote directory listing.
 */
public class RemoteFileEntry {

    private final String filename;
    private final long size;
    private final Date date;
    private final boolean directory;

    public RemoteFileEntry(String filename, long size, Date date, boolean directory) {
        this.filename = filename;
        this.size = size;
        this.date = date;
        this.directory = directory;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return size;
    }

    public Date getDate() {
        return date;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String toString() {
        return filename;
    }
}
