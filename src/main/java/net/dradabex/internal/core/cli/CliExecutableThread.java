/*
 * Runs an external command on its own thread and reports the result to registered listeners. At
 * run time the command list becomes a String array and is passed to Runtime.exec. Standard error
 * is read and discarded on a second thread. If any listener is registered when run reaches its
 * check, standard output is collected, the thread waits for exit, and every listener receives a
 * STATE_SUCCESS event with the text and exit code. A failed start or an interrupted wait fires an
 * error state with empty text and exit code -1, so listeners must be added before start.
 */
package net.dradabex.internal.core.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;

/**
 * コマンドライン実行用のスレッドクラス
 */
public class CliExecutableThread extends Thread {
	
	/**
	 * Every element must be a String, because run casts each one when building the exec array.
	 */
	protected ArrayList command;
	protected ListenerList listeners = new ListenerList();
	protected Process process;
	
	/**
	 * コンストラクタ
	 */
	public CliExecutableThread(String command) {
		// The whole string becomes a one-element array, so Runtime.exec treats it as the program
		// path and does not split it into arguments.
		this(new String[] { command });
	}
	
	/**
	 * コンストラクタ
	 */
	public CliExecutableThread(String[] command) {
		super();
		this.command = new ArrayList();
		for (int i = 0; i < command.length; i++) {
			this.command.add(command[i]);
		}
	}
	
	
	/**
	 * コンストラクタ
	 */
	protected CliExecutableThread() {
		this.command = new ArrayList();
	}
	
	/**
	 * イベントリスナーインスタンスを保持する
	 * @param l
	 */
	public void addCliExecuteEventListener(ICliExecuteEventListener l) {
		listeners.add(l);
	}
	
	/**
	 * インスタンスを開放する
	 * @param l
	 */
	public void removeCliExecuteEventListener(ICliExecuteEventListener l) {
		listeners.remove(l);
	}
	
	/**
	 * イベントリスナーにイベントを発行する
	 * @param g
	 * @param curText
	 */
	protected void fireCliExecuteEvent(int g, String curText, int exitCode) {
		Object[] l = listeners.getListeners();
		for (int i = 0; i < l.length; i++) {
			final ICliExecuteEventListener listener = ((ICliExecuteEventListener) l[i]);
			// A separate event is built for each listener.
			final CliExecuteEvent event = new CliExecuteEvent(this, g, curText, exitCode);
			
			ISafeRunnable job = new ISafeRunnable() {
				public void handleException(Throwable ex) {
				    ex.printStackTrace();
				}
				public void run() throws Exception {
					listener.cliExecuteCompleted(event);
				}
			};
			
			// SafeRunner sends an exception from one listener to handleException, which prints it,
			// and the loop goes on to the remaining listeners.
			SafeRunner.run(job);
		}
	}
	
	public void run() {
		super.run();
		
		// Converted here rather than in the constructor because setCommand may replace the list
		// before start.
		String[] strCommand = new String[command.size()];
		for (int i = 0; i < command.size(); i++) {
		    strCommand[i] = (String) command.get(i);	
		}
		
		Runtime runtime = Runtime.getRuntime();
		try {
			process = runtime.exec(strCommand);
			// stderr is read to its end and its text discarded on a separate thread, so a full
			// stdout pipe cannot stall the process while stderr is being read.
			final InputStream errStream = process.getErrorStream();
			Thread errReader = new Thread() {
				public void run() {
					getProcessResponse(errStream);
				}
			};
			errReader.start();
		} catch (IOException e) {
			fireCliExecuteEvent(CliExecuteEvent.STATE_EXCEPTION_IN_CREATEPROCESS, "", -1);
			return;
		}
		
		// With no listeners, the thread does not wait for the process; its standard output is
		// read to its end and discarded.
		if(listeners.size() > 0) {
			// 読み込み
			String text = getProcessResponse(process.getInputStream());
			
			try {
				// Called only after standard output has been read to end of stream, so the exit
				// value is then read from a finished process.
				process.waitFor();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				fireCliExecuteEvent(CliExecuteEvent.STATE_EXCEPTION_IN_WAITFOR, "", -1);
				return;
			}
			
			fireCliExecuteEvent(CliExecuteEvent.STATE_SUCCESS, text, process.exitValue());
		} else {
			try {
				// Closing the process's standard input gives a command that reads input an end of
				// stream instead of a wait for data that will never come.
				process.getOutputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			getProcessResponse(process.getInputStream());
		}
	}
	
	/**
	 * インプットストリームに出力されたレスポンスを取得
	 * @param connectionStrm
	 * @return レスポンス文字列
	 */
	public String getProcessResponse(InputStream connectionStrm) {
	    
		InputStreamReader in = new InputStreamReader(connectionStrm);
	    BufferedReader buff  = new BufferedReader(in);
	    StringBuffer response = new StringBuffer();
	    String line;
	    try {
		    while ( (line = buff.readLine()) != null ) {
		        // Each line gets the platform separator, so "a" and "b" produce "a" + sep + "b" +
		        // sep; readLine has already stripped the original line endings.
		        response.append(line + System.getProperty("line.separator"));
		    }
		}catch (Exception e) {
		    e.printStackTrace();
		}finally {
		    try {
		        buff.close();
		        in.close();
		        connectionStrm.close();
		    }catch (IOException e) {
		    	e.printStackTrace();
		    }finally {
		        buff		= null;
		        in			= null;
		        connectionStrm 	= null;
		    }
		}
		return response.toString();
	}
	
	public void setCommand(ArrayList command) {
		this.command = command;
	}
}
