package net.dradabex.ftp.properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * プロジェクトのプロパティ情報を取得・保存するクラスです。
 * 
 */
public class PropertyInfomation {
	
	/** プロジェクトプロパティ　ホストキー */
	private static final QualifiedName PROPERTY_HOST_KEY = new QualifiedName(
			"dradabex.net.ftp", "textHost"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　ユーザーキー */
	private static final QualifiedName PROPERTY_USER_KEY = new QualifiedName(
			"dradabex.net.ftp", "textUser"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　パスワードキー */
	private static final QualifiedName PROPERTY_PASSWD_KEY = new QualifiedName(
			"dradabex.net.ftp", "textPassWd"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　作業ディレクトリキー */
	private static final QualifiedName PROPERTY_FIERST_DIR_KEY = new QualifiedName(
			"dradabex.net.ftp", "textFirstDir"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　パッシブキー */
	private static final QualifiedName PROPERTY_PASV_KEY = new QualifiedName(
			"dradabex.net.ftp", "btnPasv"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　アクティブキー */
	private static final QualifiedName PROPERTY_PORT_KEY = new QualifiedName(
			"dradabex.net.ftp", "btnPort"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　ファイル名エンコーディングキー */
	private static final QualifiedName PROPERTY_FILENAME_ENCORD_KEY = new QualifiedName(
			"dradabex.net.ftp", "comboFileNameEncord"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/** プロジェクトプロパティ　直接上書きの場合キー */
	private static final QualifiedName PROPERTY_MANUAL_OVERRIDE_KEY = new QualifiedName(
			"dradabex.net.ftp", "btnManualOverRide"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/** プロジェクトプロパティ　自動上書きの場合キー */
	private static final QualifiedName PROPERTY_AUTO_OVERRIDE_KEY = new QualifiedName(
			"dradabex.net.ftp", "btnAutoOverRide"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　スキップの場合キー */
	private static final QualifiedName PROPERTY_SKIP_KEY = new QualifiedName(
			"dradabex.net.ftp", "btnSkip"); //$NON-NLS-1$ //$NON-NLS-2$
	/** プロジェクトプロパティ　タイムアウト時間キー */
	private static final QualifiedName PROPERTY_TIMEOUT_KEY = new QualifiedName(
			"dradabex.net.ftp", "textTimeOut"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　ファイルデータエンコーディングキー */
	private static final QualifiedName PROPERTY_FILEDATA_ENCORD_KEY = new QualifiedName(
			"dradabex.net.ftp", "comboFileDataEncord"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/** プロジェクトプロパティ　拡張子エンコーディングキー */
	private static final QualifiedName PROPERTY_EXTENSION_KEY = new QualifiedName(
			"dradabex.net.ftp", "listEncord"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　コンソール選択キー */
	private static final QualifiedName PROPERTY_SELECT_CONSOLE_KEY = new QualifiedName(
			"dradabex.net.ftp", "ckbtnSelectConsole"); //$NON-NLS-1$ //$NON-NLS-2$

	/** プロジェクトプロパティ　自動ウィンドウ表示キー */
	private static final QualifiedName PROPERTY_AUTOSHOW_CONSOLE_KEY = new QualifiedName(
			"dradabex.net.ftp", "ckbtnAuto"); //$NON-NLS-1$ //$NON-NLS-2$

	/** デフォルト　ホスト */
	public static final String DEFAULT_HOST = ""; //$NON-NLS-1$

	/** デフォルト　ユーザー */
	public static final String DEFAULT_USER = ""; //$NON-NLS-1$

	/** デフォルト　パスワード */
	public static final String DEFAULT_PASSWD = ""; //$NON-NLS-1$

	/** デフォルト　初期ディレクトリ */
	public static final String DEFAULT_FIRSTDIR = ""; //$NON-NLS-1$

	/** デフォルト　パシブフラグ */
	public static final boolean DEFAULT_PASV = true;

	/** デフォルト　アクティブフラグ */
	public static final boolean DEFAULT_PORT = false;

	/** デフォルト　直接上書きの場合フラグ */
	public static final boolean DEFAULT_MANUAL_OVERRIDE = true;

	/** デフォルト　自動上書きの場合フラグ */
	public static final boolean DEFAULT_AUTO_OVERRIDE = false;

	/** デフォルト　スキップの場合フラグ */
	public static final boolean DEFAULT_SKIP = false;

	/** デフォルト　タイムアウト時間　*/
	public static final String DEFAULT_TIMEOUT = "90"; //$NON-NLS-1$

	/** デフォルト　手動コンソール選択フラグ */
	public static final boolean DEFAULT_SELECT_CONSOLE = true;

	/** デフォルト　自動コンソール表示フラグ */
	public static final boolean DEFAULT_AUTOSHOW_CONSOLE = true;

	/** プロパティの上書き処理を行う上書きフラッグ */
	private int intOverRideFlug;

	/**
	 * IResourceのインスタンス
	 */
	private IResource iResource;

	/**
	 * IProjectのインスタンス
	 */
	private IProject project;

	/**
	 * プロパティの保存・取得に使用するプロジェクトのIResource
	 */
	private IResource iResourceProject;

	/**
	 * 上書き対象のファイルが存在する場合の処理を選択
	 * 
	 */
	/** 直接上書き */
	public final static int MANUAL_OVERRIDE = 1;
	/** 自動上書き */
	public final static int AUTO_OVERRIDE = 2;
	/** スキップ */
	public final static int SKIP = 3;

	/**
     * ハンドラー取得メソッド
     *
     * @param resource
     *            現在のプロジェクトの IResource のインスタンス
     */
	public PropertyInfomation(IResource resource) {
		iResource = resource;
		// Properties are stored on the resource's project, so every resource of one project reads
		// and writes the same settings. resource must not be null.
		project = iResource.getProject();
		iResourceProject = project;
	}

	/**
     * 「ホスト」のプロパティを保存するメソッド
     *
     * @param　strValue
     * 			テキストボックスのもつ文字列
     */
	public void setHostProperty(String strValue) {
		setStringProperty(PROPERTY_HOST_KEY, strValue);
	}

	/**
     * 「ユーザ」のプロパティを保存するメソッド
     *
     * @param　strValue
     * 			テキストボックスのもつ文字列
     */
	public void setUserProperty(String strValue) {
		setStringProperty(PROPERTY_USER_KEY, strValue);
	}

	/**
     * 「パスワード」のプロパティを保存するメソッド
     *
     * @param　strValue
     * 			テキストボックスのもつ文字列
     */
	public void setPassWdProperty(String strValue){
		setStringProperty(PROPERTY_PASSWD_KEY, strValue);
	}

	/**
     * 「最初のディレクトリ」のプロパティを保存するメソッド
     *
     * @param　strValue
     * 			テキストボックスのもつ文字列
     */
	public void setFirstDirProperty(String strValue){
		setStringProperty(PROPERTY_FIERST_DIR_KEY, strValue);
	}

	/**
     * 「パッシブモード」のプロパティを保存するメソッド
     *
     * @param　blSelection
     * 			ラジオボタンがselectionの場合はＴｒｕｅ、それ以外はＦａｌｓｅ
     */
	public void setPasvProperty(boolean blSelection) {
		setbooleanProperty(PROPERTY_PASV_KEY, blSelection);
	}

	/**
     * 「アクティブモード」のプロパティを保存するメソッド
     *
     * @param　blSelection
     * 			ラジオボタンがselectionの場合はＴｒｕｅ、それ以外はＦａｌｓｅ
     */
	public void setPortProperty(boolean blSelection) {
		setbooleanProperty(PROPERTY_PORT_KEY, blSelection);
	}

	/**
     * 「直接上書き」のプロパティを保存するメソッド
     *
     * @param　blSelection
     * 			ラジオボタンがselectionの場合はＴｒｕｅ、それ以外はＦａｌｓｅ
     */
	public void setManualOverRideProperty(boolean blSelection) {
		setbooleanProperty(PROPERTY_MANUAL_OVERRIDE_KEY, blSelection);
	}

	/**
     * 「自動上書き」のプロパティを保存するメソッド
     *
     * @param　blSelection
     * 			ラジオボタンがselectionの場合はＴｒｕｅ、それ以外はＦａｌｓｅ
     */
	public void setAutoOverRideProperty(boolean blSelection) {
		setbooleanProperty(PROPERTY_AUTO_OVERRIDE_KEY, blSelection);
	}

	/**
     * 「スキップ」のプロパティを保存するメソッド
     *
     * @param　blSelection
     * 			ラジオボタンがselectionの場合はＴｒｕｅ、それ以外はＦａｌｓｅ
     */
	public void setSkipProperty(boolean blSelection) {
		setbooleanProperty(PROPERTY_SKIP_KEY, blSelection);
	}

	/**
	 * 「ファイル名エンコーディング」のプロパティを保存するメソッド
	 *
	 * @param　strValue
	 * 			リストに表示されている文字列
	 */
	public void setFileNameEncordProperty(String strValue) {
		setStringProperty(PROPERTY_FILENAME_ENCORD_KEY, strValue);
	}

	/**
	 * 「タイムアウト」のプロパティを保存するメソッド
	 *
	 * @param　strValue
	 * 			テキストボックスのもつ文字列
	 */
	public void setTimeOutProperty(String strValue) {
		setStringProperty(PROPERTY_TIMEOUT_KEY, strValue);
	}

	/**
	 * 「ファイルデータエンコーディング」のプロパティを保存するメソッド
	 *
	 * @param　strValue
	 * 			リストに表示されている文字列
	 */
	public void setFileDataEncordProperty(String strValue) {
		setStringProperty(PROPERTY_FILEDATA_ENCORD_KEY, strValue);
	}

	/**
	 * 「拡張子エンコーディング」のプロパティを保存するメソッド
	 *
	 * @param　strValue
	 * 			リストに表示されている文字列
	 */
	public void setExtensionProperty(String strValue) {
		setStringProperty(PROPERTY_EXTENSION_KEY, strValue);
	}

	/**
	 * 「選択コンソール」のプロパティを保存するメソッド
	 *
	 * @param　value
	 * 			ラジオボタンに対応するプロパティ数値
	 */
	public void setSelectConsoleProperty(int value) {

		// Stored as decimal text so getSelectConsoleProperty can parse it back.
		setStringProperty(PROPERTY_SELECT_CONSOLE_KEY, Integer.toString(value));
	}

	/**
	 * 「自動ウィンドウ表示」のプロパティを保存するメソッド
	 *
	 * @param　blSelection
	 * 			ラジオボタンのプロパティ
	 */
	public void setAutoShowConsoleProperty(boolean blSelection) {
		setbooleanProperty(PROPERTY_AUTOSHOW_CONSOLE_KEY, blSelection);
	}

	/**
     * Stringのプロパティ保存を行うメソッド
     *
     * @param qlPropertyKey
     * 			プロパティキー
     * @param strValue
     * 			プロパティに設定したい値
     */
	private void setStringProperty(QualifiedName qlPropertyKey,String strValue){
		try {
			iResourceProject.setPersistentProperty(qlPropertyKey, strValue);
		} catch(CoreException e) {
			// Failures are only printed, and the caller is not told.
			e.printStackTrace();
		}
	}

	/**
     * booleanのプロパティ保存を行うメソッド
     *
     * @param qlPropertyKey
     * 			プロパティキー
     * @param blValue
     * 			プロパティに設定したい値
     */
	private void setbooleanProperty(QualifiedName qlPropertyKey,boolean blValue) {
		try {
			if(blValue){
				// Saved as "True" or "False"; Boolean.valueOf ignores case, so both read back as
				// expected.
				iResourceProject.setPersistentProperty(qlPropertyKey, "True");
			} else {
				iResourceProject.setPersistentProperty(qlPropertyKey, "False");
			}
		} catch(CoreException e) {
			e.printStackTrace();
		}
	}

	/**
     * 「ホスト」のプロパティを取得するメソッド
     *
     * @return
     * 			プロパティに設定されている値
     */
	public String getHostProperty() {
        return getStringProperty(PROPERTY_HOST_KEY,DEFAULT_HOST);
    }

	/**
     * 「ユーザ」のプロパティを取得するメソッド
     *
     * @return
     * 			プロパティに設定されている値
     */
    public String getUserProperty() {
        return getStringProperty(PROPERTY_USER_KEY,DEFAULT_USER);
     }

    /**
	 * 「パスワード」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public String getPassWdProperty() {
        return getStringProperty(PROPERTY_PASSWD_KEY,DEFAULT_PASSWD);
    }

    /**
	 * 「初期ディレクトリ」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public String getFirstDirProperty() {
        return getStringProperty(PROPERTY_FIERST_DIR_KEY,DEFAULT_FIRSTDIR);
    }

    /**
	 * 「パッシブ」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public boolean getPasvProperty() {
        // Passive and active are separate keys; when unset they read as true and false.
        return getbooleanProperty(PROPERTY_PASV_KEY,DEFAULT_PASV);
    }

    /**
	 * 「アクティブ」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public boolean getPortProperty() {
        return getbooleanProperty(PROPERTY_PORT_KEY,DEFAULT_PORT);
    }

    /**
	 * 「ファイル名エンコーディング」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値（未設定の場合はデフォルト値）
	 */
    public String getFileNameEncordProperty(String strDefaultValue) {
        // The caller's default is saved when the property is unset.
        return getStringProperty(PROPERTY_FILENAME_ENCORD_KEY,strDefaultValue);
    }

    /**
	 * 「ファイル名エンコーディング」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値（デフォルト設定なし）
	 */
    public String getFileNameEncordProperty(){
    	return getStringProperty(PROPERTY_FILENAME_ENCORD_KEY);
    }

    /**
	 * 「直接上書き」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public boolean getManualOverRideProperty(){
    	return getbooleanProperty(PROPERTY_MANUAL_OVERRIDE_KEY,DEFAULT_MANUAL_OVERRIDE);
    }

    /**
	 * 「自動上書き」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public boolean getAutoOverRideProperty(){
    	return getbooleanProperty(PROPERTY_AUTO_OVERRIDE_KEY,DEFAULT_AUTO_OVERRIDE);
    }

    /**
	 * 「スキップ」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public boolean getSkipProperty(){
    	return getbooleanProperty(PROPERTY_SKIP_KEY,DEFAULT_SKIP);
    }

    /**
	 * 「タイムアウト」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public String getTimeOutProperty() {
        // The timeout is kept as text; an unset one reads as "90" and is saved at that point.
        return getStringProperty(PROPERTY_TIMEOUT_KEY,DEFAULT_TIMEOUT);
    }

    /**
	 * 「ファイルデータエンコーディング」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値（未設定の場合はデフォルト値）
	 */
    public String getFileDataEncordProperty(String strDefaultValue) {
        return getStringProperty(PROPERTY_FILEDATA_ENCORD_KEY,strDefaultValue);
    }

    /**
	 * 「ファイルデータエンコーディング」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値（デフォルト設定なし）
	 */
    public String getFileDataEncordProperty(){
    	return getStringProperty(PROPERTY_FILEDATA_ENCORD_KEY);
    }

    /**
	 * 「拡張子エンコーディング」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値（デフォルト設定なし）
	 */
    public String getExtensionProperty() {
        return getStringProperty(PROPERTY_EXTENSION_KEY);
    }

    /**
     * Unlike the no-argument form, an unset value is replaced by the default and saved.
     */
    public String getExtensionProperty(String strDefaultValue) {
        return getStringProperty(PROPERTY_EXTENSION_KEY, strDefaultValue);
    }

    /**
	 * 「選択コンソール」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されているラジオボタンの数値
	 */
    public int getSelectConsoleProperty(){
    	// An unset property reads as every message type (128 + 1 + 2 + 4), as the property page
    	// shows it; non-numeric text still throws NumberFormatException.
    	String strValue = getStringProperty(PROPERTY_SELECT_CONSOLE_KEY);
    	return strValue == null ? 135 : Integer.parseInt(strValue);
    }
    public int getSelectConsoleProperty(String strDefaultValue){
    	// The default must be decimal text, since it may be stored and is then parsed.
    	return Integer.parseInt(getStringProperty(PROPERTY_SELECT_CONSOLE_KEY, strDefaultValue));
    }

    /**
	 * 「自動ウィンドウ表示」のプロパティを取得するメソッド
	 *
	 * @return
	 * 			プロパティに設定されている値
	 */
    public boolean getAutoShowConsoleProperty(){
    	return getbooleanProperty(PROPERTY_AUTOSHOW_CONSOLE_KEY,DEFAULT_AUTOSHOW_CONSOLE);
    }
    /**
     * Stringのプロパティ取得を行うメソッド
     * 
     * @param qnPropertyKey
     * 			プロパティを知りたいキー
     * @return
     * 			プロパティに設定されている値
     */
    private String getStringProperty(QualifiedName qnPropertyKey){
    	String propValue = null;
    	try {
			// Returns null when the property is unset or the read fails, and nothing is written
			// back.
			propValue = iResourceProject.getPersistentProperty(qnPropertyKey);
		} catch(CoreException e) {
			e.printStackTrace();
		}
		return propValue;
    }

    /**
     * Stringのプロパティ取得を行うメソッド
     * 
     * @param qnPropertyKey
     * 			プロパティを知りたいキー
     * @param strDefaultValue
     * 			未設定の場合に設定するデフォルト値
     * @return
     * 			プロパティに設定されている値
     */
    private String getStringProperty(QualifiedName qnPropertyKey,String strDefaultValue){
    	String propValue = null;
    	try {
			propValue = iResourceProject.getPersistentProperty(qnPropertyKey);
    		// Reading has a side effect: an unset value, or one equal to the default, is written
    		// back as the default, so it is stored after the first read.
    		if(propValue == null || propValue.equals(strDefaultValue)){
    			propValue = strDefaultValue;
    			setStringProperty(qnPropertyKey,strDefaultValue);
    		}
		} catch(CoreException e) {
			// If the read throws, null is returned. If only the write-back fails,
			// setStringProperty prints the error and the default is still returned.
			e.printStackTrace();
		}
		return propValue;
    }


    /**
     * booleanのプロパティ取得を行うメソッド
     * 
     * @param qnPropertyKey
     * 			プロパティを知りたいキー
     * @param blDefaultValue
     * 			未設定の場合のデフォルト値
     * @return
     * 			プロパティに設定されている値
     */
    private boolean getbooleanProperty(QualifiedName qnPropertyKey,boolean blDefaultValue){
    	// This stays the default when the read fails.
    	boolean flug = blDefaultValue;
    	try {
			String propValue = iResourceProject.getPersistentProperty(qnPropertyKey);
			if(propValue == null){
				flug =  blDefaultValue;
			} else {
				// When the property is set, the result always equals Boolean.valueOf of the stored
				// text. Text other than "true" in any case, such as "yes", reads as false even
				// with a true default, and unlike the String getter nothing is written back.
				if(blDefaultValue == Boolean.valueOf(propValue).booleanValue()){
					flug =  blDefaultValue;
				}else{
					flug =  Boolean.valueOf(propValue);
				}
			}
		} catch(CoreException e) {
			e.printStackTrace();
		}
    	return flug;
    }

    /**
	 * 上書きフラッグを返す
	 *
	 * @return 上書きフラッグ
	 *
	 */
	public int getIntOverRideFlug() {

		// Manual wins over auto when both are saved true, and if neither is, SKIP results. With
		// nothing saved, MANUAL_OVERRIDE results, since its default is true.
		if(getManualOverRideProperty()){
			intOverRideFlug = MANUAL_OVERRIDE;
		} else if (getAutoOverRideProperty()) {
			intOverRideFlug = AUTO_OVERRIDE;
		} else {
			intOverRideFlug = SKIP;
		}
		return intOverRideFlug;
	}
}
