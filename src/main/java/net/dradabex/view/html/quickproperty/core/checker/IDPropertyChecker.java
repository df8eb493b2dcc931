/*
 * Narrows the half-character check to the id property and lets every other property pass
 * unchecked.
 */
package net.dradabex.view.html.quickproperty.core.checker;

import net.dradabex.view.html.quickproperty.Messages;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;

/**
 * id入力チェッカ
 */
public class IDPropertyChecker extends HalfCharStringChecker {

	public IDPropertyChecker(HtmlQuickPropertyValueProvider provider) {
		super(provider);
	}

	public boolean check(String propertyName, String propertyValue) {
		// The match ignores case, so "ID" and "Id" are checked too; a null name would throw here.
		if(propertyName.toLowerCase().equals("id")) {
			return super.check(propertyName, propertyValue);
		}
		return true;
	}
	public String getErrorMessage() {
		return Messages.getString("HalfCharStringChecker.0"); //$NON-NLS-1$
	}
}
