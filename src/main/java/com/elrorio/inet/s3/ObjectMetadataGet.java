package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

public class ObjectMetadataGet extends S3Operation<ObjectMetadata>
{
   private String bucket;
   private String key;

   public ObjectMetadataGet(String bucket, String key)
   {
      this.bucket = bucket;
      this.key = key;
   }

   protected ObjectMetadata run(AmazonS3 s3)
   {
      return s3.getObjectMetadata(this.bucket, this.key);
   }
}
