package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * An action task that starts one of two operations depending on its flag.
 */

public class ActionTask extends ActionBase implements Refreshable {

   boolean confirmed = false;

   public ActionTask(ActionListener owner, AppContext context, String loadImage,
         boolean needConfirmation) {
      super(owner, context, loadImage);

      confirmed = needConfirmation;
   }

   public void refresh() {
      if (!confirmed)
         context.startLocal();
      else
         context.startRemote();
   }
}
