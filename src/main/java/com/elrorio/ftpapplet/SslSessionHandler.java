/*
 * Connects TLS handshakes to the application's certificate trust flow through state held in the
 * AppContext. handleSession records that a session arrived and stores the peer chain. It then
 * either accepts the chain silently when it matches the expected certificate, or shows a
 * certificate dialog. shouldRetry reads the resulting trust state to decide whether to try the
 * connection again. Both methods are synchronized on the handler, so they never interleave on one
 * instance.
 */
package com.elrorio.ftpapplet;

import java.awt.Window;

import javax.net.ssl.SSLSession;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.transfer2.SslSessionListener;

class SslSessionHandler implements SslSessionListener {
	
	final AppContext context;
	final CertificateInfo target;
	
	SslSessionHandler(AppContext appcontext, CertificateInfo certificatemetadata) {
		context = appcontext;
		target = certificatemetadata;
	}
	
	/**
	 * Retries only after a session has been received. Trust state 1 retries; state 3 retries and
	 * resets the state; any other state, or no session, returns false.
	 */
	public synchronized boolean shouldRetry() {
		boolean lookupTrusted = AppContext.isSessionReceived(context);
		boolean retry = (lookupTrusted) ? AppContext.getTrustState(context) == 1 : false;
		
		if (!retry) {
			if (AppContext.isSessionReceived(context)) {
				if (AppContext.getTrustState(context) == 3) {
					retry = true;
					AppContext.resetTrustState(context);
				}
			}
		}
		
		return retry;
	}

	public synchronized void handleSession(SSLSession sslsession) {
		try {
			AppContext.setSessionReceived(context, true);
			
			// A non-zero trust state means a decision already exists, so the chain is neither
			// replaced nor shown again.
			if (AppContext.getTrustState(context) != 0) return;

			AppContext.setCertificateChain(context, peerCertificateChain(sslsession));
	
			// A null target always leads to the dialog, while a match sets trust state 1 and skips
			// it.
			if (target != null && tryAccept(target)) {
				return;
			}
	
			FtpFrame ftpframe = new FtpFrame();
			
			AppContext.setCertificateDialog(context, new ActionPanel(context, AppContext.getCertificateChain(context)[0], ftpframe));
			
			AppContext.centerWindow((Window) AppContext.getCertificateDialog(context));
			AppContext.getCertificateDialog(context).setVisible(true);
		} catch (Exception e) {
			// Any failure, including a failed read of the chain, disconnects the connection;
			// errors from disconnecting are only printed.
			try {
				AppContext.getConnection(context).disconnect();
			} catch (FileTransferException e1) {
				e1.printStackTrace();
			}
		}

	}

	// the JDK's TLS no longer serves SSLSession.getPeerCertificateChain() (javax.security.cert): the same chain as
	// java.security.cert certificates from getPeerCertificates()
	private static java.security.cert.X509Certificate[] peerCertificateChain(SSLSession session) throws Exception {
		java.security.cert.Certificate[] certificates = session.getPeerCertificates();
		// Copying into an X509Certificate array throws ArrayStoreException if any certificate is
		// not X.509.
		return java.util.Arrays.copyOf(certificates, certificates.length, java.security.cert.X509Certificate[].class);
	}

	private boolean tryAccept(CertificateInfo certificatemetadata) {
		// Only the leaf certificate at index 0 is compared.
		boolean ret = certificatemetadata.matches(new CertificateInfo(AppContext.getCertificateChain(context)[0]));
		if (ret) {
			AppContext.setTrustState(context, 1);
		}
		return ret;
	}

}
