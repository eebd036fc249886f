/*
 * Builds an AftpFileTransfer from a site node. The site's server type becomes a security mode, and
 * its timeout and resume settings become rate and congestion options. For verbose sites it sets a
 * compression decision from the key path and the comma-split cert path; for all other sites
 * compression decisions are suppressed.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.CommaList;
import com.elrorio.ftpapplet.tree.SiteNode;

public class AftpTransferFactory implements TransferFactory2 {
   @Override
   public FileTransfer createTransfer(SiteNode site) {
      int flow = TransferFactory.flowFlag;
      AftpFileTransfer transfer = new AftpFileTransfer(site.getHost(), site.getPort(), site.getRemoteDir(), site.getLocalDir(), AftpFileTransfer.SecurityMode.modeFor(site.getServerType()));
      transfer.setDownloadRate(site.getConnectTimeout());
      transfer.setUploadRate(site.getReadTimeout());
      transfer.setUseCongestionControl(site.isResumeEnabled());
      if (flow == 0) {
         transfer.setWireEncoding(TransferFactory.applet.getWireEncoding());
         if (site.isVerbose()) {
            String decisionValue = site.getKeyPath();
            String[] patterns = CommaList.splitString(site.getCertPath());
            try {
               // A key path that is not a number makes new Long throw; the trace is printed and
               // the transfer is still returned, with no decision set and no suppression.
               transfer.setCompressionDecision(new Long(decisionValue), patterns);
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }

            if (flow == 0) {
               return transfer;
            }
         }
      }

      transfer.suppressCompressionDecision();
      return transfer;
   }
}
