/*
 * On each action event, opens the given chooser over the settings dialog and, if the user
 * approves, writes the chosen file's absolute path into the given text field.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

class DirectoryChooserListener implements ActionListener {
  final JFileChooser chooser;
  final JTextField pathField;
  final SettingsDialog panel;

  DirectoryChooserListener(SettingsDialog panel, JFileChooser chooser, JTextField pathField) {
    this.panel = panel;
    this.chooser = chooser;
    this.pathField = pathField;
  }

  public void actionPerformed(ActionEvent event) {
    // Any result other than APPROVE_OPTION, such as cancel, leaves the field's current text
    // untouched.
    if(chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
      File path = chooser.getSelectedFile();
      pathField.setText(path.getAbsolutePath());
    }
  }
}
