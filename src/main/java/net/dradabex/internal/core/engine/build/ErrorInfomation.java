/*
 * Collects ErrorItem records in insertion order, hands them out one by one through a cursor that
 * rewinds to zero when exhausted, and removes them by resource, by type, or all at once.
 */
package net.dradabex.internal.core.engine.build;

import java.io.Serializable;
import java.util.ArrayList;

import org.eclipse.core.resources.IResource;

public class ErrorInfomation implements Serializable {
	private int getCount = 0;
	private ArrayList errorItems;
	
	public ErrorInfomation() {
		errorItems = new ArrayList();
	}
	
	public ArrayList getErrorItems() {
		return errorItems;
	} 
	
	/**
	 * The item's resource must be set, since its full path is printed on add.
	 */
	public void addErrorItem(ErrorItem erroItem){
		errorItems.add(erroItem);
		System.out.println("added:" + erroItem.getResource().getFullPath().toString());
	}
	
	/**
	 * Reaching the end rewinds the cursor for the next pass.
	 */
	public boolean hasNextErrorItem(){
		if (getCount >= errorItems.size()){
			getCount = 0;
			return false;
		}else{
			return true;
		}
	}
	
	public ErrorItem getNextErrorItem(){
		if (getCount >= errorItems.size()){
			getCount = 0;
			return null;
		}else{
			return (ErrorItem) errorItems.get(getCount++);
		}
	}
	
	public void clearErrorItem(String type, IResource resource){
		if (resource != null){
			// Walks backwards so removals do not shift items not yet visited.
			for (int i = errorItems.size() -1;i >= 0 ; i--) {
				ErrorItem item = (ErrorItem)errorItems.get(i);
				if (type == null){
					if (item.getResource().equals(resource)){
						errorItems.remove(item);
						System.out.println("removed:" + item.getResource().getFullPath().toString());
					}
				}else if (item.getErrorType().equals(type)){
					errorItems.remove(item);
				}
			}
		}else{			
			errorItems.clear();
		}
	}

}
