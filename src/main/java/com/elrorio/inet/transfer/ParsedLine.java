/*
 * Name and value pair from a parsed line, owned by a Connection2.
 */
package com.elrorio.inet.transfer;

class ParsedLine
{
	private String name;
	private String value;
	final Connection2 owner;
	
	public ParsedLine(Connection2 owner, String name, String value)
	{
		this.owner = owner;
		this.name = null;
		this.value = null;
		this.name = name;
		this.value = value;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getValue()
	{
		return this.value;
	}
	
	/**
	 * Whatever AbstractTransferEvent.state holds, the result equals value.startsWith("|"). A null
	 * value throws NullPointerException.
	 */
	public boolean isSpecial()
	{
        int i = AbstractTransferEvent.state;
        boolean flag = this.getValue().startsWith("|");
		
		if (i == 0)
		{
			if (flag)
			{
				flag = true;
			}
		}
		
		return flag;
	}
}
