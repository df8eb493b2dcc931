package net.dradabex.internal.core.action.documentaction;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;

/**
 * ユーザが選択した単語を分割する際に使用するクラスの
 * 内部インターフェイス定義です。
 */
public interface IWordSplitter {

	/**
	 * 選択した単語を分割します。単語の意味の区切り方は分割クラスで異なります。
	 * 
	 * 例 ： 
	 *     "hoge" : "hoge" -> "hoge"
	 *     "ho.ge" : "hoge" -> "ho.ge"
	 *     "public class" : "hoge" -> "class"
	 * 
	 * @param editor 対象のテキストエディタ
	 * @return 分割した単語
	 */
	public String splitWord(AbstractDradabexSourceEditor editor);
	
}
