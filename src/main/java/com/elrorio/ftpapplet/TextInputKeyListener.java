/*
 * Listens for key presses and releases on a TextInputDialog and switches on its confirm panel's OK
 * control. Nothing here disables the control again, so clearing the field later leaves OK enabled.
 */
package com.elrorio.ftpapplet;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class TextInputKeyListener
  implements KeyListener {
    
  final TextInputDialog dialog;
  
  private TextInputKeyListener(TextInputDialog appLocalListenerQ) {
    dialog = appLocalListenerQ;
  }
  
  // confirmation is only enabled once the text field holds non-blank text
  public void keyPressed(KeyEvent appLocalListenerP) {
    if (AppContext.flowGuard == 0) {
      // A text field inserts a typed character after keyPressed, so the first character is seen
      // only by keyReleased; both handlers check, which covers held and released keys alike.
      if (TextInputDialog.getTextField(dialog).getText().trim().length() <= 0) {
        return;
      }
    }
    
    TextInputDialog.getConfirmPanel(dialog).setOkEnabled(true);
  }
  
  public void keyReleased(KeyEvent appLocalListenerP) {
    if (AppContext.flowGuard == 0) {
      if (TextInputDialog.getTextField(dialog).getText().trim().length() <= 0) {
        return;
      }
    }
    
    TextInputDialog.getConfirmPanel(dialog).setOkEnabled(true);
  }
  
  public void keyTyped(KeyEvent appLocalListenerP) {
  }
  
  /**
   * Package-visible route to the private constructor; the SyntheticAccess argument is ignored.
   */
  TextInputKeyListener(TextInputDialog appLocalListenerQ, SyntheticAccess appLocalAccess) {
    this(appLocalListenerQ);
  }
  
}
