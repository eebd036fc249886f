/*
 * Toolbar button that registers itself with the app context when constructed, so the context can
 * refresh it. On refresh it asks the context to update the toolbar state.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class RegisteredActionButton
    extends ToolbarButton2
    implements Refreshable
{

  public RegisteredActionButton(ActionListener listener,
                        AppContext context, String s)
  {
    super(listener, context, s);
    context.addRefreshable(this);
  }

  public void refresh()
  {
    context.updateToolbarState();
  }
}
