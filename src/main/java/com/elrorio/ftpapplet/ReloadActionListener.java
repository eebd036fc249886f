/*
 * On any action event, sets the ActionPanel's view to mode 1 and then reloads the panel, in that
 * order.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener
  implements ActionListener {
    
  final ActionPanel panel;
  
  ReloadActionListener(ActionPanel appLocalActionPanel) {
    panel = appLocalActionPanel;
  }
  
  public void actionPerformed(ActionEvent appLocalActionEvent) {
    ActionPanel.getView(panel).setMode(1);
    
    ActionPanel.reload(panel);
  }
  
}
