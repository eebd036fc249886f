/*
 * Action listener that ignores the event's details and forwards each action to the controller's
 * performSecondaryAction, the counterpart of the primary-action listener.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {
  SecondaryActionListener(ActionController actionController) {
    controller = actionController;
  }

  public void actionPerformed(ActionEvent actionevent) {
    controller.performSecondaryAction();
  }

  final ActionController controller;
}
