/*
 * Orders pairs of Files with File.compareTo and pairs of Strings with String.compareTo. A mixed
 * pair or any other type compares as equal.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {

	final DirectoryChooserDialog chooser;

	FileNameComparator(DirectoryChooserDialog directorychooserdialog) {
		chooser = directorychooserdialog;
	}

	public int compare(Object obj, Object obj1) {
		if (obj instanceof File) {
			if (obj1 instanceof File)
				return ((File) obj).compareTo((File) obj1);
			else if (obj instanceof String)
				return obj1 instanceof String ? ((String) obj).compareTo((String) obj1) : 0;
		} else if (obj instanceof String)
			return obj1 instanceof String ? ((String) obj).compareTo((String) obj1) : 0;
		// Any pair not handled above, such as a File with a String, returns 0.
		return 0;
	}
}
