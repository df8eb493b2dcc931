package net.dradabex.internal.core.eventListener;

import java.util.EventListener;

/**
 * The viewer and offset arrive through the event object.
 */
public interface ICursorPositionChangedListener extends EventListener
{
	/**
	 * Cursor position change event<br>
	 * @param event the event object <br>
	 */
	void cursorPositionChange(CursorPositionChangeEvent event);
}
