/*
 * Narrower variant of the parent filter that judges each level-2 HTML node only by its own data
 * and never looks at its descendants. Mode 0 uses its own tag's visibility, mode 1 requires its
 * own existing-id category, and mode 2 uses the inherited hasEvent. Event nodes are handled as in
 * the parent. Unlike the parent, elements that are not ParseInfomation are shown instead of being
 * cast.
 */
package net.dradabex.view.html.outlineView.filter.visible;

import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.jface.viewers.Viewer;

public class HtmlOutlineOneStructIdFilter extends HtmlOutlineFullStructIdFilter {
	private HtmlOutlineVisibleTagFilter visibleTagFilter =HtmlOutlineVisibleTagFilter.getInstance();	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(element instanceof ParseInfomation){				
			ParseInfomation parseInfomation=(ParseInfomation)element;
			if(parseInfomation.getParseType().equals("HTML") && parseInfomation.getParseLevel() == 2 ){
				switch(filterState){
					case 0:
						return HtmlOutlineVisibleTagFilter.getInstance().getTagVisibleState(parseInfomation.getName());
					case 1:
						return parseInfomation.getOutlineCategory().equals("CATEGORY_HTML_EXISTID");				
					case 2:
						// A container whose events all sit in its children is hidden here, while
						// the parent filter would keep it.
						return hasEvent(parseInfomation);
					default:
						return true;
				}
			}else{		
				if(parseInfomation.getOutlineCategory().equals("CATEGORY_PHP_EVENT")){
					switch(filterState){
						case 1: 
							return false;						
						case 2:				
							if(parseInfomation.getParent().getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){
								return true;
							}else{
								 return false;
							}
					}
				}	
		
			}	        
		}
		return true;
	}
}
