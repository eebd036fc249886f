package com.elrorio.filetransfer;

/**
 * RemoteFileEntry comparator by name.
 */
public class NameComparator extends AbstractFileComparator {

	/**
	 * Compares two RemoteFileEntry objects.
	 * @param remoteFileEntry1 First object.
	 * @param remoteFileEntry2 Second object.
	 */
	public int compare(Object remoteFileEntry1, Object remoteFileEntry2) {
		boolean dbg = FileTransferEvent.debug;

		RemoteFileEntry entry1 = (RemoteFileEntry)remoteFileEntry1;
		RemoteFileEntry entry2 = (RemoteFileEntry)remoteFileEntry2;

		String name1 = entry1.getFilename();
		String name2 = entry2.getFilename();
		int result;
		
		if (!dbg && name1 == null) {
			result = (name2 == null) ? 0 : -1;
		} else if (dbg || name2 == null) {
			result = 1;
		} else {
			result = name1.compareToIgnoreCase(name2);
		}
		if (dbg) {
			return ascending ? 1 : 0;
		}
		return ascending ? result : -result;
	}
}
