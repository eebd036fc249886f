package com.elrorio.d.d.a;

import java.util.EventObject;

/**
 * The event of a progress monitor (com.elrorio.d.d.a.a.a): the user closed its window.
 */
public class b extends EventObject {

    public b(Object source) {
        super(source);
    }
}
