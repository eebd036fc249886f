package com.elrorio.filetransfer;

public class FileTransferSubException extends FileTransferException {

	public FileTransferSubException() {
		super();
	}
	
	/**
	 * @param message Message associated with this exception.
	 */
	public FileTransferSubException(String message) {
		super(message);
	}
	
	/**
	 * @param message Message associated with this exception.
	 * @param cause Cause of this exception.
	 */
	public FileTransferSubException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause Cause of this exception.
	 */
	public FileTransferSubException(Throwable cause) {
		super(cause);
	}
}
