/*
 * Treats closing the window as a cancel by forwarding windowClosing to the ActionController's
 * cancel method.
 */
package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener2 extends WindowAdapter {

  final ActionController dialog;

  DialogCloseListener2(ActionController dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    dialog.cancel();
  }
}
