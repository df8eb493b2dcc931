/*
 * Colors HTML outline tree items in normal or gray font, depending on a filter state pushed in
 * through filterStatusChanged. decorate reads the ParseInfomation attached to a TreeItem and
 * leaves items without one untouched. With state 0 every item gets the normal color. Otherwise
 * event nodes take their color from their parent's category, and level-2 HTML nodes are grayed
 * unless they have the existing-id category.
 */
package net.dradabex.view.html.outlineView.filter.font;

import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.color.IDradabexColorLoader;
import net.dradabex.internal.core.util.color.DradabexColorLoader;
import net.dradabex.view.core.outlineView.filter.IFilterActiveListener;
import net.dradabex.view.core.outlineView.filter.font.IOutlineFilterFontDecorator;

import org.eclipse.swt.widgets.TreeItem;

public class HtmlOutlineIdFilterFontDecorator implements IDradabexColorLoader,IOutlineFilterFontDecorator,IOutlineCategory,IFilterActiveListener,IParseType,IParseLevel{
	/**
	 * Any nonzero value turns graying on; zero makes every later decorate call use the normal
	 * color.
	 */
	private int filterState = 0;
	public void decorate(Object element) {
		if (!(element instanceof TreeItem))
			return;
		TreeItem treeItem = (TreeItem) element;
		Object object = treeItem.getData();
		if (object == null) {
			return;
		}
		if (!(object instanceof ParseInfomation)) {
			return;
		}
		ParseInfomation parseInfomation=(ParseInfomation)object;
		if(filterState==0){
			treeItem.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
			return;
		}else if( parseInfomation.getOutlineCategory().equals("CATEGORY_PHP_EVENT")){
			if(parseInfomation.getParent().getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){
				treeItem.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
			}else{
				treeItem.setForeground(DradabexColorLoader.get("GRAY_FONT_COLOR"));
			}
			return;
		}
		// Only level-2 HTML nodes are judged by their own category; nodes of other levels or parse
		// types always keep the normal color.
		if(parseInfomation.getParseLevel() == 2 && parseInfomation.getParseType().equals("HTML") ){
			if(!"CATEGORY_HTML_EXISTID".equals(parseInfomation.getOutlineCategory())){
				treeItem.setForeground(DradabexColorLoader.get("GRAY_FONT_COLOR"));
			}else{
				treeItem.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
			}
		}else{
			treeItem.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
		}
	}
	public void dispose() {
	}
	/**
	 * Only stores the state; items already colored keep their color until decorate runs on them
	 * again.
	 */
	public void filterStatusChanged(int state) {
		filterState = state;
		
	}

}
