/*
 * Checked exception the transfer factories throw, often wrapping the failure that occurred while
 * building or configuring a transfer.
 */
package com.elrorio.ftpapplet.transfer;

public class TransferException extends Exception {
   public TransferException() {
   }

   public TransferException(String message) {
      super(message);
   }

   public TransferException(String message, Throwable cause) {
      super(message, cause);
   }

   public TransferException(Throwable cause) {
      super(cause);
   }
}
