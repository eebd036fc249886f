/*
 * Creates an FtpsTransfer for a site. It loads a key store first and then applies connection
 * settings from the shared context and the site. A default site supplies its display name and icon
 * path with the "PKCS12" type. For any other site the shared TransferFactory key store and
 * password are used when one exists. Unlike the implicit factory, configure sets no time zone. Any
 * exception is wrapped in a TransferException.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.ftpapplet.FtpApplet;
import com.elrorio.ftpapplet.tree.SiteNode;

import java.awt.Container;

public class FtpsTransferFactory implements TransferFactory2 {
   /**
    * Key store type that configureKeys passes for default sites.
    */
   private static final String strings;

   static {
      // decodes the XOR-masked string
      char[] chars = "".toCharArray();

      for (int index = 0; index < chars.length; ++index) {
         int key;
         switch (index % 5) {
            case 0:
               key = 10;
               break;
            case 1:
               key = 45;
               break;
            case 2:
               key = 35;
               break;
            case 3:
               key = 116;
               break;
            default:
               key = 104;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      strings = "PKCS12";
   }

   @Override
   public FileTransfer createTransfer(SiteNode site) throws TransferException {
      try {
         FtpsTransfer transfer = new FtpsTransfer(site.getHost(), site.getRemoteDir(), site.getLocalDir(), site.getPort());
         // Keys are loaded before configure, so a key store failure stops creation before any
         // connection settings are applied.
         this.configureKeys(transfer, site);
         this.configure(transfer, site);
         return transfer;
      } catch (Exception e) {
         throw new TransferException(e);
      }
   }

   /**
    * Context values set block size, timeout, encoding and debug. Certificate, host, TLS and
    * timestamp flags come from the site unless the container is an FtpApplet, when the context's
    * values are used.
    */
   private void configure(FtpsTransfer transfer, SiteNode site) throws Exception {
      int flow = TransferFactory.flowFlag;
      transfer.setDebug(false);
      transfer.setBlockTransferSize(TransferFactory.applet.getBlockTransferSize());
      transfer.setTimeout(TransferFactory.applet.getTimeout());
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

      // The site flag only decides whether proxy settings are applied; extended passive then
      // follows the context's passive mode, not the site.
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

      if (TransferFactory.applet.getWireEncoding() != null) {
         transfer.setWireEncoding(TransferFactory.applet.getWireEncoding());
      }
   }

   /**
    * If the site is not default and TransferFactory has no key store, this leaves the transfer
    * without one.
    */
   private void configureKeys(FtpsTransfer transfer, SiteNode site) throws FileTransferException {
      if (site.isDefault()) {
         String name = site.getDisplayName();
         transfer.setKeyStore(name, site.getIconPath(), strings);
      } else if (TransferFactory.getKeyStore() != null) {
         // The shared password is copied into a new String; a null value makes that constructor
         // throw NullPointerException, which createTransfer wraps in a TransferException.
         transfer.setKeyStore(TransferFactory.getKeyStore(), new String(TransferFactory.getKeyStorePassword()));
      }
   }
}
