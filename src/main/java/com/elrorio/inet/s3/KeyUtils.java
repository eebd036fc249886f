/*
 * Returns the key with a leading separator, minus the separator-led prefix when the key begins
 * with it, matched literally.
 */
package com.elrorio.inet.s3;

import com.elrorio.filetransfer.FileTransferConstants;

import java.util.regex.Pattern;

public class KeyUtils 
{
	public static String relativeKey(String key, String prefix)
	{
		String keyRelative = FileTransferConstants.PATH_SEPARATOR + key; 
		keyRelative = keyRelative.replaceFirst("^" + Pattern.quote(FileTransferConstants.PATH_SEPARATOR + prefix), "");
		return keyRelative;
	}
}
