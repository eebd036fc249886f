package com.elrorio.inet.s3;

import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.Region;

public class CreatedBucket
{
   private Bucket bucket;
   private Region region;

   public CreatedBucket(Bucket bucket, Region region)
   {
      this.bucket = bucket;
      this.region = region;
   }

   public Bucket getBucket()
   {
      return this.bucket;
   }

   public Region getRegion()
   {
      return this.region;
   }
}
