/*
 * Downloads a list of remote paths over WebDAV on a thread of its own. It uses a separate
 * connection copied from the source transfer's host, credentials, port and timeout, plus the
 * owner's connection settings. run connects once, then for each path resets the connection, enters
 * the path's subdirectory locally and remotely, and downloads the file until the list ends or
 * cancel is called. halt skips only the current file, while cancel also stops the loop. A failure
 * that is not an interruption sets failed and errorMessage, and the connection is disconnected
 * however run ends.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.PathUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

class WebDavDownloadThread extends Thread {

	private WebDavFileTransfer connection;
	private Vector files;
	/**
	 * True from construction, so isRunning reports true even before start; cleared only after
	 * disconnect in run.
	 */
	private boolean running = true;
	private String remoteDir;
	private File localDir;
	/**
	 * Checked in the loop condition before each path, so no new download starts once it is set.
	 */
	private boolean cancelled;
	private boolean failed = false;
	private String errorMessage = null;

	public WebDavDownloadThread(WebDavFileTransfer owner, WebDavFileTransfer sourceTransfer, Vector files, String remoteDir, File localDir) {
		super();
		this.owner = owner;
		this.files = files;
		connection = new WebDavFileTransfer(sourceTransfer.getHostname(), sourceTransfer.getUsername(), sourceTransfer.getPassword());
		connection.setPort(sourceTransfer.getPort());
		connection.setTimeout(sourceTransfer.getTimeout());
		this.remoteDir = remoteDir;
		this.localDir = localDir;
		WebDavFileTransfer.setConnectionSettings(connection, WebDavFileTransfer.connectionSettings(owner));
	}
	
	/**
	 * Returns whether the thread is running.
	 */
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Interrupts the thread.
	 */
	public void halt() {
		// cancelled stays false here, so the interrupted download is skipped and the loop goes on
		// with the next path.
		try {
			connection.interrupt();
		} catch (Exception e) {}
	}

	/**
	 * Cancels the thread and interrupts all of its current operations.
	 */
	public void cancel() {
		try {
			// Set before interrupting so the loop condition stops right after the interrupted
			// download is skipped.
			cancelled = true;
			connection.interrupt();
		} catch (Exception e) {}
	}

	/**
	 * Indicates whether download operations by this thread failed.
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * Returns reason for failure if download operations by this thread failed.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Supplies the connection settings, the directory reported in status events, and the target of
	 * fireStatusEvent.
	 */
	final WebDavFileTransfer owner;

	/**
	 * Thread main.
	 */
	public void run() {
		boolean dbg = FileTransferEvent.debug;
		boolean exceptionThrown;
		try {
			// A connect or setBinary failure lands in the outer catch, so no path is processed.
			connection.connect();

			running = true;
			connection.setBinary();

			for (Enumeration filesEnum = files.elements(); filesEnum.hasMoreElements() && !cancelled;) {
				System.currentTimeMillis();

				String filePath = (String)filesEnum.nextElement();
				File file = new File(filePath);
				// Stays true unless download throws; then it takes the interruption state, so a
				// plain download failure fires no owner event.
				exceptionThrown = true;
				try {
					connection.reset();
					connection.setDir(remoteDir);
					connection.setLocalDir(localDir);
					
					// A non-empty relative directory moves the connection into it and makes the
					// local directory from makeLocalDir the download target.
					String newRemoteDir = PathUtils.relativeDir(new File(remoteDir), file);				
					if (!dbg) {
						if (newRemoteDir != null && !newRemoteDir.equals("")) {
							connection.setDir(newRemoteDir);
							connection.setLocalDir(connection.makeLocalDir(newRemoteDir));  // make localDir
						}

						try {
							connection.download(file.getName());
						} catch (FileTransferException e) {
							exceptionThrown = connection.interrupted();
							throw e;
						}
					}
				} catch (FileTransferException e) {
					// An interrupted file is skipped without an event and without marking the
					// thread as failed.
					boolean interrupted = connection.interrupted();
					if (!dbg && interrupted) {
						continue;
					}
					// Reached with exceptionThrown true only when directory setup failed before
					// the download began.
					if (!dbg && exceptionThrown) {
						owner.fireStatusEvent(new FileTransferStatusEvent(this, file.getName(),
							owner.getDir(), file.getPath(), 0));
					}

					failed = true;
					errorMessage = e.getMessage();
					e.printStackTrace();
				}
				if (dbg) {
					break;
				}
			}
		} catch (Exception e) {
			// Catches failures outside the per-file handling, such as the initial connect; the
			// remaining paths are not attempted.
			failed = true;
			errorMessage = e.getMessage();
			e.printStackTrace();
		} finally {
			try {
				// Disconnect errors are ignored, and running is cleared only afterwards, so a
				// false isRunning means the connection is closed.
				connection.disconnect();
			} catch (FileTransferException e) {}

			running = false;
		}
	}
}
