/*
 * Copies remote files and folders to a local folder using several parallel connections. The run
 * method opens one connection, walks the selected remote entries into a queue of transfer items,
 * and creates the needed local folders. It then starts one DownloadWorker per connection, up to
 * the context's thread limit, and waits for all of them. Each worker gets its own connection with
 * the registry and this task as listeners. Afterwards it disconnects, unregisters the workers, and
 * reports items still left in the queue as failed or incomplete. After a connection or setup error
 * it shows an error message on the Swing event thread.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.RemoteFileEntry;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ftpapplet.ui.TransferController;
import com.elrorio.ftpapplet.ui.TransferItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.SwingUtilities;

public class RemoteCopyTask implements Runnable, FileTransferListener
{
   private AppContext context;
   private String localDir;
   private String remoteDir;
   private ArrayBlockingQueue<TransferItem> itemQueue;
   private TransferController registry;
   private Vector<RemoteFile> sources;
   /**
    * Relative local folders to create, kept by addCreatedDir so that no entry is an ancestor of
    * another; mkdirs then builds the parents.
    */
   private List<String> createdDirs = new ArrayList<String>();
   private List<String> syncDirs = Collections.synchronizedList(new ArrayList<String>());
   boolean cancelled = false;

   public RemoteCopyTask(AppContext context, Vector<RemoteFile> sources, String localDir, String remoteDir)
   {
      this.context = context;
      this.sources = sources;
      this.localDir = localDir;
      this.remoteDir = remoteDir;
      this.registry = context.getTransferPanel().getTransferController();
   }

   /**
    * The first connection is used only for listing and is disconnected in the finally block;
    * workers never share it.
    */
   public void run()
   {
      boolean connectError = false;
      FileTransfer client = null;
      DownloadWorker[] workers = null;

      context.updateStatus();
      try
      {
         client = openTransfer(context);
         itemQueue = buildQueue(sources, localDir, remoteDir, client);
         createDirectories(localDir, createdDirs);

         // One worker per queued item up to the limit, so 3 items with a limit of 5 start 3
         // threads; an empty queue starts none.
         int threadCount =
              itemQueue.size() <= context.getMaxThreads() ?
                 itemQueue.size() :
                 context.getMaxThreads();

         workers = new DownloadWorker[threadCount];
         Thread[] threads = new Thread[threadCount];

         ProgressTracker.addTotal(itemQueue.size());

         for(int i = 0; i < threads.length; i++)
         {
            FileTransfer threadClient = openTransfer(context);
            threadClient.addFileTransferListener(registry);
            threadClient.addFileTransferListener(this);
            workers[i] = new DownloadWorker(this, threadClient);
            registry.addWorker(workers[i]);
            threads[i] = new Thread(workers[i]);
         }

         for(int i = 0; i < threads.length; i++)
         {
            threads[i].start();
         }

         // The interrupt is swallowed, so the loop still goes on to join the remaining threads
         // before cleanup.
         for(int i = 0; i < threads.length; i++)
         {
            try
            {
               threads[i].join();
            }
            catch(InterruptedException e)
            {
            }
         }
      }
      catch(Exception e)
      {
         connectError = true;
         e.printStackTrace();
      }
      finally
      {
         if (client != null)
         {
            try
            {
               context.updateStatus();
               client.disconnect();
            }
            catch(Exception e)
            {
            }
         }
         if (workers != null)
         {
            for(DownloadWorker w : workers)
            {
               if (w != null)
               {
                  registry.removeWorker(w);
               }
            }
            // Items the workers did not take remain in the queue; if setup threw before buildQueue
            // returned, workers is still null and this block is skipped.
            int incompleteCount = itemQueue.size();

            if (incompleteCount > 0)
            {
               if (connectError)
               {
                  ProgressTracker.markFailed(incompleteCount);
               }
               else
               {
                  ProgressTracker.complete(context, true, false, incompleteCount);
               }
            }
         }
         context.refreshProgress();
      }

      if (connectError)
      {
         SwingUtilities.invokeLater(new ErrorMessageRunnable(this));
      }
   }


   /**
    * The capacity is at least 1 because ArrayBlockingQueue rejects a zero capacity; the queue is
    * filled once here and drained by the workers.
    */
   private ArrayBlockingQueue<TransferItem> buildQueue(Vector<RemoteFile> sources, String targetDir, String baseDir, FileTransfer client) throws Exception
   {
      List<String> queueItems = new ArrayList<String>();
      for(RemoteFile remoteFile : sources)
      {
         queueItems.addAll(listRemoteFiles(remoteFile.getName(), remoteFile.isReadable(), baseDir, baseDir, client));
      }

      ArrayBlockingQueue<TransferItem> queue = new ArrayBlockingQueue<TransferItem>(Math.max(1, queueItems.size()), true);
      for(String item : queueItems)
      {
         // Each path is checked against targetDir after canonical resolution, so an entry such as
         // "../x" throws and aborts the whole copy before any folder is created.
         String relPath = relativePath(baseDir, item, "/").replace("/", File.separator);
         checkInside(targetDir, relPath);
         queue.add(new TransferItem(joinPath(targetDir, baseDir, item), item, 1));
      }
      return queue;
   }

   /**
    * Returns the full remote paths of files under curDir/path, recursing depth-first; at the top
    * level the recursive flag comes from isReadable, and below it from isDirectory.
    */
   private List<String> listRemoteFiles(String path, boolean recursive, String baseDir, String curDir, FileTransfer client) throws Exception
   {
      List<String> completeList = new ArrayList<String>();
      String fullPath = curDir.endsWith("/") ? curDir + path : curDir + "/" + path;

      if (recursive)
      {
         addCreatedDir(relativePath(baseDir, fullPath, "/"));
         // setDir changes the listing connection's current folder, so getDirListing lists
         // fullPath; calls must stay in this order.
         client.setDir(fullPath);
         Enumeration listing = client.getDirListing();
         RemoteFileEntry fileEntry = null;
         while(listing.hasMoreElements())
         {
            fileEntry = (RemoteFileEntry)listing.nextElement();
            // strings[2] is "..", so the current and parent entries are skipped, which keeps the
            // walk from looping upward.
            if (!fileEntry.getFilename().equals(".") && !fileEntry.getFilename().equals(strings[2]))
            {
               completeList.addAll(listRemoteFiles(fileEntry.getFilename(), fileEntry.isDirectory(), baseDir, fullPath, client));
            }
         }
         return completeList;
      }

      // A non-recursive path is a single file, returned as a one-element list.
      completeList.add(fullPath);
      return completeList;
   }

   /**
    * Keeps only the deepest folders: adding "a/b" when "a" is stored removes "a" and adds "a/b".
    * Adding "a" when "a/b" is stored is treated as a duplicate. Adding an equal path removes the
    * old entry and stores it again.
    */
   private void addCreatedDir(String relPath)
   {
      relPath.replace("", File.separator);
      boolean duplicate = false;
      for(Iterator iter = createdDirs.iterator(); iter.hasNext();)
      {
         String dir = (String)iter.next();
         // Comparing with a trailing "/" keeps "ab" from counting as inside "a".
         if ((relPath + "/").startsWith(dir + "/"))
         {
            iter.remove();
         }
         else if ((dir + "/").startsWith(relPath + "/"))
         {
            duplicate = true;
            break;
         }
      }
      if (!duplicate)
      {
         createdDirs.add(relPath);
      }
   }

   /**
    * Returns the part of childDir after baseDir, for example "/pub" and "/pub/x/y" give "x/y". It
    * returns "" when the child equals the base or lies outside it.
    */
   private String relativePath(String baseDir, String childDir, String sep)
   {
      String relPath = "";
      if (!baseDir.endsWith(sep))
      {
         baseDir = baseDir + sep;
      }
      if (childDir.startsWith(baseDir))
      {
         if (childDir.length() > baseDir.length())
         {
            relPath = childDir.substring(baseDir.length());
         }
      }
      return relPath;
   }

   /**
    * Canonical forms resolve ".." and symbolic links before comparing, so the check works on the
    * real location. The base itself is accepted, and anything else must start with the base plus a
    * separator.
    */
   private static void checkInside(String parentDir, String relPath) throws IOException
   {
      File base = new File(parentDir).getCanonicalFile();
      File target = new File(base, relPath).getCanonicalFile();
      String basePath = base.getPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      if (!target.equals(base) && !target.getPath().startsWith(prefix))
      {
         throw new IOException("Path outside target directory: " + relPath);
      }
   }

   /**
    * Maps a remote path to a local one, for example "C:\dl", "/pub" and "/pub/x/y.txt" give
    * "C:\dl\x\y.txt" on Windows.
    */
   private String joinPath(String resultPath, String basePath, String subPath)
   {
      String relPath = relativePath(basePath, subPath, "/");
      relPath = relPath.replace("/", File.separator);
      if (!resultPath.endsWith(File.separator))
      {
         resultPath = resultPath + File.separator + relPath;
      }
      else
      {
         resultPath = resultPath + relPath;
      }
      return resultPath;
   }

   /**
    * Builds and connects one transfer client from the site and context settings; run calls it once
    * for listing and once per worker.
    */
   private FileTransfer openTransfer(AppContext context) throws Exception
   {
      SiteNode site = context.getSite();
      if (!context.isPrimaryOptionEnabled())
      {
         // TransferFactory flags are static and shared by every client built afterwards; this path
         // only ever clears primaryOption, and the next only ever sets secondaryOption.
         TransferFactory.primaryOption = context.isPrimaryOptionEnabled();
      }
      if (context.isSecondaryOptionEnabled())
      {
         TransferFactory.secondaryOption = true;
      }

      FileTransfer client = TransferFactory.createTransfer(site);
      String lineSeparator = context.getLineSeparator();
      // Line separator translation applies only to protocols starting with "SFTP"; "unix",
      // "windows" and "mac" match case-insensitively, and any other value keeps the client
      // default.
      if (site.getProtocol().startsWith(strings[7]))
      {
         if (!lineSeparator.equals(""))
         {
            if (lineSeparator.equalsIgnoreCase(strings[6]))
            {
               ((SftpTransfer)client).setLineSeparator("\n");
            }
            else if (lineSeparator.equalsIgnoreCase(strings[10]))
            {
               ((SftpTransfer)client).setLineSeparator(strings[5]);
            }
            else if (lineSeparator.equalsIgnoreCase(strings[9]))
            {
               ((SftpTransfer)client).setLineSeparator("\r");
            }
         }
      }
      int timeout = context.getTimeout();
      // A timeout of 0 leaves the client's own timeout in place.
      if (timeout != 0)
      {
         client.setTimeout(context.getTimeout());
      }
      if (site.isProxyEnabled())
      {
         client.setProxyHost(site.getProxyHost(), site.getProxyPort());
         client.setProxyAuthentication(site.getProxyUser(), site.getProxyPassword());
         client.setProxyType(site.getProxyType());
      }
      if (context.isFtpOptionEnabled())
      {
         if ((client instanceof FtpTransfer) || (client instanceof FtpsTransfer))
         {
            if (client instanceof FtpTransfer)
            {
               ((FtpTransfer)client).setExtendedPassive(true);
            }
            else
            {
               ((FtpsTransfer)client).setExtendedPassive(true);
            }
         }
      }
      if (context.getWireEncoding() != null)
      {
         client.setWireEncoding(context.getWireEncoding());
      }
      // Connecting comes before setting the transfer type, sending the initial directory value and
      // FTPS data protection, since these act on an open session.
      client.connect();
      client.setAuto(false);

      String type = context.getParameter(strings[4]);
      if (type != null)
      {
         // The transferType parameter is trimmed but compared case-sensitively, so "ASCII" sets
         // neither mode.
         if (type.trim().equals(strings[3]))
         {
            client.setAscii();
         }
         else if (type.trim().equals(strings[8]))
         {
            client.setBinary();
         }
      }

      String initialDir = context.getInitialDir();
      if (initialDir != null)
      {
         if (initialDir.length() > 0)
         {
            // The initial directory value is sent as a raw command, and only for FTP and FTPS
            // clients.
            if (client instanceof FtpsTransfer)
            {
               ((FtpsTransfer)client).sendCommand(initialDir);
            }
            else if (client instanceof FtpTransfer)
            {
               ((FtpTransfer)client).sendCommand(initialDir);
            }
         }
      }

      if (client instanceof FtpsTransfer)
      {
         if (context.getFtpsSettings().isEnabled())
         {
            ((FtpsTransfer)client).setDataProtection(context.getFtpsSettings().getSetting());
            ((FtpsTransfer)client).applyDataProtection();
         }
      }

      return client;
   }

   /**
    * Runs before any worker starts, so every local folder a file needs already exists; each name
    * is checked against parentDir first.
    */
   private void createDirectories(String parentDir, List<String> createdDirs) throws Exception
   {
      File tempFile;
      for(Iterator iter = createdDirs.iterator(); iter.hasNext();)
      {
         String dirName = (String)iter.next();
         checkInside(parentDir, dirName);
         tempFile = parentDir.endsWith(File.separator) ? new File(parentDir + dirName) : new File(parentDir + File.separator + dirName);
         if (tempFile.exists())
         {
            // An existing non-folder in the way is an error rather than being replaced.
            if (!tempFile.isDirectory())
            {
               throw new IOException(String.format(strings[1], tempFile));
            }
         }
         else if (!tempFile.mkdirs())
         {
            throw new IOException(String.format(strings[0], tempFile));
         }
      }
   }

   /**
    * Progress events come from the worker connections this task listens to; the other listener
    * events are ignored.
    */
   public void progress(FileTransferProgressEvent event)
   {
      context.refreshProgress();
   }

   public void connected(FileTransferConnectedEvent event)
   {
   }

   public void disconnected(FileTransferDisconnectedEvent event)
   {
   }

   public void upload(FileTransferUploadEvent event)
   {
   }

   public void download(FileTransferDownloadEvent event)
   {
   }

   public void commandSent(FileTransferCommandEvent event)
   {
   }

   public void responseReceived(FileTransferResponseEvent event)
   {
   }

   public void deleteDir(FileTransferDeleteDirEvent event)
   {
   }

   public void deleteFile(FileTransferDeleteFileEvent event)
   {
   }

   public void renameFile(FileTransferRenameFileEvent event)
   {
   }

   public void createDir(FileTransferCreateDirEvent event)
   {
   }

   public void changeDir(FileTransferChangeDirEvent event)
   {
   }

   public void sslHandshakeCompleted(com.elrorio.filetransfer.FileTransferSslEvent event)
   {
   }

   /**
    * These static accessors expose the private fields to other classes in the package.
    */
   static AppContext getContext(RemoteCopyTask task)
   {
      return task.context;
   }

   static ArrayBlockingQueue getItemQueue(RemoteCopyTask task)
   {
      return task.itemQueue;
   }

   static TransferController getRegistry(RemoteCopyTask task)
   {
      return task.registry;
   }

   /**
    * Messages and keywords used by index above; entries 0 and 1 are String.format templates taking
    * the local file.
    */
   private static final String[] strings;

   static 
   {
      String[] decoded = new String[11];
      decoded[0] = "Could not create the folder %s";
      decoded[1] = "%s is not a folder";
      decoded[2] = "..";
      decoded[3] = "ascii";
      decoded[4] = "transferType";
      decoded[5] = "\r\n";
      decoded[6] = "unix";
      decoded[7] = "SFTP";
      decoded[8] = "binary";
      decoded[9] = "mac";
      decoded[10] = "windows";
      strings = decoded;
   }

   // XOR-decodes an obfuscated string literal
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 64;
               break;
            case 1:
               key = 16;
               break;
            case 2:
               key = 67;
               break;
            case 3:
               key = 55;
               break;
            default:
               key = 78;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
