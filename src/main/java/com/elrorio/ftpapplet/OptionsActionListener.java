/*
 * Dispatches action events from the options panel by comparing the action command with the four
 * entries of strings. The commands are tested in the order strings[0], strings[1], strings[3],
 * strings[2], and the first match wins. The first two each open a file chooser, fileChooser or
 * fileChooser2, and copy the approved path into pathField or pathField3. strings[3] enables or
 * disables a group of eleven controls to follow its check box. strings[2] makes subOption follow
 * its own check box. All handlers share the OptionsPanel's fields.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class OptionsActionListener implements ActionListener {

  final OptionsPanel optionsPanel;
  private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

  private OptionsActionListener(OptionsPanel optionsPanel) {
    this.optionsPanel = optionsPanel;
  }

  // Reverses the XOR obfuscation applied to the string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 116;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void actionPerformed(ActionEvent event) {
    if(event.getActionCommand().equals(strings[0])) {
      int returnCode = optionsPanel.fileChooser.showOpenDialog(optionsPanel);
      if(returnCode == JFileChooser.APPROVE_OPTION) {
        File path = optionsPanel.fileChooser.getSelectedFile();
        optionsPanel.pathField.setText(path.getAbsolutePath());
      }
      // Returning here keeps a chooser command from also reaching the check-box branches below.
      return;
    }
    if(event.getActionCommand().equals(strings[1])) {
      int returnCode = optionsPanel.fileChooser2.showOpenDialog(optionsPanel);
      if(returnCode == JFileChooser.APPROVE_OPTION) {
        File path = optionsPanel.fileChooser2.getSelectedFile();
        optionsPanel.pathField3.setText(path.getAbsolutePath());
      }
      return;
    }
    if(event.getActionCommand().equals(strings[3])) {
      // The event source must be a JCheckBox for this cast to succeed.
      JCheckBox checkBox = (JCheckBox)event.getSource();
      optionsPanel.pathField3.setEnabled(checkBox.isSelected());
      optionsPanel.pathButton.setEnabled(checkBox.isSelected());
      optionsPanel.pathField.setEnabled(checkBox.isSelected());
      optionsPanel.optionLabel.setEnabled(checkBox.isSelected());
      optionsPanel.optionField.setEnabled(checkBox.isSelected());
      optionsPanel.optionButton.setEnabled(checkBox.isSelected());
      optionsPanel.optionLabel2.setEnabled(checkBox.isSelected());
      optionsPanel.optionField2.setEnabled(checkBox.isSelected());
      optionsPanel.optionButton2.setEnabled(checkBox.isSelected());
      optionsPanel.subOption.setEnabled(checkBox.isSelected());
      optionsPanel.subOptionCheckBox.setEnabled(checkBox.isSelected());
      // Unchecking the parent also clears subOptionCheckBox, so a disabled child never stays
      // selected. Checking the parent again leaves the child unselected.
      if(!checkBox.isSelected()) {
        optionsPanel.subOptionCheckBox.setSelected(false);
      }
    } else if(event.getActionCommand().equals(strings[2])) {
      JCheckBox checkBox = (JCheckBox)event.getSource();
      // Only subOption follows this box, while subOptionCheckBox is enabled or disabled by the
      // group branch above.
      optionsPanel.subOption.setEnabled(checkBox.isSelected());
    }
  }

  /**
   * The listener argument is not used; this constructor only delegates to the private one.
   */
  OptionsActionListener(OptionsPanel optionsPanel, PasswordToggleListener passwordToggleListener) {
    this(optionsPanel);
  }
}
