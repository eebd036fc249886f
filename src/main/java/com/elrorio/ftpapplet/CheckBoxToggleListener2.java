/*
 * Handles two action commands from the options panel. "browseKeystore" opens the panel's chooser
 * and copies the approved file's absolute path into pathField2. "keystore" enables or disables
 * five related controls to match the check box that fired the event. Both handlers read and write
 * fields of the shared OptionsPanel, so the panel must have built its chooser and those components
 * before events arrive.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class CheckBoxToggleListener2 implements ActionListener {

  final OptionsPanel optionsPanel;
  private static final String[] strings = {"keystore", "browseKeystore"};

  /**
   * Private constructor; the package-visible two-argument constructor below delegates here.
   */
  private CheckBoxToggleListener2(OptionsPanel optionsPanel) {
    this.optionsPanel = optionsPanel;
  }

  // Reverses the XOR obfuscation applied to the string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 112;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 120;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void actionPerformed(ActionEvent event) {
    // The browse branch returns early, so it never changes enabled state, and a cancelled dialog
    // leaves pathField2 as it was.
    if(event.getActionCommand().equals(strings[1])) {
      if(optionsPanel.chooser.showOpenDialog(optionsPanel) == JFileChooser.APPROVE_OPTION) {
        File path = optionsPanel.chooser.getSelectedFile();
        optionsPanel.pathField2.setText(path.getAbsolutePath());
      }
      return;
    }
    if(event.getActionCommand().equals(strings[0])) {
      // The event source must be a JCheckBox for this cast to succeed.
      JCheckBox checkBox = (JCheckBox)event.getSource();
      optionsPanel.htmlTitleLabel.setEnabled(checkBox.isSelected());
      optionsPanel.pathField2.setEnabled(checkBox.isSelected());
      optionsPanel.iconPath.setEnabled(checkBox.isSelected());
      optionsPanel.pathButton2.setEnabled(checkBox.isSelected());
      optionsPanel.pathOption.setEnabled(checkBox.isSelected());
    }
  }

  /**
   * The second argument is ignored and only the panel is kept.
   */
  CheckBoxToggleListener2(OptionsPanel optionsPanel, PasswordToggleListener passwordToggleListener) {
    this(optionsPanel);
  }
}
