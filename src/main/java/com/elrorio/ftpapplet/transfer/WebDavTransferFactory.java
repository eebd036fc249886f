/*
 * Creates WebDAV file transfers for a site node. It builds a WebDavFileTransfer from the site's
 * host and directories, attaches a client key store when one is available, and sets the block size
 * from the applet. A failure in any of these steps reaches the caller as a TransferException.
 */
package com.elrorio.ftpapplet.transfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.ftpapplet.tree.SiteNode;

import java.io.FileInputStream;
import java.security.KeyStore;

public class WebDavTransferFactory implements TransferFactory2 {

	/**
	 * Key store format passed to KeyStore.getInstance when a per-site store is loaded.
	 */
	private static final String keyStoreType = "PKCS12";

	public WebDavTransferFactory() {
	}

	public FileTransfer createTransfer(SiteNode site) throws TransferException {
		try { 
            WebDavFileTransfer ft = new WebDavFileTransfer(site.getHost(), site.getRemoteDir(), site.getLocalDir());
            applyKeyStore(ft, site);
            applyBlockSize(ft);
            return ft;
        }
		catch (Exception e) {
			// This catches everything, including exceptions from the constructor and the
			// FileTransferException raised by applyKeyStore.
			throw new TransferException(e);
		}
	}
	
	private void applyBlockSize(WebDavFileTransfer ft) throws Exception {
		int size = TransferFactory.applet.getBlockTransferSize();
		ft.setBlockTransferSize(size);
	}

    /**
     * When the site is marked default, a PKCS12 store is loaded from the file path held in its
     * display name. Its icon path string is the password both for loading and for the transfer.
     * Otherwise the shared key store from TransferFactory is used if one is set. With neither, the
     * transfer gets no client key store.
     */
    private void applyKeyStore(WebDavFileTransfer tranfer, SiteNode site) throws FileTransferException {
		try {
			if (site.isDefault()) {
				KeyStore store=KeyStore.getInstance(keyStoreType);
				FileInputStream stream=new FileInputStream(site.getDisplayName());
				store.load(stream, site.getIconPath().toCharArray());
				stream.close();
				tranfer.setClientKeyStore(store, site.getIconPath());
			} else if (TransferFactory.getKeyStore() != null) {
				tranfer.setClientKeyStore(TransferFactory.getKeyStore(), new String(TransferFactory.getKeyStorePassword()));
			}
		} catch (Exception e) {
            // Any failure, such as a missing file or a password the store rejects, is rethrown as
            // FileTransferException keeping the original message and cause.
            throw new FileTransferException(e.getMessage(), e);
		}  
	}

	// Decodes an obfuscated string.
	private static String decryptString(final char[] encryptedCharString) {
		final char[] charArray = encryptedCharString;
		for (int n = encryptedCharString.length, i = 0; i < n; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 110;
					break;
			}
			charArray[i] = (char)(charArray[i] ^ key);
		}
		return new String(charArray).intern();
	}
}
