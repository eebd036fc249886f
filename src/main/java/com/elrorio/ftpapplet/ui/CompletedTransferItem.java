/*
 * Freezes a finished transfer and builds a one-line summary of its size, average speed and elapsed
 * time. It copies the paths, direction and byte counts of a live item, keeps that item's start
 * time and stamps the end time at construction.
 */
package com.elrorio.ftpapplet.ui;

public class CompletedTransferItem extends TransferItem {

    protected long endTime = 0L;

    private static final String SUMMARY_FORMAT = "%s at %s/s in %s";


    public CompletedTransferItem(TransferItem item) {
        super(item.getLocalPath(), item.getRemotePath(), item.getDirection(),
                item.getBytesTransferred(), item.getTotalBytes());
        // The super constructor stamps the current time, so the live item's start is restored here
        // and the summary measures the whole transfer.
        startTime = item.getStartTime();
        endTime = System.currentTimeMillis();
    }


    public String getSummary() {
        // Seconds as a double. Equal start and end times give 0, and the speed below then becomes
        // Infinity, or NaN with 0 bytes.
        double duration = (endTime - startTime) / 1000d;
        double speed = bytesTransferred / duration;

        String tmpl = SUMMARY_FORMAT;
        String size = formatSize(bytesTransferred);
        // Example: 2097152 bytes over 4000 ms gives "2.00 MB at 512.00 KB/s in 00:00:04". The
        // duration is cut to whole seconds.
        return String.format(tmpl, size, formatSize(speed),
                formatDuration((long) duration));
    }


    // Reverses the XOR encoding of the summary format text
    private static String decodeFormat(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
