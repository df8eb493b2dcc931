/*
 * Binds the quick-outline element provider base to an HTML source editor and adds nothing beyond
 * passing the editor to the superclass constructor.
 */
package net.dradabex.view.html.quickproperty.core;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.view.core.quickoutline.AbstractDradabexQuickOutlineElementProvider;

public class HtmlQuickPropertyElementProvider extends
		AbstractDradabexQuickOutlineElementProvider {

	public HtmlQuickPropertyElementProvider(AbstractDradabexSourceEditor editor) {
		super(editor);
	}
}
