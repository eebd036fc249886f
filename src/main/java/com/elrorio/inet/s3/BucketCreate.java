package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.Region;

/*
 * Creates a bucket, in the given region or, for null, in the client's default one.
 */
public class BucketCreate extends S3Operation<CreatedBucket>
{
   private String name;
   private Region region;

   public BucketCreate(String name, Region region)
   {
      this.name = name;
      this.region = region;
   }

   protected CreatedBucket run(AmazonS3 s3)
   {
      CreateBucketRequest request = this.region == null ? new CreateBucketRequest(this.name)
            : new CreateBucketRequest(this.name, this.region);
      return new CreatedBucket(s3.createBucket(request), this.region);
   }
}
