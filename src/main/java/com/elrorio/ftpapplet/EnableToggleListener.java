/*
 * Keeps the options panel's path field and browse button enabled exactly while its enable check
 * box is selected.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener
{

  EnableToggleListener(OptionsPanel optionspanel)
  {
    panel = optionspanel;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    // The box is re-read on every action event, so both controls follow its state after each
    // toggle.
    OptionsPanel.getPathField(panel).setEnabled(OptionsPanel.getEnableCheckBox(panel).isSelected());
    OptionsPanel.getBrowseButton(panel).setEnabled(OptionsPanel.getEnableCheckBox(panel).isSelected());
  }

  final OptionsPanel panel;
}
