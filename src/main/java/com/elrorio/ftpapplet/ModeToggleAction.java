package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/*************************************************************************************
 * Action that, on refresh, calls one of two owner operations depending on the
 * newSession flag.
 *************************************************************************************/

public class ModeToggleAction extends ActionBase implements Refreshable {
  boolean newSession = false;

  public ModeToggleAction(ActionListener listener, AppContext owner, String key, boolean newSession) {
    super(listener, owner, key);
    this.newSession = newSession;
    context = owner;
  }

  /**
   * Calls the owner's new-session operation if newSession is set, otherwise the
   * current-session one.
   */
  public void refresh() {
    if (newSession) {
      context.applyWithNewSession();
      return;
    }

    context.applyInCurrentSession();
  }
}
