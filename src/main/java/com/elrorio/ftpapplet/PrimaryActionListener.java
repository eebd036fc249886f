/*
 * Action listener that forwards every action event to the controller's performPrimaryAction,
 * ignoring the event's source and command.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener
  implements ActionListener
{

  PrimaryActionListener(ActionController actioncontroller)
  {
    controller = actioncontroller;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    controller.performPrimaryAction();
  }

  final ActionController controller;
}
