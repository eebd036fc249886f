package com.elrorio.ftpapplet.transfer;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.sftp.SftpConfiguration;

/**
 * Creates the {@link FileTransfer} of a site through the factory of its type,
 * and holds what the factories share: the application and its client keystore.
 */
public class TransferFactory {

    /** The site types: the keys of {@link SiteNode#getType()}. */
    public static final String FTP = "FTP", FTPS = "FTPS", FTPS_IMPLICIT = "FTPS Implicit", SFTP = "SFTP",
            SFTP_INSECURE = "SFTP Insecure", WEBDAV = "WebDAV", HTTP = "HTTP", HTTPS = "HTTPS", AFTP = "AFTP";

    /** The application whose settings the factories read. */
    public static AppContext applet;

    public static int flowFlag;
    public static boolean primaryOption;
    public static boolean secondaryOption;

    private static KeyStore keyStore;
    private static char[] keyStorePassword;

    private static final MappedTransferFactory factory = new MappedTransferFactory(factoryClasses());

    private static Map<String, String> factoryClasses() {
        Map<String, String> classes = new HashMap<String, String>();
        String prefix = TransferFactory.class.getPackage().getName() + '.';
        classes.put(FTP, prefix + "FtpTransferFactory");
        classes.put(FTPS, prefix + "FtpsTransferFactory");
        classes.put(FTPS_IMPLICIT, prefix + "FtpsImplicitTransferFactory");
        classes.put(SFTP, prefix + "SftpTransferFactory");
        classes.put(SFTP_INSECURE, prefix + "InsecureSftpTransferFactory");
        classes.put(WEBDAV, prefix + "WebDavTransferFactory");
        classes.put(HTTP, prefix + "HttpTransferFactory");
        classes.put(HTTPS, prefix + "HttpsTransferFactory");
        classes.put(AFTP, prefix + "AftpTransferFactory");
        return classes;
    }

    public static FileTransfer createTransfer(SiteNode site) throws Exception {
        return factory.createTransfer(site);
    }

    /** Remembers the client keystore loaded by the user. */
    public static void applyKeyStore(KeyStore store, char[] password) {
        keyStore = store;
        keyStorePassword = password;
    }

    public static KeyStore getKeyStore() {
        return keyStore;
    }

    public static char[] getKeyStorePassword() {
        return keyStorePassword;
    }

    /** SFTP defaults: fall back to version 3 when the server refuses 4, and wait for the subsystem reply. */
    public static void configureDefaults(SftpConfiguration configuration) {
        configuration.setUseAdaptiveConnection(true);
        configuration.setStartSubsystemReplyNeeded(true);
    }
}
