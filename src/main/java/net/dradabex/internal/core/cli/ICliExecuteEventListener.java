package net.dradabex.internal.core.cli;

/**
 * コマンドライン実行が終了したら呼び出される
 *
 *
 */
public interface ICliExecuteEventListener {

	/**
	 * コマンドライン実行に対してのイベント
	 */
	public void cliExecuteCompleted(CliExecuteEvent state);
}
