/*
 * A FileTransferException subtype with only the implicit no-argument constructor, so it carries no
 * message or cause.
 */
package com.elrorio.filetransfer;

public class FileTransferBasicException extends FileTransferException {


}
