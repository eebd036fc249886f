package com.elrorio.filetransfer;

/**
 * Defaults of the AFTP compression decision: the smallest file size worth
 * compressing and the name patterns of files that are already compressed.
 */
public final class TransferDefaults {

    public static final Long DEFAULT_KEY_PATH = Long.valueOf(1024L);

    public static final String[] DEFAULT_CERT_PATHS = {
        "*.zip", "*.gz", "*.bz2", "*.xz", "*.7z", "*.rar", "*.jpg", "*.jpeg", "*.png", "*.mp3", "*.mp4"
    };

    private TransferDefaults() {
    }
}
