/*
 * Passes the selected state of the toggle button that fired the event to
 * OptionsPanel.applySelection on each action.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

class ToggleSelectionListener implements ActionListener {

   final OptionsPanel owner;

   private ToggleSelectionListener(OptionsPanel owner) {super();

      this.owner = owner;
   }

   /**
    * The marker argument is ignored; this constructor only makes the private one reachable.
    */
   ToggleSelectionListener(OptionsPanel owner, AccessMarker marker) {
      this(owner);
   }

   public void actionPerformed(ActionEvent event) {
      boolean b = isEnabled(event);

      OptionsPanel.applySelection(owner, b);
   }

   private boolean isEnabled(ActionEvent event) {
      Object source = event.getSource();
      // The event source must be an AbstractButton, or this cast throws ClassCastException.
      ButtonModel model = ((AbstractButton) source).getModel();

      return model.isSelected();
   }

}
