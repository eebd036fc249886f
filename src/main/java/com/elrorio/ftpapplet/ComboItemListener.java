/*
 * Keeps an OptionsPanel2 check box in step with a combo box. Item events for any entry other than
 * SOCKS are ignored, so only selecting or deselecting that entry changes whether the box can be
 * used.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener
  implements ItemListener {
    
  final OptionsPanel2 panel;
  private static final String ITEM_VALUE;
  
  ComboItemListener(OptionsPanel2 appLocalOptionsPanel2) {
    panel = appLocalOptionsPanel2;
  }

  // selecting the matching item clears and disables the check box
  public void itemStateChanged(ItemEvent appLocalItemEvent) {
    final int guard = AppContext.flowGuard;
    int appLocalState = ((String)appLocalItemEvent.getItem()).equals(ITEM_VALUE) ? 1 : 0;

    if (guard == 0) {
      if (appLocalState == 0) {
        return;
      }
      // getStateChange gives 1 (SELECTED) or 2 (DESELECTED), so deselecting SOCKS skips the block
      // below and re-enables the box.
      appLocalState = appLocalItemEvent.getStateChange();
    }

    if (appLocalState == 1) {
      OptionsPanel2.getOptionCheckBox(panel).setSelected(false);

      OptionsPanel2.getOptionCheckBox(panel).setEnabled(false);

      if (guard == 0) {
        return;
      }
    }

    OptionsPanel2.getOptionCheckBox(panel).setEnabled(true);
  }

  static
  {
    ITEM_VALUE = "SOCKS";
  }
}
