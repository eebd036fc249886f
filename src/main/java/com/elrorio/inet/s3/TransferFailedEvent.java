package com.elrorio.inet.s3;

public class TransferFailedEvent extends TransferCompletedEvent
{
   private Exception exception;

   public TransferFailedEvent(S3Client source, String bucket, String key, String path, Exception exception)
   {
      super(source, bucket, key, path);
      this.exception = exception;
   }

   public Exception getException()
   {
      return this.exception;
   }
}
