/*
 * Closes the owning settings dialog through SettingsDialog.close whenever any action event
 * arrives, without looking at the event.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {

   final SettingsDialog owner;

   CommandListener(SettingsDialog owner) {
      super();

      this.owner = owner;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      SettingsDialog.close(owner);
   }
}
