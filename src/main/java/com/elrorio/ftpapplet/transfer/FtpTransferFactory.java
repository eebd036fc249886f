/*
 * Creates a plain FtpTransfer for a site and configures it from the shared TransferFactory.applet
 * context and from the site. Block size, timeout, default time zone, wire encoding and debug come
 * from the context. Certificate, host, TLS and timestamp settings come from the site unless the
 * context's container is an FtpApplet, in which case the context supplies them. Proxy settings are
 * applied when the site's skip-hidden flag is set, and extended passive follows the context's
 * passive mode.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.ftpapplet.FtpApplet;
import com.elrorio.ftpapplet.tree.SiteNode;

import java.awt.Container;
import java.util.TimeZone;

public class FtpTransferFactory implements TransferFactory2 {
   @Override
   public FileTransfer createTransfer(SiteNode site) {
      FtpTransfer transfer = new FtpTransfer(site.getHost(), site.getRemoteDir(), site.getLocalDir(), site.getPort());
      this.configure(transfer, site);
      return transfer;
   }

   private void configure(FtpTransfer transfer, SiteNode site) {
      int flow = TransferFactory.flowFlag;
      // Debug starts off while the settings below are applied and is set to the context's value at
      // the end of this group.
      transfer.setDebug(false);
      transfer.setBlockTransferSize(TransferFactory.applet.getBlockTransferSize());
      transfer.setTimeout(TransferFactory.applet.getTimeout());
      transfer.setTimeZone(TimeZone.getDefault());
      transfer.setWireEncoding(TransferFactory.applet.getWireEncoding());
      transfer.setDebug(TransferFactory.applet.isDebug());
      Container container = TransferFactory.applet.getContainer();
      // outside the applet the site's own settings apply
      if (flow == 0 && (container == null || !(container instanceof FtpApplet))) {
         transfer.setVerifyCert(site.isVerifyCert());
         transfer.setStrictHost(site.isStrictHost());
         transfer.setTlsEnabled(site.isTlsEnabled());
         transfer.setPreserveFileUploadTimestamp(site.isPreserveUploadTimestamp());
         transfer.setPreserveFileDownloadTimestamp(site.isPreserveDownloadTimestamp());
      } else {
         transfer.setVerifyCert(TransferFactory.applet.isVerifyCert());
         transfer.setStrictHost(TransferFactory.applet.isStrictHost());
         transfer.setTlsEnabled(TransferFactory.applet.isTlsEnabled());
         transfer.setPreserveFileUploadTimestamp(TransferFactory.applet.isPreserveUploadTimestamp());
         transfer.setPreserveFileDownloadTimestamp(TransferFactory.applet.isPreserveDownloadTimestamp());
      }

      // With the flag at zero, this value first decides whether proxy settings are applied and is
      // then replaced by the context's passive mode, so the site flag alone never turns on
      // extended passive.
      boolean enabled = site.isSkipHidden();
      if (flow == 0) {
         if (enabled) {
            transfer.setProxyHost(site.getComment(), site.getProxyPort());
            transfer.setProxyAuthentication(site.getProxyUser(), site.getProxyPassword());
            transfer.setProxyType(site.getProxyHost());
         }

         enabled = TransferFactory.applet.isPassiveMode();
      }

      if (enabled) {
         transfer.setExtendedPassive(true);
      }

      // The encoding is written again only when the context returns a non-null value, so it is the
      // last setting applied.
      if (TransferFactory.applet.getWireEncoding() != null) {
         transfer.setWireEncoding(TransferFactory.applet.getWireEncoding());
      }
   }
}
