/*
 * Base for quick-outline image filters that keeps the filter text and a case-insensitive wildcard
 * matcher for subclasses; setFilterText replaces both together so they stay in step.
 */
package net.dradabex.view.core.quickoutline.filter.image;

import net.dradabex.internal.core.engine.parse.IParseLevel;
import org.eclipse.core.text.StringMatcher;
import net.dradabex.view.core.outlineView.filter.image.AbstractOutlineImageFilter;

public abstract class DradabexQuickOutlineImageFilter 
extends AbstractOutlineImageFilter
implements IParseLevel{

	protected String filterText = new String();
	protected StringMatcher macher = new StringMatcher("", true, false);
	
	public void setFilterText(String filterText){
		this.filterText = filterText;
		macher = new StringMatcher(filterText, true, false);
	}

	
}
