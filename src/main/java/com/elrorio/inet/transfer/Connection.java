/*
 * Contract for one transfer connection. A caller sets limits, retries, passive mode, transfer mode
 * and buffer size, connects with host, port, timeout and login details, and opens a remote file
 * with a progress value and an append flag. It then reads or writes through the streams and
 * finally closes. Setup, connect, open and the stream getters can each throw ListingException.
 */
package com.elrorio.inet.transfer;

import java.io.InputStream;
import java.io.OutputStream;

public interface Connection
{
	public void setLimits(int downloadLimit, int uploadLimit, int numberOfConnections) throws ListingException;
	
	public void setRetries(int connectionRetries, int transferRetries) throws ListingException;
	
	public void openFile(String remoteFileName, int currentProgress, int encoding, int fileType, boolean append) throws ListingException;
	public void connect(String host, int port, int timeout, boolean passive, int keepAliveInterval, String username, int messageCount, String password, String commandString, String filePath) 
		throws ListingException;
	
	public void close();
	
	public boolean isConnected();
	
	public InputStream getInputStream() throws ListingException;
	
	public OutputStream getOutputStream() throws ListingException;
	
	public String getStatus();
	
	public void setPassive(boolean isPassive);
	
	public void setMode(int mode);
	
	public void setBufferSize(int size);
}
