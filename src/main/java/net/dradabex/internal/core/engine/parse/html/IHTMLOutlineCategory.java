package net.dradabex.internal.core.engine.parse.html;

/**
 * HTMLパースで使う全カテゴリを定義
 */
public interface IHTMLOutlineCategory {
	/** id属性定義有りカテゴリ */
	String CATEGORY_HTML_EXISTID	= "CATEGORY_HTML_EXISTID";
	/** id属性定義無しカテゴリ */
	String CATEGORY_HTML_NONEXISTID	= "CATEGORY_HTML_NONEXISTID";
}
