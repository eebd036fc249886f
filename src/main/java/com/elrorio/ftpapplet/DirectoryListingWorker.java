/*
 * Runs in the background: connects the client if it is not connected, reads the remote directory
 * listing, picks the files to upload from the given vector against that listing, and uploads them
 * in parallel from the trimmed local path to the trimmed remote path.
 */
package com.elrorio.ftpapplet;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingWorker;

class DirectoryListingWorker extends SwingWorker<Boolean, Void> {
   final AppContext owner;
   final Vector files;

   DirectoryListingWorker(AppContext applet, Vector s) {
      super();

      owner = applet;
      files = s;
   }

   @Override
   public Boolean doInBackground() {
      try {
         AppContext.getStatusMonitor(owner).begin(owner);

         if (!AppContext.getClient(owner).isConnected()) {
            AppContext.getClient(owner).connect();
         }

         Enumeration list = AppContext.getClient(owner).getDirListing();
         AppContext.getStatusMonitor(owner).end();

         Vector vFiles = AppContext.collectUploads(owner, files, list);
         // The transfer panel is prepared and the uploader started only when at least one file was
         // picked.
         if (!vFiles.isEmpty()) {
            AppContext.getTransferPanel(owner).prepare();
            new ParallelUploader(owner, vFiles,
               owner.getLocalPath().trim(), owner.getRemotePath().trim()).run();
         }
      } catch (Exception e) {
         // Exceptions are printed and swallowed, so the views are still refreshed and the result
         // is true.
         e.printStackTrace();
      }
      owner.refreshViews();

      return true;
   }
}
