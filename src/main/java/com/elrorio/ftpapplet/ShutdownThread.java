package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.settings.ConnectionFactory;

/**
 * Removes the temporary files and, if it is active, shuts the connection factory down.
 */
class ShutdownThread extends Thread {
   final java.awt.Container applet;

   ShutdownThread(java.awt.Container applet) {
      super();

      this.applet = applet;
   }

   public void run() {
      TempFileRegistry.deleteAll();

      if (ConnectionFactory.active)
         ConnectionFactory.shutdown();
   }

}
