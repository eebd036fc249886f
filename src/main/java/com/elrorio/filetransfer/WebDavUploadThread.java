/*
 * Uploads a list of local paths over WebDAV on a thread of its own. It uses a separate connection
 * copied from the source transfer's host, credentials, port and timeout, plus the owner's
 * connection settings. For each regular file, run starts from remoteDir and enters, creating if
 * missing, the remote subdirectory that matches the file's place under the owner's local base
 * directory. It then uploads the file under a name built with the optional extension. halt skips
 * only the current file, while cancel stops before the next one. Non-interrupted failures set
 * failed and errorMessage, and the connection is always disconnected.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.PathUtils;
import com.elrorio.util.TextUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

class WebDavUploadThread extends Thread {

	private WebDavFileTransfer connection;
	private WebDavFileTransfer sourceTransfer = null;
	/**
	 * Optional suffix for remote names; with no text, files keep their local names.
	 */
	private String extension = null;
	private Vector files = null;
	/**
	 * True from construction and cleared only after disconnect at the end of run.
	 */
	private boolean running = true;
	private String remoteDir = null;
	private File localDir = null;
	private boolean cancelled = false;
	private boolean failed = false;
	private String errorMessage = null;

	public WebDavUploadThread(WebDavFileTransfer owner, WebDavFileTransfer sourceTransfer, String extension, Vector files, String remoteDir, File localDir) {
		super();
		this.owner = owner;
		this.sourceTransfer = sourceTransfer;
		connection = new WebDavFileTransfer(sourceTransfer.getHostname(), sourceTransfer.getUsername(), sourceTransfer.getPassword());
		connection.setPort(sourceTransfer.getPort());
		connection.setTimeout(sourceTransfer.getTimeout());
		this.extension = extension;
		this.files = files;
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
		try {
			connection.interrupt();
		} catch (Exception e) {}
	}

	/**
	 * Cancels the thread and interrupts all of its current operations.
	 */
	public void cancel() {
		try {
			cancelled = true;
			connection.interrupt();
		} catch (Exception e) {}
	}

	/**
	 * Builds file name to use when uploading to remote directory.
	 */
	private String buildRemoteName(File file) {
		boolean dbg = FileTransferEvent.debug;

		// For a.txt, extension .tmp and extension tmp both give a.txt.tmp, and an extension
		// without text gives a.txt.
		String remoteName = extension;
		if (!dbg) {
			if (TextUtil.hasText(extension)) {
				if (extension.startsWith(".")) {
					remoteName = file.getName() + extension;
				} else {
					remoteName = file.getName() + "." + extension;
				}
			} else {
				 remoteName = file.getName();
			}
		}
		return remoteName;
	}

	/**
	 * Indicates whether upload operations by this thread failed.
	 */
	public boolean isFailed() {
		return failed;
	}

	/**
	 * Returns reason for failure if upload operations by this thread failed.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	final WebDavFileTransfer owner;

	/**
	 * Thread main.
	 */
	public void run() {
		boolean dbg = FileTransferEvent.debug;
		boolean exceptionThrown;
		try {
			connection.connect();
			connection.setBinary();

			// cancelled is checked at the top of each pass, before the connection is reset for the
			// next path.
			for (Enumeration filesEnum = files.elements(); filesEnum.hasMoreElements();) {
				if (dbg || cancelled){
					break;
				}
				connection.reset();
				String filePath = (String)filesEnum.nextElement();

				File file = new File(filePath);
				// Stays true unless upload throws; then it takes the interruption state, so a
				// plain upload failure fires no owner event.
				exceptionThrown = true;
				// Directories and paths that do not exist are skipped without any event or
				// failure.
				if (file.isFile()) {
					System.currentTimeMillis();

					try {
						String remoteName = buildRemoteName(file);
						// Every file starts from remoteDir, so the subdirectory entered for the
						// previous file does not carry over.
						connection.setDir(remoteDir);

						// Relative to the owner's local base directory; when it has text, a
						// missing remote directory is created and entered, otherwise it is simply
						// entered.
						String newRemoteDir = PathUtils.relativeDir(WebDavFileTransfer.localBaseDir(owner), file);
						if (!dbg) {
							if (TextUtil.hasText(newRemoteDir)) {
								if (WebDavFileTransfer.dirMissing(connection, new Vector(), newRemoteDir)) {
									WebDavFileTransfer.createAndEnterDir(connection, newRemoteDir);
								} else {
									connection.setDir(newRemoteDir);
								}
							}
							try {
								connection.upload(file, remoteName);
							} catch (FileTransferException e) {
								exceptionThrown = connection.interrupted();
								throw e;
							}
						}
					} catch (FileTransferException e) {
						// An interrupted upload is skipped without an event and without marking
						// the thread as failed.
						boolean interrupted = connection.interrupted();
						if (!dbg && interrupted) {
							continue;
						}
						// Fires only when directory setup or naming failed before the upload
						// itself began.
						if (!dbg && exceptionThrown) {
							owner.fireStatusEvent(new FileTransferStatusEvent(this, file.getName(),
								owner.getDir(), file.getPath(), 0));
						}

						failed = true;
						errorMessage = e.getMessage();
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Catches failures outside the per-file handling, such as connect or reset; the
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
