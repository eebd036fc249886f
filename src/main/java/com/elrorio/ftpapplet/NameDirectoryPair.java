/*
 * Pairs an entry name with a flag that says whether it is a directory; both are fixed at
 * construction.
 */
package com.elrorio.ftpapplet;

public class NameDirectoryPair
{
	private String name;
	private boolean directory;

	public NameDirectoryPair( String name, boolean directory )
	{
		this.name = name;
		this.directory = directory;
	}

	public String getName()
	{
		return name;
	}

	public boolean isDirectory()
	{
		return directory;
	}
}
