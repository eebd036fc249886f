package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;

/*
 * Copies an object to another bucket under the same key.
 */
public class ObjectCopy extends S3Operation<Void>
{
   private String fromBucket;
   private String fromKey;
   private String toBucket;

   public ObjectCopy(String fromBucket, String fromKey, String toBucket)
   {
      this.fromBucket = fromBucket;
      this.fromKey = fromKey;
      this.toBucket = toBucket;
   }

   protected Void run(AmazonS3 s3)
   {
      s3.copyObject(this.fromBucket, this.fromKey, this.toBucket, this.fromKey);
      return null;
   }
}
