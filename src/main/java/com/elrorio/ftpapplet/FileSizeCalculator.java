/*
 * Walks a file or directory tree on its own thread, adds up the byte lengths of the regular files
 * it finds, and reports the total once to registered listeners as a FileProgressEvent. Listeners
 * are called on this worker thread, not on the Swing event thread, and no event is sent if the
 * walk throws.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class FileSizeCalculator extends Thread {
   /**
    * Construct a FileSizeCalculator object
    */
   public FileSizeCalculator(File root, AppContext context) {
      this.root      = root;
      this.totalSize = 0;
      this.context   = context;
      listeners      = new EventListenerList();
   }

   /**
    * Add listener
    */
   public void addListener(DataChangeListener listener) {
      listeners.add(DataChangeListener.class, listener);
   }

   /**
    * Remove listener
    */
   public void removeListener(DataChangeListener listener) {
      listeners.remove(DataChangeListener.class, listener);
   }

   /**
    * Notify listeners
    */
   void notifyListeners(FileProgressEvent event) {
      Object[] listenerList = listeners.getListenerList();
      // EventListenerList stores class and listener in alternating slots, so the loop steps by two
      // and checks the class slot.
      for (int i = 0; i < listenerList.length; i += 2) {
         if (listenerList[i] == DataChangeListener.class)
            ((DataChangeListener) listenerList[i + 1]).dataChanged(event);

      }

   }

   /**
    * Collect the files under the directory specified, or the file itself
    */
   private Vector<File> collectFiles(File dir) {
      Vector<File> v = new Vector<File>();
      if (dir.isDirectory()) {
         File[] files = dir.listFiles();
         // listFiles returns null for an unreadable directory, which then adds nothing.
         for (int j = 0; files != null && j < files.length; ++j) {
            if (files[j].isFile()) {
               v.add(files[j]);
            } else {
               // Anything that is not a regular file is recursed into, and a non-directory reached
               // there is added as itself.
               v.addAll(collectFiles(files[j]));
            }
         }

         return v;
      }
      v.add(dir);

      return v;
   }

   /**
    * Method is run on separate thread
    */
   public void run() {
      try {
         Vector<File> files = collectFiles(root);
         for (int i = 0; i < files.size(); ++i)
            totalSize += (files.get(i)).length();
         this.notifyListeners(new FileProgressEvent(root, totalSize));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   private File         root        = null;
   private long         totalSize   = 0;
   private AppContext   context     = null;
   private EventListenerList listeners   = null;
}
