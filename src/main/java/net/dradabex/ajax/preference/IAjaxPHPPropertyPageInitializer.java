package net.dradabex.ajax.preference;

/**
 * Defaults registered by PreferenceInit. DEFAULT_PREF_PHP_SRC_ENCODE is also the charset used to
 * write the PHP file, so it must be an encoding Java supports.
 */
public interface IAjaxPHPPropertyPageInitializer {

	// Const Value
	/** デフォルトプリファレンス値 : PHP環境 */
	public static final String DEFAULT_PREF_PHP_OS_ENCODE   = "SJIS";
	/** デフォルトプリファレンス値 : タイムゾーン */
	public static final String DEFAULT_PREF_PHP_TIME_ZONE   = "TZ=JST-9";
	/** デフォルトプリファレンス値 : PHPソースコードの言語設定 */
	public static final String DEFAULT_PREF_PHP_SRC_LANGAGE = "Japanese";
	/** デフォルトプリファレンス値 : PHPソースコードの文字コード */
	public static final String DEFAULT_PREF_PHP_SRC_ENCODE  = "SJIS";
	/** デフォルトプリファレンス値 : Logの有効無効 */
	public static final boolean DEFAULT_PREF_LOG_ENABLED	= true;
	/** デフォルトプリファレンス値 : Logファイルの出力先ディレクトリ */
	public static final String DEFAULT_PREF_LOG_DIR_PATH	= "./";
	/** デフォルトプリファレンス値 : Logファイルの改行コード */
	public static final String DEFAULT_PREF_LOG_NEW_LINE_CODE	= "CRLF";
	/** デフォルトプリファレンス値 : Logファイルのクリアフラグ */
	public static final boolean DEFAULT_PREF_LOG_CLEAR	= true;

}
