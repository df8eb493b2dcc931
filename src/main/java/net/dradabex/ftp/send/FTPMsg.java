/*
 * Turns the outcome of FTP steps into dialogs, console lines and a control flag on FTPMsgParam
 * that the caller reads back. showMessageSetFlug maps each message type to a dialog and console
 * text plus flag 1 or 2, and showMessageAndExceptionMsg and showMessageNoFile report failures with
 * flag 2. showRename asks the user to overwrite, rename, skip or cancel and returns flag 1, 3, 4
 * or 2. The three-argument openMessageBox queues its dialog on the parent shell's display thread
 * and returns at once, while the two-argument forms and showRename block until the dialog closes.
 * The workbench bounds given to the constructor are used only to center the rename dialog.
 */
package net.dradabex.ftp.send;

import net.dradabex.ftp.view.ftp.FTPConsole;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * FTP送信時の通信戻り値の処理クラス
 */
public class FTPMsg {

    /**
     * These three fields are static, so every FTPMsg instance shares them; showMessageSetFlug
     * overwrites all three on each call before reading them.
     */
    private static int intMsgType; // メッセージの種類

    private static int intErrCord; // エラーコード(FTP応答のステータスコード)

    private static String strErrMsg; // エラーメッセージ(FTP応答のエラーメッセージ)

    /**
     * Receives one console line per reported problem, alongside the dialog.
     */
    private FTPConsole clsConsole; //Consoleに出力するクラス

    /**
     * The four workbench bounds are read only by showRename to center its dialog over the Eclipse
     * window.
     */
    private int intWorkbenchX; // eclipseのウィンドウX軸値

    private int intWorkbenchY; // eclipseのウィンドウY軸値

    private int intWorkbenchWidth; // eclipseのウィンドウ幅

    private int intWorkbenchHeight; // eclipseのウィンドウ高さ

    private Shell shell;

    /**
     * インスタンス作成
     * 
     * @param shell 親シェル
     * @param Console Consoleに出力するクラス
     * @param X eclipseのウィンドウX軸値
     * @param Y eclipseのウィンドウY軸値
     * @param width eclipseのウィンドウ幅
     * @param height eclipseのウィンドウ高さ
     */
    public FTPMsg(Shell shell,FTPConsole Console, int X, int Y, int width, int height) {
        this.clsConsole = Console;
        this.shell = shell;
        intWorkbenchX = X;
        intWorkbenchY = Y;
        intWorkbenchWidth = width;
        intWorkbenchHeight = height;
    }

    /**
     * ユーザへFTPの進行状況をメッセージ表示とフラグセット
     * 
     * @param clsRetInfo
     * @return
     */
    public FTPMsgParam showMessageSetFlug(FTPMsgParam clsRetInfo) {

        // Type, reply code and reply text are copied from the parameter; the same instance is
        // returned with only its program flag changed.
        intMsgType = clsRetInfo.getintMsgType();
        intErrCord = clsRetInfo.getFtpCord();
        strErrMsg = clsRetInfo.getFtpMsg();

        // A message type not handled below leaves the flag as it was.
        switch (intMsgType) {
        // FTPでエラーが発生したとき
        case (FTPMsgParam.ERRMSG_FTP):
            // A reply code of 0 drops the code label and number, so the dialog shows only the
            // heading and the reply text; in every case the console gets only the heading.
            if (intErrCord == 0) {
                openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.0") + Messages.getString("FtpMsg.2") + strErrMsg, shell);
            } else {
                openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.0") + Messages.getString("FtpMsg.1")
                        + Integer.toString(intErrCord) + Messages.getString("FtpMsg.2") + strErrMsg, shell);
            }
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.0"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // 転送したいファイルが選択されていないとき
        case (FTPMsgParam.ERRMSG_PROGRAM):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.3"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.3"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // 送信完了で次ファイルへ移行する旨のフラグセット
        case (FTPMsgParam.ERRMSG_NOTHING_NEXT):
            // Success with more files still to send is the only case here that sets flag 1, and it
            // shows nothing.
            clsRetInfo.setIntProgramFlug(1);
            break;

        // FTP通信タイムアウトのとき
        case (FTPMsgParam.ERRMSG_TIMEOUT):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.4"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.4"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // FTPの接続が出来なかったとき
        case (FTPMsgParam.ERRMSG_CONNECT):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.7"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.7"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // 全ファイル送信完了
        case (FTPMsgParam.ERRMSG_NOTHING_END):
            // The end of all files shares flag 2 with the error cases but shows no dialog.
            clsRetInfo.setIntProgramFlug(2);
            break;

        // ソケット接続エラー
        case (FTPMsgParam.ERRMSG_DATA):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.8"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.8"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // CWDコマンド失敗
        case (FTPMsgParam.ERRMSG_FAIL_CWD):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.9"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.9"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // 先頭ディレクトリをCWDコマンド失敗
        case (FTPMsgParam.ERRMSG_FAIL_FIRSTCWD):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.21"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.21"));
            clsRetInfo.setIntProgramFlug(2);
            break;

        // コマンド切断
        case (FTPMsgParam.ERRMSG_COMMAND_CUT):
            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpCliant.ConsoleShutCommandError"), shell);
            clsConsole.showMsgToConsole(128, Messages.getString("FtpCliant.ConsoleShutCommandError"));
            clsRetInfo.setIntProgramFlug(2);
            break;
        }
        return clsRetInfo;
    }

    /**
     * ユーザへFTPの進行状況を表示
     * 主にFTPが接続できないとき用
     * 
     * @param clsRetInfo
     * @return
     */
    public FTPMsgParam showMessageAndExceptionMsg(FTPMsgParam clsRetInfo, Exception e) {
        // The exception text goes into the dialog after a newline and onto its own console line;
        // the caller's parameter comes back with flag 2.
        openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpCliant.SocketError") + "\n" + e.getMessage(), shell);
        clsConsole.showMsgToConsole(128, Messages.getString("FtpCliant.SocketError"));
        clsConsole.showMsgToConsole(128, e.getMessage());
        clsRetInfo.setIntProgramFlug(2);
        return clsRetInfo;
    }

    /**
     * ユーザへファイルが無い旨をメッセージ表示とフラグセット
     * 
     * @param clsFileParam
     * @return
     */
    public FTPMsgParam showMessageNoFile(FTPFileParam clsFileParam) {
        // The dialog shows the warning heading, project name and project-relative path on three
        // lines, and the console gets the same three texts as separate lines.
        openMessageBox(SWT.ICON_WARNING, Messages.getString("FtpMsg.18") + "\n" + Messages.getString("FtpMsg.19")
                + clsFileParam.getStrProjectName() + "\n" + Messages.getString("FtpMsg.20") + clsFileParam.getStrProjectRelativePath(),
                shell);
        clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.18"));
        clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.19") + clsFileParam.getStrProjectName());
        clsConsole.showMsgToConsole(128, Messages.getString("FtpMsg.20") + clsFileParam.getStrProjectRelativePath());

        // A fresh FTPMsgParam is returned, so its type, reply code, reply text and file-exist flag
        // keep their defaults and only flag 2 is set.
        FTPMsgParam clsRetInfo = new FTPMsgParam();
        clsRetInfo.setIntProgramFlug(2);
        return clsRetInfo;
    }

    /**
     * ダイアログの描画
     * 
     * @param intStyle
     *            ボタンの組み合わせ
     * @param strMessage
     *            メッセージ
     */
    public static int openFTPStartMessage(int intStyle, String strMessage) {
        // A parentless temporary Shell is built just to own the box; open() blocks until the user
        // answers and returns the SWT id of the pressed button, which is passed back after the
        // shell is disposed. As with all SWT widget creation, this must run on the display thread.
        Shell clsShell = new Shell();
        MessageBox clsMsgBox = new MessageBox(clsShell, intStyle);
        clsMsgBox.setText(Messages.getString("FtpMsg.6"));
        clsMsgBox.setMessage(strMessage);
        int intRet = clsMsgBox.open();
        clsShell.dispose();
        return intRet;
    }

    /**
     * ダイアログの描画
     * 
     * @param intStyle
     *            ボタンの組み合わせ
     * @param strMessage
     *            メッセージ
     */
    public static void openMessageBox(int intStyle, String strMessage) {
        // Works like openFTPStartMessage but discards the answer; showRename uses it for the
        // empty-name warning, which blocks inside the rename dialog's handler until dismissed.
        Shell clsShell = new Shell();
        MessageBox clsMsgBox = new MessageBox(clsShell, intStyle);
        clsMsgBox.setText(Messages.getString("FtpMsg.6"));
        clsMsgBox.setMessage(strMessage);
        clsMsgBox.open();
        clsShell.dispose();
    }

    /**
     * ダイアログの描画
     * 
     * 指定シェルのUIスレッドで非同期に表示する
     * 
     * @param intStyle
     *            ボタンの組み合わせ
     * @param strMessage
     *            メッセージ
     * @param shell
     *            親シェル
     */
    public static void openMessageBox(final int intStyle, final String strMessage, final Shell shell) {
        // Can be called from a worker thread: asyncExec queues the box on the shell's display
        // thread and returns before it is shown, so the caller does not wait for the user. The
        // parameters are final so that the anonymous Runnable can capture them.
        Display display = shell.getDisplay();
        display.asyncExec(new Runnable() {
            public void run() {
                MessageBox clsMsgBox = new MessageBox(shell, intStyle);
                clsMsgBox.setText(Messages.getString("FtpMsg.6"));
                clsMsgBox.setMessage(strMessage);
                clsMsgBox.open();
            }
        });
    }

    /**
     * 上書き・リネーム・スキップ選択ダイアログの描画
     * 
     * @param clsFileParam
     *            送信するファイルのパラメータ
     * @param strShowPath
     *            表示するパス
     */
    public FTPMsgParam showRename(final FTPFileParam clsFileParam, final String strShowPath) {
        // The result object is created outside the Runnable so that the button listeners can fill
        // it and the method can return it once syncExec finishes.
        final FTPMsgParam clsRetInfo = new FTPMsgParam();
        final Display display = shell.getDisplay();
        // syncExec runs this Thread object's run() on the display thread as a plain Runnable and
        // blocks the caller until it returns; no new thread is started.
        display.syncExec(new Thread() {
            public void run() {
                final Shell shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
                shell.setSize(570, 200);
                shell.setText(Messages.getString("FtpMsg.6"));
                // Centering uses the 570 by 200 size set just before: a workbench X of 100 and
                // width of 1270 give x = 100 + (1270 - 570) / 2 = 450. The later pack() resizes
                // the shell but keeps this top-left corner.
                shell.setLocation(intWorkbenchX + (intWorkbenchWidth - shell.getBounds().width) / 2, intWorkbenchY
                        + (intWorkbenchHeight - shell.getBounds().height) / 2);
                // There are four columns, and every row except the button row spans all four, so
                // the four buttons created last share one row with one button per column.
                GridLayout gridLayout = new GridLayout(4, false);
                shell.setLayout(gridLayout);
                // 閉じるボタンの動作
                shell.addListener(SWT.Close, new Listener() {
                    // Closing the window counts as cancel and sets flag 2.
                    public void handleEvent(Event event) {
                        clsRetInfo.setIntProgramFlug(2);
                        shell.dispose();
                    }
                });

                // 説明文言
                final Label labelFile1 = new Label(shell, SWT.NONE);
                labelFile1.setText(Messages.getString("FtpMsg.10"));

                // 選択するファイル
                final Text textFile = new Text(shell, SWT.SINGLE | SWT.BORDER);
                // The box starts with the shown remote path, and the user may replace it with a
                // bare name or a full path.
                textFile.setText(strShowPath);

                // 説明文言
                final Label labelFile2 = new Label(shell, SWT.NONE);
                labelFile2.setText(Messages.getString("FtpMsg.11"));

                // 説明文言
                final Label labelFile3 = new Label(shell, SWT.NONE);
                labelFile3.setText(Messages.getString("FtpMsg.12"));

                // ダミーラベル
                Label labeldummy1 = new Label(shell, SWT.NONE);

                // 次回から表示しないチェックボックス
                final Button btnCheckFile = new Button(shell, SWT.CHECK);
                // When ticked, the choice is stored through FTPCliant.setIntCheckDialog as 2 for
                // overwrite or 3 for skip, and unticked stores 1; rename and cancel do not touch
                // it.
                btnCheckFile.setText(Messages.getString("FtpMsg.13"));

                // ダミーラベル
                Label labeldummy2 = new Label(shell, SWT.NONE);

                // 上書きボタン
                Button btnOverWrite = new Button(shell, SWT.PUSH);
                btnOverWrite.setText(Messages.getString("FtpMsg.14"));

                btnOverWrite.addSelectionListener(new SelectionListener() {

                    public void widgetDefaultSelected(SelectionEvent e) {
                        // 処理なし
                    }

                    // 選択時処理
                    public void widgetSelected(SelectionEvent e) {
                        String strGetTextPath = null;
                        // 次回から表示しない
                        if (btnCheckFile.getSelection()) {
                            FTPCliant.setIntCheckDialog(2);
                        } else {
                            FTPCliant.setIntCheckDialog(1);
                        }
                        // テキストボックスチェック
                        if (textFile.getText().equals("")) {
                            // An empty box shows a blocking warning and keeps the dialog open with
                            // no flag set.
                            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.17"));
                        } else {

                            // テキストボックスのテキストの設定
                            if (textFile.getText().indexOf('/') == -1) {
                                // A name without '/' is placed in the directory of the shown path:
                                // with strShowPath /src/a.txt and b.txt typed, the result is
                                // /src/b.txt. Text containing '/' is used as typed.
                                String strDirectory = strShowPath.substring(0, strShowPath.lastIndexOf('/') + 1);
                                strGetTextPath = new StringBuilder().append(strDirectory).append(textFile.getText()).toString();
                                shell.dispose();
                                // フラグの設定
                                clsRetInfo.setIntProgramFlug(1);
                            } else {
                                // Either way the result is then prefixed with '/' and the project
                                // name, e.g. /demo/src/b.txt for project demo, and stored through
                                // setStrProjectPath. The listener keeps running after dispose(),
                                // and the event loop ends only once it returns.
                                strGetTextPath = textFile.getText();
                                shell.dispose();
                                // フラグの設定
                                clsRetInfo.setIntProgramFlug(1);
                            }
                            // ファイルパスのセット
                            clsFileParam.setStrProjectPath(new StringBuilder("/").append(clsFileParam.getStrProjectName()).append(
                                    strGetTextPath).toString());
                        }
                    }
                });

                // リネームボタン
                Button btnRename = new Button(shell, SWT.PUSH);
                btnRename.setText(Messages.getString("FtpMsg.15"));

                btnRename.addSelectionListener(new SelectionListener() {

                    public void widgetDefaultSelected(SelectionEvent e) {
                        // 処理なし
                    }

                    // 選択時処理
                    public void widgetSelected(SelectionEvent e) {

                        String strGetTextPath = null;
                        // テキストチェック
                        if (textFile.getText().equals("")) {
                            // Rename applies the same path rules as overwrite but sets flag 3 and
                            // leaves the FTPCliant dialog setting unchanged.
                            openMessageBox(SWT.ICON_WORKING, Messages.getString("FtpMsg.17"));
                        } else {
                            // テキストボックスのテキストの設定
                            if (textFile.getText().indexOf('/') == -1) {
                                String strDirectory = strShowPath.substring(0, strShowPath.lastIndexOf('/') + 1);
                                strGetTextPath = new StringBuilder().append(strDirectory).append(textFile.getText()).toString();
                                // フラグの設定
                                clsRetInfo.setIntProgramFlug(3);
                                shell.dispose();
                            } else {
                                strGetTextPath = textFile.getText();
                                shell.dispose();
                                // フラグの設定
                                clsRetInfo.setIntProgramFlug(3);
                            }
                            // ファイルパスのセット
                            clsFileParam.setStrProjectPath(new StringBuilder("/").append(clsFileParam.getStrProjectName()).append(
                                    strGetTextPath).toString());
                        }
                    }
                });

                // スキップボタン
                Button btnSkip = new Button(shell, SWT.PUSH);
                btnSkip.setText(Messages.getString("FtpMsg.16"));
                btnSkip.addSelectionListener(new SelectionListener() {

                    public void widgetDefaultSelected(SelectionEvent e) {
                        // 処理なし
                    }

                    // 選択時処理
                    public void widgetSelected(SelectionEvent e) {
                        // 次回から表示しない
                        if (btnCheckFile.getSelection()) {
                            FTPCliant.setIntCheckDialog(3);
                        } else {
                            FTPCliant.setIntCheckDialog(1);
                        }
                        // Skip sets flag 4 and leaves the workspace path as it was.
                        clsRetInfo.setIntProgramFlug(4);
                        shell.dispose();
                    }
                });

                // キャンセルボタン
                Button btnCancel = new Button(shell, SWT.PUSH);
                btnCancel.setText(Messages.getString("FtpMsg.22"));

                // 選択時処理
                btnCancel.addSelectionListener(new SelectionListener() {

                    public void widgetDefaultSelected(SelectionEvent e) {
                        // 処理なし
                    }

                    // 選択時処理
                    public void widgetSelected(SelectionEvent e) {
                        // Cancel sets flag 2, the same value as closing the window.
                        clsRetInfo.setIntProgramFlug(2);
                        shell.dispose();
                    }
                });

                // GridData定義
                GridData dataLabelFile1 = new GridData(GridData.FILL_HORIZONTAL);
                // The labels, text box, checkbox and both empty labels each take a whole row; the
                // empty labels add blank rows between the sections.
                dataLabelFile1.horizontalSpan = 4;
                labelFile1.setLayoutData(dataLabelFile1);

                GridData dataLabelFile2 = new GridData(GridData.FILL_HORIZONTAL);
                dataLabelFile2.horizontalSpan = 4;
                labelFile2.setLayoutData(dataLabelFile2);

                GridData dataTextFile = new GridData();
                dataTextFile.horizontalSpan = 4;
                // FILL together with grabExcessHorizontalSpace lets the text box widen with the
                // shell.
                dataTextFile.horizontalAlignment = GridData.FILL;
                dataTextFile.grabExcessHorizontalSpace = true;
                textFile.setLayoutData(dataTextFile);

                GridData dataLabelFile3 = new GridData(GridData.FILL_HORIZONTAL);
                dataLabelFile3.horizontalSpan = 4;
                labelFile3.setLayoutData(dataLabelFile3);

                GridData dataCheckFile = new GridData(GridData.FILL_HORIZONTAL);
                dataCheckFile.horizontalSpan = 4;
                btnCheckFile.setLayoutData(dataCheckFile);

                GridData dataLabelDummy1 = new GridData(GridData.FILL_HORIZONTAL);
                dataLabelDummy1.horizontalSpan = 4;
                labeldummy1.setLayoutData(dataLabelDummy1);

                GridData dataLabelDummy2 = new GridData(GridData.FILL_HORIZONTAL);
                dataLabelDummy2.horizontalSpan = 4;
                labeldummy2.setLayoutData(dataLabelDummy2);

                // The size is taken from the controls added after the first setSize, so that every
                // row shows.
                shell.pack();
                shell.open();

                // This nested event loop keeps the display thread serving events until a handler
                // disposes the shell, so syncExec, and with it showRename, returns only after the
                // dialog closes; display.sleep() idles while no event is pending.
                while (!shell.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            }
        });
        // Carries the flag set by whichever handler closed the dialog.
        return clsRetInfo;
    }
}
