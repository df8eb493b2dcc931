/*
 * Holds one editable HTML attribute: its name, value, category and editor style codes, editor
 * items, an editable flag, a maximum length, and child entries that point back to it through
 * parent. Both value setters store the value and then recompute afterEditTagLength from the text
 * that getPropertyValueFromEditor produces. The editor path first passes this object to the
 * relationer. That text is name="value" unless an IValueConverter has been set, in which case the
 * converter builds it from the name and the value.
 */
package net.dradabex.internal.html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.internal.html.property.relationer.IPropertySetValueRelationer;
import net.dradabex.internal.html.property.valueconverter.IValueConverter;

public class HTMLPropertyInfomation implements Serializable{
	private String propertyValue = new String();
	private int propertyCategory;
	private int propertyEditorStyle;
	private boolean propertyEditable = true;
	private HashMap proeprtyEditorItem;
	private String propertyName;
	private ArrayList propertyChild = new ArrayList();
	private IPropertySetValueRelationer propertySetValueRelationers;
	/**
	 * With the default Integer.MAX_VALUE there is in effect no limit; this class only stores the
	 * value.
	 */
	private int propertyValueMaxLength = Integer.MAX_VALUE;
	private HTMLPropertyInfomation parent = null;
	private IValueConverter editorValueGeter = null;
	
	/**
	 * Holds the length of the rendered attribute text and stays 0 until one of the two value
	 * setters runs.
	 */
	private int afterEditTagLength = 0;

	public HTMLPropertyInfomation getParent() {
		return parent;
	}

	public void setParent(HTMLPropertyInfomation parent) {
		this.parent = parent;
	}

	public HashMap getProeprtyEditorItem() {
		return proeprtyEditorItem;
	}

	public void setProeprtyEditorItem(HashMap proeprtyEditorItem) {
		this.proeprtyEditorItem = proeprtyEditorItem;
	}


	public int getPropertyCategory() {
		return propertyCategory;
	}


	public void setPropertyCategory(int propertyCategory) {
		this.propertyCategory = propertyCategory;
	}


	public int getPropertyEditorStyle() {
		return propertyEditorStyle;
	}


	public void setPropertyEditorStyle(int propertyEditorStyle) {
		this.propertyEditorStyle = propertyEditorStyle;
	}


	public String getPropertyName() {
		return propertyName;
	}


	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}


	public String getPropertyValue() {
		return propertyValue;
	}
	
	public void setPropertyValueFromEditor(String propertyValue) {
		this.propertyValue = propertyValue;
		
		if (propertySetValueRelationers != null) {
			// The relationer sees the new value already stored, and the length is computed after
			// it returns, so the length reflects any change it makes to this entry.
			propertySetValueRelationers.action(this);
		}
		
		reCalcPropertyTagLength();	
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
		reCalcPropertyTagLength();
	}

	public ArrayList getPropertyChild() {
		return propertyChild;
	}

	public void setPropertyChild(ArrayList propertyChild) {
		this.propertyChild = propertyChild;
		// Only entries in the list at this moment get their parent set; children added later
		// through getPropertyChild are not linked.
		setRelation();
	}

	public boolean getPropertyEditable() {
		return propertyEditable;
	}

	public void setPropertyEditable(boolean propertyEditable) {
		this.propertyEditable = propertyEditable;
	}

	public int getPropertyValueMaxLength() {
		return propertyValueMaxLength;
	}

	public void setPropertyValueMaxLength(int propertyValueMaxLength) {
		this.propertyValueMaxLength = propertyValueMaxLength;
	}
	
	public void setPropertyGetValueRelationers(IPropertySetValueRelationer propertyRelationers){
		this.propertySetValueRelationers = propertyRelationers;
	}
	
	private void setRelation(){
		for (int i=0;i<propertyChild.size();i++){
			// Every element must be an HTMLPropertyInfomation, or the cast throws
			// ClassCastException.
			HTMLPropertyInfomation cildInfoimation = (HTMLPropertyInfomation)propertyChild.get(i);
			cildInfoimation.setParent(this);
		}
		
	}
	
	public void setEditorValueGeter(IValueConverter editorValueGeter) {
		this.editorValueGeter = editorValueGeter;
	}
	
	public String getPropertyValueFromEditor(){
		String value;
		if (this.editorValueGeter != null){
			// When a converter is set, it alone decides the text, and therefore
			// afterEditTagLength.
			value = editorValueGeter.action(getPropertyName(), getPropertyValue());
		}else{
			// For example, name width and value 100 give width="100", whose length is 11.
			value = getPropertyName() + "=\"" + getPropertyValue() + "\"";
		}
		return value;
		
	}
	
	public int getAfterEditTagLength(){
		return afterEditTagLength;
	}
	
	private void setAfterEditTagLength(int propertyTagLength){
		this.afterEditTagLength = propertyTagLength;
	}

	private void reCalcPropertyTagLength(){
		setAfterEditTagLength(getPropertyValueFromEditor().length());
	}
	
	
	
}
