package net.dradabex.ajax.preference;

/**
 * プロパティに記述された内容を参照するためのインタフェース
 */
public interface IAjaxPHPPropertyPage {

	// Const
	/** プリファレンス値 : PHP環境情報 */
	public static final String PREF_PHP_OS_ENCODE   = "os_encode";
	/** プリファレンス値 : タイムゾーン*/
	public static final String PREF_PHP_TIME_ZONE   = "time_zone";
	/** プリファレンス値 : PHPソースコードの言語設定*/
	public static final String PREF_PHP_SRC_LANGAGE = "src_language";
	/** プリファレンス値 : PHPソースコードの文字コード*/
	public static final String PREF_PHP_SRC_ENCODE  = "src_encode";
	/** プリファレンス値 : Logの有効無効 */
	public static final String PREF_LOG_ENABLED		= "enabled";
	/** プリファレンス値 : Logファイルの出力先ディレクトリ */
	public static final String PREF_LOG_DIR_PATH	= "dir_path";
	/** プリファレンス値 : Logファイルの改行コード */
	public static final String PREF_LOG_NEW_LINE_CODE= "new_line_code";
	/** プリファレンス値 : Logの初回出力時削除フラグ */
	public static final String PREF_LOG_CLEAR		= "clear";
	/** プリファレンス値 : DB設定プロファイル */
	public static final String PREF_KDBC_PROFILE	= "kdbc_profile";

}
