/*
 * Extends the JFace progress dialog with three skip/stop buttons, three status labels and helpers
 * for sizing progress work. Button presses set static flags that callers poll through isStopFile,
 * isStopNext and isStopAll; setButtonAbled clears them and re-enables the buttons. Because the
 * flags and the console are static, every instance shares them. updateDialogArea and
 * setButtonAbled hand their widget work to the display thread with asyncExec, and both need
 * createDialogArea to have run first, since that is what stores shellDialog.
 */
package net.dradabex.ftp.progress;

import net.dradabex.ftp.send.FTPFileParam;
import net.dradabex.ftp.view.ftp.FTPConsole;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * タイトル：進捗ダイアログを生成するクラス
 * </p>
 */

public class FTPProgressMonitorDialogCreate extends ProgressMonitorDialog {
	
	/** Shell生成時に格納する親Shell */
	private Shell shellParent;
	
	/** Dialog Area のShell */
	private Shell shellDialog;
	
	/** FTPConsoleのインスタンス */
	private static FTPConsole clsConsole;
	
	/** 次のファイルもスキップボタン */
	private Button btnStopFile;
	
	/** 次のファイルも全てスキップボタン */
	private Button btnStopNext;
	
	/** この後、処理を停止ボタン */
	private Button btnStopAll;

	/** ファイル停止　ボタンID */
	public static final int STOP_FILE_ID = 777;
	
	/** 全てスキップボタンID */
	public static final int STOP_NEXT_ID = 888;
	
	/** この後、処理を停止ボタンID */
	public static final int STOP_ALL_ID = 999;

	/** 次のファイルもスキップボタンのスキップフラッグ */
	private static boolean blStopFile = false;

	/** 次のファイルも全てスキップボタンのスキップフラッグ */
	private static boolean blStopNext = false;

	/** この後、処理を停止ボタンのスキップフラッグ */
	private static boolean blStopAll = false;

	/** ダイアログエリアのラベルの高さ　*/
	private static int LABEL_DLUS = 21;

	/** ダイアログエリアの行番号　*/
	private Label labelIndex;

	/** ダイアログエリアの送出方法　*/
	private Label labelSendMode;

	/** ダイアログエリアの文字コード　*/
	private Label labelEncode;

	/** 一度に送出する文字数　*/
	private static int intWork;

	/** 1回で送出の流れをするのワーク数 */
	public static final int BINARY_WORK = 1;

	/** ASCII ワーク数の合計 */
	public static final int ASCII_TOTALWORK = 100;

	/** ASCII コネクト、ログイン、ディレクトリ更新のワーク数の合計 */
	public static final int ASCII_WORK_CONNECT = 10;

	/** ASCII 一度に送出されるファイルのワーク数 */
	public static final int ASCII_WORK_ONCE = 80;

	/**
	 * FTPConsoleから呼び出されるコンストラクタ
	 *
	 * 親Shellからアイコン等も継承する
	 * 
	 * @param console
	 *            FTPConsoleのインスタンス
	 * @param parentShell
	 *            呼び出し元のShell
	 */
	public FTPProgressMonitorDialogCreate(FTPConsole console,Shell parentShell) {
		super(parentShell);
		shellParent = parentShell;
		// Static, so the most recently constructed dialog decides which console every button
		// listener writes to.
		clsConsole = console;
	}
	
	/**
     * ボタンバーのボタンを作成
     *
     * @param parent 親コンポーネント（Shell)
     */
	protected void createButtonsForButtonBar(Composite parent) {
		// Replaces the inherited button bar, so only these three buttons appear, with the
		// stop-file button as the default. Each button also gets a listener that logs its choice
		// to the console as a type-1 message, alongside the dialog's own buttonPressed handling.
		btnStopFile = createButton(parent, STOP_FILE_ID, Messages.getString("FTPProgressMonitorDialogCreate.StopFile"), true); //$NON-NLS-1$
		btnStopFile.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				clsConsole.showMsgToConsole(1, Messages.getString("FTPProgressMonitorDialogCreate.SelectStopFile")); //$NON-NLS-1$
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		btnStopNext = createButton(parent, STOP_NEXT_ID, Messages.getString("FTPProgressMonitorDialogCreate.StopNext"), false); //$NON-NLS-1$
		btnStopNext.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				clsConsole.showMsgToConsole(1, Messages.getString("FTPProgressMonitorDialogCreate.SelectStopNext")); //$NON-NLS-1$
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		btnStopAll = createButton(parent, STOP_ALL_ID, Messages.getString("FTPProgressMonitorDialogCreate.StopAll"), false); //$NON-NLS-1$
		btnStopAll.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				clsConsole.showMsgToConsole(1, Messages.getString("FTPProgressMonitorDialogCreate.SelectStopAll")); //$NON-NLS-1$
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	/** 
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {

		// Stopping the current file or stopping everything disables all three buttons; skipping
		// the next files disables only its own button, leaving the others usable. Flags stay set
		// until setButtonAbled clears them.
		switch (buttonId) {
		case STOP_FILE_ID:

			blStopFile = true;
			btnStopFile.setEnabled(false);
			btnStopNext.setEnabled(false);
			btnStopAll.setEnabled(false);
			break;

		case STOP_NEXT_ID:

			blStopNext = true;
			btnStopNext.setEnabled(false);
			break;

		case STOP_ALL_ID:

			blStopAll = true;
			btnStopFile.setEnabled(false);
			btnStopNext.setEnabled(false);
			btnStopAll.setEnabled(false);
			break;
		}

        // Runs for every button ID, including any not handled above, and asks the dialog to close.
        super.close();
    }
    
    /**
     * 選択ファイルの書き込み結果を表示するための、タイトルを作成
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        Cursor clsArrowCursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		shell.setCursor(clsArrowCursor);
        shell.setText(Messages.getString("FTPProgressMonitorDialogCreate.Title")); //$NON-NLS-1$
    }
    
    /**
     * 進捗状況を表示する領域を生成する
     * 
     * @return コントロール
     * 
     */
    protected Control createDialogArea(Composite parent) {
        // Keeps the inherited progress area and appends the status labels below it.
        parent = (Composite) super.createDialogArea(parent);
        return createLabelforDialogArea(parent);
    }

    /**
     * ダイアログエリアに表示するラベル部分のデザインを作成
     * 
     * @param dialog
     *            ダイアログ
     * @return labelforDialogArea
     *            ダイアログ
     */
    private Control createLabelforDialogArea(Composite dialog) {

		// Three labels, one per row, each spanning two grid columns with a 21-pixel height hint,
		// in the order index, send mode, encoding.
		labelIndex = new Label(dialog, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.heightHint = LABEL_DLUS;
		labelIndex.setLayoutData(gd);
		labelIndex.setFont(dialog.getFont());

		labelSendMode = new Label(dialog, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.heightHint = LABEL_DLUS;
		labelSendMode.setLayoutData(gd);
		labelSendMode.setFont(dialog.getFont());

		labelEncode = new Label(dialog, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.heightHint = LABEL_DLUS;
		labelEncode.setLayoutData(gd);
		labelEncode.setFont(dialog.getFont());

		// An unlabeled spacer label after the three status rows.
		new Label(dialog, SWT.NONE);
        
		// Stored so later calls from other threads can reach the display; before this runs,
		// shellDialog is null.
		shellDialog = dialog.getShell();
        return dialog;
    }

    /**
     * ラベルに表示する文字列を送られてきたデータを元に更新する
     *
     * @param index
     * 			上書き対象のインデックス
     * @param total
     * 			上書き対象のトータルフォルダ数
     * @param clsFileItem
     * 			上書き対象フォルダのインスタンス
     *
     */
    public void updateDialogArea(final int index, final int total, final FTPFileParam clsFileItem) {

    	final String strIndex = Integer.valueOf(index).toString();
    	final String strTotal = Integer.valueOf(total).toString();

    	// asyncExec queues the label update on the display thread and returns at once, so the
    	// labels may change after this method has returned.
    	shellDialog.getDisplay().asyncExec(new Runnable() {
    		public void run() {

    			String message = Messages.getString("FTPProgressMonitorDialogCreate.Index");  //$NON-NLS-1$

                // Fills the localized template: index 3 and total 10 turn "#INDEX#" into "3" and
                // "#TOTAL#" into "10"; replaceFirst swaps only the first occurrence of each.
                message = message.replaceFirst("#INDEX#", strIndex); //$NON-NLS-1$
    			message = message.replaceFirst("#TOTAL#", strTotal); //$NON-NLS-1$

    			labelIndex.setText(message);

    			labelSendMode.setText(Messages.getString("FTPProgressMonitorDialogCreate.SendMode") + clsFileItem.getStrSendMode()); //$NON-NLS-1$
    			// Binary sends have no character encoding, so the encoding label is blanked.
    			if(clsFileItem.getBlSendBinary()){
    				labelEncode.setText(""); //$NON-NLS-1$
    			} else {
    				labelEncode.setText(Messages.getString("FTPProgressMonitorDialogCreate.Encord") + clsFileItem.getStrSendEnCord()); //$NON-NLS-1$
    			}
    		}
    	});
    }

    /**
     * トータルワーク数を作成する
     * 
     * @param flug
     * 			trueの場合、ファイルをClose,Logout,Quitする分を加える
     * @param totalwork
     *            元のワーク数
     * @return トータルワーク数
     * 
     */
    public int decisionTotalWork(boolean flug, int totalwork) {
    	
    	// This local shadows the static intWork field, which stays untouched. With flug true, 0 or
    	// 1 becomes 3 and 5 becomes 7; with flug false the input is returned as is.
    	int intWork = totalwork;
    	
    	if(flug){
    		if(totalwork < 2 ){
    			intWork =3;
    		}else{
    			intWork += 2;
    		}
    	}
    	
    	return intWork;
    }

    /**
     * 一度に送出する文字数を計算（ASCIIのみ使用）
     * 
     * @param totalLetters
     *            送出するファイルの総文字数
     * @return 一度に送出する文字数
     */
    public static int calculateSendLettersPerOnceWorkForAscii(double totalLetters) {
		
		int onceLetters = 0;
		
		// Splits the file's characters over the 80 per-file work units, rounding up so 80 sends
		// cover everything: 1000 characters gives 12.5, so 13, and 0 gives 0. A quotient beyond
		// int range is clamped to Integer.MAX_VALUE by the cast.
		double dblOnceLetters = totalLetters / ASCII_WORK_ONCE;
		
		onceLetters = (int) Math.ceil(dblOnceLetters);
		
		return onceLetters;

	}

	/**
     * 次のファイルもスキップボタンボタン押下フラッグの確認
     * 
     * @return 押下されたらtrue,されてない場合false
     */
    public static boolean isStopFile() {
    	// Returns the static flag that buttonPressed sets; it stays true until setButtonAbled
    	// runs.
    	return blStopFile;
    }

    /**
     * 次のファイルも全てスキップボタン押下フラッグの確認
     * 
     * @return 押下されたらtrue,されてない場合false
     */
    public static boolean isStopNext() {
    	return blStopNext;
    }

    /**
     * この後、処理を停止ボタン押下フラッグの確認
     * 
     * @return 押下されたらtrue,されてない場合false
     */
    public static boolean isStopAll() {
    	return blStopAll;
    }

    /**
     * 次のファイルもスキップボタン押下フラッグのセット
     * 
     * @param blFlug 押下フラッグ
     * 
     */
    private static void setBlStopFile(boolean blFlug) {
    	// Private setters, used only by setButtonAbled to clear the flags.
    	blStopFile = blFlug;
    }

    /**
     * 次のファイルも全てスキップボタン押下フラッグのセット
     * 
     * @param blFlug 押下フラッグ
     * 
     */
    private static void setBlStopNext(boolean blFlug) {
    	blStopNext = blFlug;
    }

    /**
     * この後、処理を停止ボタン押下フラッグのセット
     * 
     * @param blFlug 押下フラッグ
     * 
     */
    private static void setBlStopAll(boolean blFlug) {
    	blStopAll = blFlug;
    }

    /**
     * 各ボタン(スキップ、停止)を有効にし、スキップ・停止ボタンの押下フラッグをfalseにする
     * 
     */
    public void setButtonAbled() {
    	// Flags are cleared immediately on the calling thread, while the buttons are re-enabled
    	// later on the display thread, so a poll in between already sees false.
    	final boolean flug = false;
    	setBlStopFile(flug);
    	setBlStopNext(flug);
    	setBlStopAll(flug);

    	shellDialog.getDisplay().asyncExec(new Runnable() {
    		public void run() {
    			btnStopFile.setEnabled(true);
    			btnStopNext.setEnabled(true);
    			btnStopAll.setEnabled(true);
    		}
    	});
    }
}
