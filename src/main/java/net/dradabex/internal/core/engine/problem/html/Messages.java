/*
 * Loads the html message bundle once, when the class is initialized, and returns its strings by
 * key.
 */
package net.dradabex.internal.core.engine.problem.html;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "net.dradabex.internal.core.engine.problem.html.messages";

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key wrapped in '!', for example
			// "!HtmlPairTagProblemChecker.0!", rather than an exception.
			return '!' + key + '!';
		}
	}
}
