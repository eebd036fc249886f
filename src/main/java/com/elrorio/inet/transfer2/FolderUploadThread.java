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

class FolderUploadThread extends Thread {
    private Session source = null;

    private Session connection = null;

    private String remotePath = null;

    private Vector files = null;

    private String remoteDirectory = null;

    private boolean running = true;

    private File currentFile = null;

    private File localDirectory = null;

    private boolean overwrite = false;

    private boolean cancelled = false;

    private boolean failed = false;

    private String errorMessage = null;
	private static final String[] strings = new String[2];

    public FolderUploadThread(
	    Session owner,
	    Session source,
	    String remotePath,
	    Vector files,
	    String remoteDirectory,
	    File localDirectory,
	    boolean overwrite
    )
    {
	this.owner = owner;
	this.source = source;
	this.remotePath = remotePath;
	this.files = files;
	this.remoteDirectory = remoteDirectory;
	this.localDirectory = localDirectory;
	this.overwrite = overwrite;
	connection = new Session(source.getHostname(), source.getUsername(), source.getPassword());
	connection.setAccount(source.getAccount());
	connection.setPort(source.getPort());
	connection.setTimeout(source.getTimeout());
	connection.setRemoteDir(source.getRemoteDir());
	connection.setPassive(source.isPassive());
	connection.setTransferMode(source.getTransferMode());
	connection.setDebug(source.isDebug());
	connection.setProxyType(source.getProxyType());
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
	    cancelled = true;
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
		if (cancelled) {
		    break;
		}
		connection.resetTransfer();
		connection.setRemoteDir(remoteDirectory);
		String filename = (String) e.nextElement();
		currentFile = new File(filename);
		String relPath = PathUtils.getRelativePath(localDirectory,
			currentFile);

		if ((relPath != null)
			&& (relPath.equals("") == false)) {
		    Session.enterRelativeDir(connection, relPath);
		}
		try {
		    if (currentFile.isFile()) {
			connection.upload(remotePath,
				currentFile);
			if (currentFile.length() > 0) {
			    boolean overwrite = this.overwrite;

			    if (overwrite) {
				overwrite = source.supportsFeature(strings[1]);
			    }

			    if (overwrite) {
				String tempdir = connection
					.getCurrentDir();
				if (tempdir.endsWith("/") == false
					&& tempdir
						.endsWith("\\") == false) {
				    tempdir += "/";
				}
				boolean success = connection.verifyTransfer(
					currentFile,
					tempdir + currentFile.getName());
				if (success == false) {
				    throw new ListingException(
					    strings[0]);
				}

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
						currentFile
							.getName(),
						connection
							.getCurrentDir(),
						currentFile
							.getPath(),
						0));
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
			chars[i] ^= i % 5 > 3?'\u0014':(i % 5 > 2?'6':(i % 5 > 1?'|':(i % 5 > 0?'Y':'\u0006')));
		}

		strings[0] = "Integrity check failed";
		chars = "".toCharArray();

		for(int i = 0; i < chars.length; ++i) {
			chars[i] ^= i % 5 > 3?'\u0014':(i % 5 > 2?'6':(i % 5 > 1?'|':(i % 5 > 0?'Y':'\u0006')));
		}

		strings[1] = "MD5";
	}

	final Session owner;
}
