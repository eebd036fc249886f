package com.elrorio.inet.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;

/*
 * One call on the SDK client: SDK errors come out as S3Exception.
 */
abstract class S3Operation<T>
{
   public T execute(S3Client client) throws S3Exception
   {
      try
      {
         return this.run(client.getClient());
      }
      catch (AmazonClientException e)
      {
         throw new S3Exception(e.getMessage(), e);
      }
   }

   protected abstract T run(AmazonS3 s3) throws S3Exception;
}
