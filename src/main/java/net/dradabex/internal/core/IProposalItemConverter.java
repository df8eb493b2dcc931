package net.dradabex.internal.core;

/**
 * 補完リストに表示する要素の文字列を変換するためのクラスの内部インターフェイスです。
 */
public interface IProposalItemConverter {
	
	/**
	 * 第一引数の文字列を変換して返します。
	 * @param original 変換対象の文字列
	 * @return 変換後の文字列
	 */
	String convert(String original);
}
