package com.elrorio.ftpapplet;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

/**
 * The busy state of the window while a transfer batch lists its source: the program counts as busy
 * and the window shows the wait cursor.
 */
class BusyIndicator {

    private AppContext context;

    void start(final AppContext owner) {
        context = owner;
        owner.beginBusy();
        showCursor(Cursor.WAIT_CURSOR);
    }

    void stop() {
        context.endBusy();
        if (!context.isBusy())
            showCursor(Cursor.DEFAULT_CURSOR);
    }

    void begin(AppContext owner) {
        start(owner);
    }

    void end() {
        stop();
    }

    private void showCursor(final int type) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (context.getMainWindow() != null)
                    context.getMainWindow().setCursor(Cursor.getPredefinedCursor(type));
            }
        });
    }
}
