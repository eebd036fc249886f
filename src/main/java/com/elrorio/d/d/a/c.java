package com.elrorio.d.d.a;

import java.util.EventListener;

/**
 * A listener of a progress monitor (com.elrorio.d.d.a.a.a).
 */
public interface c extends EventListener {

    /** The user closed the monitor's window. */
    void a(b event);
}
