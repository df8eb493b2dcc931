package net.dradabex.ajax.preference;

import java.io.Serializable;

/**
 * KDBCプロファイル（DBへの接続設定）
 * The profile list is kept serialized in the project's preferences, so the class name, the fields
 * and serialVersionUID must stay as they are once profiles have been stored.
 */
public class KDBCProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	// プロファイル名
	private String profileName = "";
	// DB種別
	private String dbType = "";
	// DBエンコード
	private String dbEncode = "";
	// DBサーバー
	private String dbServer = "";
	// DB名
	private String dbName = "";
	// DBへの参照用ユーザID
	private String dbUId = "";
	// DBへの参照用パスワード
	private String dbPass = "";

	/**
	 * コンストラクタ : every field starts as "", which the dialog reads as a new profile.
	 */
	public KDBCProfile() {
		super();
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbEncode() {
		return dbEncode;
	}

	public void setDbEncode(String dbEncode) {
		this.dbEncode = dbEncode;
	}

	public String getDbServer() {
		return dbServer;
	}

	public void setDbServer(String dbServer) {
		this.dbServer = dbServer;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbUId() {
		return dbUId;
	}

	public void setDbUId(String dbUId) {
		this.dbUId = dbUId;
	}

	public String getDbPass() {
		return dbPass;
	}

	public void setDbPass(String dbPass) {
		this.dbPass = dbPass;
	}
}
