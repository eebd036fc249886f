/*
 * On any action event, whatever its command, closes the settings dialog by passing the panel to
 * the static SettingsDialog.close.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

  final SettingsDialog panel;

  ResetActionListener(SettingsDialog panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    SettingsDialog.close(panel);
  }
}
