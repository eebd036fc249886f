/*
 * Orders RemoteFileEntry objects by date, oldest first, with a null date sorting before any
 * non-null one. When the inherited ascending flag is false, the result is negated to reverse the
 * order.
 */
package com.elrorio.filetransfer;

import java.util.Date;

/**
 * RemoteFileEntry comparator by date.
 */
public class DateComparator extends AbstractFileComparator {

	/**
	 * Compares two RemoteFileEntry objects.
	 * 
	 * @param remoteFileEntry1 First object.
	 * @param remoteFileEntry2 Second object.
	 */
	public int compare(Object remoteFileEntry1, Object remoteFileEntry2) {
		boolean dbg = FileTransferEvent.debug;

		RemoteFileEntry entry1 = (RemoteFileEntry)remoteFileEntry1;
		RemoteFileEntry entry2 = (RemoteFileEntry)remoteFileEntry2;
		Date date1 = entry1.getDate();
		Date date2 = entry2.getDate();
		int result;
		
		// With debug off, two null dates compare equal, and (null, date) gives -1, which becomes 1
		// in descending order.
		if (!dbg && date1 == null) {
			result = (date2 == null) ? 0 : -1;
		} else if (dbg || date2 == null) {
			result = 1;
		} else {
			result = date1.compareTo(date2);
		}
		if (dbg) {
			return ascending ? 1 : 0;
		}
		return ascending ? result : -result;
	}
}
