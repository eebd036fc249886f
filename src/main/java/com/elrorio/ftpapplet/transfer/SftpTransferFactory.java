/*
 * Builds SFTP file transfers for a site node. createTransfer runs its steps in a fixed order.
 * First createParameters builds the SSH parameters and host key verifier. Then createConfiguration
 * copies that verifier into the SFTP configuration, and the SftpTransfer is built from both. Last,
 * configureTransfer applies the applet's block size and request limit. Applet settings are read
 * through static members of TransferFactory, so those must be set before a transfer is created.
 * The protected steps are hooks for subclasses, as InsecureSftpTransferFactory uses for the host
 * key verifier.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.ftpapplet.FtpApplet;
import com.elrorio.ftpapplet.HostKeyAcceptor;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.core.base.util.Message2;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.awt.Container;
import java.io.File;

public class SftpTransferFactory implements TransferFactory2 {

    public SftpTransferFactory() {
    }

    public FileTransfer createTransfer(SiteNode site) {
        com.elrorio.inet.ssh.util.SshParameters parameters = createParameters(site);
        // Must follow createParameters, because the configuration takes its host key verifier from
        // the parameters built just above.
        SftpConfiguration configuration = createConfiguration(parameters, site);
        SftpTransfer sftpTransfer = new SftpTransfer(parameters, configuration);
        // The cast on the next line assumes the transfer's implementation object is an Sftp
        // instance.
        sftpTransfer.setWireEncoding(TransferFactory.applet.getWireEncoding());
        ((Sftp) sftpTransfer.getImplementation()).disableFileAccessLogging();
        configureTransfer(sftpTransfer);
        return sftpTransfer;
    }

    protected com.elrorio.inet.ssh.util.SshParameters createParameters(SiteNode site) {
        int l = TransferFactory.flowFlag;
        com.elrorio.inet.ssh.util.SshParameters sshParameters = new com.elrorio.inet.ssh.util.SshParameters(site.getHost(), site.getPort(), site.getRemoteDir(), site.getLocalDir());
        // A private key file is set only when the site gives a path through getInitialDir and
        // either flowFlag is nonzero or keep-alive is enabled for the site; the site's encoding
        // value is passed as the second argument.
        if (l != 0 || site.isSendKeepAlive()) {
            if (site.getInitialDir() != null) {
                sshParameters.setPrivateKey(new File(site.getInitialDir()), site.getEncoding());
            }
        }
        // The verifier comes from the overridable hook, so a subclass can change host key handling
        // without touching the rest of this setup.
        sshParameters.setHostKeyVerifier(createHostKeyVerifier(site));
        // Both socket buffers are set to 4194304 bytes, that is 4 * 1024 * 1024 = 4 MiB.
        sshParameters.getConnectionParameters().setReceiveBufferSize(4194304);
        sshParameters.getConnectionParameters().setSendBufferSize(4194304);
        sshParameters.setReadingTimeout(0L);
        if (l != 0) {
            Message2.flag = !Message2.flag;
        }
        return sshParameters;
    }

    protected HostKeyVerifier createHostKeyVerifier(SiteNode site) {
        return new HostKeyAcceptor(TransferFactory.applet, site);
    }

    protected SftpConfiguration createConfiguration(com.elrorio.inet.ssh.util.SshParameters parameters, SiteNode site) {
        int l = TransferFactory.flowFlag;
        SftpConfiguration configuration = new SftpConfiguration();
        // Defaults are applied first so that the explicit settings after this line take precedence
        // over them.
        TransferFactory.configureDefaults(configuration);
        configuration.getSshConfiguration().getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());

        Container container;
        configuration.setUseAdaptiveConnection(false);
        container = TransferFactory.applet.getHostContainer();
        // With flowFlag 0 and a host container that is null or not an FtpApplet, the reply flag
        // follows site.isProxyEnabled() and the method returns early. With an FtpApplet container,
        // or a nonzero flowFlag, execution falls through and the applet's
        // isStartSubsystemReplyNeeded() decides.
        if (l == 0) {
            if (container == null || !(container instanceof FtpApplet)) {
                configuration.setStartSubsystemReplyNeeded(site.isProxyEnabled());
                if (l == 0)
                    return configuration;
            }
        }
        configuration.setStartSubsystemReplyNeeded(TransferFactory.applet.isStartSubsystemReplyNeeded());
        return configuration;
    }

    /**
     * Hook run last in createTransfer. Both values are read from the applet on each call, so
     * changes there apply to transfers created afterwards.
     */
    protected void configureTransfer(SftpTransfer transfer) {
        transfer.setBlockSize(TransferFactory.applet.getSftpBlockSize());
        transfer.setMaxRequests(TransferFactory.applet.getSftpMaxRequests());
    }
}
