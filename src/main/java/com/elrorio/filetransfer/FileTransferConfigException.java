/*
 * A FileTransferException subtype whose two constructors pass a message, and optionally the
 * causing exception, straight to the parent.
 */
package com.elrorio.filetransfer;

public class FileTransferConfigException extends FileTransferException {
	
	public FileTransferConfigException(String msg, Exception e) {
		super(msg,e);
	}
	
	public FileTransferConfigException(String msg) {
		super(msg);
	}

}
