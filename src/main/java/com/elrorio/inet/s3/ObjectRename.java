package com.elrorio.inet.s3;

import com.amazonaws.services.s3.AmazonS3;

/*
 * Moves an object to another key of its bucket: copy, then delete.
 * A key pair is the old key and the new key joined by KEY_PAIR_SEPARATOR.
 */
public class ObjectRename extends S3Operation<Void>
{
   public static final String KEY_PAIR_SEPARATOR = "\n";

   private String bucket;
   private String fromKey;
   private String toKey;

   public ObjectRename(String bucket, String keyPair)
   {
      this(bucket, keyPair.substring(0, keyPair.indexOf(KEY_PAIR_SEPARATOR)),
            keyPair.substring(keyPair.indexOf(KEY_PAIR_SEPARATOR) + 1));
   }

   public ObjectRename(String bucket, String fromKey, String toKey)
   {
      this.bucket = bucket;
      this.fromKey = fromKey;
      this.toKey = toKey;
   }

   protected Void run(AmazonS3 s3)
   {
      s3.copyObject(this.bucket, this.fromKey, this.bucket, this.toKey);
      s3.deleteObject(this.bucket, this.fromKey);
      return null;
   }
}
