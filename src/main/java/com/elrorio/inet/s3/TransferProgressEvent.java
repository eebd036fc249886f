package com.elrorio.inet.s3;

public class TransferProgressEvent extends TransferEvent
{
   private long bytes;
   private long bytesTotal;
   private String bucket;
   private String key;
   private String path;
   private int bufferSize;

   public TransferProgressEvent(S3Client source, long bytes, long bytesTotal, String bucket, String key, String path, int bufferSize)
   {
      super(source);
      this.bytes = bytes;
      this.bytesTotal = bytesTotal;
      this.bucket = bucket;
      this.key = key;
      this.path = path;
      this.bufferSize = bufferSize;
   }

   public long getBytes()
   {
      return this.bytes;
   }

   public long getBytesTotal()
   {
      return this.bytesTotal;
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

   public int getBufferSize()
   {
      return this.bufferSize;
   }
}
