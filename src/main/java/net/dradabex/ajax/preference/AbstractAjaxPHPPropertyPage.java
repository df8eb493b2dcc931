/*
 * Builds the base for a project property page that keeps PHP, log and database-profile settings in
 * an Eclipse preference store and writes them out as a generated PHP file in the project
 * directory. PreferenceInit registers the defaults, including an empty serialized profile list.
 * createKdbcPreferenceFile removes any earlier generated file for the project. makeKdbcFile then
 * writes a header, the base and log settings and one block of $_DRADABEX entries per stored
 * profile, closes its streams and marks the file read-only. Failures are reported in error
 * dialogs, and dialogRefresh runs after every attempt.
 */
package net.dradabex.ajax.preference;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dradabex.ajax.Messages;
import net.dradabex.internal.core.util.SerialUtility;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Subclasses must supply dialogRefresh, which runs after every file-generation attempt, and
 * createScopedPreferenceStore. The PREF_ keys and DEFAULT_ values used below come from the two
 * implemented interfaces.
 */
public abstract class AbstractAjaxPHPPropertyPage
	extends PropertyPage
	implements IAjaxPHPPropertyPageInitializer, IAjaxPHPPropertyPage {

	public static final String PROJECT_PREF_FILE_NAME  = "dradabex.kdbc";
	public static final String PLUGIN_IDENTIFIER = "net.dradabex.engine";
	/////////////////////////
	// エラーダイアログ関係
	/////////////////////////
	public static final String ERR_DIALOG_TITLE
		= Messages.getString("AbstractAjaxPHPPropertyPage.ErrDialogTitle");

	/** エラーメッセージ : プリファレンスファイル既存ファイル削除失敗 */
	public static final String ERR_DIALOG_MSG_FAILURE_DELETE
		= Messages.getString("AbstractAjaxPHPPropertyPage.ErrDialogMsgFailureDelete");

	/** エラーメッセージ : プリファレンスファイル作成失敗 */
	public static final String ERR_DIALOG_MSG_FAILURE_MAKE
		= Messages.getString("AbstractAjaxPHPPropertyPage.ErrDialogMsgFailureMake");

	/** エラーメッセージ : プリファレンスファイル書き込み失敗 */
	public static final String ERR_DIALOG_MSG_FAILURE_WRITE
		= Messages.getString("AbstractAjaxPHPPropertyPage.ErrDialogMsgFailureWrite");

	///////////////////////////////////////////////
	// KDBCプリファレンスファイル生成時の静的変数達
	///////////////////////////////////////////////
	/** KDBC参照用プリファレンスファイル プリファレンスファイル冒頭記述 */
	public static final String KDBC_PREF_FILE_OPENING
		= "<?php\n\n";

	/** KDBC参照用プリファレンスファイル 注意書き開始部分 */
	public static final String KDBC_PREF_FILE_WARNING_LINE_START
		= "//******************************************************************************\n";

	/** KDBC参照用プリファレンスファイル 注意書きタイトル部分 */
	public static final String KDBC_PREF_FILE_WARNING_TITLE
		= Messages.getString("AbstractAjaxPHPPropertyPage.KdbcPrefFileWarningTitle");

	/** KDBC参照用プリファレンスファイル 注意書きメッセージ部分 */
	public static final String KDBC_PREF_FILE_WARNING_MESSAGE
		= Messages.getString("AbstractAjaxPHPPropertyPage.KdbcPrefFileWarningMessage");

	/** KDBC参照用プリファレンスファイル 注意書き終了部分 */
	public static final String KDBC_PREF_FILE_WARNING_LINE_END
		= "//******************************************************************************\n\n";

	/** KDBC参照用プリファレンスファイル コメントタイトル : プリプロセス関係 */
	public static final String KDBC_PREF_FILE_PHP_COMMENT_TITLE
		= "\n\n//---Base Settings---";

	/** KDBC参照用プリファレンスファイル PHPの環境情報 */
	public static final String KDBC_PREF_FILE_PHP_OS_ENCODE
		= "\n$_DRADABEX['OS_ENCODE']    = \"";

	/** KDBC参照用プリファレンスファイル タイムゾーン情報 */
	public static final String KDBC_PREF_FILE_PHP_TIME_ZONE
		= "\n$_DRADABEX['TIME_ZONE']    = \"";

	/** KDBC参照用プリファレンスファイル PHPソースコードの言語情報 */
	public static final String KDBC_PREF_FILE_PHP_SRC_LANGUAGE
		= "\n$_DRADABEX['SRC_LANGUAGE'] = \"";

	/** KDBC参照用プリファレンスファイル PHPソースコードの文字コード情報 */
	public static final String KDBC_PREF_FILE_PHP_SRC_ENCODE
		= "\n$_DRADABEX['SRC_ENCODE']   = \"";

	/** KDBC参照用プリファレンスファイル コメントタイトル : Log関係 */
	public static final String KDBC_PREF_FILE_LOG_COMMENT_TITLE
		= "\n\n//---Log Settings---";

	/** KDBC参照用プリファレンスファイル Logの有効無効 */
	public static final String KDBC_PREF_FILE_LOG_ENABLED
		= "\n$_DRADABEX['LOG']['ENABLED']       = ";

	/** KDBC参照用プリファレンスファイル Logファイルの出力先ディレクトリ */
	public static final String KDBC_PREF_FILE_LOG_DIR_PATH
		= "\n$_DRADABEX['LOG']['DIR_PATH']      = \"";

	/** KDBC参照用プリファレンスファイル Logファイルの改行コード */
	public static final String KDBC_PREF_FILE_LOG_NEW_LINE_CODE
		= "\n$_DRADABEX['LOG']['NEW_LINE_CODE'] = \"";

	/** KDBC参照用プリファレンスファイル 改行コードCRLF */
	public static final String KDBC_PREF_FILE_LOG_NEW_LINE_CODE_CRLF = "\\r\\n";

	/** KDBC参照用プリファレンスファイル 改行コードCR */
	public static final String KDBC_PREF_FILE_LOG_NEW_LINE_CODE_CR   = "\\r";

	/** KDBC参照用プリファレンスファイル 改行コードLF */
	public static final String KDBC_PREF_FILE_LOG_NEW_LINE_CODE_LF   = "\\n";

	/** KDBC参照用プリファレンスファイル Logファイル初回出力時削除 */
	public static final String KDBC_PREF_FILE_LOG_CLEAR
		= "\n$_DRADABEX['LOG']['CLEAR']         = ";

	/** KDBC参照用プリファレンスファイル  コメントタイトル : プロファイル関係 */
	public static final String KDBC_PREF_FILE_KDBC_COMMENT_TITLE
		= "\n\n//---DataBase Settings---";

	/** KDBC参照用プリファレンスファイル DBの種類 */
	public static final String KDBC_PREF_FILE_KDBC_DB_TYPE
		= "\n$_DRADABEX['KDBC']['#PROJECT_NAME#']['DB_TYPE']   = \"";

	/** KDBC参照用プリファレンスファイル DBの文字コード */
	public static final String KDBC_PREF_FILE_KDBC_DB_ENCODE
		= "\n$_DRADABEX['KDBC']['#PROJECT_NAME#']['DB_ENCODE'] = \"";

	/** KDBC参照用プリファレンスファイル DBのサーバ名 */
	public static final String KDBC_PREF_FILE_KDBC_DB_SERVER
		= "\n$_DRADABEX['KDBC']['#PROJECT_NAME#']['DB_SERVER'] = \"";

	/** KDBC参照用プリファレンスファイル DB名 */
	public static final String KDBC_PREF_FILE_KDBC_DB_NAME
		= "\n$_DRADABEX['KDBC']['#PROJECT_NAME#']['DB_NAME']   = \"";

	/** KDBC参照用プリファレンスファイル DBへの参照用ユーザID */
	public static final String KDBC_PREF_FILE_KDBC_DB_UID
		= "\n$_DRADABEX['KDBC']['#PROJECT_NAME#']['DB_UID']    = \"";

	/** KDBC参照用プリファレンスファイル DBへの参照用パスワード */
	public static final String KDBC_PREF_FILE_KDBC_DB_PASS
		= "\n$_DRADABEX['KDBC']['#PROJECT_NAME#']['DB_PASS']   = \"";

	/** KDBC参照用プリファレンスファイル プリファレンスファイル終了部分の記述 */
	public static final String KDBC_PREF_FILE_ENDING
		= "\n\n?>";

	/** プリファレンスストア初期化メソッド */
	protected void PreferenceInit() {
		// Only defaults are registered here; values the user has already stored are not changed by
		// setDefault.
		IPreferenceStore store = getPreferenceStore();

		// Init Base Value
		store.setDefault(PREF_PHP_OS_ENCODE   , DEFAULT_PREF_PHP_OS_ENCODE);
		store.setDefault(PREF_PHP_TIME_ZONE   , DEFAULT_PREF_PHP_TIME_ZONE);
		store.setDefault(PREF_PHP_SRC_LANGAGE , DEFAULT_PREF_PHP_SRC_LANGAGE);
		store.setDefault(PREF_PHP_SRC_ENCODE  , DEFAULT_PREF_PHP_SRC_ENCODE);

		// Init Log Value
		store.setDefault(PREF_LOG_ENABLED		, DEFAULT_PREF_LOG_ENABLED);
		store.setDefault(PREF_LOG_DIR_PATH		, DEFAULT_PREF_LOG_DIR_PATH);
		store.setDefault(PREF_LOG_NEW_LINE_CODE	, DEFAULT_PREF_LOG_NEW_LINE_CODE);
		store.setDefault(PREF_LOG_CLEAR			, DEFAULT_PREF_LOG_CLEAR);

		// Init KDBC Table
		ArrayList<KDBCProfile> arylist = new ArrayList<KDBCProfile>();
		// Starts null, so if serialization throws, the failure is only printed and null is
		// registered as the profile default.
		String defaultAryList = null;
		try {
			// The default profile setting is the serialized form of an empty list, so makeKdbcFile
			// reads it back as zero profiles and writes no database block.
			defaultAryList = SerialUtility.serialize(arylist);
		} catch (IOException e) {
			e.printStackTrace();
		}
		store.setDefault(PREF_KDBC_PROFILE, defaultAryList);
	}

	/**
	 * コンポジットの作成を担うメソッド
	 * @param parent 親コンポジット
	 * @param column 分割列の大きさ
	 * @param gridStyle グリッドのスタイル
	 */
	protected Composite createCompsite(Composite parent, int column, int gridStyle) {
		// Create Composite
		Composite composite = new Composite(parent, SWT.NULL);
		// The false argument means the columns are not forced to equal width. gridStyle sets how
		// the composite itself sits in its parent's layout.
		GridLayout compLayout = new GridLayout(column, false);
		composite.setLayout(compLayout);
		GridData compData = new GridData(gridStyle);
		composite.setLayoutData(compData);
		return composite;
	}

	/** ダイアログリフレッシュメソッド */
	protected abstract void dialogRefresh();

	/** プリファレンスストア作成メソッド */
	protected abstract void createScopedPreferenceStore();

	/** KDBC参照用プリファレンスファイル作成メソッド */
	protected void createKdbcPreferenceFile() {
		boolean successDeleteFile = false;
		// プリファレンスストアの取得
		IPreferenceStore store = getPreferenceStore();

		// The page must be opened on a project; getElement is cast directly, so any other element
		// type throws ClassCastException.
		IProject project = (IProject) getElement();

		//ファイル名の作成
		String newFileName = new StringBuilder().append(".").append(project.getName()).append(".php").toString();

		//ディレクトリパスの作成
		String projectFullPath = null;
		// The generated file sits in the project's root folder on disk. For example, a project
		// named demo gives .demo.php, whose leading dot hides it on Unix systems.
		IPath projectIPath = project.getLocation();
		// Turns the separators into the platform's own. For example, C:/ws/demo becomes C:\ws\demo
		// on Windows.
		projectFullPath = projectIPath.toString().replace('/', File.separatorChar);
		projectFullPath = projectFullPath.replace('/', File.separatorChar);

		// すでにあるファイルの削除
		File deleteFile = new File(projectFullPath, newFileName);
		// An earlier file must be removed first. If it cannot be, nothing is written and the
		// delete-failure dialog is shown instead.
		successDeleteFile = deleteKdbcFile(deleteFile);

		if (successDeleteFile) {
			File newFile = new File(projectFullPath, newFileName);

			// ファイルの作成
			if (!makeKdbcFile(newFile, store.getString(PREF_PHP_SRC_ENCODE))) {
				// The file is written in the PHP source encoding setting. Any false result from
				// makeKdbcFile, including an unreadable profile list, shows the write-failure
				// dialog; the defaults button only lends its shell as the dialog parent.
				MessageDialog.openError(getDefaultsButton().getShell(), ERR_DIALOG_TITLE,
					ERR_DIALOG_MSG_FAILURE_WRITE);
			}
		} else {
			// 既存ファイルの削除失敗ダイアログ
			MessageDialog.openError(getDefaultsButton().getShell(), ERR_DIALOG_TITLE,
				ERR_DIALOG_MSG_FAILURE_DELETE);
		}

		// Runs on every path, after any modal error dialog has been closed.
		dialogRefresh();
	}

	/**
	 * Kdbcファイルの削除を担うメソッド
	 * @param deleteFile 削除するファイル
	 */
	private boolean deleteKdbcFile(File deleteFile) {
		boolean success = true;

		// Returns true when nothing exists at the path or a regular file was deleted. A directory
		// with that name, or a delete that fails, gives false.
		if (deleteFile.exists()) {
			if (deleteFile.isFile()) {
				if (deleteFile.delete()) {
					success = true;
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		} else {
			success = true;
		}

		return success;
	}

	/**
	 * ファイルの作成を担うメソッド
	 * @param newFile 作成するファイルの情報
	 * @param newFileEncode 作成するファイルの文字コード
	 */
	private boolean makeKdbcFile(File newFile, String newFileEncode) {

		boolean success = true;

		// ストリームの作成
		FileOutputStream newFileStream = null;
		OutputStreamWriter newFileWriter = null;

		// プリファレンスストアの取得
		IPreferenceStore store = getPreferenceStore();

		try {
			// Creates the file or truncates an existing one. A missing directory or no write
			// permission ends the method with false before anything is written.
			newFileStream = new FileOutputStream(newFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
			return false;
		}

		try {
			// An encoding name Java does not know fails here. The already opened file stream is
			// then closed, leaving an empty file behind.
			newFileWriter = new OutputStreamWriter(newFileStream, newFileEncode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			closeOnFailure(newFileStream);
			success = false;
			return false;
		}

		BufferedWriter newFileBufWriter = new BufferedWriter(newFileWriter);

		// ファイルの文字列を構成
		try {
			// Writes in a fixed order: PHP opening tag, warning banner, base settings, log
			// settings, one block per profile, then the closing tag. Every setting prefix begins
			// with a newline, so each assignment starts its own line.
			newFileBufWriter.write(KDBC_PREF_FILE_OPENING);                // プリファレンスファイル冒頭の記述
			newFileBufWriter.write(KDBC_PREF_FILE_WARNING_LINE_START);     // 注意書き開始
			newFileBufWriter.write(KDBC_PREF_FILE_WARNING_TITLE);          // 注意書きタイトル
			newFileBufWriter.write(KDBC_PREF_FILE_WARNING_MESSAGE);        // 注意書きメッセージ
			newFileBufWriter.write(KDBC_PREF_FILE_WARNING_LINE_END);       // 注意書き終了
			// PHPの基本設定記述
			newFileBufWriter.write(KDBC_PREF_FILE_PHP_COMMENT_TITLE);      // コメントタイトル :プリプロセス関係
			// Each entry ends with a closing quote and a semicolon; with the defaults this line is
			// $_DRADABEX['OS_ENCODE']    = "SJIS";
			newFileBufWriter.write(KDBC_PREF_FILE_PHP_OS_ENCODE + store.getString(PREF_PHP_OS_ENCODE) + "\";");                // PHPの環境情報
			newFileBufWriter.write(KDBC_PREF_FILE_PHP_TIME_ZONE + store.getString(PREF_PHP_TIME_ZONE) + "\";");                // タイムゾーン情報
			newFileBufWriter.write(KDBC_PREF_FILE_PHP_SRC_LANGUAGE + store.getString(PREF_PHP_SRC_LANGAGE) + "\";");            // PHPソースコードの言語情報
			newFileBufWriter.write(KDBC_PREF_FILE_PHP_SRC_ENCODE + store.getString(PREF_PHP_SRC_ENCODE) + "\";");               // PHPソースコードの文字コード情報
			// PHPのログ設定記述
			newFileBufWriter.write(KDBC_PREF_FILE_LOG_COMMENT_TITLE);      // コメントタイトル :ログ関係
			// Booleans are written as bare PHP true or false, without quotes.
			if (store.getBoolean(PREF_LOG_ENABLED)) {                      // Logの有効無効を書き込み
				newFileBufWriter.write(KDBC_PREF_FILE_LOG_ENABLED + "true;");
			} else {
				newFileBufWriter.write(KDBC_PREF_FILE_LOG_ENABLED + "false;");
			}
			// The path is escaped like the profile values, so a quote or a $ in it stays literal.
			newFileBufWriter.write(KDBC_PREF_FILE_LOG_DIR_PATH
				 + replaceForText(store.getString(PREF_LOG_DIR_PATH)) + "\";");                      // Logファイルの出力先ディレクトリ
			// The combo's labels are kept as one comma-separated message, and its first three
			// entries map to CRLF, CR and LF. A stored value that matches none of them is written
			// unchanged between the quotes.
			String[] aryNewLineCode = Messages.getString("PropertyPageLog.ComboNewLineCode").split(",");  // Logファイルの改行コード
			String value = store.getString(PREF_LOG_NEW_LINE_CODE);

			if (value.equals(aryNewLineCode[0])) {
				// The constants hold a backslash and a letter, not control characters, so the PHP
				// double-quoted string turns \r\n into a real line break.
				value = KDBC_PREF_FILE_LOG_NEW_LINE_CODE_CRLF;
			} else if (value.equals(aryNewLineCode[1])) {
				value = KDBC_PREF_FILE_LOG_NEW_LINE_CODE_CR;
			} else if (value.equals(aryNewLineCode[2])) {
				value = KDBC_PREF_FILE_LOG_NEW_LINE_CODE_LF;
			}
			newFileBufWriter.write(KDBC_PREF_FILE_LOG_NEW_LINE_CODE + value + "\";");

			if (store.getBoolean(PREF_LOG_CLEAR)) {                        // Logファイル初回出力時削除
				newFileBufWriter.write(KDBC_PREF_FILE_LOG_CLEAR + "true;");
			} else {
				newFileBufWriter.write(KDBC_PREF_FILE_LOG_CLEAR + "false;");
			}

			// DBへの接続設定プロファイルの記述
			value = store.getString(PREF_KDBC_PROFILE);
			// The registered default, an empty serialized list, is kept so the store can be reset
			// if the stored profiles cannot be read.
			String defaultValue = store.getDefaultString(PREF_KDBC_PROFILE);
			ArrayList<KDBCProfile> deSerializeKdbcProfile = null;
			try {
				// The deserialized object is cast to a profile list without a check. Any failure
				// opens an error dialog, resets the stored value to the default and leaves the
				// list null.
				deSerializeKdbcProfile = (ArrayList<KDBCProfile>) SerialUtility.deSerialize(value);
			} catch (Exception e) {
				MessageDialog.openError(getDefaultsButton().getShell(), this.toString(),
					ERR_DIALOG_MSG_FAILURE_MAKE);
				store.setValue(PREF_KDBC_PROFILE, defaultValue);
				e.printStackTrace();
			}
			if (deSerializeKdbcProfile != null) {
				// Every profile repeats the Database Settings comment title and its six entries.
				// An empty list writes no database section.
				for (int index = 0; index < deSerializeKdbcProfile.size(); index++) {
					KDBCProfile profile = deSerializeKdbcProfile.get(index);
					String profileName = profile.getProfileName();
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_COMMENT_TITLE);      // コメントタイトル : プロファイル関係(実際は各プロファイルごとに並ぶ)

					// The #PROJECT_NAME# placeholder is replaced by the profile name. For example,
					// profile "main" gives $_DRADABEX['KDBC']['main']['DB_TYPE'].
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_DB_TYPE.replace("#PROJECT_NAME#", profileName) + profile.getDbType() + "\";");                    // DBの種類
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_DB_ENCODE.replace("#PROJECT_NAME#", profileName) + profile.getDbEncode() + "\";");                // DBの文字コード
					// Server, name, user ID and password go through replaceForText, while type and
					// encoding are written as stored.
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_DB_SERVER.replace("#PROJECT_NAME#", profileName) + replaceForText(profile.getDbServer()) + "\";"); // DBのサーバ名
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_DB_NAME.replace("#PROJECT_NAME#", profileName) + replaceForText(profile.getDbName()) + "\";");    // DBの名前
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_DB_UID.replace("#PROJECT_NAME#", profileName) + replaceForText(profile.getDbUId()) + "\";");     // DBへの参照用ユーザID
					newFileBufWriter.write(KDBC_PREF_FILE_KDBC_DB_PASS.replace("#PROJECT_NAME#", profileName) + replaceForText(profile.getDbPass()) + "\";");   // DBへの参照用パスワード

				}
			} else {
				// With an unreadable profile list the file is still finished, closed and made
				// read-only, but the method then returns false.
				success = false;
			}
			newFileBufWriter.write(KDBC_PREF_FILE_ENDING);      // プリファレンスファイル終了部分の記述

		} catch (IOException e) {
			e.printStackTrace();
			// Closes the buffered writer, then the file stream. Each close has its own try, so a
			// failing close does not skip the other.
			closeOnFailure(newFileBufWriter, newFileStream);
			success = false;
			return false;
		}

		// ストリームのクローズ
		try {
			// Flushing on its own step keeps a failure to write buffered text apart from a failure
			// to close.
			newFileBufWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			closeOnFailure(newFileBufWriter, newFileStream);
			success = false;
			return false;
		}

		try {
			// Closing the buffered writer also closes the OutputStreamWriter and the file stream
			// beneath it, so the two later close calls find them already closed.
			newFileBufWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			return false;
		}
		try {
			newFileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			return false;
		}
		try {
			newFileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			return false;
		}
		// Read Only
		newFile.setReadOnly();

		// True unless the profile list could not be read. The result of setReadOnly is not
		// checked, so a file that stays writable still counts as success.
		return success;
	}

	/**
	 * 書き込み失敗時に開いているストリームを閉じる
	 * @param streams 閉じるストリーム
	 */
	private void closeOnFailure(Closeable... streams) {
		// Closes each given stream in turn. A close that throws is printed and skipped, so the
		// remaining streams are still closed.
		for (Closeable stream : streams) {
			try {
				stream.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
		}
	}

	/**
	 * テキスト専用の整形器
	 * @param value 整形する文字列
	 * @return 出力可能な形式
	 */
	private String replaceForText(String value) {
		// Backslashes are escaped before quotes and dollars. In the reverse order, the backslash
		// added for each quote or dollar would be doubled again. For example, a"b\c$d becomes
		// a\"b\\c\$d, so PHP neither ends the string nor expands a variable.
		String resultValue;

		value = value.replace("\\", "\\\\");
		resultValue = value.replace("\"", "\\\"").replace("$", "\\$");

		return resultValue;
	}


}
