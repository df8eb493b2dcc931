/*
 * Single-method callback that receives a ParseUpdateEvent holding a ParseInfomation result.
 */
package net.dradabex.internal.core.eventListener;

import java.util.EventListener;

public interface IParseUpdateEventListener extends EventListener
{
	void parseUpdate(ParseUpdateEvent event);
}
