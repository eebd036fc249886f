/*
 * Downloads a list of remote entries on a separate thread. It uses a new ClientSession configured
 * from the source session, so downloads do not share the source's connection. For each entry the
 * thread points the copy at the right remote and local folders from the entry's path relative to
 * localDir and downloads it by name. When the overwrite flag and the source's "MD5" option allow,
 * it checks the saved local file through updateFile. Failures set failed and errorMessage for
 * callers that poll them with isRunning, and go to each TransferFileListener among the owner's
 * listeners.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.PathUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class FileTransferThread extends Thread
{
	private ClientSession sourceSession = null;
	private ClientSession session = null;
	/**
	 * Path strings of the entries, read in order by run; the name field only supplies the remote
	 * name, and the relative path picks folders.
	 */
	private Vector files = null;
	private boolean overwrite = false;
	/**
	 * Remote starting directory, restored on the copy before each entry.
	 */
	private String localDir = null;
	/**
	 * Local starting directory, restored on the copy before each entry.
	 */
	private File remoteDir = null;
	private boolean running = true;
	private boolean cancelled = false;
	private boolean failed = false;
	private String errorMessage = null;
	final ClientSession owner;
	/**
	 * Index 0 is the failed-check message; index 1 is the option name tested on sourceSession.
	 */
	private static final String[] strings;
	
	static
	{
		String as[] = new String[2];
		char ac[] = "".toCharArray();
		int i = ac.length; 
		
		for (int j = 0; i > j; j++)
		{
			char c = ac[j];
			switch (j % 5)
			{
			case 0:
				c = (char) (c ^ 'O');
				break;
			case 1:
				c = (char) (c ^ '\006');
				break;
			case 2:
				c = (char) (c ^ '\034');
				break;
			case 3:
				c = (char) (c ^ '\021');
				break;
			default:
				c = (char) (c ^ 'B');
			}
			
			ac[j] = c; 
		}
		
		as[0] = "Integrity check failed";
		ac = "".toCharArray();
		char ac2[] = ac;
		int k = ac.length;
		
		for (int l = 0; k > l; l++)
		{
			char c1 = ac2[l];
			switch (l % 5)
			{
			case 0:
				c1 = (char) (c1 ^ 'O');
				break;
			case 1:
				c1 = (char) (c1 ^ '\006');
				break;
			case 2:
				c1 = (char) (c1 ^ '\034');
				break;
			case 3:
				c1 = (char) (c1 ^ '\021');
				break;
			default:
				c1 = (char) (c1 ^ 'B');
			}
			
			ac2[l] = c1;
		}

		as[1] = "MD5";
		strings = as;
	}
	
	public FileTransferThread(ClientSession owner, ClientSession sourceSession, Vector headerStrings, boolean bool, 
				String destinationDirectory, File sourceDirectory)
	{
		super();
		this.owner = owner;
		this.sourceSession = sourceSession;
		this.files = headerStrings;
		this.overwrite = bool;
		this.localDir = destinationDirectory;
		this.remoteDir = sourceDirectory;

		// copy the source session's settings

		session = new ClientSession(sourceSession.getHostname(), sourceSession.getUsername(), sourceSession.getPassword());
		session.setPort(sourceSession.getPort());
		session.setTimeout(sourceSession.getTimeout());
		session.setAccount(sourceSession.getAccount());
		session.setLinger(sourceSession.getLinger());
		session.setAuto(sourceSession.isAuto());
		session.setDebug(sourceSession.isDebug());
		session.setDebugStream(sourceSession.getDebugStream());
		session.setWireEncoding(sourceSession.getWireEncoding());
		session.setDataPortRange(sourceSession.getDataPortStart(), sourceSession.getDataPortEnd());
		session.setPassive(sourceSession.isPassive());	
		session.setTimeZone(sourceSession.getTimeZone());
		session.setLocalDir(sourceSession.getLocalDir());
		session.setRemoteDir(sourceSession.getRemoteDir());		
		session.setPreserveTimestamp(sourceSession.isPreserveTimestamp());
		session.setListingParser(sourceSession.getListingParser());
		try
		{
			session.setPortAddress(sourceSession.getPortAddress());
		}
		catch (Exception e) {}
		session.setCompression(sourceSession.isCompression());
		session.setProxyHost(ClientSession.getSettings(sourceSession).getProxyHost(), ClientSession.getSettings(sourceSession).getProxyPort());
		session.setProxyAuthentication(ClientSession.getSettings(sourceSession).getProxyUsername(), ClientSession.getSettings(sourceSession).getProxyPassword());
		session.setProxyType(ClientSession.getSettings(sourceSession).getProxyType());
		session.setNatAddress(sourceSession.getNatAddress());
		session.setConnectRetries(sourceSession.getConnectRetries());
		session.setTransferRetries(sourceSession.getTransferRetries());
		ClientSession.getSettings(session).setListeners(ClientSession.getSettings(sourceSession).getListeners());
	}

	public boolean isRunning()
	{
		return this.running;
	}
	
	/**
	 * Cancels the copy without setting cancelled, so the loop's flag check does not stop it.
	 */
	public void disconnect()
	{
		try
		{
			this.session.cancel();
		}
		catch (Exception e) {}
	}
	
	/**
	 * Sets cancelled before cancelling the copy, so the loop breaks at its next check. running is
	 * cleared here as well as in run's finally block.
	 */
	public void abort()
	{
		try
		{
			this.cancelled = true;
			this.session.cancel();
		}
		catch (Exception e) {}
		finally
		{
			this.running = false;
		}
	}
	
	public boolean isFailed()
	{
		return this.failed;
	}
	
	public String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	public void run()
	{
		try
		{
			session.connect();
			this.running = true;
			
			// 1 means binary, 2 ASCII, 0 automatic; other values change nothing.
			if (session.getTransferMode() == 1)
			{
				session.setBinary();
			}
			else if (session.getTransferMode() == 2)
			{
				session.setAscii();
			}
			else if (session.getTransferMode() == 0)
			{
				session.setAuto(true);
			}
			
			Enumeration e = this.files.elements();				
			while (e.hasMoreElements())
			{
				if (this.cancelled)
				{
					break;
				}
				session.ensureConnected();
				// Restoring both directories each time is needed because a previous entry with a
				// relative path moved them into a subfolder.
				session.setRemoteDir(localDir);
				session.setLocalDir(this.remoteDir);
				String filePath = (String)e.nextElement();
				File file = new File(filePath);
					
				// The relative path is taken against new File(localDir), the remote start. An
				// empty or null result keeps the starting folders.
				String relativePath = PathUtils.getRelativePath(new File(localDir), file); 
				if (relativePath == null || relativePath.equals(""))
				{}
				else
				{
					session.setRemoteDir(relativePath);
					// The local side moves to the matching subfolder that getLocalSubdir returns
					// for the same relative path.
					session.setLocalDir(session.getLocalSubdir(relativePath));
				}
				
				ListingException error = null;
				try 	
				{								
					session.download(file.getName());
				}
				catch (ListingException ex)
				{
					error = ex;
				}
				
				if (error == null)
				{
					try
					{
						// The local file is rebuilt from the copy's local directory and the entry
						// name. If it is missing, length() gives 0 and the check is skipped.
						File localFile = new File(session.getLocalDir() + File.separator + file.getName());
						
						// post-transfer step, only when enabled and the file is not empty
						if (localFile.length() > 0 && this.overwrite && this.sourceSession.isOptionSet(strings[1]))
						{
							// A "/" is appended unless the directory already ends with "/" or "\".
							// For example, "/pub/docs" with "a.txt" gives "/pub/docs/a.txt".
							String newLocation = session.getCurrentDir();
							boolean b = newLocation.endsWith("/");
							if (!b)
							{
								b = newLocation.endsWith("\\");
								if (!b)
								{
									newLocation += "/";
								}
							}
							boolean canStore = session.updateFile(localFile, newLocation + file.getName());
														
							if (canStore)
							{
							}
							else
							{
								throw new ListingException(strings[0]);
							}
						}
					}
					catch (ListingException ex2)
					{
						error = ex2;
					}
				}
				
				// Failures after the copy was cancelled are not reported.
				if (error == null || session.isCancelled())
				{
					continue;
				}
				
				// Records the latest failure and continues with the next entry; failed is never
				// reset during the run.
				failed = true;
				errorMessage = error.getMessage(); 
				Iterator it = ClientSession.getSettings(owner).getListeners().iterator();
				
				while (it.hasNext())
				{
					EventVisitor l = (EventVisitor)it.next();
					// Notifies only TransferFileListener instances. For localDir "/pub",
					// relativePath "docs", local start "C:\dl" and name "a.txt", the event gets
					// "/pub/docs" and "C:\dl\docs\a.txt" with a Windows separator, and type 1.
					if (l instanceof TransferFileListener)
					{
						((TransferFileListener)l).onFileEvent(new EntryEvent(this, file.getName(),
									localDir + "/" + relativePath,
									remoteDir + File.separator + relativePath + File.separator + file.getName(),
										1));
					}
				}

				error.printStackTrace();
			}		
		}
		catch (Exception e) {
			// Errors outside the per-entry handling end the batch; they are recorded only if the
			// copy was not cancelled.
			if (!session.isCancelled())
			{
				failed = true;
				errorMessage = e.getMessage();
			}
		}
		finally
		{
			// Disconnects the copy and clears running on every exit path.
			session.disconnect();
			this.running = false;
		}		
	}
}
