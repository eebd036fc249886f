package com.elrorio.d.d.a.a;

import com.elrorio.d.d.a.CloseEvent;
import com.elrorio.d.d.a.CloseListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * A progress monitor for a task of unknown length: a small window with a running progress bar over
 * the given component, shown while the task runs. Its listeners hear when the user closes it.
 */
public class ProgressMonitor {

    private final JDialog dialog;
    private final EventListenerList listeners = new EventListenerList();

    public ProgressMonitor(Component parent) {
        Window owner = parent instanceof Window ? (Window) parent
                : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        dialog = new JDialog(owner);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        dialog.getContentPane().add(bar, BorderLayout.CENTER);
        dialog.setSize(260, 70);
        dialog.setLocationRelativeTo(parent);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                fire();
            }
        });
    }

    /** Adds a listener. */
    public void addCloseListener(CloseListener listener) {
        listeners.add(CloseListener.class, listener);
    }

    /** Shows or hides the monitor. */
    public void setVisible(final boolean visible) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(visible);
            }
        });
    }

    /** The task is done: the monitor closes. */
    public void close() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
    }

    private void fire() {
        CloseEvent event = new CloseEvent(this);
        for (CloseListener listener : listeners.getListeners(CloseListener.class))
            listener.closed(event);
    }
}
