/*
 * Runs a batch of file transfers on its own thread. It reconnects if the context's client is not
 * connected and snapshots the local directory listing. It then deals the given files in turn into
 * one group per configured thread count and starts a FileTransferWorker for each non-empty group.
 * It polls until no worker is busy, then reports completion to the context. Failures are printed
 * and shown through the context. setChunkSize and setDirectories must be called before start to
 * take effect.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class DirectoryTransferThread extends Thread {

  private FileTransfer transferClient;
  private AppContext settings;
  private Vector files;
  private long chunkSize;
  private File localDir;
  private boolean running;

  public DirectoryTransferThread(FileTransfer filetransfer, AppContext settings, Vector vector) {
    chunkSize = 0L;
    localDir = null;
    running = false;
    transferClient = filetransfer;
    this.settings = settings;
    files = vector;
  }

  public void run() {
    try {
      FileTransfer filetransfer = settings.getTransferClient();
      if (!filetransfer.isConnected()) {
        settings.reconnect();
        transferClient = settings.getTransferClient();
      }
      // From here on the field is used, which after a reconnect holds the context's new client.
      filetransfer = transferClient;
      Enumeration enumeration = filetransfer.getLocalDirListing();
      Vector vector = new Vector();
      do {
        if (!enumeration.hasMoreElements())
          break;
        vector.add(enumeration.nextElement());
      } while (true);
      int count = files.size();
      int threadCount = settings.getThreadCount();
      Vector allFiles = new Vector();
      for (int i = 0; i < threadCount; i++) {
        Vector group = new Vector();
        allFiles.add(group);
      }

      // Spread the files over the groups in turn
      int j = 0;
      // Round-robin deal: with 5 files and 2 groups, group 0 gets files 0, 2 and 4 and group 1
      // gets files 1 and 3.
      for (int pos = 0; j < count; j++) {
        pos = pos < allFiles.size() ? pos : 0;
        Vector group = (Vector) allFiles.get(pos);
        group.add(files.get(j));
        allFiles.setElementAt(group, pos++);
      }

      Vector workers = new Vector();
      for (j = 0; j < allFiles.size(); j++) {
        int k = ((Vector) allFiles.get(j)).size();
        // Empty groups get no worker, so 2 files with 4 threads start only 2 workers.
        if (k != 0) {
          FileTransferWorker filetransferworker = new FileTransferWorker(settings, (Vector) allFiles.get(j), vector);
          filetransferworker.setChunkSize(chunkSize);
          workers.add(filetransferworker);
        }
      }

      for (j = 0; j < workers.size(); j++)
        ((FileTransferWorker) workers.get(j)).start();

      // Wait until every worker is done
      for (j = 0; j < workers.size();) {
        // Decrementing j cancels the j++ below, so the same worker is polled every second until it
        // is no longer busy, and only then does the loop move on.
        if (((FileTransferWorker) workers.get(j)).isBusy()) {
          try {
            Thread.sleep(1000L);
            j--;
          } catch (Exception ignored) {
          }
        }
        j++;
      }

      settings.onTransferComplete();
    } catch (Exception exception) {
      exception.printStackTrace();
      settings.showErrorLater(AppContext.messageOf(exception));
    } finally {
      // Restores the second directory given to setDirectories, but only while the context still
      // reports a transfer in progress.
      if (settings.isTransferring()) {
        if (localDir != null)
          transferClient.setLocalDir(localDir);
      }
      running = false;
    }
  }

  public void setChunkSize(long l) {
    chunkSize = l;
  }

  /**
   * The first directory becomes the client's local directory at once; the second is kept and set
   * when run finishes.
   */
  public void setDirectories(File file, File file1) {
    transferClient.setLocalDir(file);
    localDir = file1;
  }

  public boolean isRunning() {
    return running;
  }

}
