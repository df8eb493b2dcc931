package net.dradabex.internal.html.property.valueconverter;

/**
 * HTMLの タグ中の プロパティ を操作するオブジェクトに共通のインターフェイス
 *
 */
public interface IValueConverter {

	/**
	 * Turns one tag property name and its value into the text written into the tag.
	 */
	public String action(String propatyName, String propatyValue);
}
