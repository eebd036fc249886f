package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/*************************************************************************************
 * ToggleIconListener class is a listener for a button with an icon property,
 * to allow for its toggling on and off.
 *************************************************************************************/

final class ToggleIconListener implements ActionListener {
  int clickCount = 0;
  StateIcon onIcon, offIcon;

  ToggleIconListener() {
    offIcon = new StateIcon(0);
    onIcon = new StateIcon(1);
  }

  public void actionPerformed(ActionEvent e) {
    JButton sourceButton = (JButton) e.getSource();
    clickCount++;

    if (clickCount % 2 == 0) {
      sourceButton.setIcon(offIcon);
    } else {
      sourceButton.setIcon(onIcon);
    }
  }
}
