/*
 * Uploads a list of local paths on a separate thread. It uses a new ClientSession built from the
 * original session's settings, so the batch runs on its own connection. For each entry the thread
 * creates remote folders for its path relative to a local base and skips entries that are not
 * files. It uploads the rest and, when the overwrite flag and the "MD5" option allow, runs a check
 * through updateFile after the upload. Failures set failed and errorMessage, which callers poll
 * along with isRunning, and reach each TransferFileListener among the owner's listeners.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.PathUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class DirectoryTransferThread extends Thread
{
	private ClientSession session = null;
	private ClientSession targetSession = null;
	private String remoteDir = null;
	/**
	 * Local path strings, taken in order by run; each must be a String or the cast in run throws.
	 */
	private Vector files = null;
	private String localDir = null;
	/**
	 * Starts true, so isRunning reports true even before start; only run's finally block clears
	 * it.
	 */
	private boolean running = true;
	private File currentFile = null;
	private File localBase = null;
	private boolean overwrite = false;
	/**
	 * Set only by abort and checked before each file, so the file being sent when abort is called
	 * is not skipped by the flag itself.
	 */
	private boolean cancelled = false;
	private boolean failed = false;
	private String errorMessage = null;
	final ClientSession owner;
	/**
	 * Index 0 is the message for a failed post-upload check; index 1 is the option name looked up
	 * on the original session.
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
				c = (char) (c ^ 'o');
				break;
			case 1:
				c = (char) (c ^ '`');
				break;
			case 2:
				c = (char) (c ^ '@');
				break;
			case 3:
				c = (char) (c ^ '8');
				break;
			default:
				c = (char) (c ^ '_');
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
				c1 = (char) (c1 ^ 'o');
				break;
			case 1:
				c1 = (char) (c1 ^ '`');
				break;
			case 2:
				c1 = (char) (c1 ^ '@');
				break;
			case 3:
				c1 = (char) (c1 ^ '8');
				break;
			default:
				c1 = (char) (c1 ^ '_');
			}
			
			ac2[l] = c1;
		}

		as[1] = "MD5";
		strings = as;
	}
	
	public DirectoryTransferThread(ClientSession owner, ClientSession originalSession, String destinationDirectory, Vector files, 
			String remoteDirectory, File currentDirectory, boolean overwrite)
	{
		super();
		this.owner = owner;
		this.session = originalSession;
		this.remoteDir = destinationDirectory;
		this.files = files;
		this.localDir = remoteDirectory;
		this.localBase = currentDirectory;
		this.overwrite = overwrite;

		// copy the original session's settings
		
		targetSession = new ClientSession(originalSession.getHostname(), originalSession.getUsername(), originalSession.getPassword());
		targetSession.setPort(originalSession.getPort());
		targetSession.setAccount(originalSession.getAccount());
		targetSession.setTimeout(originalSession.getTimeout());
		targetSession.setLinger(originalSession.getLinger());
		targetSession.setAuto(originalSession.isAuto());
		targetSession.setDebug(originalSession.isDebug());
		targetSession.setDebugStream(originalSession.getDebugStream());
		targetSession.setWireEncoding(originalSession.getWireEncoding());
		targetSession.setDataPortRange(originalSession.getDataPortStart(), originalSession.getDataPortEnd());
		targetSession.setPassive(originalSession.isPassive());	
		targetSession.setTimeZone(originalSession.getTimeZone());
		targetSession.setLocalDir(originalSession.getLocalDir());
		targetSession.setRemoteDir(originalSession.getRemoteDir());				
		// If the port address cannot be copied, the exception is dropped and the copy keeps its
		// own default.
		try
		{
			targetSession.setPortAddress(originalSession.getPortAddress());
		}
		catch (Exception e) {}
		targetSession.setCompression(originalSession.isCompression());
		targetSession.setProxyHost(ClientSession.getSettings(originalSession).getProxyHost(), ClientSession.getSettings(originalSession).getProxyPort());
		targetSession.setProxyAuthentication(ClientSession.getSettings(originalSession).getProxyUsername(), ClientSession.getSettings(originalSession).getProxyPassword());
		targetSession.setProxyType(ClientSession.getSettings(originalSession).getProxyType());
		targetSession.setNatAddress(originalSession.getNatAddress());
		targetSession.setConnectRetries(originalSession.getConnectRetries());
		targetSession.setTransferRetries(originalSession.getTransferRetries());
		// Hands the original's listener collection to the copy, so events raised by the copy go to
		// the same listeners.
		ClientSession.getSettings(targetSession).setListeners(ClientSession.getSettings(originalSession).getListeners());
	}
	
	public boolean isRunning()
	{
		return this.running;
	}
	
	/**
	 * Cancels the copy but leaves cancelled unset, so unlike abort the loop is not stopped by the
	 * flag.
	 */
	public void disconnect()
	{
		try
		{
			this.targetSession.cancel();
		}
		catch (Exception ex) {}
	}
		
	public void abort()
	{
		try
		{
			this.cancelled = true;			
			this.targetSession.cancel();
		}
		catch (Exception e) {}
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
			targetSession.connect();
			this.running = true;
			
			// 1 selects binary, 2 selects ASCII, 0 turns on automatic mode; any other value leaves
			// the copy as it is.
			if (targetSession.getTransferMode() == 1)
			{
				targetSession.setBinary();
			}
			else if (targetSession.getTransferMode() == 2)
			{
				targetSession.setAscii();
			}
			else if (targetSession.getTransferMode() == 0)
			{
				targetSession.setAuto(true);
			}
			
			Enumeration e = this.files.elements();				
			while (e.hasMoreElements())
			{
				if (this.cancelled)
				{
					break;
				}
								
				// Reconnects if needed and resets the remote directory to localDir before every
				// entry, so each file starts from the same place whatever the previous iteration
				// left.
				targetSession.ensureConnected();
				targetSession.setRemoteDir(localDir);
				String filePath = (String)e.nextElement();
				currentFile = new File(filePath);
					
				String relativePath = "";
				relativePath = PathUtils.getRelativePath(localBase, currentFile);
				if (relativePath != null && !relativePath.equals(""))
				{
					// Runs before the isFile check, so a directory entry still gets its remote
					// folders created.
					ClientSession.makeRemoteDirs(targetSession, relativePath);
				}
				
				boolean isFile = currentFile.isFile();
				if (!isFile)
				{					
					continue;
				}
				
				// Holds the upload failure, or the check failure if the upload succeeded; null
				// means the entry is done.
				ListingException error = null;
				long length = 0;
				try
				{
					this.targetSession.upload(remoteDir, currentFile);
					// Read only after a successful upload; on failure length stays 0, so the check
					// below is skipped.
					length = currentFile.length();
				}
				catch (ListingException ex)
				{
					error = ex;
				}
				
				if (error == null)
				{
					try
					{
						// post-transfer step, only when enabled and the file is not empty
						if (length > 0 && this.overwrite && this.session.isOptionSet(strings[1]))
						{
							// The check uses the copy's current directory plus the file name,
							// adding "/" unless it already ends with "/" or "\": for example
							// "/pub" and "a.txt" give "/pub/a.txt".
							String newLocation = targetSession.getCurrentDir();
							boolean b = newLocation.endsWith("/");
							if (!b)
							{
								b = newLocation.endsWith("\\");
								if (!b)
								{
									newLocation += "/";
								}
							}
							boolean canStore = targetSession.updateFile(currentFile, newLocation + currentFile.getName());
														
							if (canStore)
							{
							}
							else
							{
								// A false result from updateFile becomes a ListingException
								// carrying strings[0], and the usual failure path handles it.
								throw new ListingException(strings[0]);
							}
						}
					}
					catch (ListingException ex2)
					{
						error = ex2;
					}
				}
				
				// Failures that happen after the copy was cancelled are not reported.
				if (error == null || targetSession.isCancelled())
				{
					continue;
				}
				
				// failed stays true for the rest of the run and errorMessage keeps only the latest
				// failure; the loop then moves on to the next file instead of stopping.
				failed = true;
				errorMessage = error.getMessage(); 
				Iterator it = ClientSession.getSettings(this.owner).getListeners().iterator();
				
				while (it.hasNext())
				{
					EventVisitor l = (EventVisitor)it.next();
					// Only TransferFileListener instances are told; the event carries the file
					// name, the copy's current directory, the local path and 0, where
					// FileTransferThread passes 1.
					if (l instanceof TransferFileListener)
					{
						((TransferFileListener)l).onFileEvent(new EntryEvent(this, currentFile.getName(),
								targetSession.getCurrentDir(), currentFile.getPath(), 0));
					}
				}

				error.printStackTrace();
			}			
		}
		catch (Exception e) {
			// An exception outside the per-file handling, for example from connect,
			// ensureConnected or makeRemoteDirs, ends the whole batch; it is recorded only if the
			// copy was not cancelled.
			if (!targetSession.isCancelled())
			{
				failed = true;
				errorMessage = e.getMessage();
			}
		}
		finally
		{
			// Always disconnects the copy and clears running, whether the batch finished, failed
			// or was cancelled.
			this.targetSession.disconnect();
			this.running = false;
		}
	}
}
