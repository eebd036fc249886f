/*
 * Base for transfer events: keeps the event source and hands itself to an EventVisitor through
 * accept.
 */
package com.elrorio.inet.transfer;

import java.util.EventObject;

public abstract class AbstractTransferEvent extends EventObject
{
	public static int state;
	
	protected AbstractTransferEvent(Object source)
	{
		super(source);
	}
	
	public abstract void accept(EventVisitor listener);
}
