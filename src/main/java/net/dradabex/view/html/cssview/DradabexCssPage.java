/*
 * An Eclipse view whose createPartControl and setFocus do nothing, so it creates no controls.
 */
package net.dradabex.view.html.cssview;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class DradabexCssPage extends ViewPart{

	@Override
	public void createPartControl(Composite parent) {
		
	}

	@Override
	public void setFocus() {
		
	}

}
