/*
 * Integer codes for a transfer's state, idle 0 and active 1; the fields are public and not final.
 */
package com.elrorio.inet.s3;

public class TransferState
{
   public static int STATE_IDLE = 0;
   public static int STATE_ACTIVE = 1;
}
