/*
 * Runs a copy off the event thread. It lists the trimmed local directory while a busy indicator is
 * shown, then lets AppContext pick which of the selected files to copy. With the flag at zero and
 * a non-empty pick, it prepares the transfer panel and runs a RemoteCopyTask between the local and
 * remote paths. It then refreshes the views and returns true.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingWorker;

class DirectoryTransferWorker extends SwingWorker<Boolean, Void> {
	final Vector selectedFiles;
	final AppContext applet;

	DirectoryTransferWorker(final AppContext applet, final Vector selectedFiles) {
		this.applet = applet;
		this.selectedFiles = selectedFiles;
	}

	@Override
	public Boolean doInBackground() {
		AppContext.getBusyIndicator(applet).start(applet);

		// listFiles returns null for a missing path or an I/O error, and that null is passed on to
		// selectFilesToCopy as it is.
		File[] leftSideFiles = new File(applet.getLocalPath().trim()).listFiles();

		AppContext.getBusyIndicator(applet).stop();

		Vector filesToCopy = AppContext.selectFilesToCopy(applet, selectedFiles, leftSideFiles);
		boolean b = filesToCopy.isEmpty();
		if (AppContext.flowFlag == 0) {
			if (!b) {
				AppContext.getTransferPanel(applet).prepare();
				new RemoteCopyTask(applet, filesToCopy, applet.getLocalPath().trim(), applet.getRemotePath().trim()).run();
			}
			applet.refreshViews();
			b = true;
		}
		return b;
	}
}
