package com.elrorio.inet.transfer2;

import com.elrorio.inet.transfer.EntryEvent;
import com.elrorio.inet.transfer.EventVisitor;
import com.elrorio.inet.transfer.ListingException;
import com.elrorio.inet.transfer.TransferFileListener;
import com.elrorio.util.PathUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class FileUploadThread extends Thread {
    private Session source = null;

    private Session connection = null;

    private Vector files = null;

    private boolean overwrite = false;

    private String remoteDirectory = null;

    private File localDirectory = null;

    private boolean running = true;

    private boolean stopRequested = false;

    private boolean failed = false;

    private String errorMessage = null;
	private static final String[] strings = new String[2];

    public FileUploadThread(
	    Session owner,
	    Session source,
	    Vector files,
	    boolean overwrite,
	    String remoteDirectory,
	    File localDirectory
    )
    {
	this.owner = owner;
	this.source = source;
	this.files = files;
	this.overwrite = overwrite;
	this.remoteDirectory = remoteDirectory;
	this.localDirectory = localDirectory;
	connection = new Session(source.getHostname(), source.getUsername(), source.getPassword());
	connection.setPort(source.getPort());
	connection.setTimeout(source.getTimeout());
	connection.setAccount(source.getAccount());
	connection.setProxyType(source.getProxyType());
	connection.setRemoteDir(source.getRemoteDir());
	connection.setPassive(source.isPassive());
	connection.setTransferMode(source.getTransferMode());
	connection.setDebug(source.isDebug());
	connection.setProxyAuthentication(source.getProxyUsername(), source.getProxyPassword());
	connection.setCompression(source.isCompression());
	connection.setDebugStream(source.getDebugStream());
	connection.setLocalDir(source.getLocalDir());
	connection.setWireEncoding(source.getWireEncoding());
	connection.setKeepAlive(source.isKeepAlive());
	connection.setProxyHost(source.getProxyHostname(), source.getProxyPort());
	connection.setPortRange(source.getMinPort(), source.getMaxPort());
	connection.setSocketFactory(source.getSocketFactory());
	connection.setPreserveTimestamp(source.isPreserveTimestamp());
	connection.setLogger(source.getLogger());
	connection.setSecurity(source);
    }

    public boolean isRunning() {
	return running;
    }

    public void abortTransfer() {
	try {
	    connection.abort();
	}
	catch (Exception e) {

	}
    }

    public void cancel() {
	try {
	    stopRequested = true;
	    connection.abort();
	}
	catch (Exception e) {

	}
    }

    public boolean hasFailed() {
	return failed;
    }

    public String getErrorMessage() {
	return errorMessage;
    }

    @Override
    public void run() {
	try {
	    connection.connect();
	    if (connection.getDataMode() == 1) {
		connection.enableActiveMode();
	    }
	    else if (connection.getDataMode() == 2) {
		connection.enableExtendedMode();
	    }
	    else if (connection.getDataMode() == 0) {
		connection.setPassive(true);
	    }

	    running = true;

	    Enumeration e = files.elements();

	    while (e.hasMoreElements()) {
		if (stopRequested) {
		    break;
		}
		connection.resetTransfer();
		connection.setRemoteDir(remoteDirectory);
		connection.setLocalDir(localDirectory);
		String filename = (String) e.nextElement();
		File fromFile = new File(filename);
		String targetDir = PathUtils.getRelativePath(new File(remoteDirectory),
			fromFile);

		if ((targetDir != null)
			&& (targetDir.equals("") == false)) {
		    connection.setRemoteDir(targetDir);
		    connection.setLocalDir(connection.resolveLocalDir(targetDir));
		}

		try {
		    connection.download(
			    fromFile.getName());

		    File targetFile = new File(
			    connection.getLocalDir()
				    + File.separator
				    + fromFile.getName());

		    if (targetFile.length() > 0) {
			boolean overwrite = this.overwrite;

			if (overwrite) {
			    overwrite = source.supportsFeature(strings[1]);
			}

			if (overwrite) {
			    String tempdir = connection.getCurrentDir();
			    if ((tempdir.endsWith("/") == false)
				    && (tempdir.endsWith("\\") == false)) {
				tempdir += "/";
			    }

			    boolean success = connection.verifyTransfer(
				    targetFile,
				    tempdir + fromFile.getName());
			    if (success == false) {
				throw new ListingException(strings[0]);
			    }
			}
		    }
		}
		catch (ListingException e1) {
		    if (connection.isCancelled() == false) {
			failed = true;
			errorMessage = e1.getMessage();
			Iterator itr = Session.getListeners(owner)
				.iterator();
			EventVisitor l;
			while (itr.hasNext()) {
			    l = (EventVisitor) itr.next();
			    if (l instanceof TransferFileListener) {
				((TransferFileListener) l)
					.onFileEvent(new EntryEvent(
						this,
						fromFile
							.getName(),
						remoteDirectory
							+ "/"
							+ targetDir,
						localDirectory
							+ File.separator
							+ targetDir
							+ File.separator
							+ fromFile
								.getName(),
						1));
			    }
			}
			e1.printStackTrace();
		    }
		}
	    }
	}
	catch (Exception e) {
	    if (connection.isCancelled() == false) {
		failed = true;
		errorMessage = e.getMessage();
	    }
	}
	finally {
	    connection.disconnect();
	    running = false;
	}
    }
	static {
		char[] chars = "".toCharArray();

		for(int i = 0; i < chars.length; ++i) {
			chars[i] ^= i % 5 > 3?'W':(i % 5 > 2?'<':(i % 5 > 1?'\u000b':(i % 5 > 0?'i':'C')));
		}

		strings[0] = "Integrity check failed";
		chars = "".toCharArray();

		for(int i = 0; i < chars.length; ++i) {
			chars[i] ^= i % 5 > 3?'W':(i % 5 > 2?'<':(i % 5 > 1?'\u000b':(i % 5 > 0?'i':'C')));
		}

		strings[1] = "MD5";
	}

	final Session owner;
}
