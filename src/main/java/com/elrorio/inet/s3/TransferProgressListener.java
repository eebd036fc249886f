/*
 * Passes SDK progress callbacks for one transfer on to the S3TransferListener objects registered
 * on an S3Client. progressChanged adds each event's bytes to a running total, then fires a
 * TransferProgressEvent carrying that figure, the expected total, and the bucket, key, path and
 * buffer size. fireTransferFailed and fireTransferCompleted pass on events built elsewhere. Every
 * fire method reads the client's listener list at call time, so the client must be set first.
 */
package com.elrorio.inet.s3;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressEventType;
import com.amazonaws.event.SyncProgressListener;

/*
 * Told on the thread of the request, before the call returns. The body's bytes count once: a reset
 * takes back those read to sign it, and a download's total is the length of the response.
 */
public class TransferProgressListener extends SyncProgressListener
{
   private S3Client client;
   /**
    * A negative value means the total is unknown; progressChanged then takes the response content
    * length as the total.
    */
   private long bytesTotal;
   /**
    * Running sum of the bytes reported by progress events, starting at 0.
    */
   private long bytesTransferred;
   private String bucket;
   private String key;
   private String path;
   private int bufferSize;

   public TransferProgressListener(S3Client client, long bytesTotal, String bucket, String key, String path, int bufferSize)
   {
      this.client = null;
      this.client = client;
      this.bytesTotal = bytesTotal;
      this.bucket = bucket;
      this.key = key;
      this.path = path;
      this.bufferSize = bufferSize;
      this.bytesTransferred = 0;
   }
   
   public S3Client getClient()
   {
      return this.client;
   }
   
   public void setClient(S3Client client)
   {
      this.client = client;
   }
   
   public long getBytesTotal()
   {
      return this.bytesTotal;
   }
   
   public void setBytesTotal(long bytesTotal)
   {
      this.bytesTotal = bytesTotal;
   }
   
   public void setBucket(String bucket)
   {
      this.bucket = bucket;
   }
   
   public String getBucket()
   {
      return this.bucket;
   }
   
   public void setKey(String key)
   {
      this.key = key;
   }
   
   public String getKey()
   {
      return this.key;
   }
   
   public void setPath(String path)
   {
      this.path = path;
   }
   
   public String getPath()
   {
      return this.path;
   }
   
   public void setBufferSize(int bytes)
   {
      this.bufferSize = bytes;
   }
   
   public int getBufferSize()
   {
      return this.bufferSize;
   }
   
   public void progressChanged(ProgressEvent progressEvent)
   {
      // The total is only filled in while it is still unknown, so a non-negative size given to the
      // constructor is kept.
      if (progressEvent.getEventType() == ProgressEventType.RESPONSE_CONTENT_LENGTH_EVENT && this.bytesTotal < 0)
      {
         this.bytesTotal = progressEvent.getBytes();
      }
      // Each event carries the bytes moved since the previous one, and adding them gives the
      // running figure. For example, events of 8192, 8192 and 4096 fire 8192, 16384 and 20480.
      int bytesTransferred = (int) progressEvent.getBytesTransferred();
      this.bytesTransferred += bytesTransferred;
      this.fireProgress(this.bytesTransferred);
   }
   
   public void fireProgress(long bytes)
   {
      boolean flag = S3Client.loopFlag;
      // EventListenerList returns pairs of class then listener, so the loop steps by two and uses
      // the entry after each S3TransferListener.class marker.
      Object[] listenerList = this.getClient().getListeners().getListenerList();
      int i = 0;
      while (true)
      {
         if (i >= listenerList.length)
         {
            return;
         }
         Object listener = listenerList[i];
         // Each matching listener gets its own TransferProgressEvent holding the current running
         // total.
         if (flag || listener == S3TransferListener.class)
         {
            if (!flag)
            {
               listener = listenerList[i + 1];
            }
            ((S3TransferListener)listener).onTransferProgress(new TransferProgressEvent(this.getClient(), bytes, this.getBytesTotal(), this.getBucket(), this.getKey(), this.getPath(), this.getBufferSize()));
         }
         i += 2;
         if (flag)
         {
            break;
         }
      }

   }
   
   public void fireTransferFailed(TransferFailedEvent event)
   {
      boolean flag = S3Client.loopFlag;
      // Walks the same class-listener pairs as fireProgress and passes the one given event to
      // every S3TransferListener.
      Object[] listenerList = this.getClient().getListeners().getListenerList();
      int i = 0;
      while (true)
      {
         if (i >= listenerList.length)
         {
            return;
         }
         Object listener = listenerList[i];
         if (flag || listener == S3TransferListener.class)
         {
            if (!flag)
            {
               listener = listenerList[i + 1];
            }
            ((S3TransferListener)listener).onTransferFailed(event);
         }
         i += 2;
         if (flag)
         {
            break;
         }
      }

   }
   
   public void fireTransferCompleted(TransferCompletedEvent event)
   {
      boolean flag = S3Client.loopFlag;
      // Uses the same pair walk as fireTransferFailed, calling onTransferCompleted with the shared
      // event.
      Object[] listenerList = this.getClient().getListeners().getListenerList();
      int i = 0;
      while (true)
      {
         if (i >= listenerList.length)
         {
            return;
         }
         Object listener = listenerList[i];
         if (flag || listener == S3TransferListener.class)
         {
            if (!flag)
            {
               listener = listenerList[i + 1];
            }
            ((S3TransferListener)listener).onTransferCompleted(event);
         }
         i += 2;
         if (flag)
         {
            break;
         }
      }
   }
}
