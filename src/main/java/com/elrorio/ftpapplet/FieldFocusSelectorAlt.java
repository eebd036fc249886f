package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Adaptor class that selects the JTextField text on focus gained events.
 */
class FieldFocusSelectorAlt extends FocusAdapter {
  final TextInputDialog dialog;

  FieldFocusSelectorAlt( TextInputDialog dialog ) {
  this.dialog = dialog;
  }

  @Override
  public void focusGained(FocusEvent event) {
    TextInputDialog.getTextField( dialog ).selectAll();
  }

}
