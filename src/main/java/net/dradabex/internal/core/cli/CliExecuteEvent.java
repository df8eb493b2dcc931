/*
 * Immutable result of one command run, carrying the source thread, a STATE_ constant, the captured
 * output text and the process exit code. On the two error states the text is empty and the exit
 * code is -1.
 */
package net.dradabex.internal.core.cli;

import java.util.EventObject;

/**
 * 内部イベント
 *
 */
public class CliExecuteEvent extends EventObject {

	/**
	 * 正常終了
	 */
	public static final int STATE_SUCCESS = 1;
	
	/**
	 * プロセス生成時エラー
	 */
	public static final int STATE_EXCEPTION_IN_CREATEPROCESS = 2;
	
	/**
	 * プロセス終了待ち中のエラー
	 */
	public static final int STATE_EXCEPTION_IN_WAITFOR = 4;
	
	/**
	 * イベントステータス
	 */
	private int status;
	
	/**
	 * 終了ステータス
	 */
	private int exitCode;
	
	/**
	 * コマンドへのレスポンス
	 */
	private String commandResponse;
	
	/**
	 * コンストラクタ
	 * @param source
	 */
	public CliExecuteEvent(Object source, int status, String _response, int exitCode) {
		// The status is stored as given and is not checked against the STATE_ constants.
		super(source);
		this.status = status;
		this.commandResponse = _response;
		this.exitCode = exitCode;
	}
	
	/**
	 * @return exitCodeを戻します。
	 */
	public int getExitCode() {
		return exitCode;
	}
	
	/**
	 * @return statusを戻します。
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * @return commandResponseを戻します。
	 */
	public String getCommandResponse() {
		return commandResponse;
	}
}
