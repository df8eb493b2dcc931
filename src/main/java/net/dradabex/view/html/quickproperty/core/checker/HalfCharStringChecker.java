/*
 * Rejects property values that StringUtility.checkHalfChar does not accept, whatever the property
 * name, and reports one bundle message when a value fails.
 */
package net.dradabex.view.html.quickproperty.core.checker;

import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.view.html.quickproperty.Messages;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;

/**
 * 半角文字以外の入力を拒否するクラス。
 *
 */
public class HalfCharStringChecker extends AbstractQuickPropertyValueChecker {

	private HtmlQuickPropertyValueProvider provider;

	/**
	 * コンストラクタ.
	 *
	 * @param provider
	 */
	public HalfCharStringChecker(HtmlQuickPropertyValueProvider provider) {
		this.provider = provider;
	}

	public boolean check(String propertyName, String propertyValue) {
		// The name is ignored, so this checker applies the same rule to every property it is
		// attached to.
		return StringUtility.checkHalfChar(propertyValue);
	}

	public String getErrorMessage() {
		return Messages.getString("HalfCharStringChecker.0"); //$NON-NLS-1$
	}
}
