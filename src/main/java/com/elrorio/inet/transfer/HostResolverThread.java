/*
 * Resolves a host name to its textual IP address on a separate thread; after run, the static
 * accessors give the result and whether it succeeded.
 */
package com.elrorio.inet.transfer;

import java.net.InetAddress;

class HostResolverThread extends Thread
{
	private String host = null;
	private boolean resolved = false;
	final Connection2 owner;
	
	public HostResolverThread(Connection2 owner, String host)
	{
		super();
		this.owner = owner;
		this.host = host;
	}
	
	public void run()
	{
		boolean flag = false;
		
		try
		{
			// On success the name is replaced by the address, so getAddress returns the address;
			// on failure host keeps the name given.
			host = InetAddress.getByName(host).getHostAddress();
		}
		catch (Exception e)
		{
			flag = true;
			resolved = false;
		} 
		finally 
		{
			// resolved becomes true only when getByName did not throw; it stays false until run
			// finishes.
			if (!flag)
			{
				resolved = true;
			}
		}
	}
	
	static boolean isResolved(HostResolverThread h)
	{
		return h.resolved;
	}
	
	static String getAddress(HostResolverThread h)
	{
		return h.host;
	}
}
