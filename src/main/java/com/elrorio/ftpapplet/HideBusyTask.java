/*
 * Stops the context's busy indicator and restores the default cursor on the main component,
 * reversing what ShowBusyTask sets up.
 */
package com.elrorio.ftpapplet;

import java.awt.Cursor;

class HideBusyTask implements Runnable {

  final AppContext applet;

  HideBusyTask(AppContext applet) {
    this.applet = applet;
  }

  public void run() {
    applet.busyIndicator.stop();

    applet.mainComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
