/*
 * Supplies a flattened outline tree. It reuses the full-structure provider, but lists every
 * descendant of a level-1 HTML node directly beneath that node, and shows only event nodes under
 * level-2 HTML nodes. Results computed by hasChildren are kept in cash, so the next getChildren
 * call for the same element returns the stored array, and inputChanged empties it.
 */
package net.dradabex.view.html.outlineView.contentprovider;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.jface.viewers.Viewer;

public class HtmlOutlineOneStructContentProvider extends HtmlOutlineViewFullStructContentProvider {
	
	/**
	 * Hides the superclass field of the same name, and every caching method here uses this one.
	 */
	private HashMap cash = new HashMap();
	
	@Override
	public Object[] getChildren(Object parentElement) {
		
		if(cash.containsKey(parentElement)){
			return (Object[])cash.get(parentElement);
		}

		ParseInfomation parentInformation = (ParseInfomation)parentElement;
		
		Object[] childElements = parentInformation.getChildren().toArray();
		
		if( (parentInformation.getParseLevel() == 1) &&
			parentInformation.getParseType().equals("HTML")){
			
			childElements = getOneStructTags(parentInformation);
		}
		
		if((parentInformation.getParseLevel() == 2) &&
				parentInformation.getParseType().equals("HTML")){
				
			if(DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")){

				// Starts from an empty array, so a level-2 node shows its event nodes but none of
				// its own children.
				Object[] resultElements = new Object[0];
				return addEventNode(resultElements, parentInformation);
				
			}else{
				return new Object[0];
			}
		}
		
		if(parentInformation.getChildren().size() > 0){
			return childElements;
		}
		else return new Object[0];
	}
	
	// Flattens all descendants of the given node into a single list.
	private Object[] getOneStructTags(ParseInfomation parent){
		ArrayList childArray = new ArrayList();
		
		for(int i = 0; i < parent.getChildren().size(); i ++){
			searchChildParse(childArray, (ParseInfomation)parent.getChildren().get(i));
		}
		
		return childArray.toArray();
	}
	
	/**
	 * Walks depth-first, adding each parent before its children: for A with children B and C,
	 * followed by D, the list becomes A, B, C, D.
	 */
	private void searchChildParse(ArrayList array, ParseInfomation parent){
		array.add(parent);
		
		ArrayList childs = parent.getChildren();
		
		if(childs == null) return;
		
		for(int i = 0; i < childs.size(); i ++){
			searchChildParse(array, (ParseInfomation)parent.getChildren().get(i));
		}
		
	}
	@Override
	public boolean hasChildren(Object element) {
		Object[] objects = getChildren(element);
		cash.put(element, objects);
		if(objects.length > 0){
			return true;
		}
		return false;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		cash.clear();
	}

}
