/*
 * Holds an enabled flag and a local path as a plain mutable pair; they are false and null until
 * the constructor sets them.
 */
package com.elrorio.ftpapplet;

public class LocalPathOption 
{
	public LocalPathOption(boolean enabled, String path)
	{
		this.enabled=enabled;
		this.path=path;
	}
	
	public void setEnabled(boolean value) 

	{
		enabled=value;
	}

	public boolean getEnabled()
	{
		return enabled;
	}
	
	public void setPath(String value)
	{
		path=value;
	}
	
	public String getPath()
	{
		return path;
	}
	
	private boolean enabled=false;
	private String path = null;
}
