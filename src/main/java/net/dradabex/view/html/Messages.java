/*
 * Returns texts for keys from this package's messages bundle, which is loaded once when the class
 * is first used.
 */
package net.dradabex.view.html;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * メッセージの機能をサポート化します。
 * @category メッセージ
 */
public class Messages {
	private static final String BUNDLE_NAME = "net.dradabex.view.html.messages";
	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is shown marked, so "tag" gives "!tag!".
			return '!' + key + '!';
		}
	}
}
