package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.Region;

/*
 * Copies an object of a bucket, which lies in the given region, to another key.
 * The key pair is as in ObjectRename. The SDK client follows the bucket to its region itself.
 */
public class ObjectRegionCopy extends S3Operation<Void>
{
   private String keyPair;
   private String bucket;
   private Region toRegion;

   public ObjectRegionCopy(String keyPair, String bucket, Region toRegion)
   {
      this.keyPair = keyPair;
      this.bucket = bucket;
      this.toRegion = toRegion;
   }

   protected Void run(AmazonS3 s3)
   {
      int split = this.keyPair.indexOf(ObjectRename.KEY_PAIR_SEPARATOR);
      s3.copyObject(new CopyObjectRequest(this.bucket, this.keyPair.substring(0, split),
            this.bucket, this.keyPair.substring(split + 1)));
      return null;
   }
}
