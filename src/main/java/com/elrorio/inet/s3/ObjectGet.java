package com.elrorio.inet.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

/*
 * Gets one object, into memory or into a local file.
 */
public class ObjectGet
{
   private String bucket;
   private String key;

   public ObjectGet(String bucket, String key)
   {
      this.bucket = bucket;
      this.key = key;
   }

   public S3Object execute(S3Client client) throws S3Exception
   {
      try
      {
         return client.getClient().getObject(this.bucket, this.key);
      }
      catch (AmazonClientException e)
      {
         throw new S3Exception(e.getMessage(), e);
      }
   }

   public ObjectDownloadResult download(S3Client client, String path) throws S3Exception
   {
      GetObjectRequest request = new GetObjectRequest(this.bucket, this.key);
      TransferProgressListener progress = new TransferProgressListener(client, -1, this.bucket, this.key, path, 0);
      request.setGeneralProgressListener(progress);
      File file = new File(path);
      try
      {
         ObjectMetadata metadata = client.getClient().getObject(request, file);
         progress.fireTransferCompleted(new TransferCompletedEvent(client, this.bucket, this.key, path));
         return new ObjectDownloadResult(file, metadata);
      }
      catch (AmazonClientException e)
      {
         progress.fireTransferFailed(new TransferFailedEvent(client, this.bucket, this.key, path, e));
         throw new S3Exception(e.getMessage(), e);
      }
   }
}
