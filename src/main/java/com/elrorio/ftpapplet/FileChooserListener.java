/*
 * Opens the panel's file chooser and, when a file is approved, copies its absolute path into the
 * panel's path field.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserListener
  implements ActionListener {
    
  final OptionsPanel2 panel;
  
  FileChooserListener(OptionsPanel2 appLocalVector01) {
    panel = appLocalVector01;
  }
  
  public void actionPerformed(ActionEvent appLocalVector01) {
    int appLocalVector02 = OptionsPanel2.getFileChooser(panel).showOpenDialog(panel);
    
    // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the chooser leaves the field as it
    // was.
    if (appLocalVector02 == 0) {
      File appLocalVector03 = OptionsPanel2.getFileChooser(panel).getSelectedFile();
      
      OptionsPanel2.getPathField(panel).setText(appLocalVector03.getAbsolutePath());
    }
  }
  
}
