package com.elrorio.inet.transfer;

/**
 * Gives each onEvent overload an empty body, so a listener can extend this class and override only
 * the events it needs. Events that are not overridden are ignored without error.
 */
public class TransferListenerAdapter implements EventVisitor
{
	public void onEvent(ListingEvent event)
	{
	}
	
	public void onEvent(NameEvent event)
	{
	}
	 
	public void onEvent(PathEvent event)
	{
	}
	
	public void onEvent(FileEvent event)
	{
	}
	
	public void onEvent(PropertyEvent event)
	{
	}
	
	public void onEvent(CommandEvent event)
	{
	}
	
	public void onEvent(EntriesEvent event)
	{
	}
	
	public void onEvent(ResponseEvent event)
	{
	}
	
	public void onEvent(ErrorEvent event)
	{
	}
	
	public void onEvent(CookieAttribute event)
	{
	}
	
	public void onEvent(ConnectedEvent event)
	{
	}

	public void onEvent(ProgressEvent event)
	{
	}

	public void onEvent(StatusEvent event)
	{
	}

	public void onEvent(DisconnectedEvent event)
	{
	}
}
