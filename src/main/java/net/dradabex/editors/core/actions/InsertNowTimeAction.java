/*
 * Inserts the current time as hours and minutes by replacing the inherited pattern after the
 * superclass constructor has set it.
 */
package net.dradabex.editors.core.actions;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;

public class InsertNowTimeAction extends InsertNowDateAction {

	public InsertNowTimeAction(AbstractDradabexSourceEditor editor) {
		super(editor);
		FORMAT_STRING = "HH:mm";
	}

	
	
}
