package com.elrorio.util;

/**
 * Whether {@link NamedThreadFactory} makes daemon or user threads.
 */
public enum ThreadMode {
    DAEMON,
    USER;

    public void configure(Thread thread) {
        thread.setDaemon(this == DAEMON);
    }
}
