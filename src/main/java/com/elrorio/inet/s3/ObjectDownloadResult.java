package com.elrorio.inet.s3;

import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;

public class ObjectDownloadResult
{
   private File file;
   private ObjectMetadata metadata;

   public ObjectDownloadResult(File file, ObjectMetadata metadata)
   {
      this.file = file;
      this.metadata = metadata;
   }

   public File getFile()
   {
      return this.file;
   }

   public ObjectMetadata getMetadata()
   {
      return this.metadata;
   }
}
