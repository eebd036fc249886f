/*
 * Provides the SFTP client for protocol version 4 on top of the version 3 client. It maps the
 * reply codes 105, 104 and 101 (attrs, name and status) to the version 4 packet classes. It also
 * overrides mkdir, the stat calls, the set-stat calls and open so they send version 4 request
 * packets. Those packets carry SftpFileAttributes2 values, and the stat requests also carry an
 * attribute mask built by getStatFlags. Files handed out are SftpFile4 instances bound to this
 * client, and parent files or attributes of other kinds are rejected.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.base.common.message.Message2;
import com.elrorio.inet.transport.connection.Connection;
import com.elrorio.inet.file.FileAccessOptions;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFsetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpLstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpMkdir2;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;
import com.elrorio.inet.sftp.v4.packets.SshFxpOpen2;
import com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;
import com.elrorio.util.ArgChecks;

import java.io.IOException;

public class SftpClient4 extends SftpClient3 {
   public static final int VERSION = 4;
   public static int fileCounter;
   private static final String[] strings;

   public SftpClient4(Connection connection, SftpConfiguration paramSftpConfiguration) throws IOException {
      // The public constructor fixes the version number at 4.
      super(4, connection, paramSftpConfiguration);
      // setupReader must run before initProtocol so the version 4 reply classes are registered
      // first.
      this.setupReader();
      this.initProtocol();
   }

   /**
    * This constructor runs neither setupReader nor initProtocol, which leaves both calls to a
    * subclass that passes its own version number.
    */
   protected SftpClient4(int paramInt, Connection connection, SftpConfiguration paramSftpConfiguration) throws IOException {
      super(paramInt, connection, paramSftpConfiguration);
   }

   @Override
   protected void setupReader() {
      // The version 3 registrations are made first, and then the three codes are mapped to their
      // version 4 classes.
      super.setupReader();
      this.registerPacket(105, SshFxpAttrs2.class);
      this.registerPacket(104, SshFxpName2.class);
      this.registerPacket(101, SshFxpStatus2.class);
   }

   @Override
   public RemoteFile getFile(String paramString) {
      ArgChecks.notNull((Object) paramString);
      return new SftpFile4(paramString, this);
   }

   @Override
   public RemoteFile getFile(RemoteFile paramFile, String paramString) {
      int count = fileCounter;
      ArgChecks.notNull(paramFile);
      ArgChecks.notNull((Object) paramString);
      // A parent created by another client version fails this check, and strings[0] supplies the
      // message.
      ArgChecks.check(paramFile instanceof SftpFile4, strings[0]);
      SftpFile4 file = new SftpFile4((SftpFile4)paramFile, paramString, this);
      if (Message2.flag) {
         count++;
         fileCounter = count;
      }
      return file;
   }

   @Override
   public RemoteFile getFile(RemoteFile paramFile, String paramString, SftpFileAttributes paramSftpFileAttributes) {
      int count = fileCounter;
      ArgChecks.notNull(paramFile);
      ArgChecks.notNull((Object) paramString);
      ArgChecks.check(paramFile instanceof SftpFile4, strings[0]);
      // Attributes must be SftpFileAttributes2; because instanceof is false for null, a null
      // attributes argument also fails this check.
      ArgChecks.check(paramSftpFileAttributes instanceof SftpFileAttributes2, strings[1]);
      SftpFile4 file = new SftpFile4((SftpFile4)paramFile, paramString, (SftpFileAttributes2)paramSftpFileAttributes, this);
      if (count != 0) {
         Message2.flag = !Message2.flag;
      }

      return file;
   }

   @Override
   public void mkdir(String paramString, SftpFileAttributes paramSftpFileAttributes) throws SftpException {
      // The cast throws ClassCastException for attributes of any other SftpFileAttributes type;
      // null passes the cast and reaches SshFxpMkdir2 unchanged.
      this.sendStatusRequest(new SshFxpMkdir2(paramString, (SftpFileAttributes2)paramSftpFileAttributes));
   }

   @Override
   public SftpFileAttributes stat(String paramString) throws SftpException {
      // stat, lstat and fstat each build a fresh mask, so changing one request's mask never
      // affects another request.
      return this.getStat(new SshFxpStat2(paramString, this.getStatFlags()));
   }

   /**
    * The mask asks the server for create time, owner and group, permissions and size; any
    * attribute not set here is not requested.
    */
   protected AttributePresenceFlags2 getStatFlags() {
      AttributePresenceFlags2 flags = new AttributePresenceFlags2();
      flags.setCreateTimePresent();
      flags.setOwnerGroupPresent();
      flags.setPermissionsPresent();
      flags.setSizePresent();
      return flags;
   }

   @Override
   public SftpFileAttributes lstat(String paramString) throws SftpException {
      return this.getStat(new SshFxpLstat2(paramString, this.getStatFlags()));
   }

   @Override
   public SftpFileAttributes fstat(byte[] paramArrayOfbyte) throws SftpException {
      // fstat identifies the file by the handle bytes from open rather than by a path.
      return this.getStat(new SshFxpFstat2(paramArrayOfbyte, this.getStatFlags()));
   }

   @Override
   public void setStat(String paramString, SftpFileAttributes paramSftpFileAttributes) throws SftpException {
      // The same cast rule as in mkdir applies to setStat and setFstat.
      this.sendStatusRequest(new SshFxpSetstat2(paramString, (SftpFileAttributes2)paramSftpFileAttributes));
   }

   @Override
   public void setFstat(byte[] paramArrayOfbyte, SftpFileAttributes paramSftpFileAttributes) throws SftpException {
      this.sendStatusRequest(new SshFxpFsetstat2(paramArrayOfbyte, (SftpFileAttributes2)paramSftpFileAttributes));
   }

   @Override
   public byte[] open(String paramString, FileOpenMode paramFileOpenMode, FileAccessOptions paramFileAccessOptions, SftpFileAttributes paramSftpFileAttributes) throws SftpException {
      // The request is built here and passed to the inherited open overload that takes a packet,
      // which returns the server's handle.
      return this.open(new SshFxpOpen2(paramString, paramFileOpenMode, paramFileAccessOptions, (SftpFileAttributes2)paramSftpFileAttributes));
   }

   static {
      // decode the string constants
      String[] decoded = new String[2];
      char[] chars = "".toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 49;
            break;
         case 3:
            key = 105;
            break;
         default:
            key = 104;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      decoded[0] = new String(chars).intern();

      char[] chars1 = "".toCharArray();
      int length1 = chars1.length;
      for (int i = 0; i < length1; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 49;
            break;
         case 3:
            key = 105;
            break;
         default:
            key = 104;
            break;
         }
         chars1[i] = (char) (chars1[i] ^ key);
      }
      decoded[1] = new String(chars1).intern();
      strings = decoded;
   }
}
