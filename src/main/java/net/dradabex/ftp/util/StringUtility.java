/*
 * Small string helpers: one splits a string on a single delimiter character, and the other tests
 * whether a string equals any element of an array.
 */
package net.dradabex.ftp.util;

import java.util.ArrayList;

public class StringUtility {
	public static String[] stringToArray(String value, char delimiter){
		ArrayList arylist = new ArrayList();
		int beforePos = 0;
		int position = value.indexOf(delimiter);
		int intLoop = 0;

		// Each element is the text from the end of the previous delimiter up to the next one, so
		// "a,,b," split on ',' gives {"a", "", "b"}.
		while(0 <= position){
			arylist.add(value.substring(beforePos, position));
			beforePos = position + 1;
			position = value.indexOf(delimiter, beforePos);
			intLoop++;
		}
		String[] strAray = new String[arylist.size()];
		for(int intloop = 0; intloop < arylist.size(); intloop++){
			strAray[intloop] = (String)arylist.get(intloop);
		}
		return strAray;
	}

	public static boolean checkStringAgreementStringItems(String value, String[] items){
		for(int intloop = 0; intloop < items.length; intloop++){
			if (value.equals(items[intloop])){
				return true;
			}
		}
		return false;
	}
}
