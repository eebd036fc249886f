/*
 * Visitor that receives the EntryEvent the transfer threads post when a file fails.
 */
package com.elrorio.inet.transfer;

public interface TransferFileListener extends EventVisitor
{
	public void onFileEvent(EntryEvent event);
}
