/*
 * Models the SFTP READLINK request, type 19, whose body is the request id followed by one path
 * string. readFrom reads the id as an unsigned 32-bit value and then the path via SshString,
 * builds the packet and attaches the id. writeTo appends the path after whatever the superclass
 * writes. accept hands the packet to a PacketDispatcher3 so the handler for this request can build
 * the reply.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlink extends SftpPacket implements Dispatchable {
   public static final int TYPE = 19;
   private final String path;
   private static final String strings;

   /**
    * Fields are read in wire order, id first and then the path; the id is set afterwards because
    * the constructor takes only the path.
    */
   public static SftpPacket readFrom(InputStream paramInputStream, String paramString) throws IOException {
      long id = SshUint32.readLongFrom(paramInputStream);
      SftpPacket packet = new SshFxpReadlink(SshString.readValue(paramInputStream, paramString));
      packet.setId(id);
      return packet;
   }

   public SshFxpReadlink(String path) {
      // The literal 19 matches TYPE.
      super(19);
      // The path is checked against null here, so getPath, writeTo and toString can use it
      // directly.
      ArgChecks.notNull((Object) path);
      this.path = path;
   }

   public String getPath() {
      return this.path;
   }

   @Override
   public void writeTo(OutputStream paramOutputStream, String paramString) throws IOException {
      super.writeTo(paramOutputStream, paramString);
      // The path goes out after the superclass output, in the position readFrom expects it.
      SshString.writeValue(this.path, paramString, paramOutputStream);
   }

   public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
      ArgChecks.notNull(dispatcher);
      // Any dispatcher that is not a PacketDispatcher3 makes this cast throw ClassCastException.
      return ((PacketDispatcher3) dispatcher).onSshFxpReadlink(this);
   }

   @Override
   public String toString() {
      // The label built in the static block is prefixed to the path.
      return strings + this.path;
   }

   static {
      // decode the string constant
      char[] chars = "".toCharArray();
      int length = chars.length;
      // Each char is XORed with a key chosen by its index modulo 5, so the five keys repeat; for
      // example, index 7 falls in case 2 and uses key 49.
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 3;
            break;
         case 1:
            key = 26;
            break;
         case 2:
            key = 49;
            break;
         case 3:
            key = 50;
            break;
         default:
            key = 85;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      strings = new String(chars).intern();
   }
}
