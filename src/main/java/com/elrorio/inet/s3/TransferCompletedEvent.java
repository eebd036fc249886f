package com.elrorio.inet.s3;

public class TransferCompletedEvent extends TransferEvent
{
   private String bucket;
   private String key;
   private String path;

   public TransferCompletedEvent(S3Client source, String bucket, String key, String path)
   {
      super(source);
      this.bucket = bucket;
      this.key = key;
      this.path = path;
   }

   public String getBucket()
   {
      return this.bucket;
   }

   public String getKey()
   {
      return this.key;
   }

   public String getPath()
   {
      return this.path;
   }
}
