/*
 * Builds an S3FileTransfer over plain HTTP. The AWS client's socket buffers, connection pool and
 * retry count come from the shared context, and the transfer is pointed at the site's host and
 * port. When the imported static flag is set, it also increments the shared
 * TransferFactory.flowFlag, which moves the other factories onto their nonzero-flag paths.
 */
package com.elrorio.ftpapplet.transfer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.a.a.b.ObfuscatorFlag;

public class HttpTransferFactory implements TransferFactory2 {
   @Override
   public FileTransfer createTransfer(SiteNode site) throws TransferException {
      int flow = TransferFactory.flowFlag;
      ClientConfiguration configuration = new ClientConfiguration();
      AppContext applet = TransferFactory.applet;
      configuration.setSocketBufferSizeHints(applet.getSocketSendBufferSize(), applet.getSocketReceiveBufferSize());
      configuration.setMaxConnections(applet.getMaxConnections());
      configuration.setMaxErrorRetry(applet.getMaxErrorRetry());
      configuration.setProtocol(Protocol.HTTP);
      S3FileTransfer transfer = new S3FileTransfer(site.getRemoteDir(), site.getLocalDir(), configuration, site.isAutoLogin());
      transfer.setServer(site.getHost(), site.getPort());
      if (ObfuscatorFlag.flag) {
         ++flow;
         TransferFactory.flowFlag = flow;
      }

      return transfer;
   }
}
