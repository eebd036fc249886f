package com.elrorio.ftpapplet;

public class DialogThread extends Thread {

   AppContext owner;

   String[] args;
   
   private static final String key;
   
   static {
      char[] buff;
      buff = "".toCharArray();
      for (int i = 0, len = buff.length; i < len; i++) {
         buff[i] ^= "1Z0D\u000b".charAt(i % 5);
      }
      String s2 = new String(buff).intern();
      key = "delete.title";
   }
   
   public DialogThread(AppContext owner, String[] args) {
      this.owner= owner;
      this.args = args;
   }

   public void run() {

      FtpFrame frame = new FtpFrame();
      new ConfirmDialog(owner, true, frame, owner.getResourceString(key)).setVisible(true);
   }
}
