/*
 * Models one file transfer row: normalized local and remote paths, direction, state, byte counts,
 * start time and a lazily built label panel. Equality and hashing use only local path, remote path
 * and direction. That lets callers build a fresh item from an event and find the stored entry in
 * lists and table models. Byte sizes in binary units and durations as hh:mm:ss are formatted here
 * for subclasses.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.Component;
import java.io.File;
import java.text.DecimalFormat;

public class TransferItem {

    /**
     * Direction and state values overlap (upload and queued are both 0), so keep them in their own
     * fields.
     */
    public static final int DIRECTION_UPLOAD = 0, DIRECTION_DOWNLOAD
            = 1, STATE_QUEUED = 0, STATE_RUNNING = 1, STATE_PAUSED = 2,
            STATE_DONE = 3;

    /**
     * Binary units: 1024, 1048576 and 1073741824 bytes.
     */
    private static final double KILOBYTE = 1024d,
            MEGABYTE = KILOBYTE * KILOBYTE, GIGABYTE = MEGABYTE * KILOBYTE;

    protected String localPath, remotePath;
    protected int direction, state;

    protected long totalBytes, bytesTransferred, startTime;

    protected IconLabelPanel component = null;

    // the failed tries of a parallel upload
    private int retries;

    /**
     * Index 0 is the duration pattern, 2 the rate suffix, 3 and 5 to 7 the unit suffixes, 4 the
     * size pattern, and 1 a text that parentPath strips.
     */
    private static final String[] STRINGS = {
            "00", decode(""), "/s", " B",
            "0.00", " MB", " GB", " KB"
    };


    public TransferItem(String localPath, String remotePath, int direction) {
        this(localPath, remotePath, direction, 0L, 0L);
    }


    public TransferItem(String localPath, String remotePath, int direction,
                        long bytesTransferred, long totalBytes) {

        // Every item starts queued, CompletedTransferItem copies included.
        state = STATE_QUEUED;

        String fileName;
        // The name comes from the local path for uploads and from the remote path for downloads,
        // and it is put on both paths. An upload of a.txt to /pub/b.txt is therefore recorded with
        // a remote name of a.txt.
        if (direction == DIRECTION_UPLOAD) {
            fileName = new File(localPath).getName();
        } else {
            fileName = new File(remotePath).getName();
        }

        // The local path is joined with the platform separator, the remote path with "/".
        this.localPath = parentPath(localPath) + File.separator + fileName;
        this.remotePath = parentPath(remotePath) + "/" + fileName;
        this.direction = direction;
        this.bytesTransferred = bytesTransferred;
        this.totalBytes = totalBytes;
        // Stamped even for items built only as lookup keys.
        startTime = System.currentTimeMillis();
    }


    /**
     * Equal when local path, remote path and direction match; state, byte counts, times and
     * retries are ignored.
     */
    @Override
    public boolean equals(Object oth) {

        boolean isEqual = false;
        if (oth instanceof TransferItem) {
            if (((TransferItem) oth).getLocalPath().equals(localPath)) {
                if (((TransferItem) oth).getRemotePath().equals(remotePath)) {
                    isEqual = ((TransferItem) oth)
                            .getDirection() == direction;
                }
            }
        }

        return isEqual;
    }


    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal items hash alike.
        return (localPath + direction + remotePath).hashCode();
    }


    public String getLocalPath() {
        return localPath;
    }


    public String getRemotePath() {
        return remotePath;
    }


    public File getLocalFile() {
        return new File(localPath);
    }


    public String getRemoteFile() {
        return remotePath;
    }


    public int getRetries() {
        return retries;
    }


    public void setRetries(int retries) {
        this.retries = retries;
    }


    public int getDirection() {
        return direction;
    }


    public Component getComponent() {
        // Built on the first call and reused; the cell renderer casts it to IconLabelPanel.
        if (component == null) {
            component = IconLabelPanel.create(direction, false);
        }

        return component;
    }


    public long getTotalBytes() {
        return totalBytes;
    }


    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }


    public long getBytesTransferred() {
        return bytesTransferred;
    }


    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }


    public long getStartTime() {
        return startTime;
    }


    public int getState() {
        return state;
    }


    public void setState(int state) {
        this.state = state;
    }


    protected String formatSize(double size) {
        return formatSize(size, false);
    }


    /**
     * Picks the largest unit not above the size and prints two decimals with the default locale's
     * separator: 1536 gives "1.50 KB" and 500 gives "500.00 B". timeUnit adds "/s".
     */
    protected String formatSize(double size, boolean timeUnit) {
        String suffix = null;
        DecimalFormat decf = new DecimalFormat(STRINGS[4]);
        if (size >= GIGABYTE) {
            size /= GIGABYTE;
            suffix = decf.format(size)
                    + STRINGS[6];
        } else if (size >= MEGABYTE) {
            size /= MEGABYTE;
            suffix = decf.format(size)
                    + STRINGS[5];
        } else if (size >= KILOBYTE) {
            size /= KILOBYTE;
            suffix = decf.format(size)
                    + STRINGS[7];
        } else {
            suffix = decf.format(size)
                    + STRINGS[3];
        }

        if (timeUnit) suffix += STRINGS[2];
        return suffix;
    }


    protected String formatDuration(long totalTime) {
        // Each field has at least two digits and hours are not capped: 3725 s gives "01:02:05",
        // and 360000 s gives "100:00:00".
        DecimalFormat decf = new DecimalFormat(STRINGS[0]);
        String hours = decf.format(totalTime / 3600L);

        totalTime = totalTime % 3600L;
        String minutes = decf.format(totalTime / 60L);
        String seconds = decf.format(totalTime % 60L);

        return hours + ":"
                + minutes + ":" + seconds;
    }


    private String parentPath(String path) {
        String parent = path == null ? null : new File(path).getParent();
        // A null path, or a path with no parent, yields an empty string.
        if (parent != null) {
            // Backslashes become "/" and doubled slashes collapse, giving a slash-separated
            // parent.
            parent = parent.replace("\\", "/");
            parent = parent.replace("//", "/");
            parent = parent.replace(STRINGS[1], "");
            // A parent that is exactly "/" becomes empty, so the caller's "/" join does not double
            // it.
            if (parent.equals("/")) parent = "";
        } else {
            parent = "";
        }

        return parent;
    }


    // Reverses the XOR encoding of the string table entries
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys picked by its index modulo 5; applying
            // the same keys again restores the input.
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
