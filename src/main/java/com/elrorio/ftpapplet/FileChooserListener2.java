package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * An action listener that pops up a file chooser and puts the chosen
 * file's path into the options panel's path field.
 */
class FileChooserListener2 implements ActionListener
{
  FileChooserListener2(OptionsPanel optionspanel)
  {
    panel = optionspanel;
  }

  /**
   * If an approved file is chosen, sets the path field to it.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
    JFileChooser filechooser = new JFileChooser();
    filechooser.setFileSelectionMode(0);
    int i = filechooser.showOpenDialog(panel.getParent());
    if(0 == i)
    {
      File file = filechooser.getSelectedFile();
      OptionsPanel.getPathField(panel).setText(file.getAbsolutePath());
    }
  }

  final OptionsPanel panel;
}
