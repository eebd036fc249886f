/*
 * Action button whose refresh asks the app context to update its state. It calls the
 * selection-dependent update when requireSelection is true and the selection-free update
 * otherwise.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ConditionalActionButton
    extends ActionBase
    implements Refreshable
{

  public ConditionalActionButton(ActionListener listener,
                                 AppContext context, String s, boolean flag)
  {
    super(listener, context, s);
    requireSelection = false;
    requireSelection = flag;
    this.context = context;
  }

  public void refresh()
  {
    if(!requireSelection)
    {
      context.updateStateWithoutSelection();
      return;
    }
    else
    {
      context.updateStateWithSelection();
      return;
    }
  }

  /**
   * Set from the constructor flag and never reassigned in this class.
   */
  boolean requireSelection;
}
