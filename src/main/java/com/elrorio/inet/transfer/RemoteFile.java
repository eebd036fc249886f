package com.elrorio.inet.transfer;

import java.io.Serializable;

public class RemoteFile implements Serializable
{
	private String name;
	private long size;
	private String owner;
	private String group;
	private String permissions;
	private String linkTarget;
	private String modifiedTime;
	
	private boolean directory;	
	private boolean symlink;
	private String date;
	private int mode;
	private RemoteDirectory folder;
		
	private String path;
	private boolean hidden;
	
	public RemoteFile(String name, long size, String owner, String group, String permissions, String linkTarget,
			String date, boolean directory, boolean symlink, String modifiedTime, int mode, String path)
	{
		this.name = name;
		this.size = size;
		this.owner = owner;
		this.group = group;
		this.permissions = permissions;
		this.linkTarget = linkTarget;
		this.modifiedTime = modifiedTime;
		this.directory = directory;
		this.symlink = symlink;
		this.date = date;
		this.mode = mode;
		this.path = path;
	}
	
	public RemoteFile(String name, long size, String owner, String group, String permissions, String linkTarget,
				String date, boolean directory, boolean symlink, String modifiedTime, int mode, String path,
					boolean hidden)
	{
		this.name = name;
		this.size = size;
		this.owner = owner;
		this.group = group;
		this.permissions = permissions;
		this.linkTarget = linkTarget;
		this.modifiedTime = modifiedTime;
		this.directory = directory;
		this.symlink = symlink;
		this.date = date;
		this.mode = mode;
		this.path = path;
		this.hidden = hidden;
	}
	
	public RemoteFile(String name)
	{
		this.name = name;
	}
	
	public RemoteFile(String name, String path, RemoteDirectory folder)
	{
		this(name);
		this.path = path;
		this.folder = folder;
	}
	
	public RemoteFile(String name, RemoteDirectory folder)
	{ 
		this(name);
		this.folder = folder;
	}
	
	public boolean isHidden()
	{
		return this.hidden;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the name of this Object.
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Sets the size of this Object.
	 */
	public void setSize(String size)
	{
		try
		{
			this.size = Long.parseLong(size);
		}
		catch (NumberFormatException e)
		{
			this.size = 0;
		}		
	}
	
	/**
	 * Returns the size of this Object.
	 */
	public long getSize()
	{
		return this.size;
	}
	
	/**
	 * Sets the owner of this Object.
	 */
	public void setOwner(String owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Returns the owner of this Object.
	 */
	public String getOwner()
	{
		return this.owner;
	}
	
	/**
	 * Sets the group of this Object.
	 */
	public void setGroup(String group)
	{
		this.group = group;
	}
	
	/**
	 * Returns the group of this Object.
	 */
	public String getGroup()
	{
		return this.group;
	}
	
	/**
	 * Sets the permissions of this Object.
	 */
	public void setPermissions(String permissions)
	{
        int i = AbstractTransferEvent.state;
        int j = permissions.indexOf('d');
		
		if (i == 0)
		{
			if (j != -1)
			{
				this.directory = true;
			}
			
			j = permissions.indexOf('l');
		}
		if (j != -1)
		{
			this.symlink = true;
		}
		this.permissions = permissions;
	}
	
	/**
	 * Returns the permissions of this Object.
	 */
	public String getPermissions()
	{
		return this.permissions;
	}
		
	/**
	 * Returns true if the underlying Object represents a directory, otherwise false.
	 */
	public boolean isDirectory()
	{
		return this.directory;
	}
	
	/**
	 * Sets the directory status of the underlying Object.
	 */
	public void setDirectory(boolean s)
	{
		this.directory = s;
	}
	
	/**
	 * Returns true if the underlying Object represents a symbolic link, otherwise false.
	 */
	public boolean isSymlink()
	{
		return this.symlink;
	}
	
	/**
	 * Sets the date of this Object.
	 */
	public void setDate(String date)
	{
		this.date = new String(date);
	}
	
	/**
	 * Returns the date of this Object.
	 */
	public String getDate()
	{
		return this.date;
	}
	
	/**
	 * Sets the link target of this Object.
	 */
	public void setLinkTarget(String linkTarget)
	{
		this.linkTarget = linkTarget;
	}
	
	/**
	 * Returns the link target of this Object.
	 */
	public String getLinkTarget()
	{
		return this.linkTarget;
	}
	
	/**
	 * Sets the modified time of this Object.
	 */
	public void setModifiedTime(String modTime)
	{
		this.modifiedTime = modTime;
	}
	/**
	 * Returns the modified time of this Object.
	 */
	public String getModifiedTime()
	{
		return this.modifiedTime;
	}
	
	public String toString()
	{
		return this.path;
	}
	
	/**
	 * Checks if this file is hidden.
	 */
	public boolean isHiddenFile()
	{
		return this.getName().startsWith(".");
	}
	
	public RemoteDirectory getFolder()
	{
		return this.folder;
	}
	
	public void setFolder(RemoteDirectory folder)
	{
		this.folder = folder;
	}
	
	/**
	 * Sets the path of this Object.
	 */
	public void setPath(String path)
	{
		this.path = path;
	}
	
	/**
	 * Returns the path of this Object.
	 */
	public String getPath()
	{
		return this.path;
	}
}
