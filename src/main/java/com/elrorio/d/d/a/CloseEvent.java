package com.elrorio.d.d.a;

import java.util.EventObject;

/**
 * The event of a progress monitor (com.elrorio.d.d.a.a.ProgressMonitor): the user closed its window.
 */
public class CloseEvent extends EventObject {

    public CloseEvent(Object source) {
        super(source);
    }
}
