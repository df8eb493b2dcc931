package net.dradabex.internal.core.eventListener;

import java.util.EventObject;

/**
 * Document Change Event<br>
 */

public class DocumentChangeEvent extends EventObject
{
	/**
	 * Create<br>
	 * 
	 * @param source the object on which the event occurred
	 */
	public DocumentChangeEvent(Object source)
	{
		// Carries only its source; listeners read any changed content from it.
		super(source);
	}
}
