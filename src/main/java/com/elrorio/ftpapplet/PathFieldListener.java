/*
 * Handles Enter in the path field: it loads the typed path and, when the result is remote, stores
 * its source as the pending path, saves and closes the settings dialog, marks the connection
 * factory inactive, persists the session and opens the file through the dialog's context.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.settings.ConnectionFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

class PathFieldListener implements ActionListener {

   final SettingsDialog owner;
   final JTextField pathField;

   PathFieldListener(SettingsDialog owner, JTextField jTextField) {
      super();

      this.owner = owner;
      pathField = jTextField;
   }

   public void actionPerformed(ActionEvent event) {
      String path = pathField.getText();

      if (null == path || path.length() <= 0)
         return;

      // The static context is set before load so that the load runs against this dialog's context.
      LoadedFile.context = SettingsDialog.getContext(owner);
      LoadedFile s = LoadedFile.load(path, null);

      if (!s.isRemote())
         return;

      try {
         File file = s.getFile();
         SettingsDialog.setPendingPath(owner, s.getSource());

         PreferenceStore.set(PreferenceKeys.PENDING_PATH, SettingsDialog.getPendingPath(owner));
         SettingsDialog.save(owner);
         SettingsDialog.close(owner);

         ConnectionFactory.active = false;
         PreferenceStore.store(ConnectionFactory.active, "", "", PreferenceKeys.SESSION);
         SettingsDialog.getContext(owner).open(file, true);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
