/*
 * Variant of the SFTP transfer factory that keeps all of its setup but supplies a
 * NullHostKeyVerifier instead of a HostKeyAcceptor.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.ssh.transport.NullHostKeyVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;

public class InsecureSftpTransferFactory extends SftpTransferFactory {
    @Override
    protected HostKeyVerifier createHostKeyVerifier(SiteNode site) {
        return new NullHostKeyVerifier();
    }
}
