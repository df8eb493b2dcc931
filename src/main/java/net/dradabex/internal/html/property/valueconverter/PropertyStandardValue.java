/*
 * Renders a property as name="value", e.g. ("class", "box") gives class="box"; an empty value
 * gives an empty string instead of class="".
 */
package net.dradabex.internal.html.property.valueconverter;

import java.io.Serializable;

/**
 * HTMLの プロパティ を操作するためのクラス
 * 標準のプロパティとして扱う
 *
 */
public class PropertyStandardValue implements Serializable, IValueConverter {
	
	/**
	 * プロパティをHTMLタグのプロパティとして扱う
	 * @param propertyName
	 * @param propertyValue
	 */
	public String action(String propertyName, String propertyValue) {
		String value = "";
		if (propertyValue.equals("")) {
			value = "";
		} else { 
			value = propertyName + "=\"" + propertyValue + "\"";	
		}
		
		return value;
	}
}
