/*
 * Toolbar button that passes both an action listener and a key listener to its ToolbarButton2 base
 * and adds no behaviour of its own.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class KeyActionButton
    extends ToolbarButton2
{

  public KeyActionButton(ActionListener listener, KeyListener keyListener,
                         AppContext context, String s)
  {
      super(listener, keyListener, context, s);
  }

}
