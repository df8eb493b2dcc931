/*
 * When SubmitType is being set, validates the id currently held by the value provider rather than
 * the entered value. A submit type is refused while the id holds characters that checkHalfChar
 * rejects.
 */
package net.dradabex.view.html.quickproperty.core.checker;

import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.view.html.quickproperty.Messages;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;

/**
 * SubmitType入力時にidを確認するチェッカ
 */
public class SubmitTypePropertyChecker extends AbstractQuickPropertyValueChecker {

	private HtmlQuickPropertyValueProvider provider;

	/**
	 * コンストラクタ.
	 *
	 * @param provider
	 */
	public SubmitTypePropertyChecker(HtmlQuickPropertyValueProvider provider) {
		this.provider = provider;
	}

	public boolean check(String propertyName, String propertyValue) {
		if(propertyName.toLowerCase().equals("submittype")) {
			String idProperty = provider.getWorkProperty("id");
			// A missing or blank id, e.g. "  ", leaves nothing to check, so the submit type
			// passes.
			if(idProperty == null) {
				return true;
			}
			if(idProperty.trim().equals("")) {
				return true;
			}
			return StringUtility.checkHalfChar(idProperty);
		}
		return true;
	}

	public String getErrorMessage() {
		return Messages.getString("SubmitTypePropertyChecker.3"); //$NON-NLS-1$
	}
}
