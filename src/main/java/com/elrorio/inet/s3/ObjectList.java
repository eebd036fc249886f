package com.elrorio.inet.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.ArrayList;
import java.util.List;

/*
 * Lists up to max objects whose keys start with prefix, page by page.
 */
public class ObjectList
{
   private String bucket;
   private String prefix;
   private int max;

   public ObjectList(String bucket, String prefix, int max)
   {
      this.bucket = bucket;
      this.prefix = prefix;
      this.max = max;
   }

   public List<S3ObjectSummary> execute(S3Client client) throws S3Exception
   {
      List<S3ObjectSummary> result = new ArrayList<S3ObjectSummary>();
      try
      {
         ObjectListing listing = client.getClient().listObjects(new ListObjectsRequest()
               .withBucketName(this.bucket).withPrefix(this.prefix).withMaxKeys(Math.min(this.max, 1000)));
         while (true)
         {
            for (S3ObjectSummary summary : listing.getObjectSummaries())
            {
               if (result.size() >= this.max)
               {
                  return result;
               }
               result.add(summary);
            }
            if (!listing.isTruncated())
            {
               return result;
            }
            listing = client.getClient().listNextBatchOfObjects(listing);
         }
      }
      catch (AmazonClientException e)
      {
         throw new S3Exception(e.getMessage(), e);
      }
   }
}
