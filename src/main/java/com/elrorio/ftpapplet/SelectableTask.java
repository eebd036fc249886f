package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * An action task that cancels one of two operations depending on its flag.
 */

public class SelectableTask extends ActionBase implements Refreshable {
   
   /**
    * internal confirmation flag
    */
   boolean confirmed = false;
   
   /**
    * @param owner a reference to <code> ActionListener </code>.
    * @param context a reference to the <code> AppContext </code> object
    * @param loadImage passed on to the base action
    * @param needConfirmation internal confirmation flag
    */
   public SelectableTask(ActionListener owner, AppContext context, String loadImage, boolean needConfirmation) {
      super(owner, context, loadImage);
      
      confirmed = needConfirmation;
      this.context = context;
   }
   
   public void refresh(){
      if (!confirmed) {
         context.cancelLocal();
      } else {
         context.cancelRemote();
      }
   } 
}
