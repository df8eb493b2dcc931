package net.dradabex.view.html.quickproperty.core.checker;

/**
 * プロパティ値のデータチェックインターフェース.
 * 
 */
public interface IQuickPropertyValueChecker {
	/**
	 * データチェック.
	 * 
	 * @param propertyName
	 * @param propertyValue
	 * @return
	 */
	boolean check(String propertyName, String propertyValue);

	/**
	 * エラーメッセージ
	 * 
	 * @return
	 */
	String getErrorMessage();
}
