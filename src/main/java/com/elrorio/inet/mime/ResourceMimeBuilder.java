/*
 * Assembles a MIME message from two text bodies plus attachments drawn from URLs and files, using
 * the MimeBase base class. The setters, addUrl and addFile only record state; the first build()
 * call turns that state into parts. Each recorded source becomes one body part, read fully into
 * memory and typed from its connection or file name. A multipart part holding the primary and
 * secondary bodies is added after them. A pending flag makes this assembly happen once, so later
 * calls only return what the base class builds, and changes made after the first build are not
 * included.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.mime2.Attachment;
import com.elrorio.inet.mime2.MimeException;
import com.elrorio.inet.mime2.MimeHeaders;
import com.elrorio.inet.mime2.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

public class ResourceMimeBuilder extends MimeBase 
{      
   /**
    * Maps each attachment id to a URL or a File. Only addUrl and addFile add entries, so every
    * value is one of those two types, and a repeated id replaces the earlier source.
    */
   private Hashtable sources = new Hashtable();
   private String primaryBody = "";
   private String secondaryBody = "";
   /**
    * True until build() has added the parts; cleared afterwards so the parts are not added again
    * on later calls.
    */
   private boolean pending = true;
   /**
    * Header names, values and content types used by build(): entries 0 and 4 type the primary and
    * secondary parts, 5 types the container and 6 types an attachment whose type is unknown; 1
    * with 3 form the header added to every part, and 2 names the header that carries the id.
    */
   private static final String[] STRINGS;

   static
   {
      String[] encoded = { "", "", "", "", "", "", "" };
      STRINGS = new String[encoded.length];
      // Fills STRINGS by XOR-ing every character of each entry with one of five keys picked by its
      // position modulo five, then interns the result.
      for (int n = 0; n < encoded.length; n++)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++)
         {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 98;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 27;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 65;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         STRINGS[n] = new String(chars).intern();
      }
   }
   
   public ResourceMimeBuilder() throws MimeException
   {
      super();
   }

   @Override
   public void attach(Attachment attachment) throws MimeException 
   {
      super.addAttachment(attachment, false);
   }     

   public void setPrimaryBody(String text)
   {
       primaryBody = text;
   }
   
   public void setSecondaryBody(String text)
   {
       secondaryBody = text;
   }
   
   public void setSecondaryBodyFromFile(File f) throws IOException
   {
	   byte[] b = readFileBytes(f);
       // The String constructor is given no charset, so the file bytes are decoded with the
       // platform default charset.
       secondaryBody = new String(b);
   }
   
   public void setPrimaryBodyFromFile(File f) throws IOException
   {
	   byte[] b = readFileBytes(f);
	   // Uses the same default-charset decoding as setSecondaryBodyFromFile.
	   primaryBody = new String(b);
   }   
   
   public void addUrl(URL url, String id)
   {
      sources.put(id, url);
   }
   
   public void addFile(File file, String id)
   {
      sources.put(id, file);
   }
   
   @Override
   public byte[] build() throws MimeException
   {
      // Only the first call assembles parts. An exception from the source loop propagates before
      // the flag is cleared.
      if (pending == true)
      {
          MimeMessage multi = new MimeMessage();
          multi.setContentType(STRINGS[5]);

          // A failure while building the primary part is printed and that part is left out; the
          // rest of the message is still built.
          try {
              MimeMessage part = new MimeMessage();
              part.setContentType(STRINGS[0]);
              part.addHeader(new MimeHeaders(STRINGS[1], STRINGS[3]));
              part.setBodyString(primaryBody);
              multi.addPart(part);
          } catch (Exception failed) {
             System.out.println(failed);
          }

          try {
              MimeMessage part = new MimeMessage();
              part.setContentType(STRINGS[4]);
              part.addHeader(new MimeHeaders(STRINGS[1], STRINGS[3]));
              part.setBodyString(secondaryBody);
              multi.addPart(part);
          } catch (Exception failed) {
             System.out.println(failed);
          }
          
          try
          {
             // Hashtable enumeration order is unspecified, so attachments may appear in any order
             // relative to the addUrl and addFile calls.
             Enumeration keys = sources.keys();
             while (keys.hasMoreElements())
             {
                String key = (String)keys.nextElement();
                String mime = "";
                
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                InputStream input = null;
                int c;
                
		         Object obj = sources.get(key);
		         if (obj instanceof URL)
		         {
		        	 URL url = (URL)sources.get(key);
		        	 URLConnection connection = url.openConnection();
		        	 // The connection reports the content type, which can be null; the null case
		        	 // falls back to STRINGS[6] below.
		        	 mime = connection.getContentType();
		        	 input = connection.getInputStream();
		         } else {		        	 
                    File file = (File)sources.get(key);
                    input = new FileInputStream(file);
                    MimetypesFileTypeMap map = new MimetypesFileTypeMap();
                    // Looks up the type from the file name using the activation framework's MIME
                    // type map.
                    mime = map.getContentType(file.getName());
		         }

                // Reads one byte at a time until -1 marks the end of the stream, holding the whole
                // resource in memory.
                while ((c = input.read()) != -1) 
                {
                    raw.write(c);
                }
		        input.close();
		                 
                MimeMessage atch = new MimeMessage();
                if (mime == null)
                {
                   atch.setContentType(STRINGS[6]);
                } else {  
                   atch.setContentType(mime);
                } 
                // Carries the id passed to addUrl or addFile as the value of header STRINGS[2].
                atch.appendHeader(STRINGS[2], "" + key + "");
                
                atch.addHeader(new MimeHeaders(STRINGS[1], STRINGS[3]));
                atch.setBody(raw.toByteArray());
                
                super.addBodyPart(atch);
             }
		} catch(Exception failed)
		{
		   // Any failure while reading a source or building its part aborts the whole build with a
		   // MimeException that wraps the cause.
		   throw new MimeException(failed.toString(), failed);
		}

          // The text container is added after every attachment part.
          super.addBodyPart(multi);

          pending = false;
      }
      // Runs on every call, including repeat calls after the parts were added.
      return super.build();
   }
   

   /**
    * Reads the whole file into a byte array one byte at a time. The finally block closes the
    * stream whether or not reading fails, and if opening fails there is nothing to close.
    */
   private byte[] readFileBytes(File file) throws IOException {
       FileInputStream data = null;
       byte[] b = null;
 	   try {
 		 data = new FileInputStream(file);
  		 ByteArrayOutputStream cargo = new ByteArrayOutputStream();
  	     int c = 0;
 		 while ((c = data.read()) != -1) {
 			cargo.write(c);            
 		 }
 	     b = cargo.toByteArray();
 	   } finally {
 		   if (data != null) {
 			   data.close();
 		   }
 	   }     
 	   return b;
 	}
}
