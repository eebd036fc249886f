package com.elrorio.inet.s3;

public class S3Exception extends Exception
{
   public S3Exception(String message)
   {
      super(message);
   }

   public S3Exception(String message, Throwable cause)
   {
      super(message, cause);
   }
}
