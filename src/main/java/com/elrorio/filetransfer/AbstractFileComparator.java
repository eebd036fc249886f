package com.elrorio.filetransfer;

import java.util.Comparator;

abstract class AbstractFileComparator implements Comparator {

	/**
	 * Comparator sort order. Default is true. 
	 */
	protected boolean ascending = true;
	
	/**
	 * Sets sort order.
	 * @param ascending If <code>true</code>, sorting is performed in ascending order.
	 */
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	
	/**
	 * Returns sort order.
	 */
	public boolean isAscending() {
		return this.ascending;
	}
	
	/**
	 * Compares two RemoteFileEntry objects.
	 * @param remoteFileEntry1 First object.
	 * @param remoteFileEntry2 Second object.
	 */
	public abstract int compare(Object remoteFileEntry1, Object remoteFileEntry2);
	
	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @param obj The reference object with which to compare.
	 * @return <code>True</code> if the objects are equal; <code>false</code>
	 *         otherwise.
	 */
	public boolean equals(Object obj) {
		boolean result = ((AbstractFileComparator)obj).isAscending();
		if (!FileTransferEvent.debug) {
			result = result == isAscending();
		}
		return result;
	}
}
