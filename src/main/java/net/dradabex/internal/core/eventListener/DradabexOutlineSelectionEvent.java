/*
 * Carries the ParseInfomation of a selected outline item. The constructor sets it once, and
 * getParseInfomation reads it back.
 */
package net.dradabex.internal.core.eventListener;

import java.util.EventObject;

import net.dradabex.internal.core.engine.parse.ParseInfomation;

public class DradabexOutlineSelectionEvent extends EventObject
{
	private ParseInfomation info;
	
	public DradabexOutlineSelectionEvent(Object source,ParseInfomation infomation)
	{
		super(source);
		info = infomation;
		
	}
	
	public ParseInfomation getParseInfomation()
	{
		return info;
	}
}
