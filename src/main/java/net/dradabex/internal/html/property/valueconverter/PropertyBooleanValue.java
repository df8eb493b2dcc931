/*
 * Renders a boolean HTML property: it returns the property name alone when the value is exactly
 * "true" (case-sensitive), and an empty string otherwise.
 */
package net.dradabex.internal.html.property.valueconverter;

import java.io.Serializable;

/**
 * HTMLの プロパティ を操作するためのクラス
 * プロパティをbooleanとして扱う
 *
 */
public class PropertyBooleanValue implements Serializable, IValueConverter {
	public String action(String propertyName, String propertyValue) {
		String value = "";
		if (propertyValue.equals("true")) {
			value = propertyName;
		}
		return value;
	}
}
