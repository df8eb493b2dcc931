package net.dradabex.internal.core.engine.parse.php;

/**
 * PHPパースで使う全カテゴリを定義
 */
public interface IPHPOutlineCategory {
	/** ユーザ定義関数カテゴリ */
	String CATEGORY_PHP_USER_FUNCTION	= "CATEGORY_PHP_USER_FUNCTION";
	/** クラスカテゴリ */
	String CATEGORY_PHP_CLASS			= "CATEGORY_PHP_CLASS";
	/** 変数カテゴリ */
	String CATEGORY_PHP_VARIABLE		= "CATEGORY_PHP_VARIABLE";
	/** イベントカテゴリ */
	String CATEGORY_PHP_EVENT			= "CATEGORY_PHP_EVENT";
	/** スーパークラスカテゴリ */
	String CATEGORY_PHP_SUPER_CLASS		= "CATEGORY_PHP_SUPER_CLASS";
	/** インクルードカテゴリ */
	String CATEGORY_PHP_INCLUDE			= "CATEGORY_PHP_INCLUDE";
}
