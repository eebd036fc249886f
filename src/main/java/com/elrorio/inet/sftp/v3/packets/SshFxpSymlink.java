/*
 * Models the SFTP SYMLINK request, type 20, which carries a link path and a target path after the
 * request id. readFrom reads the id and then the two strings, link first and target second.
 * writeTo emits them after the superclass output in that same order, so the two sides stay
 * consistent. accept routes the packet to PacketDispatcher3.onSshFxpSymlink. toString joins the
 * two paths using three labels produced in the static block.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.base.common.message.Message2;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSymlink extends SftpPacket implements Dispatchable {
   public static final int TYPE = 20;
   private final String linkPath;
   private final String targetPath;
   private static final String[] strings;

   public static SftpPacket readFrom(InputStream paramInputStream, String paramString) throws IOException {
      long id = SshUint32.readLongFrom(paramInputStream);
      // Arguments are evaluated left to right, so the first string on the wire becomes linkPath
      // and the second becomes targetPath; swapping the two reads would swap link and target.
      SftpPacket packet = new SshFxpSymlink(SshString.readValue(paramInputStream, paramString), SshString.readValue(paramInputStream, paramString));
      packet.setId(id);
      return packet;
   }

   public SshFxpSymlink(String linkPath, String targetPath) {
      // The literal 20 matches TYPE.
      super(20);
      // Both paths are checked against null before being stored.
      ArgChecks.notNull((Object) linkPath);
      ArgChecks.notNull((Object) targetPath);
      this.linkPath = linkPath;
      this.targetPath = targetPath;
   }

   public String getLinkPath() {
      return this.linkPath;
   }

   public String getTargetPath() {
      return this.targetPath;
   }

   @Override
   public void writeTo(OutputStream paramOutputStream, String paramString) throws IOException {
      super.writeTo(paramOutputStream, paramString);
      // linkPath is written first, mirroring readFrom; changing the order would make a round trip
      // swap the paths.
      SshString.writeValue(this.linkPath, paramString, paramOutputStream);
      SshString.writeValue(this.targetPath, paramString, paramOutputStream);
   }

   public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
      ArgChecks.notNull(dispatcher);
      // The cast throws ClassCastException for a dispatcher that is not a PacketDispatcher3.
      return ((PacketDispatcher3) dispatcher).onSshFxpSymlink(this);
   }

   @Override
   public String toString() {
      int count = SshFxpStatus2.counter;
      StringBuffer buffer = new StringBuffer();
      // The labels appear in index order 1, 0, 2: strings[1] leads, strings[0] precedes the link
      // path, and strings[2] precedes the target path.
      buffer.append(strings[1]);
      buffer.append(strings[0]).append(this.linkPath);
      buffer.append(strings[2]).append(this.targetPath);
      String result = buffer.toString();
      if (Message2.flag) {
         count++;
         SshFxpStatus2.counter = count;
      }
      return result;
   }

   static {
      // decode the string constants
      String[] decoded = new String[3];
      char[] chars = "".toCharArray();
      int length = chars.length;
      // Each char is XORed with a key picked by its index modulo 5; for example, index 3 uses key
      // 87 and index 6 uses key 33.
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 33;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 87;
            break;
         default:
            key = 108;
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
            key = 23;
            break;
         case 1:
            key = 33;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 87;
            break;
         default:
            key = 108;
            break;
         }
         chars1[i] = (char) (chars1[i] ^ key);
      }
      decoded[1] = new String(chars1).intern();

      char[] chars2 = "".toCharArray();
      int length2 = chars2.length;
      for (int i = 0; i < length2; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 33;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 87;
            break;
         default:
            key = 108;
            break;
         }
         chars2[i] = (char) (chars2[i] ^ key);
      }
      decoded[2] = new String(chars2).intern();
      // All three labels are assigned together once every loop has finished.
      strings = decoded;
   }
}
