package com.elrorio.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds objects in first-in first-out order in a Vector, and every method synchronizes on the
 * queue.
 */
public class MessageQueue {

    private Vector items;

    public MessageQueue() {

        super();
        items = new Vector();
    }

    public synchronized void enqueue(Object item) {

        items.addElement(item);
        // Wakes one thread waiting on this queue's monitor.
        notify();
    }

    public synchronized Object dequeue() {

        if (items.size() == 0) {
            // Returns null instead of waiting when empty.
            return null;
        }

        Object item = items.firstElement();
        items.removeElementAt(0);

        return item;
    }

    public synchronized Enumeration drain() {

        // Snapshots the items, then empties the queue, so later enqueues don't appear in the
        // returned enumeration.
        Vector copy = (Vector)items.clone();
        items.removeAllElements();

        return copy.elements();
    }
}
