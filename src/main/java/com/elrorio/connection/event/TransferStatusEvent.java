package com.elrorio.connection.event;

/**
 * Progress of one file of a batch transfer; direction 0 = upload, 1 = download.
 */
public class TransferStatusEvent {

    private final String sourcePath;
    private final String targetPath;
    private final long bytes;
    private final long totalBytes;
    private final int direction;

    public TransferStatusEvent(String sourcePath, String targetPath, long bytes, long totalBytes, int direction) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
        this.direction = direction;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getDirection() {
        return direction;
    }
}
