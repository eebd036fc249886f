/*
 * A panel that hands its listener, context and label to ActionBase and does nothing when asked to
 * refresh.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ActionFieldPanel extends ActionBase implements Refreshable {
   public ActionFieldPanel(ActionListener listener, AppContext applet, String text) {
      super(listener, applet, text);
   }

   public void refresh() {
   }
}
