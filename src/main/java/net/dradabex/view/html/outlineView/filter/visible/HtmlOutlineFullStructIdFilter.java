/*
 * ViewerFilter that decides which outline nodes stay visible by looking at whole subtrees. For
 * level-2 HTML nodes, the mode set through filterStatusChanged picks the rule. Mode 0 keeps a node
 * if its tag or any descendant's tag is enabled in HtmlOutlineVisibleTagFilter. Mode 1 keeps a
 * node that has an id or has a descendant with one, and mode 2 keeps a node whose subtree contains
 * an event according to hasEvent. Recursing over getChildren lets an ancestor stay shown so a
 * matching descendant under it can still appear in the tree.
 */
package net.dradabex.view.html.outlineView.filter.visible;

import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.view.core.outlineView.filter.IFilterActiveListener;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.TreeItem;

public class HtmlOutlineFullStructIdFilter extends ViewerFilter implements IParseType,IParseLevel,IOutlineCategory,IFilterActiveListener{
	protected int filterState = 0;
	protected static final String HASID="1";
	protected static final String NONHASID="2";
	protected static final String CHILDHASID="3";
	/**
	 * Shared singleton, so tag visibility follows preference changes without this filter reloading
	 * anything.
	 */
	private HtmlOutlineVisibleTagFilter visibleTagFilter=HtmlOutlineVisibleTagFilter.getInstance();
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Every element must be a ParseInfomation; any other type fails the cast.
		ParseInfomation parseInfomation=(ParseInfomation)element;
		if(parseInfomation.getParseType().equals("HTML") && parseInfomation.getParseLevel() == 2 ){
			switch(filterState){
				case 0:
					// A leaf is judged only by whether its own tag is enabled.
					if(parseInfomation.getChildren().size()==0){
						return visibleTagFilter.getTagVisibleState(parseInfomation.getName());//NotChild
					}else{
						return childWasShow(parseInfomation);
					}
				case 1:
					if(parseInfomation.getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){
						return true;
					}else{						
						if(childHasId(parseInfomation)){							
							return true;
						}else{
							return false;
						}
					}					
				case 2:{
					return childHasEvent(parseInfomation);
				}
				// Any other mode value shows all level-2 HTML nodes.
				default:
					return true;
			}
		}else{
			// Event nodes are hidden in mode 1 and, in mode 2, shown only under an id-bearing
			// parent; in other modes they, like all remaining non-level-2 nodes, reach the final
			// true.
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
		return true;
	}
	/**
	 * Depth-first search that stops at the first hit: a div without an id that contains a span
	 * with the existing-id category returns true, so the div stays visible in mode 1.
	 */
	private boolean childHasId(ParseInfomation parseInfomation){
		if(parseInfomation.getOutlineCategory().equals("CATEGORY_HTML_EXISTID"))
			return true;
		for(int i = 0;i<parseInfomation.getChildren().size();i++){
				if(childHasId((ParseInfomation)parseInfomation.getChildren().get(i))){
					return true;
				}
		}
		return false;
	}
	/**
	 * Same depth-first pattern as childHasId, with hasEvent as the test for each node.
	 */
	private boolean childHasEvent(ParseInfomation parseInfomation){
		if(hasEvent(parseInfomation)){
			return true;
		}			
		
		for(int i = 0;i<parseInfomation.getChildren().size();i++){
			if(childHasEvent((ParseInfomation)parseInfomation.getChildren().get(i))){
				return true;
			}
		}
		return false;		
	}

	/**
	 * True if this node's tag or any descendant's tag is visible; a tag missing from the
	 * visibility map counts as visible, so unknown tags keep their ancestors shown.
	 */
	protected boolean childWasShow(ParseInfomation parseInfomation){
		if(visibleTagFilter.getTagVisibleState(parseInfomation.getName())){
			return true;//Child
		}
		
		for(int i = 0;i<parseInfomation.getChildren().size();i++){			
			if(childWasShow((ParseInfomation)parseInfomation.getChildren().get(i))){
				return true;
			}
		}
		return false;
	}
	/**
	 * SubmitType is compared case-insensitively. For "ajax", one non-empty value in property
	 * category 6 is enough. For "koebisubmit", both SendAction and SendEvent must exist and be
	 * non-empty. A missing SubmitType or any other value gives false.
	 */
	protected boolean hasEvent(ParseInfomation parseInfomation){
		HashMap map=new HashMap();
		HTMLPropertyInfomation submitType=parseInfomation.getPropertyName("SubmitType");
		if(submitType==null){
			return false;
		}
		else if(submitType.getPropertyValue().toLowerCase().equals("ajax")){
			map=parseInfomation.getPropertyCategory(6);
			Iterator it =map.keySet().iterator();
			while(it.hasNext()){
				String key=(String)it.next();			
				HTMLPropertyInfomation categoryInfo=(HTMLPropertyInfomation)map.get(key);
				if(!categoryInfo.getPropertyValue().equals("")){
					return true;
				}
			}
		}		    
		else if(submitType.getPropertyValue().toLowerCase().equals("koebisubmit")){
			HTMLPropertyInfomation sendAction=parseInfomation.getPropertyName("SendAction");
			HTMLPropertyInfomation sendEvent=parseInfomation.getPropertyName("SendEvent");
			if(sendAction==null || sendEvent==null){
				return false;
			}
			else if(!"".equals(sendAction.getPropertyValue())&&!"".equals(sendEvent.getPropertyValue())){
				return true;
			}
		}	
		return false;
	}

	private TreeItem findChild(TreeItem treeItem,Object element){
		Object obj=(Object)treeItem.getData();
		if(obj==null){
			return null;
		}
		if(obj.equals(element)){
			return treeItem;
		}
		for(int i=0;i<treeItem.getItems().length;i++){
			TreeItem item=findChild(treeItem.getItems()[i],element);
			if(item!=null){
				return item;
			}
		}
		return null;	
	}
	public void filterStatusChanged(int state){
		filterState = state;
	}	
}
