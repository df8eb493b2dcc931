/*
 * Rebuilds a parent colour property from its sibling R, G and B child properties and writes the
 * result into the parent. The value is "#" plus three two-character upper-case components, or ""
 * when all three children are blank.
 */
package net.dradabex.internal.html.property.relationer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.html.HTMLPropertyInfomation;

public class ColorChildEditorRelationer implements IPropertySetValueRelationer{

	public void action(HTMLPropertyInfomation information) {
		DecimalFormat df = new DecimalFormat("");
		String          colorR ;
		String          colorG ;
		String          colorB ;

		colorR = new String();
		colorG = new String();
		colorB = new String();
		String parentValue;
		HTMLPropertyInfomation parentInfomation = information.getParent();

		// Child names are matched case-insensitively. Children with other names are ignored, and a
		// component with no matching child stays "".
		ArrayList child = parentInfomation.getPropertyChild();
		for(int i=0; i < child.size(); i++) {
			HTMLPropertyInfomation childInfomation = (HTMLPropertyInfomation)child.get(i);
			if(childInfomation.getPropertyName().toUpperCase().equals("R")) {
				colorR = childInfomation.getPropertyValue();
			} else if(childInfomation.getPropertyName().toUpperCase().equals("G")) {
				colorG = childInfomation.getPropertyValue();
			} else if(childInfomation.getPropertyName().toUpperCase().equals("B")) {
				colorB = childInfomation.getPropertyValue();
			}
		}

		// 각각 모두 빈값일때..
		if (colorR.trim().equals("") && colorG.trim().equals("") && colorB.trim().equals("") ) {
			parentValue = "";
		// 변환된값으로 부모의 값을 처리함.
		} else {
			colorR    = conv(colorR);
			colorG    = conv(colorG);
			colorB    = conv(colorB);
			parentValue = "#" + colorR.toUpperCase() + colorG.toUpperCase() + colorB.toUpperCase();
		}

		parentInfomation.setPropertyValue(parentValue);

	}

	/**
	 * The result of StringUtility.convertDevToHexString is adjusted here. A one-character result
	 * gets a leading "0" (for example "A" becomes "0A"). A result of three or more characters
	 * becomes "FF", and so does a NumberFormatException.
	 */
	private String conv(String value) {
		try {
			value = StringUtility.convertDevToHexString(value);

			if(value.length() == 1) {
				value = "0" + value;
			} else if(value.length() >= 3) {
				value = "FF";
			}
		} catch(NumberFormatException e) {
			value = "FF";
		}

		return value;
	}

}
