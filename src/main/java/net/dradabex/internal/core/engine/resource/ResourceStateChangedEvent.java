package net.dradabex.internal.core.engine.resource;

import java.util.EventObject;

/**
 * The source is the IResourceDelta of one file; cast getSource back to it.
 */
public class ResourceStateChangedEvent extends EventObject
{
	/**
	 * Event for a changed resource
	 * @param source the ResourceDelta of the changed resource
	 */
	public ResourceStateChangedEvent(Object source)
	{
		super(source);
	}
}
