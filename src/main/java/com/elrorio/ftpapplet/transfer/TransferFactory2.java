/*
 * Builds a configured FileTransfer for a site node and reports any failure as a TransferException.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.tree.SiteNode;

public interface TransferFactory2 {
   FileTransfer createTransfer(SiteNode site) throws TransferException;
}
