package com.elrorio.ftpapplet;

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

/**
 * A listener that outputs messages to console.
 */
public class FtpAppletAdapter implements FileTransferListener {
   
   private static final String[] messages;
   
   static {
      char[] buff;
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s0 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s1 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s2 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s3 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s4 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s5 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s6 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s7 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s8 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s9 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s10 = new String(buff).intern();
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "a{oao".charAt(i % 5);
      }
      String s11 = new String(buff).intern();
      messages = new String[] {s0, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11};
   }
   
   /**
    * Invoked when the client connects to the server.
    */
   public void connected(FileTransferConnectedEvent event) {
      System.out.println(messages[2] + event.getHostname());
   }
  
   /**
    * Invoked when the client has been disconnected from the server. 
    */
   public void disconnected(FileTransferDisconnectedEvent event) {
      System.out.println(messages[9] + event.getHostname());
   }
      
   /**
    * Invoked when a file upload has finished. 
    */
   public void upload(FileTransferUploadEvent event) {
      System.out.println(messages[7] + event.getFilename() + messages[3] + event.getPath());
   }
   
   /**
    * Invoked when a file download has finished. 
    */
   public void download(FileTransferDownloadEvent event) {
      System.out.println(messages[11] + event.getFilename() + messages[0] + event.getPath());
   }
   
   /**
    * Invoked to report transfer progress; ignored here.
    **/
   public void progress(FileTransferProgressEvent event) {
   }
   
   /**
    * Invoked when a command has been sent to the server; ignored here.
    */
   public void commandSent(FileTransferCommandEvent event) {
   }
   
   /**
    * Invoked when a server reply has been received; ignored here.
    */
   public void responseReceived(FileTransferResponseEvent event){
   }
   
   /**
    * Invoked when a directory has been deleted on the server. 
    */
   public void deleteDir(FileTransferDeleteDirEvent event) {
      System.out.println(messages[6] + event.getDirectory() + messages[0] + event.getPath());
   }
   
   /**
    * Invoked when a file has been deleted on the server. 
    */
   public void deleteFile(FileTransferDeleteFileEvent event) {
      System.out.println(messages[1] + event.getFile() + messages[0] + event.getPath());
   }
  
   /**
    * Invoked when a file has been renamed on the server.
    */
   public void renameFile(FileTransferRenameFileEvent event) {
      System.out.println(messages[4] + event.getOldFile() + messages[3] + event.getNewFile() + messages[5] + event.getPath());
   }
   
   /**
    * Invoked when a directory has been created on the server. 
    */
   public void createDir(FileTransferCreateDirEvent event) {
      System.out.println(messages[10] + event.getDirectory() + messages[5] + event.getPath());
   }
   
   /**
    * Invoked when the working directory on the server has changed. 
    */
   public void changeDir(FileTransferChangeDirEvent event) {
      System.out.println(messages[8] + event.getDirectory());
   }

   @Override
   public void sslHandshakeCompleted(com.elrorio.filetransfer.FileTransferSslEvent event) {}
}
