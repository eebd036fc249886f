package com.elrorio.inet.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;
import java.io.InputStream;

/*
 * Puts one object, from a file or a stream, and reports its progress to the client's listeners.
 */
public class ObjectUpload
{
   private String bucket;
   private String key;
   private File file;
   private InputStream input;
   private boolean overwriteAllowed = true;
   private ObjectMetadata options;

   public ObjectUpload(String bucket, String key, File file)
   {
      this.bucket = bucket;
      this.key = key;
      this.file = file;
   }

   public ObjectUpload(String bucket, String key, File file, boolean overwriteAllowed)
   {
      this(bucket, key, file);
      this.overwriteAllowed = overwriteAllowed;
   }

   public ObjectUpload(String bucket, String key, InputStream input)
   {
      this.bucket = bucket;
      this.key = key;
      this.input = input;
   }

   /* Metadata given to every object put (content type, user metadata...); null for none. */
   public void setOptions(ObjectMetadata options)
   {
      this.options = options;
   }

   public PutObjectResult execute(S3Client client) throws S3Exception
   {
      String path = this.file == null ? null : this.file.getAbsolutePath();
      if (!this.overwriteAllowed && client.objectExists(this.bucket, this.key))
      {
         throw new S3Exception("Object exists: " + this.bucket + "/" + this.key);
      }
      ObjectMetadata metadata = this.options == null ? new ObjectMetadata() : this.options.clone();
      PutObjectRequest request = this.file != null
            ? new PutObjectRequest(this.bucket, this.key, this.file).withMetadata(metadata)
            : new PutObjectRequest(this.bucket, this.key, this.input, metadata);
      TransferProgressListener progress = new TransferProgressListener(client, this.file == null ? -1 : this.file.length(),
            this.bucket, this.key, path, request.getReadLimit());
      request.setGeneralProgressListener(progress);
      try
      {
         PutObjectResult result = client.getClient().putObject(request);
         progress.fireTransferCompleted(new TransferCompletedEvent(client, this.bucket, this.key, path));
         return result;
      }
      catch (AmazonClientException e)
      {
         progress.fireTransferFailed(new TransferFailedEvent(client, this.bucket, this.key, path, e));
         throw new S3Exception(e.getMessage(), e);
      }
   }
}
