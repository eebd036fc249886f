/*
 * Keeps the owner's value field in step with its table: on each selection change it copies the
 * second-column cell of the lead selected row into that field.
 */
package com.elrorio.ftpapplet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionSyncListener implements ListSelectionListener {
  final ActionPanel owner;

  TableSelectionSyncListener( ActionPanel panel ) {
  owner = panel;
  }

  public void valueChanged(ListSelectionEvent event) {
    // Assumes the event comes from a DefaultListSelectionModel, and the cell read below must hold
    // a String; otherwise a ClassCastException is thrown.
    DefaultListSelectionModel model = (DefaultListSelectionModel)event.getSource();
    // The lead index is the row the user last selected, so in a multi-row selection only that
    // row's value is shown.
    String selectedValue = (String)(ActionPanel.getTable(owner)
                                           .getValueAt(
        model.getLeadSelectionIndex(),
      1));
    ActionPanel.getValueField(owner).setText(selectedValue);
  }
}
