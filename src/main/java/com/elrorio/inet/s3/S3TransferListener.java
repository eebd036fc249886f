/*
 * Callbacks registered through S3Client to hear of transfer progress, failure and completion.
 */
package com.elrorio.inet.s3;

import java.util.EventListener;

public interface S3TransferListener extends EventListener
{
   void onTransferProgress(TransferProgressEvent e);
   void onTransferFailed(TransferFailedEvent e);
   void onTransferCompleted(TransferCompletedEvent e);
}
