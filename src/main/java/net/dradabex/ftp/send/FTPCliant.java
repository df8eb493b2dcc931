/*
 * Uploads Eclipse project resources to an FTP server. It uses one command connection to port 21
 * and opens a separate data connection for each listing or transfer, in passive or active mode.
 * Commands and replies are echoed to a console, and progress is reported to an IProgressMonitor. A
 * caller runs ComandConnection first, which opens the socket, logs in, records the starting
 * directory and fixes the data mode. It then calls dataConnection once per resource and finally
 * shutConnection. Each step returns an FTPMsgParam whose program flag gates the next step;
 * SocketTimeoutException is the only exception dataConnection passes on.
 */
package net.dradabex.ftp.send;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

import net.dradabex.ftp.progress.FTPProgressMonitorDialogCreate;
import net.dradabex.ftp.properties.PropertyInfomation;
import net.dradabex.ftp.util.FTPUtil;
import net.dradabex.ftp.view.ftp.FTPConsole;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class FTPCliant {
	/**
	 * コマンド接続先のポート
	 */
	private static final int CTRLPORT = 21;
	/**
	 * ソケットの準備
	 */
	private Socket clsCommandSocket; // Command接続用ソケットクラスの宣言
	/**
	 * ソケットの準備
	 */
	private OutputStream clsCommandOut; // Command接続用出力バイトストリームクラスの宣言
	/**
	 * ソケットの準備
	 */
	private OutputStreamWriter clsCommandWriter; // Command接続用文字ストリームクラスの宣言
	/**
	 * ソケットの準備
	 */
	private BufferedWriter clsCommandBufWriter; // Command接続用バッファーライタークラスの宣言
	/**
	 * ソケットの準備
	 */
	private PrintWriter clsCommandPWriter; // Command接続印字ライタークラスの宣言
	/**
	 * ソケットの準備
	 */
	private InputStream clsCommandIn; // Command接続用入力バイトストリームクラスの宣言
	/**
	 * ソケットの準備
	 */
	private InputStreamReader clsCommandReader; // Command接続用文字ストリームクラスの宣言
	/**
	 * ソケットの準備
	 */
	private BufferedReader clsCommandBufReader; // Command接続用バッファーリーダークラスの宣言

	/**
	 * PORT接続時のPORTコマンドを生成するために自機のIPアドレスを収める
	 */
	private byte[] localHostAddress;
	/**
	 * PASVモードならtrue、アクティブモードならfalse
	 */
	private boolean blSendPasv;
	/** ファイル名 */
	private String strFileName;

	/** ログイン直後の作業ディレクトリ */
	private String strHomeDir;

	/**
	 * データ接続で一回に転送する量
	 */
	public static final int SENDBYTE = 1024;

	/**
	 * データ接続用ソケットクラスの宣言
	 */
	private Socket clsDataSocket;
	/**
	 * データ接続用出力ストリームの宣言
	 */
	private OutputStream clsDataOutput;
	/**
	 * 転送ファイル
	 */
	private File clsFile;
	/**
	 * 転送ファイルの入力ストリーム
	 */
	private FileInputStream clsDataFileInput;
	/**
	 * タイムアウト値
	 */
	private int intTimeOut;
	/**
	 * 【フラグ】<br>プログラムの続行或いは終了を判定するためのフラグ<br> 次に行く
	 */
	public static final int PROGRAM_NEXT = 1;
	/**
	 * 【フラグ】<br>プログラムの続行或いは終了を判定するためのフラグ<br> プログラムを終了する
	 */
	public static final int PROGRAM_END = 2;
	/**
	 * 【フラグ】<br>プログラムの続行或いは終了を判定するためのフラグ<br> データ接続は成功した
	 */
	public static final int PROGRAM_DATA_CONNECT = 3;
	/**
	 * 【フラグ】<br>プログラムの続行或いは終了を判定するためのフラグ<br> このファイルの転送をスキップする
	 */
	public static final int PROGRAM_SKIP = 4;

	/**
	 * 【静的パラメタ】<br>存在ファイル処理ダイアログの利用状態を表す<br>
	 * ダイアログを表示する
	 */
	public static final int DIALOG_SHOW = 1;
	/**
	 * 【静的パラメタ】<br>存在ファイル処理ダイアログの利用状態を表す<br>
	 * ダイアログを出さずに上書きする
	 */
	public static final int DIALOG_OVERRIDE = 2;
	/**
	 * 【静的パラメタ】<br>存在ファイル処理ダイアログの利用状態を表す<br>
	 * ダイアログを出さずにスキップする
	 */
	public static final int DIALOG_SKIP = 3;
	/**
	 * 【静的変数】<br>存在するファイルに出会ったときの処理方法<br>
	 * プロパティの上書き設定が1のときにのみ参照される
	 */
	private static int intCheckDialog = DIALOG_SHOW;

	/**
	 * FTP接続設定クラス
	 */
	private PropertyInfomation clsProperty;

	/** コンソールクラス */
	private FTPConsole clsConsole;

	/** メッセージを扱うクラス */
	private FTPMsg clsFtpMsg;

	/**
	 * 進捗モニター
	 */
	private IProgressMonitor monitor;

	/** シェル */
	private Shell shell;

	/**
	 * 転送中のファイルの情報
	 */
	private FTPFileParam clsFileParam;

	/**
	 * ＦＴＰクライアントのコンストラクタ<br>
	 * プロパティからFTP接続設定とタイムアウト値を読み込み、<br>
	 * 存在ファイル処理ダイアログの状態を初期化する
	 */
	public FTPCliant(IResource projectIResource, FTPConsole ftpconsole,
			FTPMsg FtpMsg, Shell shell) {
		// The timeout property is read as seconds and stored in milliseconds for setSoTimeout, so
		// a value of 30 gives 30000. A value that is not an integer makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		this.clsConsole = ftpconsole;
		this.clsFtpMsg = FtpMsg;
		this.shell = shell;
		clsProperty = new PropertyInfomation(projectIResource);
		intTimeOut = Integer.parseInt(clsProperty.getTimeOutProperty()) * 1000;
		// intCheckDialog is static, so a value stored through setIntCheckDialog during an earlier
		// run outlives that instance. Resetting it here makes each new client start by showing the
		// existing-file dialog again.
		if (intCheckDialog != DIALOG_SHOW) {
			intCheckDialog = DIALOG_SHOW;
		}
	}

	/**
	 * Leaves clsProperty, clsConsole and clsFtpMsg null. Only members that touch none of them can
	 * be used on such an instance, such as the static setter and the public closeDataReader.
	 */
	public FTPCliant() {

	}

	/**
	 * コマンド接続を行いログインし、<br> 作業ディレクトリの確認と接続モードの決定を行う
	 * 
	 * @return int 【フラグ】<br>
	 *         プログラムの続行或いは終了を判定するためのフラグ
	 * @throws SocketTimeoutException
	 */
	public int ComandConnection() throws SocketTimeoutException {
		// Runs the phases in a fixed order: socket and greeting, then USER/PASS, then the first
		// PWD, then the optional PASV probe. It returns the first flag that is not PROGRAM_NEXT,
		// so no phase runs on a connection whose earlier phase failed.
		FTPMsgParam clsFtpMsgParam = null;
		try {
			// 初期処理メソッド
			clsFtpMsgParam = startComandConect();
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				clsConsole.showMsgToConsole(1, Messages
						.getString("FtpCliant.ConsoleConnectCommandSuccess")
						.replaceFirst("#HOST#",
								this.clsCommandSocket.getRemoteSocketAddress()
										.toString()));
			} else {
				return clsFtpMsgParam.getIntProgramFlug();
			}
			// ログインシーケンス
			try {
				clsFtpMsgParam = logIn();
			} catch (SocketTimeoutException e) {
				System.out.println("DataConnection:sendPwd:タイムアウトエラー");
				throw e;
			}
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
			} else {
				return clsFtpMsgParam.getIntProgramFlug();
			}

			// 最初にPWDコマンドを送り現在の場所を確認する
			try {
				// sendFirstDirPwd stores the reply path in strHomeDir. dataConnection changes back
				// to that path whenever the first-directory property is empty, so this must run
				// before any transfer.
				clsFtpMsgParam = sendFirstDirPwd();
			} catch (SocketTimeoutException e) {
				System.out.println("DataConnection:sendPwd:タイムアウトエラー");
				throw e;
			}
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
			} else {
				return clsFtpMsgParam.getIntProgramFlug();
			}

			int intConectOK = 0; // 1なら継続Pasv 2なら継続アクティブ
									// 3なら中止
			// Pasv接続の判定
			if (clsProperty.getPasvProperty()) {
				// This PASV only tests that the server accepts passive mode (reply 227). The
				// address it returns is not used, because modePasv and existsFile send their own
				// PASV for each data connection.
				clsFtpMsgParam = sendPasv();
				if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
					intConectOK = 1;
				} else {
					intConectOK = 3;
				}
			} else { // アクティブ接続
				intConectOK = 2;
			}
			// 戻り値の変換
			switch (intConectOK) {
			case 1:// 継続Pasv
				// blSendPasv is assigned only in this switch, so the mode chosen here holds for
				// every later dataConnection and existsFile call on this instance.
				blSendPasv = true;
				clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
				break;
			case 2:// 継続アクティブ
				blSendPasv = false;
				clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
				break;
			case 3:// 中止
				// On abort the flag is forced to PROGRAM_END, even if sendPasv returned another
				// non-NEXT flag such as PROGRAM_SKIP, so the caller sees a single stop value.
				clsFtpMsgParam.setIntProgramFlug(PROGRAM_END);
				break;
			}// 変換終わり
		} catch (SocketTimeoutException e) {
			System.out.println("CommandConnection:タイムアウト");
			throw e;
		}
		return clsFtpMsgParam.getIntProgramFlug();
	}

	/**
	 * データ接続を行い、ファイルを一つ転送する
	 * 
	 * @param clsFileParam 転送するファイルの情報
	 * @param clsMonitor プログレスモニターのインターフェース
	 * @return プログラムの続行或いは終了を判定するためのフラグ
	 * @throws SocketTimeoutException
	 */
	public int dataConnection(FTPFileParam clsFileParam,
			IProgressMonitor clsMonitor) throws SocketTimeoutException {
		// Threads one FTPMsgParam through a chain of steps, each running only while the flag
		// allows it. The first failure, skip, alias choice or stop request makes every later step
		// a no-op, and its flag is what the method returns.
		FTPMsgParam clsFtpMsgParam = null;
		String strTotalFileSize = null;
		// monitor is kept in a field because modeBinary and modeAscii report progress through it.
		monitor = clsMonitor;
		try {
			// 次のアップロードの準備
			closeDataStreamAndSocket(new FTPMsgParam());
			// The close call just above clears any data stream or socket left by a previous call
			// that ended early. Its returned status is not used, so a close error there does not
			// block this upload.
			if (this.clsDataSocket != null) {
				this.clsDataSocket = null;
			}
			if (this.clsDataFileInput != null) {
				this.clsDataFileInput = null;
			}
			if (this.clsDataOutput != null) {
				this.clsDataOutput = null;
			}
			// フィールドに転送ファイルのプロパティを設定する
			this.clsFileParam = clsFileParam;
			// strFileName starts as the resource's own name and is what STOR and the existence
			// check use. The overwrite branch below may replace it.
			strFileName = this.clsFileParam.getStrFileName();

			// 最初の作業ディレクトリへ移動する
			if (clsProperty.getFirstDirProperty().equals("")) { // 指定が空
				// The walk always starts from a known directory: the one PWD reported after login
				// when the property is empty, otherwise the property's path. The code is checked
				// here rather than in sendCommand, and anything but 250 goes through showMsg(9).
				try {
					clsFtpMsgParam = sendFirstDirCwd(strHomeDir);
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:sendCwd:タイムアウトエラー");
					throw e;
				}
				if (clsFtpMsgParam.getFtpCord() == 250) { // 移動成功
					clsConsole.showMsgToConsole(
							1,
							Messages.getString("FtpCliant.ConsoleMoveFirstDir")
									.replaceFirst("#FIRSTDIR#", strHomeDir));
				} else {// 移動失敗
					clsFtpMsgParam = showMsg(9);
				}
			} else { // プロパティに指定有り
				try {
					clsFtpMsgParam = sendFirstDirCwd(clsProperty
							.getFirstDirProperty());
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:sendCwd:タイムアウトエラー");
					throw e;
				}
				if (clsFtpMsgParam.getFtpCord() == 250) { // 移動成功
					clsConsole.showMsgToConsole(1, Messages
							.getString("FtpCliant.ConsoleMoveFirstDir")
							.replaceFirst("#FIRSTDIR#",
									clsProperty.getFirstDirProperty()));
				} else {// 移動失敗
					clsFtpMsgParam = showMsg(9);
				}
			}// 最初のディレクトリに戻る

			// 転送先のディレクトリへ移動する
			if (clsFtpMsgParam.getIntProgramFlug() != PROGRAM_END) {
				try {
					// changeDir walks the rest of the project path from that directory, creating
					// levels that are missing.
					clsFtpMsgParam = changeDir(clsFileParam, clsFtpMsgParam);
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:タイムアウト");
					throw e;
				}
			}
			// フォルダの場合はスキップのフラグを立てる
			if (clsFtpMsgParam.getIntProgramFlug() != PROGRAM_END) {
				// Folders are only entered, and created if needed, by changeDir and are never
				// uploaded, so they end with PROGRAM_SKIP. A resource that is neither IFolder nor
				// IFile keeps the flag from changeDir.
				if (clsFileParam.getIResource() instanceof IFolder) {
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_SKIP);
				}
				if (clsFileParam.getIResource() instanceof IFile) {
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
				}
			}
			// 転送ファイルのクラス作成
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// createClsFis opens clsDataFileInput on the local file. If the file is missing,
				// FTPMsg.showMessageNoFile supplies the flag.
				clsFtpMsgParam = createClsFis(clsFtpMsgParam);
			}
			// 転送ファイルクラスの作成が成功した場合
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					clsFtpMsgParam = sendPwd();
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:sendPwd:タイムアウトエラー");
					throw e;
				}
			}
			// フラグが1の時にだけ存在チェックをする
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					// existsFile opens and closes its own data connection for LIST and marks
					// getFileExist on the returned parameter. It also sends TYPE A, which is why
					// the transfer type is sent again further down.
					clsFtpMsgParam = existsFile(blSendPasv, clsFtpMsgParam,
							strFileName);
				} catch (SocketTimeoutException e) {
					System.out
							.println("クラス：FtpCliant,メソッド：DataConnection()のexistsFile()内,例外：SocketTimeoutException");
					throw e;
				}
			}
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// Stop requests from the progress dialog are polled between steps: stop-file gives
				// PROGRAM_SKIP and stop-all gives PROGRAM_END. Stop-file is tested first, so when
				// both are set the result is PROGRAM_SKIP.
				if (FTPProgressMonitorDialogCreate.isStopFile()) {
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_SKIP);
				} else if (FTPProgressMonitorDialogCreate.isStopAll()) {
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_END);
				}
			}
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// ファイルが重複しているとき
				if (clsFtpMsgParam.getFileExist()) {
					String strKakkoProject = null;
					String strShowPath = null;
					int intDialog = 0;

					clsConsole.showMsgToConsole(1,
							Messages.getString("FtpCliant.ConsoleExistFile")
									.replaceFirst("#FILENAME#",
											Matcher.quoteReplacement(clsFileParam.getStrFileName())));
					// With the override property at 1, the stored static choice decides. Any other
					// property value is used directly as the mode, so 2 overwrites and 3 skips
					// without asking. A value outside 1 to 3 leaves intDialog at that value or 0,
					// no case matches, and the flag stays PROGRAM_NEXT.
					if (clsProperty.getIntOverRideFlug() == 1) {
						// プロパティが１なのでその時の状態 intCheckDialogを反映させる

						switch (intCheckDialog) {
						case DIALOG_SHOW:
							intDialog = DIALOG_SHOW;
							break;
						case DIALOG_OVERRIDE:
							intDialog = DIALOG_OVERRIDE;
							break;
						case DIALOG_SKIP:
							intDialog = DIALOG_SKIP;
							break;
						}
					} else {
						intDialog = clsProperty.getIntOverRideFlug();
					}

					switch (intDialog) {
					case DIALOG_SHOW:// 1
						// The path shown in the dialog drops the project segment. For
						// "/Proj/dir1/a.txt" the first two slashes are at 0 and 5, so strShowPath
						// is "/dir1/a.txt".
						int intFirstSlash = clsFileParam.getStrProjectPath()
								.indexOf('/');
						int intSecondSlash = clsFileParam.getStrProjectPath()
								.indexOf('/', intFirstSlash + 1);
						int intPathLength = clsFileParam.getStrProjectPath()
								.length();
						strShowPath = clsFileParam.getStrProjectPath()
								.substring(intSecondSlash, intPathLength);

						clsFtpMsgParam = clsFtpMsg.showRename(clsFileParam,
								strShowPath);
						// showRename returns the choice as a flag. On overwrite, strFileName
						// becomes the last path segment, "a.txt" in the example above, and STOR
						// will use that name.
						if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {// 1：上書きを選んだとき
							int intLastSlash = clsFileParam
									.getStrProjectPath().lastIndexOf('/');
							strFileName = clsFileParam.getStrProjectPath()
									.substring(intLastSlash + 1,
											clsFileParam.getStrProjectPath().length());

							clsConsole
									.showMsgToConsole(
											1,
											Messages.getString("FtpCliant.ConsoleDialogSupersucription"));
						} else if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_DATA_CONNECT) {// 3：別名を選んだとき
							int intLastSlash = clsFileParam
									.getStrProjectPath().lastIndexOf('/');
							clsFileParam.setStrFileName(clsFileParam
									.getStrProjectPath().substring(
											intLastSlash + 1,
											clsFileParam.getStrProjectPath().length()));

							clsConsole.showMsgToConsole(1,
									Messages.getString("FtpCliant.ConsoleDialogAlias"));
						} else if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_SKIP) {// 4：スキップを選んだとき
							clsConsole
									.showMsgToConsole(
											1,
											Messages.getString("FtpCliant.ConsoleDialogSkip"));
						} else {// 2：中止を選んだとき
							if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_END) {
								clsConsole
										.showMsgToConsole(
												1,
												Messages.getString("FtpCliant.ConsoleDialogDiscontinuance"));
							}
						}
						break;
					case DIALOG_OVERRIDE:// 2

						// Overwriting without asking keeps the resource name already in
						// strFileName.
						clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
						break;
					case DIALOG_SKIP:// 3
						clsFtpMsgParam.setIntProgramFlug(PROGRAM_SKIP);
						break;
					}// switch-case終わり

				} else { // ファイルが重複されてない場合
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
					clsConsole.showMsgToConsole(1,
							Messages.getString("FtpCliant.ConsoleNoExistFile1"));
					clsConsole.showMsgToConsole(1,
							Messages.getString("FtpCliant.ConsoleNoExistFile2"));
				}
			}

			// 最初の作業ディレクトリに戻ります
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// The target directory is reached again from the first working directory, and PWD
				// is sent once more, before the type and STOR. Unlike the first CWD, sendCwd here
				// requires 250 through judgeError.
				if (clsProperty.getFirstDirProperty().equals("")) { // 指定が空
					clsFtpMsgParam = sendCwd(250, strHomeDir);
				} else { // 指定されているとき
					try {
						clsFtpMsgParam = sendCwd(250, clsProperty
								.getFirstDirProperty());
					} catch (SocketTimeoutException e) {
						System.out.println("DataConnection:sendCwd:タイムアウトエラー");
						throw e;
					}
				}
			}

			// 転送ファイルが送られるディレクトリに移動します
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					clsFtpMsgParam = changeDir(clsFileParam, clsFtpMsgParam);
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:タイムアウト");
					throw e;
				}
			}

			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					clsFtpMsgParam = sendPwd();
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:sendPwd:タイムアウトエラー");
					throw e;
				}
			}

			// ファイルのサイズを送信量単位を合わせてコンソールに表示する
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// Size for the console: below SENDBYTE it is shown in bytes, otherwise in KB
				// rounded up. 500 gives "500Bytes"; 3000 gives ceil(3000 / 1024) = 3, shown as
				// "3KB". strTotalFileSize keeps this figure and is passed to modeBinary as the
				// total.
				strTotalFileSize = Long.toString(clsFileParam.getLongFileSize());
				String strTotalFileSizeByte = "";
				if (this.clsFileParam.getLongFileSize() < SENDBYTE) {
					strTotalFileSizeByte = strTotalFileSize.concat("Bytes");
				} else {
					strTotalFileSize = Integer.toString((int) Math
							.ceil(((double) Double.parseDouble(strTotalFileSize)) / SENDBYTE)); // 切り上げ
					strTotalFileSizeByte = strTotalFileSize.concat("KB");
				}
				if (this.clsFileParam.getBlSendBinary()) { // バイナリの表示
					// The file name goes through Matcher.quoteReplacement because replaceFirst
					// treats $ and backslash in a replacement specially. The size and encoding
					// strings are inserted without quoting.
					String strRep = Messages.getString(
							"FtpCliant.ConsoleUpLoadingBinary").replaceFirst(
							"#FILENAME#", Matcher.quoteReplacement(this.clsFileParam.getStrFileName()));
					strRep = strRep.replaceFirst("#FILESIZE#",
							strTotalFileSizeByte);
					clsConsole.showMsgToConsole(1, strRep);
				} else { // アスキーの表示
					String strRep = Messages.getString(
							"FtpCliant.ConsoleUpLoadingAscii").replaceFirst(
							"#FILENAME#", Matcher.quoteReplacement(this.clsFileParam.getStrFileName()));
					strRep = strRep.replaceFirst("#FILESIZE#",
							strTotalFileSizeByte);
					strRep = strRep.replaceFirst("#ENCORD#",
							this.clsFileParam.getStrSendEnCord());
					clsConsole.showMsgToConsole(1, strRep);
				}

			}

			// 転送ファイルに応じて転送モードを設定する
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					if (this.clsFileParam.getBlSendBinary()) {
						clsFtpMsgParam = sendTypeI();
					} else {
						clsFtpMsgParam = sendTypeA();
					}
				} catch (SocketTimeoutException e) {
					System.out.println("DataConnection:タイムアウト");
					throw e;
				}
			}
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				if (FTPProgressMonitorDialogCreate.isStopFile()) {
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_SKIP);
				} else if (FTPProgressMonitorDialogCreate.isStopAll()) {
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_END);
				}
			}
			// データ接続を確立してSTORを送信する
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// In passive mode the client connects and then sends STOR; in active mode PORT and
				// STOR are sent and the server's connection is accepted. When PROGRAM_NEXT comes
				// back, clsDataSocket is open and the server has answered 150.
				if (blSendPasv) { // Pasvモードの場合
					try {
						clsFtpMsgParam = modePasv(strFileName);
					} catch (SocketTimeoutException e) {
						System.out.println("DataConnection:タイムアウト");
						throw e;
					}
				} else { // アクティブモードの場合
					try {
						clsFtpMsgParam = modePort(clsFtpMsgParam, strFileName);
					} catch (SocketTimeoutException e) {
						System.out.println("DataConnection:タイムアウト");
						throw e;
					}
				}
			} // モード処理終わり
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					// modeBinary and modeAscii wrap this socket stream. Closing their buffered
					// wrappers also closes this stream and, with it, the socket.
					clsDataOutput = this.clsDataSocket.getOutputStream();
				} catch (IOException e) {
					System.out
							.println("サーバに接続：出力ストリームの作成中に入出力エラーが発生した場合\nあるいはソケットが接続されない場合のエラー");
					clsFtpMsgParam = showMsg();
				}
			}

			// バイナリかアスキーでデータを送信する
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				try {
					// strTotalFileSize is the rounded figure from above, in bytes or KB to match
					// the progress text. modeAscii takes its total from the character count
					// instead.
					if (clsFileParam.getBlSendBinary()) { // バイナリの場合
						clsFtpMsgParam = modeBinary(clsFtpMsgParam,
								strTotalFileSize);
					} else { // アスキーの場合
						clsFtpMsgParam = modeAscii(clsFtpMsgParam);
					}
				} catch (SocketTimeoutException e) {
					System.out.println("メソッド：DataConnection(),例外:SocketTimeoutException");
					throw e;
				} catch (SocketException e) {
					System.out.println("メソッド：DataConnection(),例外:SocketException");
					System.out.println("メッセージは" + e.getMessage());
					// A SocketException during the transfer, such as the server dropping the data
					// connection, is handed to FTPMsg together with the exception. Other I/O
					// errors use showMsg(7).
					clsFtpMsgParam = showExceptionMsg(e);
				} catch (IOException e) {
					System.out.println("メソッド：DataConnection(),例外:IOException");
					clsFtpMsgParam = showMsg(7);
				}
			}
			/* データの送信処理 終わり */

			clsFtpMsgParam = closeDataStreamAndSocket(clsFtpMsgParam);

			// The data socket is closed before the final reply is read, because in stream mode the
			// server sees the end of the upload only when the connection closes and answers 226
			// after that.
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				String strServerMsg = null;
				try {
					strServerMsg = receiveOneReplay();
				} catch (SocketTimeoutException e) {
					System.out.println("データ接続切断中：タイムアウト");
					throw e;
				} catch (IOException e) {
					System.out.println("データ接続切断中:エラー");
					clsFtpMsgParam = showMsg(7);
				}
				clsFtpMsgParam = judgeError(226, strServerMsg);
				if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
					clsConsole.showMsgToConsole(
							1,
							Messages.getString(
									"FtpCliant.ConsoleUpLoadingComplete")
									.replaceFirst("#FILENAME#",
											Matcher.quoteReplacement(clsFileParam.getStrFileName())));
				}
			}

			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT) {
				clsConsole.showMsgToConsole(1,
						Messages.getString("FtpCliant.ConsoleShutData"));
			}

			// 途中で中断した場合は進捗を進めない
			if (clsFtpMsgParam.getIntProgramFlug() == PROGRAM_NEXT
					&& !FTPProgressMonitorDialogCreate.isStopFile()
					&& !FTPProgressMonitorDialogCreate.isStopAll()) {
				// Binary files already advanced the monitor once per block in modeBinary and add 1
				// here. Text files add 10 here on top of the 80 modeAscii adds after at least one
				// read, 90 in all. Nothing is added for a stopped transfer.
				if (this.clsFileParam.getBlSendBinary()) {
					monitor.worked(1);
				} else {
					monitor.worked(10);
				}
			}
		} catch (SocketTimeoutException e) {
			System.out
					.println("クラス：FtpCliant,メソッド：DataConnection(FtpFileParam clsFileParam),例外：SocketTimeoutException");
			throw e;
		} catch (IOException e) { // 想定外の例外のキャッチ
			System.out
					.println("クラス：FtpCliant,メソッド：DataConnection(FtpFileParam clsFileParam),例外：IOException");
			clsFtpMsgParam = showMsg();
		} catch (Exception e) { // 想定外の例外のキャッチ
			System.out
					.println("クラス：FtpCliant,メソッド：DataConnection(FtpFileParam clsFileParam),例外：Exception");

			if (e instanceof PatternSyntaxException) {
				PatternSyntaxException patternException = (PatternSyntaxException) e;
				System.out.println(patternException.getDescription()); // エラー内容の表示
				System.out.println(patternException.getPattern()); // 問題のパターンが表示
				e.printStackTrace();
			}
			// Every Exception other than SocketTimeoutException ends here as the flag from
			// showMsg(), so only timeouts leave dataConnection as exceptions.
			clsFtpMsgParam = showMsg();
		}

		return clsFtpMsgParam.getIntProgramFlug();
	}

	/**
	 * データ接続のStreamとSocketをすべて閉じる
	 * 
	 * @param clsParam
	 * @return FtpMsgParam
	 */
	private FTPMsgParam closeDataStreamAndSocket(FTPMsgParam clsParam) {
		// Closes in order: socket output stream, local file stream, socket. Each field is nulled
		// in finally even when close fails, so a repeated call closes nothing twice. A close
		// failure replaces clsParam with the result of showMsg(7).
		if (clsDataOutput != null) {
			try {
				this.clsDataOutput.close();
			} catch (IOException e) {
				System.out.println("データ接続、出力ストリームクローズ中にエラー");
				clsParam = showMsg(7);
			} finally {
				clsDataOutput = null;
			}
		}
		if (clsDataFileInput != null) {
			try {
				this.clsDataFileInput.close();
			} catch (IOException e) {
				System.out.println("データ接続、入力ストリームクローズ中にエラー");
				clsParam = showMsg(7);
			} finally {
				clsDataFileInput = null;
			}
		}
		clsParam = closeDataSocket(clsParam);
		return clsParam;
	}

	/**
	 * プログラムの終了(コマンド接続の遮断) <br>
	 */
	public void shutConnection(boolean blNoShowMsg) {
		// Each stream is closed in its own try block, so one failure does not stop the later
		// closes. Every field is set to null in finally, so calling this method a second time does
		// nothing. QUIT is sent first unless the caller closes without it.
		try {
			if (!blNoShowMsg) {
				try {
					// false selects the plain showMsg() on failure. A RuntimeException from
					// sendQuit, for instance when the command writer was never created, is printed
					// and shutdown goes on.
					sendQuit(false);
				} catch (RuntimeException e) {
					System.out.println("QUIT応答を受信できないまま切断処理を続行");
				}
			}
			// 転送途中で終わったデータ接続のストリームとソケットを閉じる
			closeDataStreamAndSocket(new FTPMsgParam());
			// ライターのクローズ
			if (clsCommandPWriter != null) {
				// PrintWriter.close reports no IOException, so it needs no try. Closing it also
				// closes the writer chain beneath it, so the later close calls mostly reach
				// streams that are already closed.
				clsCommandPWriter.close();
			}
			clsCommandPWriter = null;
			try {
				if (clsCommandBufWriter != null) {
					clsCommandBufWriter.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続切断時のバッファクローズエラー");
				// エラー時の処理
				showMsg();
			} finally {
				clsCommandBufWriter = null;
			}

			try {
				if (clsCommandBufReader != null) {
					clsCommandBufReader.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続切断時のバッファクローズエラー");
				// エラー時の処理
				showMsg();
			} finally {
				clsCommandBufReader = null;
			}

			try {
				if (clsCommandWriter != null) {
					clsCommandWriter.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続用文字ストリームクローズエラー");
				// エラー時の処理
				showMsg();
			} finally {
				clsCommandWriter = null;
			}

			try {
				if (clsCommandReader != null) {
					clsCommandReader.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続用文字ストリームクローズエラー");
				// エラー時の処理
				showMsg();
			} finally {
				clsCommandReader = null;
			}

			try {
				if (clsCommandOut != null) {
					clsCommandOut.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続用バイトストリームクローズエラー");
				// エラー時の処理
				showMsg();
			} finally {
				clsCommandOut = null;
			}

			try {
				if (clsCommandIn != null) {
					clsCommandIn.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続用バイトストリームクローズエラー");
				// エラー時の処理
				showMsg();
			} finally {
				clsCommandIn = null;
			}

			try {
				if (clsCommandSocket != null) {
					// The socket is closed last so the connection is released even if an earlier
					// close failed. Its error path also writes a console line before showMsg(10).
					clsCommandSocket.close();
				}
			} catch (IOException e) {
				System.out.println("コマンド接続用ソケットクローズエラー");
				clsConsole.showMsgToConsole(1,
						Messages.getString("FtpCliant.ConsoleShutCommandError"));
				// エラー時の処理
				showMsg(10);
				blNoShowMsg = true;
			} finally {
				clsCommandSocket = null;
			}
		} catch (Exception e) {
			// Any other exception is only printed, so shutConnection never passes an Exception to
			// its caller.
			System.out.println("shutConnection実行中のエラー");
		}
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド USERコマンドを送信し<br>
	 * 331の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendUser() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// Only reply 331, password required, counts as success. Any other code, 230 included,
			// goes through judgeError as a mismatch.
			clsParam = sendCommand(331,
					"USER " + clsProperty.getUserProperty());
		} catch (SocketTimeoutException e) {
			System.out.println("USER:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("USERコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド PASSコマンドを送信し<br> 230の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendPass() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// sendCommand recognises the PASS prefix and echoes only asterisks to the console. 230
			// is required for the login to count.
			clsParam = sendCommand(230,
					"PASS " + clsProperty.getPassWdProperty());
		} catch (SocketTimeoutException e) {
			System.out.println("PASS:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("PASSコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド CWDコマンドを送信し<br>
	 * intSuccessCordの応答を期待する
	 * 
	 * @param intSuccessCord
	 * @param strDirName
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendCwd(int intSuccessCord, String strDirName)
			throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// The expected code is passed in; every call in this class passes 250.
			clsParam = sendCommand(intSuccessCord, "CWD " + strDirName);
		} catch (SocketTimeoutException e) {
			System.out.println("CWD:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("CWDコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * 最初の作業ディレクトリへのCWDコマンドを送信する<br>
	 * 応答コードの判定は呼び出し側で行う
	 * 
	 * @param strDirName
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendFirstDirCwd(String strDirName)
			throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// sendCommandNoJudgeErr returns the raw code in getFtpCord with flag PROGRAM_NEXT. The
			// caller compares it with 250 itself, and no message is shown here.
			clsParam = this.sendCommandNoJudgeErr("CWD " + strDirName);
		} catch (SocketTimeoutException e) {
			System.out.println("sendFirstDirCwd:タイムアウト");
			throw e;
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド MKDコマンドを送信し<br>
	 * 257の応答を期待する
	 * 
	 * @param strNewDirName
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendMkd(String strNewDirName)
			throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			clsParam = sendCommand(257, "MKD " + strNewDirName);
		} catch (SocketTimeoutException e) {
			System.out.println("MKD:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("MKDコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド PWDコマンドを送信し<br>
	 * 257の応答からログイン直後の作業ディレクトリを取得する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendFirstDirPwd() throws SocketTimeoutException {
		FTPMsgParam clsParam = new FTPMsgParam();
		String[] strArrayFtpMsg = null;
		try {
			// Takes the directory from the 257 text after the code. With a double quote, the text
			// between the first pair of quotes is used: "/home/u" is current splits into "",
			// /home/u and the rest. Otherwise the whole text is used if it has a slash. Text
			// without a slash goes to showMsg(9).
			clsParam = this.sendCommandNoJudgeErr("PWD");
		} catch (SocketTimeoutException e) {
			System.out.println("PWD:タイムアウト");
			throw e;
		}
		if (clsParam.getIntProgramFlug() == PROGRAM_NEXT) {
			// A code other than 257 is reported through setFtpMsg with the server's own code and
			// text.
			if (clsParam.getFtpCord() != 257) {
				clsParam = this.setFtpMsg(1,
						clsParam.getFtpCord(), clsParam.getFtpMsg());
			} else {
				if (clsParam.getFtpMsg().indexOf(34) == -1) { // ダブルクオーテーションでの引用がない場合
					if (clsParam.getFtpMsg().indexOf('/') > -1) {// 「/」を含んでいる場合
						strHomeDir = clsParam.getFtpMsg();
						clsParam.setIntProgramFlug(PROGRAM_NEXT);
					} else {
						clsParam = this.showMsg(9);
					}
				} else { // ダブルクオーテーションでの引用がある場合
					strArrayFtpMsg = clsParam.getFtpMsg().split("\""); // "で文字列を区切り文字列の配列にする
																		// strArrayFtpMsg[1]にディレクトリが入っているはず
					if (strArrayFtpMsg[1].indexOf('/') != -1) {
						strHomeDir = strArrayFtpMsg[1];
						clsParam.setIntProgramFlug(PROGRAM_NEXT);
					} else {
						clsParam = this.showMsg(9);
					}
				}
			}
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド PWDコマンドを送信し<br>
	 * 257の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendPwd() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// Only the 257 code is checked; the path in the reply is not parsed.
			clsParam = sendCommand(257, "PWD");
		} catch (SocketTimeoutException e) {
			System.out.println("PWD:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("PWDコマンド実行中エラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド TYPE Aコマンドを送信し<br>
	 * 200の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendTypeA() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			clsParam = sendCommand(200, "TYPE A");
		} catch (SocketTimeoutException e) {
			System.out.println("TYPE A:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("TYPE Aコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド TYPE Iコマンドを送信し<br>
	 * 200の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendTypeI() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			clsParam = sendCommand(200, "TYPE I");
		} catch (SocketTimeoutException e) {
			System.out.println("TYPE I:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("TYPE Iコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド PASVコマンドを送信し<br>
	 * 227の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendPasv() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// 227 is the passive-mode reply whose parenthesised numbers modePasv and existsFile
			// parse from getFtpMsg.
			clsParam = sendCommand(227, "PASV");
		} catch (SocketTimeoutException e) {
			System.out.println("PASVコマンド送信中にタイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("PASVコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド PORTコマンドを送信し<br>
	 * 200の応答を期待する<br> strPortAndCliantIpはPORTコマンドの行全体
	 * 
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendPort(String strPortAndCliantIp)
			throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// strPortAndCliantIp is the full line built by modePort or existsFile, for example
			// PORT 10,0,0,7,195,80, and 200 is required.
			clsParam = sendCommand(200, strPortAndCliantIp);
		} catch (SocketTimeoutException e) {
			System.out.println("PORTコマンド送信中にタイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("PORTコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド STORコマンドを送信し<br>
	 * 150の応答を期待する
	 * 
	 * @throws SocketTimeoutException
	 * @param strFileName 転送先のファイル名
	 */
	private FTPMsgParam sendStor(String strFileName)
			throws SocketTimeoutException {
		FTPMsgParam clsParam = null;
		try {
			// 150 means the server is about to use the data connection. The closing 226 is read
			// separately by dataConnection after the data socket is closed.
			clsParam = sendCommand(150, "STOR " + strFileName);
		} catch (SocketTimeoutException e) {
			System.out.println("STOR:タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("STORコマンド送信中のエラー");
			clsParam = showMsg();
		}
		return clsParam;
	}

	/**
	 * FTPプロトコルの間の通信を管理するメソッド QUITコマンドを送信し<br>
	 * 221の応答を期待する
	 * 
	 * @param isShowMsg
	 *            エラー時に表示するメッセージの種類を決めるフラグ
	 */
	private FTPMsgParam sendQuit(boolean isShowMsg) {
		FTPMsgParam clsParam = null;
		try {
			// isShowMsg only selects showMsg(6) or showMsg() on failure; shutConnection passes
			// false.
			clsParam = sendCommandQuit(221, "QUIT", isShowMsg);
		} catch (IOException e) {
			System.out.println("メソッド：sendQuit(),例外：IOException ");
			System.out.println("メッセージ：" + e.getMessage());
			if (isShowMsg) {
				clsParam = showMsg(6);
			} else {
				clsParam = showMsg();
			}
		}
		return clsParam;
	}

	/**
	 * コマンドを送信し、応答をintSuccesscordと比較して判定する
	 * 
	 * @param intSuccesscord
	 * @param strCommand
	 * @throws IOException
	 */
	private FTPMsgParam sendCommand(int intSuccesscord, String strCommand)
			throws IOException {
		String strServerMsg = null;
		FTPMsgParam clsParam;
		// The command goes out in the file-name encoding chosen in startComandConect. It is
		// flushed before the reply is awaited, so the server has it when receiveOneReplay blocks.
		clsCommandPWriter.println(strCommand);
		clsCommandPWriter.flush();
		// PASSのechoのみを*で表すための処理
		if (strCommand.length() > 3 && strCommand.substring(0, 4).equals("PASS")) {
			// Only a command starting with PASS is masked. "PASS secret" is echoed as "PASS
			// ******", one asterisk per character after the space, and the length check keeps
			// substring(0, 4) within the string.
			String strEchoCommand = new String("PASS "); // echo 用のコマンド文字列
			String strEchoChar = strCommand.substring(5);
			for (int intloop = 0; intloop < strEchoChar.length(); intloop++) {
				strEchoCommand = strEchoCommand + "*";
			}
			clsConsole.showMsgToConsole(2, strEchoCommand);
		} else {
			clsConsole.showMsgToConsole(2, strCommand);
		}
		try {
			strServerMsg = receiveOneReplay(); // バッファー読み込み
		} catch (SocketTimeoutException e) {
			System.out.println("コマンド送信メソッドタイムアウト");
			throw e;
		}
		// judgeError compares the reply code with intSuccesscord and builds the FTPMsgParam, with
		// its flag, from the reply.
		clsParam = judgeError(intSuccesscord, strServerMsg);
		return clsParam;
	}// sendCommand()の終わり

	/**
	 * QUIT<br>
	 * 終了専用のメソッド
	 * 
	 * @param intSuccesscord
	 * @param strCommand
	 * @throws IOException
	 */
	private FTPMsgParam sendCommandQuit(int intSuccesscord, String strCommand,
			boolean blIsShowMsg) throws IOException {
		String strServerMsg = null;
		FTPMsgParam clsParam = null;
		// Unlike sendCommand, a timeout while waiting for 221 is not rethrown here but reported
		// through showMsg(6) or showMsg().
		clsCommandPWriter.println(strCommand);
		clsCommandPWriter.flush();
		clsConsole.showMsgToConsole(2, strCommand);
		try {
			strServerMsg = receiveOneReplay(); // バッファー読み込み
		} catch (SocketTimeoutException e) {
			System.out.println("QUIT専用コマンド送信メソッドタイムアウト");
			if (blIsShowMsg) {
				clsParam = showMsg(6);
			} else {
				clsParam = showMsg();
			}
		}
		clsParam = judgeError(intSuccesscord, strServerMsg);
		return clsParam;
	}// sendCommandQuit()の終わり

	/**
	 * サーバのメッセージを一行だけ受け取り、コンソールに表示する
	 */
	private String receiveServerMsg() throws SocketException,
			SocketTimeoutException, IOException {
		String strServerMsg = null;
		try {
			// clsCommandBufReader decodes with the platform default charset, because
			// startComandConect creates its InputStreamReader without one. readLine returns null
			// at end of stream.
			strServerMsg = clsCommandBufReader.readLine(); // バッファー読み込み
		} catch (SocketException e) {
			System.out
					.println("クラス：FTPCliant,メソッド：receiveServerMsg(),例外：SocketException");
			throw e;
		} catch (SocketTimeoutException e) {
			System.out
					.println("クラス：FTPCliant,メソッド：receiveServerMsg(),例外：SocketTimeoutException");
			throw e;
		} catch (IOException e) {
			System.out
					.println("クラス：FTPCliant,メソッド：receiveServerMsg(),例外：IOException");
			throw e;
		}
		// 転送ファイルがある場合はファイル名の文字コードで変換し直す
		if (clsFileParam != null) {
			// Once a file is in progress, the line is turned back into bytes with the platform
			// default and decoded again with getStrFileNameforIANA, so file names in replies
			// appear in that encoding. Before the first dataConnection, clsFileParam is null and
			// the line is used as read.
			byte[] bytearay = strServerMsg.getBytes();
			try {
				strServerMsg = new String(bytearay,
						clsFileParam.getStrFileNameforIANA());
			} catch (UnsupportedEncodingException e) {
				System.out
						.println("クラス：FTPCliant,メソッド：receiveServerMsg(),例外UnsupportedEncodingException:文字コードサポートしていない。");
				throw e;
			}
		}

		// Every line read, including the middle lines of a multi-line reply, is echoed to the
		// console.
		clsConsole.showMsgToConsole(4, strServerMsg);
		return strServerMsg;
	}

	/**
	 * サーバから応答を一つ受け取るメソッド<br>
	 * 複数行の応答の場合は最終行まで読み進めてそれを返す
	 * 
	 * @return String
	 * @throws IOException
	 */
	private String receiveOneReplay() throws SocketException,
			SocketTimeoutException, IOException {
		String strServerMsg = null;
		// A multi-line reply starts with the code and a hyphen and ends with the same code and a
		// space. After "230-Welcome", lines are read until one starts with "230 ", and that last
		// line is kept.
		strServerMsg = receiveServerMsg();
		// 「nnn-」で始まる場合は「nnn 」の最終行まで次の行を読む
		if (strServerMsg.charAt(3) == '-') {
			String strEndPrefix = strServerMsg.substring(0, 3) + " ";
			do {
				strServerMsg = receiveServerMsg();
			} while (!strServerMsg.startsWith(strEndPrefix));
		}

		try {
			// If the line does not start with three digits, one more line is read and returned
			// without another check.
			Integer.parseInt(strServerMsg.substring(0, 3));
		} catch (NumberFormatException e) {// 数字変換不可能ならもう一行読む
			strServerMsg = receiveServerMsg();
		}
		return strServerMsg;
	}

	/**
	 * コマンドを送信し、応答コードの判定をせずに応答を返す
	 * 
	 * @return FTPMsgParam
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam sendCommandNoJudgeErr(String strCommand)
			throws SocketTimeoutException {
		// Leaves judging to the caller. For "550 No such file", getFtpCord is 550, getFtpMsg is
		// "No such file", and the flag is PROGRAM_NEXT whatever the code.
		FTPMsgParam clsParam = null;
		String strServerMsg = null;
		int intServerCode = 0;
		clsCommandPWriter.println(strCommand); // コマンドの送信
		clsCommandPWriter.flush();
		clsConsole.showMsgToConsole(2, strCommand);
		try {
			strServerMsg = receiveOneReplay(); // バッファ読み込み
		} catch (SocketTimeoutException e) {
			System.out.println("sendCommandNoJudgeErr：タイムアウト");
			throw e;
		} catch (IOException e) {
			System.out.println("sendCommandNoJudgeErr：入出力エラーが発生");
			clsParam = showMsg();
		}

		try {// 応答コードだけぬきとる
			intServerCode = Integer.parseInt(strServerMsg.substring(0, 3));
		} catch (NumberFormatException e) { // サーバの応答が数字に出来なかった場合
			System.out.println("sendCommandNoJudgeErr：サーバの応答をint型に変換中にエラーが発生");
			clsParam = showMsg();
		}
		// 例外エラーだったときにはもう実行しない
		if (clsParam == null) {
			// clsParam is still null only when reading and parsing both succeeded. substring(4)
			// drops the three-digit code and the separator after it.
			strServerMsg = strServerMsg.substring(4);
			clsParam = setFtpMsgNoShowMsg(1, intServerCode,
					strServerMsg);
			clsParam.setIntProgramFlug(PROGRAM_NEXT);
		}
		return clsParam;
	}

	/**
	 * 応答コードがintSuccsessCordと一致するかを判断してメッセージ処理を行う
	 */
	private FTPMsgParam judgeError(int intSuccsessCord, String strServerMsg) {
		FTPMsgParam clsFtpParam = null;
		int intServerCode = 0;
		try {
			// There are three outcomes: non-numeric code gives type 1 with code 0 and the whole
			// line; mismatch gives type 1 with the text after the code; match gives type 3. In
			// each case FTPMsg.showMessageSetFlug sets the flag.
			intServerCode = Integer.parseInt(strServerMsg.substring(0, 3));
		} catch (NumberFormatException e) {
			clsFtpParam = setFtpMsgNoShowMsg(1, intServerCode,
					strServerMsg);
			clsFtpParam = clsFtpMsg.showMessageSetFlug(clsFtpParam);
			return clsFtpParam;
		}
		strServerMsg = strServerMsg.substring(4);

		if (intServerCode != intSuccsessCord) {
			clsFtpParam = setFtpMsgNoShowMsg(1, intServerCode,
					strServerMsg);
			clsFtpParam = clsFtpMsg.showMessageSetFlug(clsFtpParam);
		} else {
			clsFtpParam = setFtpMsgNoShowMsg(3, intServerCode,
					strServerMsg);
			clsFtpParam = clsFtpMsg.showMessageSetFlug(clsFtpParam);
		}
		return clsFtpParam;
	}

	/**
	 * 転送ファイルからfisを作成するメソッド
	 * 
	 * @param clsParam
	 * @return
	 */
	private FTPMsgParam createClsFis(FTPMsgParam clsParam) {
		try {
			// The stream is kept in clsDataFileInput for modeBinary or modeAscii to read and for
			// closeDataStreamAndSocket to close. On FileNotFoundException the parameter is
			// replaced by FTPMsg's result; otherwise it is returned as passed in.
			this.clsFile = new File(clsFileParam.getStrFilePath());
			this.clsDataFileInput = new FileInputStream(clsFile);
		} catch (FileNotFoundException e) {
			System.out
					.println("クラス：FTPCliant,メソッド：createClsFis(FTPMsgParam,FTPFileParam),例外：FileNotFoundException");
			System.out
					.println("【ファイルの物理パス】→" + clsFileParam.getStrFilePath());
			clsParam = clsFtpMsg.showMessageNoFile(clsFileParam);
		}
		return clsParam;
	}

	/**
	 * データ接続のPasvモード<br> データ接続を確立してSTORを送信する
	 * 
	 * @param strFileName
	 * @return 【フラグ】<br>
	 *         プログラムの続行或いは終了を判定するためのフラグ<br>
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam modePasv(String strFileName)
			throws SocketTimeoutException {
		// 初期化
		int port = 0;
		String ip = null;
		InetAddress hostAddress = null;
		// PASVコマンドを送信する。
		FTPMsgParam clsParam = sendPasv();
		/* 受信したメッセージからPORTとIPを取得するための処理ここから */
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			// Takes the text after the first '(' and before the next ')' and splits it on commas
			// into six numbers. (192,168,0,5,19,137) gives port 19 * 256 + 137 = 5001. Missing
			// parentheses or fewer than six numbers raise NoSuchElementException, and a non-number
			// raises NumberFormatException; both go to showMsg().
			try {
				int[] numbers = new int[6];
				// まず、最初の(をみつける
				StringTokenizer tempToken = new StringTokenizer(
						clsParam.getFtpMsg(), "(");
				// 切り取ったら、その次へ進む
				String temp = tempToken.nextToken();
				// 次を取り出す
				temp = tempToken.nextToken();
				// （　が無いパターンだと次が存在しないので例外
				tempToken = new StringTokenizer(temp, ")");
				// まず、)を取る
				temp = tempToken.nextToken();
				// ,をみつける
				tempToken = new StringTokenizer(temp, ",");
				// 取得できたら先頭から切り取っていく
				for (int i = 0; i < 6; i++) {
					numbers[i] = Integer.parseInt(tempToken.nextToken());
				}
				port = numbers[4] * 256 + numbers[5];
				ip = new StringBuilder().append(numbers[0]).append(".")
						.append(numbers[1]).append(".").append(numbers[2])
						.append(".").append(numbers[3]).toString();
			} catch (NoSuchElementException e) {// 文字列にトークンが残っていない場合にエラー
				System.out.println("トークナイザの文字列にトークンが残っていない場合にエラー");
				clsParam = showMsg();
			} catch (NumberFormatException e) { // 文字列が構文解析可能な整数型を含まない場合にエラー
				System.out.println("文字列が構文解析可能な整数型を含まない場合にエラー");
				clsParam = showMsg();
			}
			// -----------データ接続はコマンド接続と同じホストに対して行う IPを取得
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				// The four address numbers are joined into ip, but the socket is opened to the
				// command connection's host with the port from the reply.
				hostAddress = clsCommandSocket.getInetAddress();
			}
			// -----------データ接続用のソケットを作成
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				hostAddress.getAddress(); // IPアドレスを取り出す byte型で
				try {
					clsDataSocket = new Socket(hostAddress, port);
				} catch (IOException e) {
					System.out.println("ソケットの作成中に入出力エラーが発生した場合にエラー");
					clsParam = showMsg();
				}
			}
			// ソケットのタイムアウトを設定
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				try {
					// Reads on the data socket give up after intTimeOut milliseconds, the same
					// limit as on the command socket.
					clsDataSocket.setSoTimeout(intTimeOut);
				} catch (SocketException e) {
					System.out.println("基本となるプロトコルで TCP エラーなどのエラーが発生した場合にエラー");
					clsParam = showMsg();
				}
			}

			// ---------------------------
			// ------- メイン処理へ -------
			// ---------------------------
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				try {
					clsConsole.showMsgToConsole(
							1,
							Messages.getString("FtpCliant.ConsoleConnectData")
									.replaceFirst(
											"#HOST#",
											this.clsDataSocket
													.getRemoteSocketAddress()
													.toString()));
					// In passive mode the connection already exists when STOR is sent, and 150 is
					// expected.
					clsParam = sendStor(strFileName);
				} catch (SocketTimeoutException e) {
					System.out.println("PASV:タイムアウトエラー");
					throw e;
				}
			}

		}
		return clsParam;
	}

	/**
	 * データ接続のPortモード<br> STORを送信してサーバからのデータ接続を受け付ける
	 * 
	 * @param strFileName
	 * @return 【フラグ】<br>
	 *         プログラムの続行或いは終了を判定するためのフラグ<br>
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam modePort(FTPMsgParam clsParam, String strFileName)
			throws SocketTimeoutException {
		// Active mode: the client listens, announces its address and port with PORT, and the
		// server connects back after STOR.
		ServerSocket serverDataSocket = null; // サーバーソケットの初期化
		String cmd = "PORT ";
		// 1. 自分のアドレスを読み取り
		localHostAddress = clsCommandSocket.getLocalAddress().getAddress();

		// 2. データ接続待ち受け用のサーバソケットを開く
		try {
			// ポート番号は自動的に割り当てられる
			serverDataSocket = new ServerSocket(0, 1);
			// ServerSocket(0, 1) takes a free port with a backlog of one. The timeout bounds
			// accept, so a server that never connects back causes a SocketTimeoutException, which
			// the IOException catch around accept reports through showMsg().
			serverDataSocket.setSoTimeout(intTimeOut); // accept待ち時間をミリ秒で指定
		} catch (IOException e) {
			System.out.println("PORTモードでデータ接続用サーバソケットを開いているときに入出力エラー");
			clsParam = showMsg();
		}

		// 3. PORTコマンドの作成
		// IPv4のアドレス4つと、ポートの上位8bit・下位8bit
		for (int i = 0; i < 4; i++) {
			cmd = cmd + (((int) localHostAddress[i]) & 0xff) + ",";
		}
		cmd = cmd + (((serverDataSocket.getLocalPort()) / 256) & 0xff) + ","
				+ ((serverDataSocket.getLocalPort()) & 0xff);

		// portコマンド送信
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			try {
				clsParam = sendPort(cmd);
			} catch (SocketTimeoutException e) {
				// The listener is closed before a timeout is rethrown, because the closing call at
				// the end of the method is not reached on that path.
				closeServerSocket(serverDataSocket);
				throw e;
			}
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				try {
					clsParam = sendStor(strFileName);
				} catch (SocketTimeoutException e) {
					System.out.println("PORTモードのSTORでタイムアウト");
					closeServerSocket(serverDataSocket);
					throw e;
				}
				// 4. サーバからの接続要求をまってデータ接続用のソケットを確立する
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					try {
						// accept runs only after STOR got 150, because the server opens the
						// connection in answer to STOR.
						this.clsDataSocket = serverDataSocket.accept();
					} catch (IOException e) {
						System.out.println("PORTモードでデータ接続用サーバで受信中に入出力エラー");
						System.out.println(e.getMessage());
						clsParam = showMsg();
					}
					// サーバーアドレスを取得して表示させる
					if (clsParam.getIntProgramFlug() != PROGRAM_END) {
						clsConsole.showMsgToConsole(
								1,
								Messages.getString("FtpCliant.ConsoleConnectData")
										.replaceFirst(
												"#HOST#",
												this.clsDataSocket
														.getRemoteSocketAddress()
														.toString()));
					}

					// 5. データ接続用のサーバソケットを閉じる
					if (clsParam.getIntProgramFlug() != PROGRAM_END) {
						try {
							serverDataSocket.close();
						} catch (IOException e) {
							System.out
									.println("PORTモードでデータ接続用サーバソケットを閉じるときに入出力エラー");
							clsParam = showMsg();
						}
					}
				}
			}
		}

		// Closing again is harmless after the explicit close above and covers the paths that
		// skipped it.
		closeServerSocket(serverDataSocket);
		return clsParam;
	}

	/**
	 * データ接続のバイナリモード <br> サーバとのデータコネクションが確立していること
	 * 
	 * @throws IOException
	 */
	private FTPMsgParam modeBinary(FTPMsgParam clsParam,
			String strTotalFileSize) throws IOException {

		/*-------- Binaryモード --------*/
		// FileInputStreamの読み込み量(変化)
		int intOnceData = 0;
		/**
		 * 総合転送バイト数
		 */
		long longTotalData = 0;
		/**
		 * 前回の表示に使った転送量
		 */
		long longBeforeTotalData = longTotalData;
		// 読み込み送信値確保バッファ(定数)
		byte[] byteArray = new byte[SENDBYTE];
		/**
		 * 進捗表示用文字列
		 */
		String strReplace;
		// The progress template uses the same threshold as the console size: bytes below SENDBYTE,
		// KB otherwise. #TOTALSIZE# is filled with the figure dataConnection computed.
		if (clsFileParam.getLongFileSize() < SENDBYTE) {
			strReplace = Messages.getString("FTPCliant.ProgressDialogSendBytes");
		} else {
			strReplace = Messages.getString("FTPCliant.ProgressDialogSendKB");
		}
		// 転送モードに即した正しいキャパシティを表示する
		strReplace = strReplace.replaceFirst("#TOTALSIZE#", strTotalFileSize);
		// ファイルの流し込みのバッファ
		BufferedInputStream clsBufIn = new BufferedInputStream(
				clsDataFileInput);
		// サーバへ流しこみのバッファ
		BufferedOutputStream clsBufOut = new BufferedOutputStream(clsDataOutput);

		// ファイルの終わりまで読み込んで送信する
		try {
			// read returns -1 at end of file, which ends the loop. Each pass sends at most
			// SENDBYTE bytes and flushes them at once, so the progress text follows what has
			// reached the socket.
			while ((intOnceData = clsBufIn.read(byteArray)) > 0) {
				// Stop requests are polled once per block. Either one closes both buffers, and
				// with them the file stream and socket stream beneath, then returns clsParam,
				// changed only if a close fails.
				if (FTPProgressMonitorDialogCreate.isStopFile()) {
					clsParam = closeDataStreamForBinary(clsParam, clsBufIn,
							clsBufOut);
					return clsParam;
				} else if (FTPProgressMonitorDialogCreate.isStopAll()) {
					clsParam = closeDataStreamForBinary(clsParam, clsBufIn,
							clsBufOut);
					return clsParam;
				}
				// 1回分の読み込み量を書き込む
				try {
					// 出力ストリームバッファの書き込み
					clsBufOut.write(byteArray, 0, intOnceData); // 0から1回分の読み込み量だけ取り出す

				} catch (IOException e) {
					System.out
							.println("クラス：FtpCliant,メソッド：modeBinary()のバッファにwrite中,例外：IOException");
					throw e;
				}
				// バッファの内容をサーバに送信
				try {
					clsBufOut.flush();
				} catch (SocketException e) {
					System.out
							.println("クラス：FtpCliant,メソッド：modeBinary()のソケットでサーバに送信中,例外：IOException");
					throw e;
				} catch (IOException e) {
					System.out
							.println("クラス：FtpCliant,メソッド：modeBinary()のバッファでサーバに送信中,例外：IOException");
					throw e;
				}

				// 総計の転送バイト数を加算
				longTotalData += intOnceData;

				// For files of SENDBYTE bytes or more, the running total is converted to KB
				// rounded up for display and then multiplied back. Blocks of 1024, 1024 and 500
				// bytes show 1, 2, then ceil(2548 / 1024) = 3, leaving the total at 3072.
				if (this.clsFileParam.getLongFileSize() >= SENDBYTE) {
					// KB表示にして切り上げる
					longTotalData = (int) Math
							.ceil((((double) longTotalData) / Double
									.parseDouble(Integer.toString(SENDBYTE))));
				}

				// 前回の値から変化したところを置き換えをする
				if (strReplace.indexOf("#SENDSIZE#") != -1) {
					// The first pass fills #SENDSIZE#. Later passes replace the first match of the
					// previous number with the new one, and that old number is used as a regular
					// expression.
					strReplace = strReplace.replaceFirst("#SENDSIZE#",
							Long.toString(longTotalData));
				} else {
					strReplace = strReplace.replaceFirst(
							Long.toString(longBeforeTotalData),
							Long.toString(longTotalData));
				}
				longBeforeTotalData = longTotalData;

				if (this.clsFileParam.getLongFileSize() >= SENDBYTE) {
					// バイト数に戻す
					longTotalData = longTotalData * SENDBYTE;

				}
				// One progress unit per block read, in addition to the unit dataConnection adds at
				// the end.
				monitor.worked(1);
				monitor.subTask(strReplace);

			}// バイナリ転送終わり

		} catch (SocketTimeoutException e) {
			System.out
					.println("クラス：FtpCliant,メソッド：modeBinary(FtpMsgParam clsParam , finalFtpFileParam clsFileParam),例外：SocketTimeoutException");
			throw e;
		} catch (SocketException e) {
			System.out
					.println("クラス：FtpCliant,メソッド：modeBinary(FtpMsgParam clsParam , finalFtpFileParam clsFileParam),例外：IOException");
			throw e;
		} catch (IOException e) {
			System.out
					.println("クラス：FtpCliant,メソッド：modeBinary(FtpMsgParam clsParam , finalFtpFileParam clsFileParam),例外：IOException");
			throw e;
		}

		// 終了準備の表示が始まる
		monitor.subTask(Messages.getString("FTPCliant.ProgressDialogEndPreparation"));
		// On a normal end both buffers are closed here. dataConnection then clears the fields and
		// reads the 226 reply.
		clsParam = closeDataStreamForBinary(clsParam, clsBufIn, clsBufOut);

		return clsParam;
	}

	/**
	 * データ接続のアスキーモード<br> ファイルの文字コードから送信用の文字コードに変換して送る
	 * 
	 * @throws IOException
	 */
	private FTPMsgParam modeAscii(FTPMsgParam clsParam) throws IOException {

		/*-------- Asciiモード --------*/

		// FileInputStreamの読み込み量(変化)
		int intOnceData = 0;
		// 総合転送文字数
		long longTotalData = 0;
		/**
		 * 前回の表示に使った転送量
		 */
		long longBeforeTotalData = longTotalData;
		/** 進捗バーの現在量をint型の値で保存する */
		int intProgressNowTotalWork = 0;
		// 読み込み送信値確保バッファ(定数)
		char[] charArray = new char[SENDBYTE];

		InputStreamReader clsIsr = null;
		BufferedReader clsBufReader = null;
		OutputStreamWriter clsOpsWriter = null;
		BufferedWriter clsBufWriter = null;

		/**
		 * 進捗表示用文字列
		 */
		String strReplace = Messages.getString("FTPCliant.ProgressDialogSendCharacters");
		// 転送モードに即した正しいキャパシティを表示する
		strReplace = strReplace.replaceFirst("#TOTALSIZE#",
				Long.toString(clsFileParam.getLongCharacters()));
		/** 前回までの進捗量 */
		int intProgressBeforeTotalWork = 10;
		/** 進捗を1進めるのに必要な文字数 */
		long longProgressOnceLetters = FTPProgressMonitorDialogCreate
				.calculateSendLettersPerOnceWorkForAscii(clsFileParam
						.getLongCharacters());
		// ファイルの読み込み用Reader
		try {
			// Text is decoded with the file's charset from getStrCharset and re-encoded with
			// getStrSendEncordforIANA for the socket. An unsupported name on either side goes
			// through showMsg(), and the loop runs only if that flag is not PROGRAM_END.
			clsIsr = new InputStreamReader(clsDataFileInput,
					clsFileParam.getStrCharset());
		} catch (UnsupportedEncodingException e) {
			System.out.println("サーバに接続：文字コードサポートしていない。");
			clsParam = showMsg();
		}
		// 読み込みバッファーを作成する
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			clsBufReader = new BufferedReader(clsIsr);
		}
		// ----------------------------------------------------
		// サーバへ流しこみのバッファ clsOpsWriter
		// ----------------------------------------------------
		// データをクライアント文字コードからサーバ文字コードに変換して
		// ソケット接続したバッファに流し込みを行う
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			try {
				clsOpsWriter = new OutputStreamWriter(clsDataOutput,
						clsFileParam.getStrSendEncordforIANA());

			} catch (UnsupportedEncodingException e) {
				System.out.println("サーバに接続：文字コードサポートしていない。");
				clsParam = showMsg();
			}
		}
		// clsBufWriter
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			clsBufWriter = new BufferedWriter(clsOpsWriter);
			try {

				// Counts are in characters, not bytes, to match the total from getLongCharacters.
				// Stop requests are checked once per chunk of up to SENDBYTE characters and close
				// every reader and writer before returning.
				while ((intOnceData = clsBufReader.read(charArray)) > 0) {
					if (FTPProgressMonitorDialogCreate.isStopFile()) {
						clsParam = closeDataStreamForAscii(clsParam,
								clsBufReader, clsIsr, clsBufWriter, clsOpsWriter);
						return clsParam;
					} else if (FTPProgressMonitorDialogCreate.isStopAll()) {
						clsParam = closeDataStreamForAscii(clsParam,
								clsBufReader, clsIsr, clsBufWriter, clsOpsWriter);
						return clsParam;
					}
					// 1回分の読み込み量を書き込む
					try {
						// 出力ストリームバッファの書き込み
						clsBufWriter.write(charArray, 0, intOnceData); // 0から1回分の読み込み量だけ取り出す

					} catch (IOException e) {
						System.out
								.println("クラス：FtpCliant,メソッド：modeAscii()のバッファにwrite中,例外：IOException");
						throw e;
					}
					// バッファの内容をサーバに送信
					try {
						clsBufWriter.flush();
					} catch (SocketException e) {
						System.out
								.println("クラス：FtpCliant,メソッド：modeAscii()のソケットでサーバに送信中,例外：IOException");
						throw e;
					} catch (IOException e) {
						System.out
								.println("クラス：FtpCliant,メソッド：modeAscii()のバッファでサーバに送信中,例外：IOException");
						throw e;
					}

					// 総計の転送文字数を加算
					longTotalData += intOnceData;

					// 前回の値から変化したところを置き換えをする
					if (strReplace.indexOf("#SENDSIZE#") != -1) {
						strReplace = strReplace.replaceFirst("#SENDSIZE#",
								Long.toString(longTotalData));
					} else {
						strReplace = strReplace.replaceFirst(
								Long.toString(longBeforeTotalData),
								Long.toString(longTotalData));
					}
					// Progress starts from a base of 10 and gains one unit per
					// longProgressOnceLetters characters. With a value of 100, 250 characters give
					// 10 + 2 = 12 and worked(2). Only the difference is reported because worked
					// adds to the monitor's running total.
					intProgressNowTotalWork = (int) (10 + (longTotalData / longProgressOnceLetters));
					monitor.worked(intProgressNowTotalWork
							- intProgressBeforeTotalWork);
					monitor.subTask(strReplace);
					// 次の読み込みのために値を保存する
					longBeforeTotalData = longTotalData;
					intProgressBeforeTotalWork = intProgressNowTotalWork;
				}// アスキー転送終わり

			} catch (SocketTimeoutException e) {
				System.out
						.println("クラス：FtpCliant,メソッド：modeAscii(FtpMsgParam clsParam , finalFtpFileParam clsFileParam),例外：SocketTimeoutException");
				throw e;
			} catch (SocketException e) {
				System.out
						.println("クラス：FtpCliant,メソッド：modeAscii(FtpMsgParam clsParam , finalFtpFileParam clsFileParam),例外：IOException");
				throw e;
			} catch (IOException e) {
				System.out
						.println("クラス：FtpCliant,メソッド：modeAscii(FtpMsgParam clsParam , finalFtpFileParam clsFileParam),例外：IOException");
				e.printStackTrace();
				throw e;
			}
			// When the loop ran at least once, its steps added intProgressNowTotalWork - 10, so
			// this call brings the units added here to 80.
			monitor.worked(90 - intProgressNowTotalWork);
			// 終了準備の表示が始まる
			monitor.subTask(Messages.getString("FTPCliant.ProgressDialogEndPreparation"));
		}
		// バッファーを閉じる処理
		closeDataStreamForAscii(clsParam, clsBufReader, clsIsr,
				clsBufWriter, clsOpsWriter);
		return clsParam;
	}

	
	
	/**
	 * プログラムの開始(コマンド接続)<br>
	 * ComandConnection()から呼び出され<br>
	 * コマンド接続と入出力の作成を行い、220の応答を待つ
	 * 
	 * @return 【フラグ】を含むメッセージパラメタ
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam startComandConect() throws SocketTimeoutException {
		FTPMsgParam clsFtpMsgParam = null;

		try {
			// プロパティからコマンド接続ソケットの作成
			try {
				clsConsole.showMsgToConsole(
						1,
						Messages.getString("FtpCliant.ConsoleConnectCommand")
								.replaceFirst("#HOST#",
										clsProperty.getHostProperty()));
				// The control connection always uses CTRLPORT on the configured host. The timeout
				// applies to every reply read on this socket.
				clsCommandSocket = new Socket(clsProperty.getHostProperty(),
						CTRLPORT);
				this.clsCommandSocket.setSoTimeout(intTimeOut);
			} catch (UnknownHostException e) { // ホストのIPアドレスが判定できない
				System.out.println("サーバに接続：ホストのIPアドレスを判定できなかった場合のエラー");
				return clsFtpMsgParam = showMsg(5);
			} catch (IOException e) {
				// ソケット接続がうまくいかないとき
				System.out
						.println("サーバに接続：ソケットの作成中に入出力エラーが発生した場合のエラー:IPアド変更");
				return clsFtpMsgParam = showMsg();

			}

			// 出力ストリームの作成
			try {
				this.clsCommandOut = clsCommandSocket.getOutputStream();
			} catch (IOException e) {
				System.out
						.println("サーバに接続：出力ストリームの作成中に入出力エラーが発生した場合\nあるいはソケットが接続されない場合のエラー");
				return clsFtpMsgParam = showMsg();
			}
			try {// プロパティの文字コードでコマンドを送る
				// Commands are encoded with the file-name encoding property so that CWD, MKD and
				// STOR arguments reach the server in that encoding. Replies are read with the
				// platform default and decoded again in receiveServerMsg.
				this.clsCommandWriter = new OutputStreamWriter(clsCommandOut,
						clsProperty.getFileNameEncordProperty());
			} catch (UnsupportedEncodingException e) {
				System.out.println("サーバに接続：文字コードサポートしていない。");
				return clsFtpMsgParam = showMsg();
			}

			clsCommandBufWriter = new BufferedWriter(clsCommandWriter);
			// The PrintWriter is created with autoflush, so each println also flushes the
			// BufferedWriter chain to the socket.
			clsCommandPWriter = new PrintWriter(clsCommandBufWriter, true);

			// 入力ストリームの作成
			try {
				clsCommandIn = clsCommandSocket.getInputStream();
			} catch (IOException e) {
				System.out
						.println("サーバに接続：入力ストリームの作成時に入出力エラーが発生した場合\nソケットが閉じられている場合\nソケットが接続されていない場合\nソケット入力が #shutdownInput() を使用して停止された場合のエラー");
				return clsFtpMsgParam = showMsg();
			}
			this.clsCommandReader = new InputStreamReader(clsCommandIn);
			this.clsCommandBufReader = new BufferedReader(clsCommandReader); // コマンド応答の受信ストリーム

			String strServerMsg = null;
			try {
				// The greeting must be 220. A SocketException here, such as a connection reset,
				// gets the same showMsg(5) as an unknown host.
				strServerMsg = receiveOneReplay();
				clsFtpMsgParam = judgeError(220, strServerMsg);
				return clsFtpMsgParam;
			} catch (SocketTimeoutException e) {
				System.out.println("startComandConect()：220の応答受信中にタイムアウト");
				throw e;
			} catch (SocketException e) {
				// サーバ側から切断された場合
				System.out.println("startComandConect():Connection reset");
				return clsFtpMsgParam = showMsg(5);
			} catch (IOException e) {
				System.out.println("startComandConect()：220の応答受信中にエラー");
				// バッファでエラー発生
				return clsFtpMsgParam = showMsg();
			}

		} catch (SocketTimeoutException e) {
			System.out.println("startComandConect()：タイムアウト");
			throw e;
		} catch (Exception e) {
			System.out.println("startComandConect()：Exception");
			// Any other exception becomes showMsg(); only the timeout leaves this method as an
			// exception.
			return clsFtpMsgParam = showMsg();
		}
	}// startComandConect()の終わり

	
	
	/**
	 * LOGINする USER,PASS
	 */
	private FTPMsgParam logIn() throws SocketTimeoutException {
		FTPMsgParam clsParam = null;

		try {
			// USER命令
			clsParam = sendUser();
			// PASS is sent only after USER was accepted with 331; otherwise the USER result is
			// returned.
			if (clsParam.getIntProgramFlug() == PROGRAM_NEXT) {
				// PASS命令
				clsParam = sendPass();
			}
		} catch (SocketTimeoutException e) {
			System.out.println("LogIn:タイムアウト");
			throw e;
		}
		return clsParam;
	}

	/**
	 * メッセージを扱うクラスを使用してメッセージを表示する
	 */
	private FTPMsgParam showMsg() {
		// Message type 2 with no code or text; FTPMsg sets the flag. Most I/O failure paths in
		// this class use it.
		FTPMsgParam clsParam = new FTPMsgParam();
		clsParam.setintMsgType(2);
		return clsFtpMsg.showMessageSetFlug(clsParam);
	}

	/**
	 * メッセージを扱うクラスを使用して指定した種類のメッセージを表示する
	 * 
	 * @param intType
	 * @return
	 */
	public FTPMsgParam showMsg(int intType) {
		FTPMsgParam clsParam = new FTPMsgParam();
		clsParam.setintMsgType(intType);
		return clsFtpMsg.showMessageSetFlug(clsParam);
	}

	/**
	 * メッセージを扱うクラスを使用する<br> 例外もあるパターン
	 */
	private FTPMsgParam showExceptionMsg(Exception e) {
		FTPMsgParam clsParam = new FTPMsgParam();
		// Passes the exception itself to FTPMsg; dataConnection uses it only for a SocketException
		// during the transfer.
		return clsFtpMsg.showMessageAndExceptionMsg(clsParam, e);
	}

	/**
	 * メッセージパラメタを作成し、メッセージを扱うクラスで表示する
	 * 
	 * @return
	 */
	private FTPMsgParam setFtpMsg(int intType, int intCord, String strMsg) {
		// Same as setFtpMsgNoShowMsg, but the parameter goes through FTPMsg.showMessageSetFlug,
		// whose result carries the flag.
		FTPMsgParam clsParam = new FTPMsgParam();
		clsParam.setintMsgType(intType);
		clsParam.setFtpCord(intCord);
		clsParam.setFtpMsg(strMsg);
		return clsFtpMsg.showMessageSetFlug(clsParam);
	}

	/**
	 * メッセージパラメタを作成する（表示はしない）
	 * 
	 * @return
	 */
	private FTPMsgParam setFtpMsgNoShowMsg(int intType, int intCord,
			String strMsg) {
		// No flag is set here; callers either pass the result to showMessageSetFlug or set
		// PROGRAM_NEXT themselves.
		FTPMsgParam clsParam = new FTPMsgParam();
		clsParam.setintMsgType(intType);
		clsParam.setFtpCord(intCord);
		clsParam.setFtpMsg(strMsg);
		return clsParam;
	}

	
	
	/**
	 * アップロードするファイルがサーバに存在しているか否かLISTでチェックする
	 * 
	 * @param blsendPasv
	 * @param clsFtpParam
	 * @param strFileName
	 * @return
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam existsFile(boolean blsendPasv, FTPMsgParam clsFtpParam,
			String strFileName) throws SocketTimeoutException, IOException {
		// Lists the current server directory over a separate data connection: TYPE A, then PASV or
		// PORT, then LIST. It reads lines until the server closes, closes the reader, stream and
		// socket, reads 226, and lets FTPUtil.checkSameFile decide. The result is stored with
		// setBlFileExist.
		InputStream clsDataInput = null;
		InputStreamReader clsDataReader = null;
		BufferedReader clsDataBufReader = null; // データ接続用受信バッファ
		FTPMsgParam clsParam;
		ArrayList clsFileList = null;
		clsConsole.showMsgToConsole(
				1,
				Messages.getString("FtpCliant.ConsoleCheckExistFile")
						.replaceFirst("#FILENAME#",
								Matcher.quoteReplacement(clsFileParam.getStrFileName())));
		// 1. TYPE Aを送信
		try {
			clsParam = sendTypeA();
		} catch (SocketTimeoutException e) {
			System.out.println("existsFile:タイムアウト");
			throw e;
		}
		// 2. データ接続を行い,LIST送信
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			// The branch reads the field blSendPasv set in ComandConnection. dataConnection passes
			// the same field as blsendPasv, so both hold the same value.
			if (blSendPasv) { // Pasvモードの場合

				/* --------------- */
				/* PASV接続準備開始 */
				/* --------------- */

				int port = 0;
				String ip = null;
				InetAddress hostAddress = null;
				// PASVコマンドを送信する。
				clsParam = sendPasv();
				/* 受信したメッセージからPORTとIPを取得するための処理ここから */
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					// Same parsing of the 227 reply as in modePasv; failures from here on are
					// reported with showMsg(7) or showMsg().
					try {
						int[] numbers = new int[6];
						// まず、最初の(をみつける
						StringTokenizer tempToken = new StringTokenizer(
								clsParam.getFtpMsg(), "(");
						// 切り取ったら、その次へ進む
						String temp = tempToken.nextToken();
						// 次を取り出す
						temp = tempToken.nextToken();
						// （　が無いパターンだと次が存在しないので例外
						tempToken = new StringTokenizer(temp, ")");
						// まず、)を取る
						temp = tempToken.nextToken();
						// ,をみつける
						tempToken = new StringTokenizer(temp, ",");
						// 取得できたら先頭から切り取っていく
						for (int i = 0; i < 6; i++) {
							numbers[i] = Integer.parseInt(tempToken
									.nextToken());
						}
						port = numbers[4] * 256 + numbers[5];
						ip = new StringBuilder().append(numbers[0]).append(".")
								.append(numbers[1]).append(".")
								.append(numbers[2]).append(".")
								.append(numbers[3]).toString();
					} catch (NoSuchElementException e) {// 文字列にトークンが残っていない場合にエラー
						System.out
								.println("トークナイザの文字列にトークンが残っていない場合にエラー");
						clsParam = showMsg();
					} catch (NumberFormatException e) { // 文字列が構文解析可能な整数型を含まない場合にエラー
						System.out.println("文字列が構文解析可能な整数型を含まない場合にエラー");
						clsParam = showMsg();
					}
				}
				// -----------データ接続はコマンド接続と同じホストに対して行う IPを取得
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					hostAddress = clsCommandSocket.getInetAddress();
				}
				// -----------データ接続用のソケットを作成
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					hostAddress.getAddress(); // IPアドレスを取り出す byte型で
					try {
						clsDataSocket = new Socket(hostAddress, port);
					} catch (IOException e) {
						System.out
								.println("ソケットの作成中に入出力エラーが発生した場合にエラー");
						clsParam = showMsg(7);
					}
				}
				// ソケットのタイムアウトを設定
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					try {
						clsDataSocket.setSoTimeout(intTimeOut);
					} catch (SocketException e) {
						System.out
								.println("基本となるプロトコルで TCP エラーなどのエラーが発生した場合にエラー");
						clsParam = showMsg(7);
					}
				}

				// -----------------------------
				// ------- 受信設定へ ----------
				// -----------------------------
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					// In passive mode LIST goes through sendCommandNoJudgeErr, so its 150 is not
					// checked and the flag stays PROGRAM_NEXT. In active mode, below, sendCommand
					// requires 150 before accept.
					try {
						// ディレクトリ内容一覧の要求
						clsParam = sendCommandNoJudgeErr("LIST");
					} catch (SocketTimeoutException e) {
						System.out.println("PASV:タイムアウトエラー");
						throw e;
					}
				}
				/* --------------- */
				/* PASV接続準備終わり */
				/* --------------- */
			} else {// アクティブモードの場合
				ServerSocket serverDataSocket = null; // サーバーソケットの初期化
				String cmd = "PORT ";
				// 自分のアドレスを読み取り
				localHostAddress = clsCommandSocket.getLocalAddress()
						.getAddress();

				// データ接続待ち受け用のサーバソケットを開く
				try {
					// ポート番号は自動的に割り当てられる
					serverDataSocket = new ServerSocket(0, 1);
					// Same listener setup as modePort. Here a timeout on accept closes the
					// listener and is rethrown instead of being reported.
					serverDataSocket.setSoTimeout(intTimeOut); // accept待ち時間をミリ秒で指定
				} catch (IOException e) {
					System.out
							.println("PORTモードでデータ接続用サーバソケットを開いているときに入出力エラー");
					clsParam = showMsg(7);
				}

				// IPv4のアドレス4つと、ポートの上位8bit・下位8bitでPORTコマンドを作成
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					for (int i = 0; i < 4; i++) {
						cmd = cmd + (((int) localHostAddress[i]) & 0xff) + ",";
					}
					cmd = cmd
							+ (((serverDataSocket.getLocalPort()) / 256) & 0xff)
							+ "," + ((serverDataSocket.getLocalPort()) & 0xff);

					// -----------------------------
					// ------- 受信設定へ ----------
					// -----------------------------
					try {
						clsParam = sendPort(cmd);
					} catch (SocketTimeoutException e) {
						closeServerSocket(serverDataSocket);
						throw e;
					}
					if (clsParam.getIntProgramFlug() != PROGRAM_END) {
						try {
							clsParam = sendCommand(150, "LIST");
						} catch (SocketTimeoutException e) {
							System.out.println("PORTモードのLIST応答待ちでタイムアウト");
							closeServerSocket(serverDataSocket);
							throw e;
						}
						// サーバからの接続要求をまってデータ接続用のソケットを確立する
						if (clsParam.getIntProgramFlug() != PROGRAM_END) {
							try {
								this.clsDataSocket = serverDataSocket.accept();
							} catch (SocketTimeoutException e) {
								System.out.println("PORTモードのアクセプトでタイムアウト");
								closeServerSocket(serverDataSocket);
								throw e;
							}
							// データ接続用のサーバソケットを閉じる
							try {
								serverDataSocket.close();
							} catch (IOException e) {
								System.out
										.println("PORTモードでデータ接続用サーバソケットを閉じるときに入出力エラー");
								clsParam = showMsg(7);
							}
						}
					}
				}
				// Closes the listener on every active-mode path that reaches this point; closing
				// it twice is harmless.
				closeServerSocket(serverDataSocket);
			}
		} // Pasv アクティブを区別する処理終わり

		// サーバから送信された一覧をリストに読み込み
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			try {
				clsDataInput = clsDataSocket.getInputStream();
			} catch (IOException e) {
				System.out
						.println("existsFile()：ソケットに入力ストリーム追加時エラー");
				clsParam = showMsg(7);
			}
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				// ファイル名の文字コードで受信する
				try {
					// The listing is decoded with the file-name encoding property, the encoding
					// commands are sent in, so the names compare with strFileName in one encoding.
					clsDataReader = new InputStreamReader(clsDataInput,
							clsProperty.getFileNameEncordProperty());
				} catch (UnsupportedEncodingException e) {
					System.out
							.println("existsFile()：文字コード非サポート");
					clsParam = showMsg();
				}
				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					clsDataBufReader = new BufferedReader(clsDataReader); // データ接続用受信バッファ
					clsFileList = new ArrayList(); // リストの初期化
					String strList;
					try {
						// readLine returns null once the server closes the data connection after
						// the last entry, which ends the listing.
						while ((strList = clsDataBufReader.readLine()) != null) {
							clsFileList.add(strList);
						}// サーバからリストの受信終わり
					} catch (IOException e) {
						System.out
								.println("existsFile()：List読み込み中にエラー");
						clsParam = showMsg(7);
					}
				}
			}
		}
		// Readerのクローズ
		clsParam = closeDataReader(clsParam, clsDataBufReader, clsDataReader);
		// DataInputの閉じる処理
		if (clsDataInput != null) {
			// The reader, the raw input stream and then the socket are closed before the 226 reply
			// is read, whatever the flag.
			try {
				clsDataInput.close();
			} catch (IOException e) {
				System.out.println("データ接続用Inputstreamクローズ中にエラー");
				clsParam = showMsg(7);
			} finally {
				clsDataInput = null;
			}
		}
		// ここで、ソケットは破棄する
		clsParam = closeDataSocket(clsParam);

		// 転送完了の応答を受け取り、ファイルの重複を判断する
		if (clsParam.getIntProgramFlug() != PROGRAM_END) {
			String strServerMsg = null;
			try {
				strServerMsg = receiveOneReplay();
			} catch (SocketTimeoutException e) {
				System.out.println("データ接続切断中：タイムアウト");
				throw e;
			} catch (IOException e) {
				System.out.println("データ接続切断中:エラー");
				// バッファでエラー発生
				clsParam = showMsg(7);
			}
			if (clsParam.getIntProgramFlug() != PROGRAM_END) {
				// judgeError requires 226, showing the listing was complete, before the list is
				// searched. An IllegalArgumentException from checkSameFile is reported through
				// showMsg(), and the existence mark stays false.
				boolean blFileExists = false;
				// 切断完了
				clsParam = judgeError(226, strServerMsg);

				if (clsParam.getIntProgramFlug() != PROGRAM_END) {
					try {
						blFileExists = FTPUtil.checkSameFile(clsFileList,
								strFileName);
					} catch (IllegalArgumentException e) {
						System.out
								.println("existsFile:FTPUtil.checkSameFile内でエラー");
						clsParam = showMsg();
					}
					clsParam.setBlFileExist(blFileExists);
				}
			}
		}
		return clsParam;
	}

	
	
	/**
	 * プロジェクト内のパスに従ってサーバのディレクトリを移動する<br>
	 * フォルダが存在しなければ作成する
	 * 
	 * @param clsFtpMsgParam
	 *            状態を返すためのflug.
	 * @return FtpMsgParam
	 * @throws SocketTimeoutException
	 */
	private FTPMsgParam changeDir(FTPFileParam clsFileParam,
			FTPMsgParam clsFtpMsgParam) throws SocketTimeoutException {
		String[] strArrayDirectory;
		String strProjectPath;
		int arrayPathLength;
		// Project paths look like /project/dir/.../name, so the loop starts at index 2 after the
		// empty element and the project name. For a file it stops before the file name:
		// "/Proj/d1/d2/a.txt" visits d1 and d2. For the folder "/Proj/d1" the length 3 becomes 4,
		// so d1 itself is entered.
		strProjectPath = clsFileParam.getStrProjectPath();
		// 「/」で分割する 先頭の空要素とプロジェクト名は移動の対象にしない
		strArrayDirectory = strProjectPath.split("/");

		arrayPathLength = strArrayDirectory.length;
		// フォルダの場合は最後の要素もディレクトリとして移動する
		if (clsFileParam.getIResource() instanceof IFolder) {
			arrayPathLength = strArrayDirectory.length + 1;
		}
		for (int iArray = 2; iArray < arrayPathLength - 1; iArray++) {
			try {
				clsFtpMsgParam = this.sendCommandNoJudgeErr("CWD "
						+ strArrayDirectory[iArray]);
			} catch (SocketTimeoutException e) {
				System.out.println("changeDir:タイムアウトエラー");
				throw e;
			}
			// Each level is tried with CWD first. Only 550 or 501 lead to MKD and then CWD, so an
			// existing directory is never recreated. Any other code leaves the PROGRAM_NEXT flag
			// from sendCommandNoJudgeErr, and the loop moves to the next level.
			if (clsFtpMsgParam.getFtpCord() == 250) {// CWD移動が成功したときは階層をひとつ下にいく
				clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
			} else if (clsFtpMsgParam.getFtpCord() == 550
					|| clsFtpMsgParam.getFtpCord() == 501) {// CWD移動が失敗した場合はディレクトリを作成する

				try {
					clsFtpMsgParam = this.sendCommandNoJudgeErr("MKD "
							+ strArrayDirectory[iArray]);
				} catch (SocketTimeoutException e) {
					System.out.println("changeDir:タイムアウトエラー");
					throw e;
				}
				// MKD must answer 257. A 550 from MKD is reported with showMsg(8), and other codes
				// through setFtpMsg with the server's code and text.
				switch (clsFtpMsgParam.getFtpCord()) {
				case 257: // 正常
					clsFtpMsgParam.setIntProgramFlug(PROGRAM_NEXT);
					break;
				case 550:
					// 550で失敗しているのでここでメッセージを表示する
					clsFtpMsgParam = showMsg(8);
					break;
				default:
					clsFtpMsgParam = this.setFtpMsg(1,
							clsFtpMsgParam.getFtpCord(),
							clsFtpMsgParam.getFtpMsg());
					break;
				}
				if (clsFtpMsgParam.getIntProgramFlug() != PROGRAM_END) {
					// ディレクトリの追加がうまくいったら対象のものに移動する
					try {
						// The new directory is entered with sendCwd, which requires 250 through
						// judgeError.
						clsFtpMsgParam = this.sendCwd(250,
								strArrayDirectory[iArray]);
					} catch (SocketTimeoutException e) {
						System.out.println("changeDir:タイムアウトエラー");
						throw e;
					}
				}
			}

		}

		return clsFtpMsgParam;
	}

	/**
	 * 存在ファイル処理ダイアログの利用状態を表す静的パラメタを設定する
	 * 
	 * @param intCheckDialog
	 */
	public static void setIntCheckDialog(int intCheckDialog) {
		// The value applies to every FTPCliant until a constructor resets it to DIALOG_SHOW.
		// dataConnection reads it only when the override property is 1.
		FTPCliant.intCheckDialog = intCheckDialog;
	}

	/**
	 * バイナリ転送用の入出力バッファをクローズする
	 * 
	 * @param clsParam
	 *            flugと状態を伝播させるパラメタ
	 * @param clsBufIn
	 *            ファイルの入力バッファ
	 * @param clsBufOut
	 *            サーバへの出力バッファ
	 */
	private FTPMsgParam closeDataStreamForBinary(FTPMsgParam clsParam,
			BufferedInputStream clsBufIn, BufferedOutputStream clsBufOut) {
		// Output first, because BufferedOutputStream.close flushes pending bytes to the socket.
		// Closing these wrappers also closes clsDataOutput and clsDataFileInput beneath them.
		if (clsBufOut != null) {
			try {
				clsBufOut.close();
			} catch (IOException e) {
				System.out.println("データ接続、バイナリ用出力バッファクローズ中にエラー");
				clsParam = showMsg();
			}
		}
		if (clsBufIn != null) {
			try {
				clsBufIn.close();
			} catch (IOException e) {
				System.out.println("データ接続、バイナリ用入力バッファクローズ中にエラー");
				clsParam = showMsg();
			}
		}
		return clsParam;
	}

	/**
	 * アスキー転送用の入出力ストリームとバッファを<br> 順番にクローズする
	 * 
	 * @param clsParam
	 *            flugと状態を伝播させるパラメタ
	 */
	private FTPMsgParam closeDataStreamForAscii(FTPMsgParam clsParam,
			BufferedReader clsBufReader, InputStreamReader clsIsr,
			BufferedWriter clsBufWriter, OutputStreamWriter clsOpsWriter) {
		// The reader side is closed first, then the BufferedWriter, whose close flushes pending
		// characters through the encoder before the OutputStreamWriter is closed.
		clsParam = closeDataReader(clsParam, clsBufReader, clsIsr);
		if (clsBufWriter != null) {
			try {
				clsBufWriter.close();
			} catch (IOException e) {
				System.out.println("データ接続、アスキー用出力バッファクローズ中にエラー");
				clsParam = showMsg();
			}
		}
		if (clsOpsWriter != null) {
			try {
				clsOpsWriter.close();
			} catch (IOException e) {
				System.out
						.println("データ接続、アスキー用入力ストリームクローズ中にエラー");
				clsParam = showMsg();
			}
		}
		return clsParam;
	}

	/**
	 * データ接続用入力ストリームバッファのクローズをするメソッド<br>
	 */
	public void closeDataReader(BufferedReader clsBufReader,
			InputStreamReader clsIsr) {

		// Unlike the private overload, failures are only printed and no status is returned, so it
		// needs neither clsFtpMsg nor clsConsole.
		if (clsBufReader != null) {
			try {
				clsBufReader.close();
			} catch (IOException e) {
				System.out.println("データ接続、アスキー用入力バッファクローズ中にエラー");
			}

		}
		if (clsIsr != null) {
			try {
				clsIsr.close();
			} catch (IOException e) {
				System.out
						.println("データ接続、アスキー用入力ストリームクローズ中にエラー");
			}
		}
	}

	/**
	 * データ接続用入力ストリームバッファのクローズをするメソッド<br>
	 * エラー時はメッセージを表示する
	 * 
	 * @param clsParam
	 * @param clsBufReader
	 * @param clsIsr
	 * @return
	 */
	private FTPMsgParam closeDataReader(FTPMsgParam clsParam,
			BufferedReader clsBufReader, InputStreamReader clsIsr) {

		// A close failure replaces clsParam with the result of showMsg(), dropping the status
		// passed in.
		if (clsBufReader != null) {
			try {
				clsBufReader.close();
			} catch (IOException e) {
				System.out.println("データ接続、アスキー用入力バッファクローズ中にエラー");
				clsParam = showMsg();
			}

		}
		if (clsIsr != null) {
			try {
				clsIsr.close();
			} catch (IOException e) {
				System.out
						.println("データ接続、アスキー用入力ストリームクローズ中にエラー");
				clsParam = showMsg();
			}
		}
		return clsParam;
	}

	/**
	 * データ接続用ソケットのクローズをするメソッド
	 */
	private FTPMsgParam closeDataSocket(FTPMsgParam clsParam) {
		// The field is cleared in finally, so later null checks see no socket even if close
		// failed.
		if (clsDataSocket != null) {
			try {
				// データ接続用のソケットをクローズ
				clsDataSocket.close();
			} catch (IOException e) {
				System.out.println("データ接続用ソケットクローズ中にエラー");
				clsParam = showMsg(7);
			} finally {
				clsDataSocket = null;
			}
		}
		return clsParam;
	}

	/**
	 * データ接続待ち受け用のサーバソケットをクローズする
	 */
	private void closeServerSocket(ServerSocket serverSocket) {
		// Close errors are only printed; the caller's status is not changed.
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				System.out.println("PORTモードでデータ接続用サーバソケットを閉じるときに入出力エラー");
			}
		}
	}
}
