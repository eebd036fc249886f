/*
 * Wraps one AWS SDK AmazonS3 client behind synchronized methods, so calls on one instance run one
 * at a time. Most operations build a single-use command object from their arguments and pass this
 * instance to its execute or download method. The static loopFlag and errorMessage are shared by
 * every instance. Transfer listeners registered here are read and notified by
 * TransferProgressListener.
 */
package com.elrorio.inet.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.swing.event.EventListenerList;

public class S3Client
{
   /**
    * Every operation goes through this SDK client. setClient can swap it, and setEndpoint changes
    * whichever client is current at that moment.
    */
   private AmazonS3 client = null;
   private EventListenerList listeners = null;
   /**
    * Public and static, so one value is seen by all instances and by TransferProgressListener.
    * Each method that checks it reads it once, on entry.
    */
   public static boolean loopFlag;
   /**
    * Message for the S3Exception thrown by emptyBucket, built in the static block at the end of
    * the class.
    */
   private static final String errorMessage;
   
   /**
    * Delegates to the credentials constructor, then assigns a fresh listener list.
    */
   public S3Client(String accessKeyId, String secretAccessKey)
   {
      this(new BasicAWSCredentials(accessKeyId, secretAccessKey));
      this.listeners = new EventListenerList();
   }
   
   public S3Client(BasicAWSCredentials credentials)
   {
      this.client = new AmazonS3Client(credentials);
      this.listeners = new EventListenerList();
   }
   
   public S3Client(BasicAWSCredentials credentials, ClientConfiguration clientConfiguration)
   {
      this.client = new AmazonS3Client(credentials, clientConfiguration);
      this.listeners = new EventListenerList();
   }
   
   public EventListenerList getListeners()
   {
      return this.listeners;
   }
   
   public void addTransferListener(S3TransferListener listener)
   {
      this.listeners.add(S3TransferListener.class, listener);
   }
   
   public void removeTransferListener(S3TransferListener listener)
   {
      this.listeners.remove(S3TransferListener.class, listener);
   }
   
   /**
    * Synchronized like the operations, so a reader sees the client set by the latest setClient.
    */
   public synchronized AmazonS3 getClient()
   {
      return this.client;
   }
   
   public synchronized void setClient(AmazonS3 client)
   {
      this.client = client;
   }
   
   /*
    * Sends the requests to another S3 server (such as one on this machine) instead of AWS,
    * with bucket names in the path (path-style access) or in the host name.
    */
   public synchronized void setEndpoint(String endpoint, boolean pathStyleAccess)
   {
      this.client.setEndpoint(endpoint);
      // Builds new options from scratch, so the path-style choice and the disabled chunked
      // encoding replace any options set on this client earlier.
      this.client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(pathStyleAccess).disableChunkedEncoding().build());
   }
   
   public synchronized void uploadFile(String bucket, String key, File file) throws S3Exception
   {
      (new ObjectUpload(bucket, key, file)).execute(this);
   }

   public synchronized void uploadFileOverwrite(String bucket, String key, File file, boolean isOverwriteAllowed) throws S3Exception {
	   (new ObjectUpload(bucket, key, file, isOverwriteAllowed)).execute(this);
   }
   
   public synchronized void uploadFilePath(String bucket, String key, String fileName) throws S3Exception
   {
      (new ObjectUpload(bucket, key, new File(fileName))).execute(this);
   }
   
   public synchronized void uploadStream(String bucket, String key, InputStream input) throws S3Exception
   {
      (new ObjectUpload(bucket, key, input)).execute(this);
   }
   
   public synchronized S3Object getObject(String bucket, String key) throws S3Exception
   {
      return (new ObjectGet(bucket, key)).execute(this);
   }
   
   public synchronized ObjectDownloadResult downloadObject(String bucket, String key, String path) throws S3Exception
   {
      return (new ObjectGet(bucket, key)).download(this, path);
   }
   
   public synchronized List<S3ObjectSummary> listObjects(String bucket, String prefix, int max) throws S3Exception
   {
      return (new ObjectList(bucket, prefix, max)).execute(this);
   }
   
   /**
    * Passing Integer.MAX_VALUE as the limit asks the list command for every object under the
    * prefix.
    */
   public synchronized List<S3ObjectSummary> listAllObjects(String bucket, String prefix) throws S3Exception
   {
      return (new ObjectList(bucket, prefix, Integer.MAX_VALUE)).execute(this);
   }
   
   public synchronized void deleteObject(String bucket, String key) throws S3Exception
   {
      (new ObjectDelete(bucket, key)).execute(this);
   }
   
   public synchronized void copyObject(String fromBucket, String fromKey, String toBucket) throws S3Exception
   {
      (new ObjectCopy(fromBucket, fromKey, toBucket)).execute(this);
   }
   
   public synchronized List<Bucket> listBuckets() throws S3Exception
   {
      return (new BucketList()).execute(this);
   }
   
   public synchronized CreatedBucket createBucket(String bucketName, Region region) throws S3Exception
   {
      return (new BucketCreate(bucketName, region)).execute(this);
   }
   
   public synchronized void setBucketVersioning(String bucket, boolean enabled) throws S3Exception{
       (new BucketVersioning(bucket, enabled)).execute(this);
   }
   
   public synchronized void emptyBucket(String bucket) throws S3Exception
   {
      boolean flag = loopFlag;
      try
      {
         // An empty prefix lists every object in the bucket. Calling the synchronized listObjects
         // and deleteObject from here works because Java monitors are reentrant.
         List<S3ObjectSummary> objectList = this.listObjects(bucket, "", Integer.MAX_VALUE);
         // Deletes one object per request, in listing order. A failure midway leaves the remaining
         // objects in place and is wrapped in an S3Exception with errorMessage. If loopFlag was
         // set on entry, the method returns after the first deletion.
         for (S3ObjectSummary summary : objectList)
         {
            this.deleteObject(bucket, summary.getKey());
            if (flag)
            {
               return;
            }
         }
      }
      catch (Exception e)
      {
         throw new S3Exception(errorMessage, e);
      }
   }
   
   public synchronized void renameObject(String bucket, String keyPair) throws S3Exception
   {
      (new ObjectRename(bucket, keyPair)).execute(this);
   }
   
   public synchronized void moveObject(String bucket, String fromKey, String toKey) throws S3Exception
   {
      (new ObjectRename(bucket, fromKey, toKey)).execute(this);
   }
   
   public synchronized void copyObjectToRegion(String keyPair, String bucket, Region toRegion) throws S3Exception
   {
      (new ObjectRegionCopy(keyPair, bucket, toRegion)).execute(this);
   }
   
   public synchronized ObjectMetadata getObjectMetadata(String bucket, String key) throws S3Exception
   {
      return (new com.elrorio.inet.s3.ObjectMetadataGet(bucket, key)).execute(this);
   }
   
   /**
    * Checks existence with a metadata request sent straight to the SDK client rather than through
    * a command object. It throws the SDK's AmazonServiceException instead of S3Exception.
    */
   public synchronized boolean objectExists(String bucket, String objectKey) throws AmazonServiceException
   {
      boolean flag = loopFlag;
      boolean bool = true;
      try
      {
         this.client.getObjectMetadata(bucket, objectKey);
         return bool;
      }
      catch (AmazonServiceException ase)
      {
         if (!flag)
         {
        	// Only a 404 means the object is absent and gives false; any other service error, such
        	// as a 403, is printed and rethrown.
        	if (ase.getStatusCode() == 404) {
                bool = false;
                if (!flag)
                {
                   return bool;
                }
         	}
            ase.printStackTrace();
         }
         // Reached for every error other than a 404 while loopFlag is clear, and for every error
         // when it is set.
         throw ase;      
      }
   }
   
   static
   {
      // Builds errorMessage by XOR-ing each character with one of five keys chosen by its index
      // modulo five.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
         case 0:
             key = 48;
             break;
         case 1:
             key = 42;
             break;
         case 2:
             key = 20;
             break;
         case 3:
             key = 118;
             break;
         default:
             key = 12;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      errorMessage = new String(chars).intern();
   }
}
