/*
 * Looks up this package's localized strings from one resource bundle that is loaded when the class
 * initializes.
 */
package net.dradabex.view.html.quickproperty;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "net.dradabex.view.html.quickproperty.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, e.g. "!Foo.1!", instead
			// of an exception.
			return '!' + key + '!';
		}
	}
}
