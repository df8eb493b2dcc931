/*
 * Callback that ResourceMonitor invokes with an event per changed file.
 */
package net.dradabex.internal.core.engine.resource;

public interface IResourceStateChangedListener
{
	public void resourceStateChanged(ResourceStateChangedEvent event);
}
