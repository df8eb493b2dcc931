/*
 * Manages a per-project settings file named by a dot, the project name and .php, kept at the
 * project root. It finds the file by scanning the project's top-level members, reads it line by
 * line, overwrites it, or regenerates it from a classpath template with the project name filled
 * in. setKDBCIniFileSource creates the file from the template first when it is absent.
 * getKDBCIniFileSource returns null when no such member exists. createKDBCTemplateFile refreshes
 * the project so later member scans can see the new file.
 */
package net.dradabex.internal.core.dictionary.kdbc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;

import net.dradabex.DradabexPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * <p>
 * KDBC設定ファイル(.プロジェクト名.php)の操作を行うUtilityクラス
 * </p>
 */
public class KDBCUtil {

	// ///
	//
	// 定数宣言
	//
	// ///
	/** %SRC_LANGUAGE_VALUE%マスク文字 */
	public static final String MASK_SRC_LANGUAGE = "%SRC_LANGUAGE_VALUE%";

	/** %OS_ENCODE_VALUE%マスク文字 */
	public static final String MASK_OS_ENCODE = "%OS_ENCODE_VALUE%";

	/** %SRC_ENCODE_VALUE%マスク文字 */
	public static final String MASK_SRC_ENCODE = "%SRC_ENCODE_VALUE%";

	/** %HTML_ENCODE_VALUE%マスク文字 */
	public static final String MASK_HTML_ENCODE = "%HTML_ENCODE_VALUE%";

	/** %TIME_ZONE_VALUE%マスク文字 */
	public static final String MASK_TIME_ZONE = "%TIME_ZONE_VALUE%";

	/** %ENABLED_VALUE%マスク文字 */
	public static final String MASK_ENABLED = "%ENABLED_VALUE%";

	/** %DIR_PATH_VALUE%マスク文字 */
	public static final String MASK_DIR_PATH = "%DIR_PATH_VALUE%";

	/** %NEW_LINE_CODE_VALUE%マスク文字 */
	public static final String MASK_NEW_LINE_CODE = "%NEW_LINE_CODE_VALUE%";

	/** %CLEAR_VALUE%マスク文字 */
	public static final String MASK_CLEAR = "%CLEAR_VALUE%";

	/** %DB_TYPE_VALUE%マスク文字 */
	public static final String MASK_DB_TYPE = "%DB_TYPE_VALUE%";

	/** %DB_ENCODE_VALUE%マスク文字 */
	public static final String MASK_DB_ENCODE = "%DB_ENCODE_VALUE%";

	/** %DB_SERVER_VALUE%マスク文字 */
	public static final String MASK_DB_SERVER = "%DB_SERVER_VALUE%";

	/** %DB_NAME_VALUE%マスク文字 */
	public static final String MASK_DB_NAME = "%DB_NAME_VALUE%";

	/** %DB_UID_VALUE%マスク文字 */
	public static final String MASK_DB_UID = "%DB_UID_VALUE%";

	/** %DB_PASS_VALUE%マスク文字 */
	public static final String MASK_DB_PASS = "%DB_PASS_VALUE%";

	/** プロジェクト名マスク文字 */
	private static final String MASK_PROJECTNAME = "%PROJECTNAME%";

	/** テンプレートファイルパス */
	private static final String PATH_TEMPLATEFILE = "net/dradabex/internal/core/dictionary/kdbc/KDBCTemplate.php";

	/** テンプレートファイル未検出時のExceptionメッセージ */
	private static final String EXCEPTION_TEMPLATEFILE_NOTFOUND = "Template File is not found";

	// ///
	//
	// インスタンス変数
	//
	// ///
	/** 対象プロジェクト */
	private IProject targetProject;

	// ///
	//
	// コンストラクタ
	//
	// ///
	/**
	 * 
	 * <p>
	 * コンストラクタ
	 * </p>
	 * 
	 * @param project
	 *            対象プロジェクト
	 */
	public KDBCUtil(IProject project) {
		super();
		// Every method dereferences this project, so a null project leads to NullPointerException
		// on first use.
		targetProject = project;
	}

	// ///
	//
	// public公開メソッド
	//
	// ///
	/**
	 * 
	 * <p>
	 * KDBC設定ファイルのファイル名の取得を行う
	 * </p>
	 * 
	 * @return KDBC設定ファイル名
	 */
	public String getKDBCIniFileName() {
		// Example: a project named shop gives .shop.php.
		return new StringBuilder(".").append(targetProject.getName()).append(".php").toString();
	}

	/**
	 * <p>
	 * 指定された文字列をディフォルトkdbc設定ファイルに設定します
	 * </p>
	 * 
	 * @param newSource
	 *            新しいKDBC設定ファイルの内容
	 * @throws FileNotFoundException
	 *             ファイルが見つからない場合
	 * @throws IOException
	 *             IOExceptionが発生した場合
	 */
	public void setKDBCIniFileSource(String newSource) throws FileNotFoundException, IOException {
		// KDBC設定ファイルが無ければテンプレートからKDBCファイルを作成する
		if (!isKDBCIniFileExists()) {
			// The catch blocks rethrow the same exceptions, so failures pass to the caller
			// unchanged.
			try {
				createKDBCTemplateFile();
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}
		}

		// 内容の差し替え
		FileOutputStream fOS;
		OutputStreamWriter oSW;
		BufferedWriter bW;

		// This relies on the member scan seeing the file; the refresh in createKDBCTemplateFile is
		// what makes a newly created file visible here. FileOutputStream truncates any existing
		// contents, and the writer uses the platform default charset.
		fOS = new FileOutputStream(getKDBCIniFile().getLocation().toString());
		oSW = new OutputStreamWriter(fOS);
		bW = new BufferedWriter(oSW);
		try {
			// If writing fails, closing the BufferedWriter also closes the wrapped writer and
			// stream before the exception is rethrown.
			bW.write(newSource);
		} catch (IOException e) {
			bW.close();
			throw e;
		}

		// Closing the BufferedWriter already closes the wrapped writer and stream; the two closes
		// after it have no further effect.
		bW.close();
		oSW.close();
		fOS.close();

		bW = null;
		oSW = null;
		fOS = null;
	}

	/**
	 * ディフォルト設定ファイルのソースを取得します
	 * 
	 * @return ディフォルト設定ファイルのソース[String]
	 * @throws IOException
	 *             IOExceptionが発生した場合
	 */
	public String getKDBCIniFileSource() throws IOException {

		// KDBC設定ファイルが無ければnullを返す
		if (!isKDBCIniFileExists())
			return null;

		IFile file = getKDBCIniFile();
		// ファイルが存在しない場合は空文字を返す
		FileInputStream fIS;
		try {
			// A workspace member that is missing on disk gives an empty string instead of an
			// exception.
			fIS = new FileInputStream(file.getLocation().toString());
		} catch (FileNotFoundException e) {
			return "";
		}

		try {
			// internalReadStream closes the stream itself, whether reading succeeds or fails.
			String source = internalReadStream(fIS);
			return source;
		} catch (FileNotFoundException e) {
			return "";
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * <p>
	 * テンプレートからKDBC設定ファイルを生成します
	 * </p>
	 * 
	 * @throws FileNotFoundException
	 *             ファイルが見つからないとき
	 * @throws IOException
	 *             IOエラー発生時
	 */
	public void createKDBCTemplateFile() throws FileNotFoundException, IOException {
		String templateSource = null;
		try {
			// Throws FileNotFoundException when the template resource is not on the classpath.
			// Each %PROJECTNAME% in the template is then replaced by the project name, quoted so
			// any dollar sign or backslash in the name is taken literally.
			templateSource = readTemplateSource();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}

		// テンプレートファイルのプロジェクト名をPJ名に置換
		templateSource = templateSource.replaceAll(MASK_PROJECTNAME, Matcher.quoteReplacement(targetProject.getName()));

		// 設定ファイル名の取得
		final String kdbcIniFileName = getKDBCIniFileName();

		// フォルダパス
		IPath folderPath = new Path(targetProject.getFullPath().toString());

		// すでに存在してるKDBC設定ファイルの削除
		boolean hasKDBCInifile = isKDBCIniFileExists();
		// A failed delete is only printed; creation goes on and the FileWriter overwrites the file
		// anyway.
		if (hasKDBCInifile == true) {
			try {
				getKDBCIniFile().delete(true, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		try {
			// The file is written straight to the disk location, then a depth-one refresh lets the
			// workspace list it as a member. A CoreException from the refresh is only printed, so
			// the file can exist on disk while getKDBCIniFile still returns null.
			this.internalCreateKDBCIniFile(templateSource, kdbcIniFileName, targetProject.getLocation());
			targetProject.refreshLocal(1, null);
		} catch (IOException e) {
			throw e;
		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

	/**
	 * <p>
	 * KDBC設定ファイルを生成します
	 * </p>
	 * 
	 * @param iniFileString
	 *            KDBC設定ファイルソース
	 * @param filePath
	 *            KDBC設定ファイルパス
	 * @param projectPath
	 *            プロジェクトのパス
	 * @throws IOException
	 *             IOException発生時
	 */
	private void internalCreateKDBCIniFile(String iniFileString, String filePath, IPath projectPath)
			throws IOException {
		// Only a file name is appended to the project location, for example the project folder
		// plus .shop.php.
		IPath path = projectPath.append(filePath);
		File file = path.toFile();

		ByteArrayInputStream byteArray = new ByteArrayInputStream(new byte[0]);
		BufferedWriter bw = null;
		try {
			// The false flag truncates rather than appends, and the platform default charset is
			// used. On success bw is set to null so the finally block does not close it again; on
			// failure the finally block closes it and ignores any error.
			bw = new BufferedWriter(new FileWriter(file, false));
			bw.write(iniFileString);
			bw.close();
			bw = null;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * <p>
	 * KDBC設定ファイルを取得する
	 * </p>
	 * 
	 * @return KDBC設定ファイルハンドル <link>IFile</link>[IFile]
	 */
	public IFile getKDBCIniFile() {
		IResource[] resources = null;
		IResource resource;
		IFile file;
		String fileName;
		String kdbcIniFileName = getKDBCIniFileName();

		try {
			// members() fails with CoreException when the project does not exist or is not open,
			// and that case returns null.
			resources = targetProject.members();
		} catch (CoreException e) {
			return null;
		}
		// Only top-level members are scanned, and the name must match exactly with the same case;
		// null is returned when nothing matches.
		for (int i = 0; i < resources.length; i++) {
			resource = resources[i];
			if (resource instanceof IFile) {
				file = (IFile) resources[i];
				fileName = file.getName();
				if (fileName.equals(kdbcIniFileName)) {
					return file;
				}
			}
		}
		return null;
	}

	/**
	 * <p>
	 * KDBC設定ファイルの存在確認を行う
	 * </p>
	 * 
	 * @return KDBC設定ファイルの有無[boolean]
	 */
	public boolean isKDBCIniFileExists() {
		// ﾒﾝﾊﾞ取得
		IResource[] resources = null;
		IResource resource;
		IFile file;
		String fileName;
		String kdbcIniFileName = getKDBCIniFileName();

		try {
			// Same scan as getKDBCIniFile, but a CoreException or no match gives false.
			resources = targetProject.members();
		} catch (CoreException e) {
			return false;
		}

		// ループ[リソース]
		for (int i = 0; i < resources.length; i++) {
			resource = resources[i];

			// ○[IFileである]
			if (resource instanceof IFile) {
				file = (IFile) resources[i];

				// ファイル名取得
				fileName = file.getName();

				// ○[KDBC設定ファイル名と一致する]
				if (fileName.equals(kdbcIniFileName)) {
					return true;
				}
			}
		}

		return false;
	}

	// ///
	//
	// internalメソッド
	//
	// ///

	/**
	 * 
	 * <p>
	 * 引数のストリームから文字列を読み込みます。
	 * </p>
	 * 
	 * @param stream
	 *            読み込み元ストリーム
	 * @return 読み込んだソース[String]
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private String internalReadStream(InputStream stream) throws FileNotFoundException, IOException {
		// Reads with the platform default charset.
		InputStreamReader iSReader = new InputStreamReader(stream);
		BufferedReader bReader = new BufferedReader(iSReader);

		try {
			// ソースを一行ずつ読み込む
			StringBuffer buffer = new StringBuffer();
			try {
				// Every line gets the platform line separator appended. Original line endings are
				// normalised and a non-empty result always ends with a separator.
				do {
					String line = bReader.readLine();
					if (line == null) {
						break;
					}
					buffer.append(line);
					buffer.append(System.getProperty("line.separator"));
				} while (true);
			} catch (IOException e) {
				throw e;
			}

			// Explicit closes on success; the finally block closes again and ignores errors, which
			// is harmless because closing twice has no effect.
			bReader.close();
			iSReader.close();
			stream.close();

			return buffer.toString();
		} finally {

			// クローズ
			try {
				bReader.close();
			} catch (IOException e) {
				// 何もせず
			} catch (NullPointerException e) {
				// 何もせず
			} finally {
				bReader = null;
			}
			try {
				iSReader.close();
			} catch (IOException e) {
				// 何もせず
			} catch (NullPointerException e) {
				// 何もせず
			} finally {
				iSReader = null;
			}
			try {
				stream.close();
			} catch (IOException e) {
				// 何もせず
			} catch (NullPointerException e) {
				// 何もせず
			} finally {
				stream = null;
			}
		}
	}

	/**
	 * <p>
	 * テンプレートファイルを読み込みます
	 * </p>
	 * 
	 * @return テンプレートファイルのソース[String]
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private String readTemplateSource() throws FileNotFoundException, IOException {
		// ﾃﾝﾌﾟﾚｰﾄﾌｧｲﾙのｽﾄﾘｰﾑ取得
		InputStream stream = DradabexPlugin.class.getClassLoader()
				.getResourceAsStream(PATH_TEMPLATEFILE);

		// ﾃﾝﾌﾟﾚｰﾄﾌｧｲﾙがない場合
		if (stream == null) {
			// The template is looked up by resource path through the class loader of
			// DradabexPlugin; a null stream means it is absent.
			throw new FileNotFoundException(EXCEPTION_TEMPLATEFILE_NOTFOUND);
		}

		// Lines come back joined with the platform line separator, so a generated file has that
		// platform's line endings; on Windows, for example, each line ends in CR LF whatever the
		// template used.
		String source = internalReadStream(stream);
		return source;
	}
}
