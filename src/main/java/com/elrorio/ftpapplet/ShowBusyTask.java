/*
 * Sets the wait cursor on the main component and starts the context's busy indicator; HideBusyTask
 * reverses both steps.
 */
package com.elrorio.ftpapplet;

import java.awt.Cursor;

class ShowBusyTask implements Runnable {
  final AppContext applet;

  ShowBusyTask(AppContext applet) {
    this.applet = applet;
  }

  public void run() {
    applet.mainComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    applet.busyIndicator.start(applet);
  }
}
