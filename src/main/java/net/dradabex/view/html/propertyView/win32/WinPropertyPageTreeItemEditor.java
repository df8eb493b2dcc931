/*
 * Property-page tree item editor for the win32 property view that adds nothing of its own and only
 * hands the property view and target editor to its base class.
 */
package net.dradabex.view.html.propertyView.win32;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor;
import net.dradabex.view.html.propertyView.core.DradabexPropertyView;

public class WinPropertyPageTreeItemEditor extends AbstractPropertyPageTreeItemEditor {
	public WinPropertyPageTreeItemEditor(DradabexPropertyView propertyView, AbstractDradabexSourceEditor targetEditor){
		super(propertyView, targetEditor);
	}
}
