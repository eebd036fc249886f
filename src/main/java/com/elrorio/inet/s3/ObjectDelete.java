package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;

public class ObjectDelete extends S3Operation<Void>
{
   private String bucket;
   private String key;

   public ObjectDelete(String bucket, String key)
   {
      this.bucket = bucket;
      this.key = key;
   }

   protected Void run(AmazonS3 s3)
   {
      s3.deleteObject(this.bucket, this.key);
      return null;
   }
}
