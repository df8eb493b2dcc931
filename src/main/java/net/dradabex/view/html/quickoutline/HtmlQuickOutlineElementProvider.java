/*
 * Quick-outline element provider for HTML editors; it only passes the target source editor on to
 * the base class constructor.
 */
package net.dradabex.view.html.quickoutline;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.view.core.quickoutline.AbstractDradabexQuickOutlineElementProvider;

public class HtmlQuickOutlineElementProvider extends AbstractDradabexQuickOutlineElementProvider {
	
	public HtmlQuickOutlineElementProvider(AbstractDradabexSourceEditor targetEditor) {
		super(targetEditor);
	}

}
