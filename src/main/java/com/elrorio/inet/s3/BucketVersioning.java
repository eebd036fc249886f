package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.BucketVersioningConfiguration;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;

public class BucketVersioning extends S3Operation<Void>
{
   private String bucket;
   private boolean enabled;

   public BucketVersioning(String bucket, boolean enabled)
   {
      this.bucket = bucket;
      this.enabled = enabled;
   }

   protected Void run(AmazonS3 s3)
   {
      s3.setBucketVersioningConfiguration(new SetBucketVersioningConfigurationRequest(this.bucket,
            new BucketVersioningConfiguration(this.enabled ? BucketVersioningConfiguration.ENABLED
                  : BucketVersioningConfiguration.SUSPENDED)));
      return null;
   }
}
