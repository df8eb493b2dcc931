/*
 * Keeps an editable copy of an element's HTML property values and decides when those edits are
 * written back to the HTMLPropertyInfomation objects. The constructor fills workValueHash from
 * every property, with null values stored as "", and then snapshots it into oldValueHash. Editors
 * change only workValueHash through setWorkProperty. The fixation methods then copy work values
 * into the matching property objects. The two restoreIdErrorStep methods are meant to be called in
 * order: the first swaps the snapshot in, and the second puts the saved edits back.
 */
package net.dradabex.view.html.quickproperty.core.valueprovider;

import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.HTMLPropertyInfomation;

public class HtmlQuickPropertyValueProvider{
	private ParseInfomation infomation;

	private HashMap categoryHash;


	/**
	 * Property name to current String value; keys may also come from other sources, such as event
	 * attributes, that have no property object.
	 */
	private HashMap workValueHash;
	
	/**
	 * Written only in the constructor, so loadParse does not refresh this snapshot.
	 */
	private HashMap oldValueHash;

	public HtmlQuickPropertyValueProvider(ParseInfomation info){
		super();
		infomation= info;
		
		workValueHash= new HashMap();
		oldValueHash= new HashMap();
		categoryHash= new HashMap();

		internalLoadPropertyParse();
		// Must run after loading so the snapshot holds the loaded values rather than an empty map.
		createCloneHashMap(workValueHash, oldValueHash);
		
		
	}
	
	/**
	 * Returns a copy of the current edits and resets the work values to the construction snapshot;
	 * keep the returned map and pass it to restoreIdErrorStep_two.
	 */
	public HashMap restoreIdErrorStep_one(){
		HashMap wkHash= new HashMap();
		createCloneHashMap(workValueHash, wkHash);
		createCloneHashMap(oldValueHash, workValueHash);
		
		
		return wkHash;
	}
	
	public void restoreIdErrorStep_two(HashMap wkHash){
		createCloneHashMap(wkHash, workValueHash);
		
	}

	/**
	 * Replaces any existing value for the name; a null value is stored as null.
	 */
	public void setWorkProperty(String propertyName,String propertyValue){
		if(workValueHash.containsKey(propertyName) == true)
			workValueHash.remove(propertyName);
		workValueHash.put(propertyName, propertyValue);
		
		
  		
	}


	/**
	 * Returns null for a name that has never been loaded or set.
	 */
	public String getWorkProperty(String propertyName){
		return (String)workValueHash.get(propertyName);
	}
	
	/**
	 * Overwrites the work value of every known property, but keys that exist only in the work map
	 * are kept.
	 */
	public void loadParse(){
		internalLoadPropertyParse();
	}

	public void fixationPropertyValueAll(){
		internalFixationPropertyValueAll();
	}
	
	public void fixationPropertyValue(String propertyName){
		internalFixationPropertyValue(propertyName);
	}

	/**
	 * Event properties are cleared when neither id nor SubmitType holds text: id "" with
	 * SubmitType null clears, id null with SubmitType " " clears, and id "a" never clears. Every
	 * work key is then written back.
	 */
	private void internalFixationPropertyValueAll(){

		
		String id= getWorkProperty("id");
		String submitType= getWorkProperty("SubmitType");
		boolean idEmpty= false;
		
		if(id == null){
			if(submitType == null){
				clearEventProperty();
			}else{
				if (submitType.trim().equals("") == true)
					clearEventProperty();
			}
		}else{
			if (id.trim().equals("") == true){
				if (submitType == null){
					clearEventProperty();
				}else{
					if (submitType.trim().equals("") == true)
						clearEventProperty();
				}
			}
		}
		
		Iterator iterator= workValueHash.keySet().iterator();
		
		String key;
		while(iterator.hasNext() == true){
			key= (String)iterator.next();
			
			internalFixationPropertyValue(key);
		}
	}

	/**
	 * Sets every property whose category is 6 or 7 to "" in the work map only; the fixation loop
	 * afterwards writes those blanks to the properties.
	 */
	private void clearEventProperty(){
		HashMap wkHash= infomation.getPropertyAll();
		Iterator iterator= wkHash.keySet().iterator();

		String key;
		int category;
		while(iterator.hasNext() == true){
			key= (String)iterator.next();
			category= ((HTMLPropertyInfomation)wkHash.get(key)).getPropertyCategory();
			
			switch(category){
				case 6:
					setWorkProperty(key,"");
					break;
				case 7:
					setWorkProperty(key,"");
					break;
			}
		}
	
	}

	/**
	 * Work keys with no matching property object, such as copied submit attributes, are skipped.
	 */
	private void internalFixationPropertyValue(String propertyName){
		HTMLPropertyInfomation property= infomation.getPropertyName(propertyName);
		if(property == null)
			return;
		property.setPropertyValue((String)workValueHash.get(propertyName));
	}
	
	private void internalLoadPropertyParse(){
		HashMap propertyHash= infomation.getPropertyAll();
		Iterator iterator= propertyHash.keySet().iterator();
		
		String key;
		HTMLPropertyInfomation property;
		String value;
		StringBuffer valueBuffer;
		
		while(iterator.hasNext() == true){
			key= (String)iterator.next();
			property= (HTMLPropertyInfomation)propertyHash.get(key);
			value= property.getPropertyValue();
			
			if(value == null){
				value= "";
			}
			
			valueBuffer= new StringBuffer(value);
			workValueHash.put(key,valueBuffer.toString());
		}
	}
	
	/**
	 * Shallow copy: the target is emptied and then receives the same key and value references as
	 * the source.
	 */
	private void createCloneHashMap(HashMap fromHash, HashMap toHash){
		if(toHash == null)
			toHash= new HashMap();
		
		toHash.clear();
		
		Iterator iterator= fromHash.keySet().iterator();
		
		Object key;
		Object value;
		while(iterator.hasNext() == true){
			key= iterator.next();
			value= fromHash.get(key);

			toHash.put(key, value);
		}
	}
	
	/**
	 * Compares the stored id with the edited one. If the stored value is null, even the "" that
	 * loading put in the work map counts as a change.
	 */
	public boolean isIdPropertyChanged(){
		HTMLPropertyInfomation property= infomation.getPropertyName("id");
		if(property == null)
			return false;
		String infoValue= property.getPropertyValue();
		
		String workValue= (String)workValueHash.get("id");
		
		if(workValue == null)
			return false;
			
		return (workValue.equals(infoValue) == false);
		
	}
}
