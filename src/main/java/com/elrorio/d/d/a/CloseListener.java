package com.elrorio.d.d.a;

import java.util.EventListener;

/**
 * A listener of a progress monitor (com.elrorio.d.d.a.a.ProgressMonitor).
 */
public interface CloseListener extends EventListener {

    /** The user closed the monitor's window. */
    void closed(CloseEvent event);
}
