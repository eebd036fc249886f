/*
 * Chooses a transfer factory by the site's type. The map gives a class name, which is loaded and
 * instantiated on every call and then asked to build the transfer. Any failure, such as a type
 * with no entry, a class that cannot be found or a class that is not a TransferFactory2, comes
 * back as a TransferException.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.util.ArgChecks;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.tree.SiteNode;

import java.util.Map;

public class MappedTransferFactory implements TransferFactory2 {
   private final Map<String, String> factoryClasses;

   public MappedTransferFactory(Map<String, String> factoryClasses) {
      ArgChecks.checkNotNull(factoryClasses);
      this.factoryClasses = factoryClasses;
   }

   @Override
   public FileTransfer createTransfer(SiteNode site) throws TransferException {
      try {
         return this.factoryFor(site).createTransfer(site);
      } catch (Exception e) {
         throw new TransferException(e);
      }
   }

   private TransferFactory2 factoryFor(SiteNode site) throws Exception {
      return (TransferFactory2)Class.forName(this.factoryClasses.get(site.getType())).newInstance();
   }
}
