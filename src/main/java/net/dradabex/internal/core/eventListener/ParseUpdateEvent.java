package net.dradabex.internal.core.eventListener;

import java.util.EventObject;

import net.dradabex.internal.core.engine.parse.ParseInfomation;

/**
 * The parse result is stored as given, with no null check, and returned unchanged by getParse.
 */
public class ParseUpdateEvent extends EventObject
{
	/**
	 * Parse result<br>
	 * 
	 */
	private ParseInfomation parse;
	
	/**
	 * Event<br>
	 * @param source the object on which the event occurred
	 * @param parse the parse result
	 */
	public ParseUpdateEvent(Object source,ParseInfomation parse)
	{
		super(source);
		this.parse = parse;
	}
	
	/**
	 * Get the ParseInfomation<br>
	 * @return ParseInfomation instance
	 */
	public ParseInfomation getParse()
	{
		return parse;
	}
	
}
