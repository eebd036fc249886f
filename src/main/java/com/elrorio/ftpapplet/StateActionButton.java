/*
 * Action button whose refresh delegates to the context's updateActionState; it does not register
 * itself with the context here.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class StateActionButton
    extends ActionBase
    implements Refreshable
{

  public StateActionButton(ActionListener listener,
                       AppContext context, String s)
  {
    super(listener, context, s);
  }

  public void refresh()
  {
    context.updateActionState();
  }
}
