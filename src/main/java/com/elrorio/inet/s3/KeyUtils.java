package com.elrorio.inet.s3;

import com.elrorio.filetransfer.FileTransferConstants;

public class KeyUtils 
{
	public static String relativeKey(String key, String prefix)
	{
		String keyRelative = FileTransferConstants.PATH_SEPARATOR + key; 
		keyRelative = keyRelative.replace(FileTransferConstants.PATH_SEPARATOR + prefix, "");
		return keyRelative;
	}
}
