/*
 * Decides which parse nodes the HTML quick outline shows, based on a filter state set through
 * filterStatusChanged. For HTML nodes at parse level 2, state 0 follows the shared visible-tag
 * settings, and a tag with children stays if it or any descendant is visible. State 1 keeps tags
 * that have an ID or contain one, and state 2 keeps tags that have or contain a configured event.
 * Nodes in the CATEGORY_PHP_EVENT category are hidden in state 1 and, in state 2, are kept only
 * under a tag with an ID.
 */
package net.dradabex.view.html.quickoutline.filter;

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

public class HtmlQuickOutlineFilter extends ViewerFilter 	implements
																IParseType,
																IParseLevel,
																IOutlineCategory,
																IFilterActiveListener							
{
	
	
	/**
	 * Starts at 0; a value other than 0, 1 or 2 falls out of the switch and shows every node.
	 */
	protected int filterState = 0;
	protected final static String HASID = "1";
	protected final static String NONHASID = "2";
	protected final static String CHILDHASID = "3";
	private HtmlQuickOutlineVisibleTagFilter visibleTagFilter = HtmlQuickOutlineVisibleTagFilter.getInstance();
 
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		ParseInfomation infomation = (ParseInfomation) element;
		
		if(infomation.getParseType().equals("HTML")&&infomation.getParseLevel()==2){
				switch(filterState){
					case 0: {
						if(infomation.getChildren().size() == 0 ){
							return visibleTagFilter.getTagVisibleState(infomation.getName());
						}else{
							return this.childWasShow(infomation);
						}
					}
					case 1: {
						
						if(infomation.getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){
							return true;
						}else{
							if(childHasId(infomation))
								return true;
							else 
								return false;
						}
					}
					case 2: {
						return childHasEvent(infomation);
					}
				}
			return true;
		}
		
		
		// In state 0 or any unlisted state, event nodes fall through and are shown.
		if(infomation.getOutlineCategory().equals("CATEGORY_PHP_EVENT")){
			switch(filterState){
				case 1 :
					return false;
				case 2 :
					ParseInfomation parent = infomation.getParent();
					if(parent.getOutlineCategory().equals("CATEGORY_HTML_EXISTID")){
						return true;
					}else{
						return false;
					}
			}
		}
			
		return true;
	}


	
	/**
	 * True if the node or any descendant is in the CATEGORY_HTML_EXISTID category; the search
	 * stops at the first match.
	 */
	private boolean childHasId(ParseInfomation info){
		if(info.getOutlineCategory().equals("CATEGORY_HTML_EXISTID"))
			return true;
		
		for(int i = 0; i< info.getChildren().size(); i++){
			if(childHasId((ParseInfomation)info.getChildren().get(i)))
				return true;
		}
		
		return false;
	}
	
	
	private boolean childHasEvent(ParseInfomation info){
		if(hasEvent(info))
			return true;
		
		for(int i = 0; i< info.getChildren().size(); i++){
			if(childHasEvent((ParseInfomation)info.getChildren().get(i)))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Checks the node's own tag name first, then descendants, so a hidden parent still shows when
	 * some nested tag is visible.
	 */
	protected boolean childWasShow(ParseInfomation info){
		if(visibleTagFilter.getTagVisibleState(info.getName()))
			return true;
		for(int i =0;i<info.getChildren().size();i++){
			if(childWasShow((ParseInfomation)info.getChildren().get(i)))
				return true;
		}
		
		return false;
	}
	
	/**
	 * A tag has an event when SubmitType is ajax in any case and at least one property returned by
	 * getPropertyCategory(6) is non-empty. It also has one when SubmitType is koebisubmit and both
	 * SendAction and SendEvent exist and are non-empty. A missing SubmitType or any other value
	 * gives false.
	 */
	protected boolean hasEvent(ParseInfomation info){
		HashMap hashMap = new HashMap();
		HTMLPropertyInfomation submitType = info.getPropertyName("SubmitType");
		if(null==submitType)
			return false;
		if(submitType.getPropertyValue().toLowerCase().equals("ajax")){
			
			
			hashMap = info.getPropertyCategory(6);
			
			Iterator iterator = hashMap.keySet().iterator();
			while(iterator.hasNext()){
				HTMLPropertyInfomation ajaxEvent = (HTMLPropertyInfomation)hashMap.get((String)iterator.next());
				
				if(!ajaxEvent.getPropertyValue().equals("")){
					return true;
				}
			}
			return false;
			
		} else if(submitType.getPropertyValue().toLowerCase().equals("koebisubmit")) {
			HTMLPropertyInfomation sendAction = info.getPropertyName("SendAction");
			HTMLPropertyInfomation sendEvent = info.getPropertyName("SendEvent");
			if(null == sendAction || null == sendEvent){
				return false;
			}
			if(!"".equals(sendAction.getPropertyValue()) && !"".equals(sendEvent.getPropertyValue())){
				return true;
			}
			
			return false;
		}
		return false;
	}
	
	
	private TreeItem findChild( TreeItem parent, Object element){
		Object parentData = parent.getData();
		
		if(parentData == null)
			return null;
		
		if(parentData.equals(element)){
			return parent;
		}
	
		for(int i = 0; i< parent.getItems().length; i++){
			TreeItem retItem = findChild(parent.getItems()[i],element);
			if(null != retItem){
				return retItem;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Only stores the state that select reads; the viewer is not refreshed here.
	 */
	public void filterStatusChanged( int state ){
		this.filterState = state;
	}
}
