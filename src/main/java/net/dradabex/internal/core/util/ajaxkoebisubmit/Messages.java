/*
 * Looks up message strings from a resource bundle that is loaded once when the class is
 * initialised. A key missing from the bundle does not throw but comes back wrapped in exclamation
 * marks, as in "!IIncludeScript.4!".
 */
package net.dradabex.internal.core.util.ajaxkoebisubmit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
  private static final String BUNDLE_NAME = "net.dradabex.internal.core.util.ajaxkoebisubmit.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
