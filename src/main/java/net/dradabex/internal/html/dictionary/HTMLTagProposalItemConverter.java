/*
 * Changes the letter case of a code-assist tag proposal according to the
 * "__htmleditor_codeassist_tagformat" preference, which is compared with the three entries of
 * PREF_HTMLEDITOR_CODEASSIST_CASE.
 */
package net.dradabex.internal.html.dictionary;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.internal.core.IProposalItemConverter;
import net.dradabex.internal.html.preference.IHTMLPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * HTML Tagのｺｰﾄﾞｱｼｽﾄ候補の大文字／小文字を変換する
 */
public class HTMLTagProposalItemConverter implements IProposalItemConverter {
	/**
	 * 設定に従って文字列の大文字／小文字を変換する
	 * @param target 対象の文字列
	 * @return 変換した文字列
	 */
	public String convert(String target) {
		String retName;
		IPreferenceStore store = DradabexHTMLPlugin.getDefault().getPreferenceStore();
		String value = store.getString("__htmleditor_codeassist_tagformat");
		String[] values = IHTMLPreferenceConstants.PREF_HTMLEDITOR_CODEASSIST_CASE;
		// Index 0 and any value that matches no entry give upper case, index 1 gives lower case,
		// and index 2 capitalises, so "tABLE" becomes "Table".
		if (value.equals(values[0])) {
			retName = target.toUpperCase();
		} else if (value.equals(values[1])) {
			retName = target.toLowerCase();
		} else if (value.equals(values[2])) {
			// A name of one character is only upper-cased.
			if (target.length() == 1) {
				retName = target.toUpperCase();
			} else {
				retName = target.substring(0, 1).toUpperCase() + target.substring(1).toLowerCase();
			}
		} else {
			retName = target.toUpperCase();
		}
		return retName;
	}

}
