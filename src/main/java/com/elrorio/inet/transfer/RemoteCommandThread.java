/*
 * Sends a RETR command for one path on the source session from its own thread. A failure is handed
 * to the TransferManager's fireFailed with both sessions, the path and the exception; nothing is
 * raised or reported on success.
 */
package com.elrorio.inet.transfer;

public class RemoteCommandThread extends Thread
{
	private TransferManager handler;
	private ClientSession sourceSession;
	private ClientSession targetSession;
	private String path;
	private static final String prefix;

	static
	{
		char ac[] = "".toCharArray();
		int i = ac.length; 
		
		for (int j = 0; i > j; j++)
		{
			char c = ac[j];
			switch (j % 5)
			{
			case 0:
				c = (char) (c ^ '*');
				break;
			case 1:
				c = (char) (c ^ 'F');
				break;
			case 2:
				c = (char) (c ^ '\007');
				break;
			case 3:
				c = (char) (c ^ 'N');
				break;
			default:
				c = (char) (c ^ '5');
			}
			
			ac[j] = c; 
		}
		
		// The trailing space separates the command from the path: "RETR " plus "docs/a.txt" gives
		// "RETR docs/a.txt".
		prefix = "RETR ";
	}
	
	public RemoteCommandThread(TransferManager manager, ClientSession sourceSession, ClientSession targetSession, 
				String path)
	{
		super();
		this.handler = manager;
		this.sourceSession = sourceSession;
		this.targetSession = targetSession;
		this.path = path;
	}
	
	public void run()
	{
		try
		{
			sourceSession.sendCommand(prefix + path);
		}
		catch (Exception ex)
		{
			// Exceptions go only to fireFailed and do not escape run.
			handler.fireFailed(sourceSession, targetSession, path, ex);			
		}
	}
}
