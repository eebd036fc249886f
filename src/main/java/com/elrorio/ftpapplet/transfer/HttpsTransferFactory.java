/*
 * Builds an S3FileTransfer over HTTPS, with socket buffers, connection limit and retry count taken
 * from the shared context and the server set from the site's host and port.
 */
package com.elrorio.ftpapplet.transfer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.tree.SiteNode;

public class HttpsTransferFactory implements TransferFactory2 {
   @Override
   public FileTransfer createTransfer(SiteNode site) throws TransferException {
      ClientConfiguration configuration = new ClientConfiguration();
      AppContext applet = TransferFactory.applet;
      // The send buffer hint comes first and the receive hint second, matching the order of the
      // setSocketBufferSizeHints parameters.
      configuration.setSocketBufferSizeHints(applet.getSocketSendBufferSize(), applet.getSocketReceiveBufferSize());
      configuration.setMaxConnections(applet.getMaxConnections());
      configuration.setMaxErrorRetry(applet.getMaxErrorRetry());
      configuration.setProtocol(Protocol.HTTPS);
      S3FileTransfer transfer = new S3FileTransfer(site.getRemoteDir(), site.getLocalDir(), configuration, site.isAutoLogin());
      transfer.setServer(site.getHost(), site.getPort());
      return transfer;
   }
}
