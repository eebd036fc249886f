package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;

import java.util.List;

public class BucketList extends S3Operation<List<Bucket>>
{
   protected List<Bucket> run(AmazonS3 s3)
   {
      return s3.listBuckets();
   }
}
