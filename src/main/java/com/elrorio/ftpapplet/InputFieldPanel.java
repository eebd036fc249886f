/*
 * A ToolbarButton2 that passes its action listener, key listener, context and label straight to
 * the superclass.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class InputFieldPanel extends ToolbarButton2 {
   public InputFieldPanel(ActionListener listener, KeyListener keyListener, AppContext applet, String text) {
      super(listener, keyListener, applet, text);
   }
}
