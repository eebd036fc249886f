/*
 * Extends the SFTP status reply with a human-readable message and a language tag, both carried as
 * SSH strings after the error code. readFrom reads the id, the code as a uint32 int, then the
 * message and the tag, and passes the code up to SshFxpStatus. writeTo appends the two strings
 * after the superclass output in that same order, so a written packet can be read back by
 * readFrom. toString extends the superclass text with both fields, each preceded by a label built
 * in the static block.
 */
package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.base.common.message.Message2;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus2 extends SshFxpStatus {
   protected final String message;
   protected final String languageTag;
   public static int counter;
   private static final String[] strings;

   public static SftpPacket readFrom(InputStream paramInputStream, String paramString) throws IOException {
      long id = SshUint32.readLongFrom(paramInputStream);
      // Java evaluates constructor arguments left to right, so the code, message and tag are
      // consumed from the stream in wire order; reordering these arguments would assign the wrong
      // fields.
      SftpPacket packet = new SshFxpStatus2(
         SshUint32.readIntFrom(paramInputStream),
         SshString.readValue(paramInputStream, paramString),
         SshString.readValue(paramInputStream, paramString)
      );
      packet.setId(id);
      return packet;
   }

   public SshFxpStatus2(int errorCode, String message, String languageTag) {
      // SshFxpStatus keeps the error code; this class only checks and holds the two strings.
      super(errorCode);
      // Both strings are rejected if null, so writeTo and toString never meet a null field.
      ArgChecks.notNull((Object) message);
      ArgChecks.notNull((Object) languageTag);
      this.message = message;
      this.languageTag = languageTag;
   }

   public String getMessage() {
      return this.message;
   }

   public String getLanguageTag() {
      return this.languageTag;
   }

   @Override
   public void writeTo(OutputStream paramOutputStream, String paramString) throws IOException {
      super.writeTo(paramOutputStream, paramString);
      // The message is written before the language tag, matching the order readFrom reads them.
      SshString.writeValue(this.message, paramString, paramOutputStream);
      SshString.writeValue(this.languageTag, paramString, paramOutputStream);
   }

   @Override
   public String toString() {
      int count = counter;
      StringBuffer buffer = new StringBuffer();
      buffer.append(super.toString());
      // The label for the message is strings[1], and the label for the tag is strings[0], so the
      // index order is the reverse of the order in which the labels appear.
      buffer.append(strings[1]).append(this.message);
      buffer.append(strings[0])
         .append(this.languageTag)
         .append("");
      String result = buffer.toString();
      if (count != 0) {
         Message2.flag = !Message2.flag;
      }
      return result;
   }

   static {
      // decode the string constants
      String[] decoded = new String[2];
      char[] chars = "".toCharArray();
      int length = chars.length;
      // Both loops use the same five-key cycle on the index, so index 4 uses key 30 and index 5
      // wraps back to key 108.
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 108;
            break;
         case 1:
            key = 104;
            break;
         case 2:
            key = 107;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 30;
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
            key = 108;
            break;
         case 1:
            key = 104;
            break;
         case 2:
            key = 107;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 30;
            break;
         }
         chars1[i] = (char) (chars1[i] ^ key);
      }
      decoded[1] = new String(chars1).intern();
      // The shared array is published only after both entries are filled.
      strings = decoded;
   }
}
