/*
 * Gives quoted runs inside a tag, even ones spanning line breaks, the given token.
 */
package net.dradabex.internal.html.text;

import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

/**
 * HTMLタグ用のRuleBasedScanner拡張
 * 引用符で囲まれた値は文字列トークン、残りはデフォルトトークン(タグ)になる。
 */
public class HTMLTagScanner extends BufferedRuleBasedScanner {
	/**
	 * コンストラクタ
	 * @param stringToken 引用符で囲まれた値のトークン
	 */
	public HTMLTagScanner(IToken stringToken) {
		super();
		// A quote with no closing partner before the end does not match, so it scans as plain tag
		// text.
		setRules(new IRule[] {
				new MultiLineRule("\"", "\"", stringToken),
				new MultiLineRule("'", "'", stringToken) });
	}
}
