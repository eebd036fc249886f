/*
 * An event carrying an Enumeration of listing entries; accept passes it to the visitor's onEvent
 * and does nothing when the visitor is null.
 */
package com.elrorio.inet.transfer;

import java.util.Enumeration;

public class EntriesEvent extends AbstractTransferEvent {

    /**
     * The enumeration is stored as given, so whoever walks it first consumes it.
     */
    public EntriesEvent(Object source, Enumeration elements) {
        super(source);
        this.elements = elements;
    }

    public Enumeration getElements() {
        return elements;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor == null) {
            return;
        } else {
            visitor.onEvent(this);
            return;
        }
    }

    private Enumeration elements;
}
