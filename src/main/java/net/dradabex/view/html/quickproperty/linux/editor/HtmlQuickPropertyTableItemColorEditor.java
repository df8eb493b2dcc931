/*
 * Builds a cell editor over a table row that combines a color swatch canvas, a text field and a
 * "..." button. Pressing Enter or Ctrl+Left, or moving focus away from the text and button, fires
 * the value fixation event with the text and disposes the editor. The button opens an SWT
 * ColorDialog on the workbench window shell. While the dialog is open, the quick property
 * control's deactivate listener is disabled and the control is hidden. A chosen RGB is fired as an
 * HTML color string, and the editor is then disposed asynchronously. The swatch and button sizes
 * follow the parent table's item height.
 */
package net.dradabex.view.html.quickproperty.linux.editor;

import java.util.HashMap;

import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;
import net.dradabex.view.html.quickproperty.linux.LinuxHtmlQuickPropertyInfomationControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * html属性ページのテーブルにてアイテムが選択された場合のおいて
 * 編集ボタンが押下された際に新たに生成される編集エディタの色入力エディタのクラス.
 * このエディタでは色入力用ダイアログの表示機能,
 * また、それにより変更された属性値の編集エディタへの再描画を行うイベントを定義する.
 * 尚、編集完了後の属性値の変更通知は属性ページのエディタクラスにて実装する.
 * <br>
 * <br>html proerty page's table edit events create cell editor class.
 * this class is internal class Of html property quick editor,
 * this can use tools of specify attribute value(Using the color dialog),
 * Then this has functions of it's reflected modified result. but has not
 * the functions of update attribute value of target files.
 * When Modify attribute values of target files are achieved.
 * use the this class's clients.
 * <br>
 * <br>this Canvas area, draws a modified color.
 * When use the button(...),then begin the color operate dialog.
 * <br>
 */
public class HtmlQuickPropertyTableItemColorEditor extends AbstractQuickPropertyTableItemEditor {

    //色表示キャンバス
    private Canvas canvas;

    //入力テキスト
    private Text text;

    //カラーダイアログ表示ボタン
    private Button btn;

    //テキストのキーリスナ
    private HtmlQuickPropertyTableItemColorEditor.TextKeyListener textKeyListener;

    //テキスト・ボタンのフォーカスリスナ
    private HtmlQuickPropertyTableItemColorEditor.ColorEditorControlFocusListener
        controlFocusListener;

    //クイックプロパティ
    private LinuxHtmlQuickPropertyInfomationControl
        htmlQuickPropertyInformationControl;

    //親コンポジット
    private Composite parent;

    //ボタンセレクションリスナ
    private ButtonSelectionListener btnSelectionListener;

    /**
     * 生成メソッド。
     * @param parent :Compositeクラスを継承している親のコントロールクラス
     * @param style : SWT Style property
     * @param propertyName :property name.
     * @param propertyValue :property value
     * @param property :html属性情報
     * @param quickProperty :クイックプロパティコントロール
     */
    public HtmlQuickPropertyTableItemColorEditor(
        Composite parent,
        int style,
        String propertyName,
        String propertyValue,
        HTMLPropertyInfomation property,
        AbstractHtmlQuickPropertyInformationControl quickProperty) {
        // The parent is kept so that focus can go back to it after commit or dispose; the layout
        // below reads row heights from it as a Table.
        super(parent, style, propertyName, propertyValue, quickProperty);

        this.parent = parent;
        Table table = null;
        if (parent instanceof Table) {
                   table = (Table) parent;
        }

        //クイックプロパティのオブジェクトをウィンドウタイプにキャストする.
        htmlQuickPropertyInformationControl = (LinuxHtmlQuickPropertyInfomationControl) quickProperty;

        //エディタレイアウト(テーブルに合わせる)
        //cell editor must have same table cell's height.
        FormLayout formLayout = new FormLayout();
        // FormLayout pins the canvas to the left and the button to the right, and stretches the
        // text between them.
        this.setLayout(formLayout);

        //キャンバス
        this.canvas = new Canvas(this, SWT.FLAT);
        //テキスト
        this.text = new Text(this, SWT.FLAT);
        //ボタン
        this.btn = new Button(this, SWT.NONE);

        //キーリスナーのvalueFixationEventイベント登録
        this.textKeyListener = new TextKeyListener();
        // The key listener commits the text on Enter or on Ctrl+Left.
        this.text.addKeyListener(this.textKeyListener);

        //フォーカス移動定義のリスナ
        this.controlFocusListener = new ColorEditorControlFocusListener();

        //フォーカスの除外コントロールをリスナに登録する.
        this.controlFocusListener.addExclusionControl(this.btn);
        // Focus moving between the text and the button is excluded, so it does not commit the
        // value.
        this.controlFocusListener.addExclusionControl(this.text);

        //フォーカスリスナの登録(ボタンとテキストのみに実装)
        this.btn.addFocusListener(this.controlFocusListener);
        // The canvas gets no focus listener, so only focus leaving the text or the button can
        // trigger a commit.
        this.text.addFocusListener(this.controlFocusListener);

        //ボタンセレクションリスナの登録
        this.btnSelectionListener = new ButtonSelectionListener();
        // Pressing the button opens the color dialog flow in openColorDialog.
        this.btn.addSelectionListener(btnSelectionListener);

        //キャンバス
        FormData formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        // The swatch is a square the size of one table row; for example, an item height of 18
        // gives an 18x18 canvas.
        formData.width = table.getItemHeight();
        formData.height = table.getItemHeight();
        this.canvas.setLayoutData(formData);

        //ボタン
        //an image start position align to right margin.
        //because a button image has margin. and table line was overwrite
        //button top is shifted up by 5 pixels.
        //その為、以下の物を変える場合はボタンの幅もチェック.
        formData = new FormData();
        // The button starts 5 pixels above the cell and is 10 pixels larger than a row; with an
        // item height of 18 it is 28x28 at y=-5.
        formData.top = new FormAttachment(0, -5);
        formData.right = new FormAttachment(100, 0);
        formData.width = table.getItemHeight() + 10;
        formData.height = table.getItemHeight() + 10;
        this.btn.setLayoutData(formData);
        this.btn.setText("...");
        this.btn.setToolTipText(
            Messages.getString("DradabexPropertyPageTreeItemEditor.3"));

        //テキスト
        formData = new FormData();
        // The text has a fixed height of 15 and runs from the canvas's right edge to the button's
        // left edge.
        formData.height = 15;
        formData.top = new FormAttachment(0, 0);
        formData.left = new FormAttachment(this.canvas, 0);
        formData.right = new FormAttachment(this.btn, 0);
        this.text.setLayoutData(formData);
        // Input length is capped by the maximum length recorded in the HTML property information.
        this.text.setTextLimit(property.getPropertyValueMaxLength());
        this.text.setText(propertyValue);
        // The swatch is colored only here, from the initial value; it does not follow later
        // typing.
        this.setCanvasColor(propertyValue);
    }

    /**
     * Values accepted by checkConstColor go through convRGBColor, and all others through
     * convertHTMLColorToRGB; an IllegalArgumentException from either path leaves the canvas
     * unchanged.
     */
    private void setCanvasColor(String propertyValue) {
        try {
            if (HtmlUtility.checkConstColor(propertyValue)) {
                HtmlUtility.setBackground(this.canvas, HtmlUtility.convRGBColor(propertyValue));
            } else {
                HtmlUtility.setBackground(this.canvas, HtmlUtility.convertHTMLColorToRGB(propertyValue));
            }
        } catch (IllegalArgumentException e) {
            //何も処理は行わない.色として解釈できない場合はキャンバスの
            //デフォルト色のままとする.
        }
    }

    /**
     * テキストを全選択する.
     */
    public void selectAll() {
        this.text.selectAll();
    }

    /* （非 Javadoc）
     * @see org.eclipse.swt.widgets.Composite#setFocus()
     */
    @Override
    public boolean setFocus() {
        // Focus is handed to the text field while it exists, so typing goes straight into the
        // value.
        if (!this.text.isDisposed()) {
            return this.text.setFocus();
        } else {
            return super.setFocus();
        }
    }

    /* （非 Javadoc）
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    public void dispose() {
        //オブジェクト破棄
        this.text.removeKeyListener(this.textKeyListener);
        this.btn.removeSelectionListener(btnSelectionListener);
        super.dispose();
        // After disposal, the parent table takes focus again so that keyboard navigation continues
        // in the table.
        if (this.parent != null && parent.isDisposed() == false) {
            this.parent.setFocus();
        }

    }

    /**
     * Hides the quick property control and opens a ColorDialog seeded with the current text. If a
     * color is chosen it is fired as an HTML color, then the control is restored and the editor is
     * disposed later.
     */
    private void openColorDialog() {
        Display.getDefault();
        // The dialog is parented to the workbench window's shell, not to the quick property popup
        // that gets hidden below.
        Shell shell =
            this
                .htmlQuickPropertyInformationControl
                .targetEditor
                .getSite()
                .getPage()
                .getWorkbenchWindow()
                .getShell();

        ColorDialog dialog = new ColorDialog(shell, SWT.LEFT);

        //カラーダイアログ表示中はディアクティベートリスナを無効にする
        this.htmlQuickPropertyInformationControl.setDeactivateListenerEnable(
            false);
        //ダイアログが動いた後、エディタが消えない用に退避する.
        this.htmlQuickPropertyInformationControl.hide();

        // The seed color always uses convertHTMLColorToRGB, without the checkConstColor branch
        // that setCanvasColor applies.
        try {
            dialog.setRGB(HtmlUtility.convertHTMLColorToRGB(this.text.getText()));
        } catch (IllegalArgumentException e) {
            //色として解釈できない値の場合は初期色を設定しない.
        }
        // open blocks until the dialog closes and returns null on cancel, so a cancelled dialog
        // fires nothing.
        RGB rgb = dialog.open();
        if (rgb != null) {
            // Only the fixation event carries the chosen color; the text field and swatch keep
            // their old contents.
            this.fireQuickPropertyValueFixationEvent(HtmlUtility.convertRGBToHTMLColor(rgb), false);
        }

        // The control is shown first, and only then is its deactivate listener turned back on,
        // reversing the order used before the dialog opened.
        this.htmlQuickPropertyInformationControl.show();
        //カラーダイアログをクローズした後、ディアクティベートリスナを有効に戻す
        this.htmlQuickPropertyInformationControl.setDeactivateListenerEnable(
            true);
        //親ウィンドウ(Table)へフォーカスを移動させる
        Display.getDefault().asyncExec(new Runnable() {
            // Focus goes to the parent first and the editor is disposed afterwards, so dispose's
            // own parent.setFocus call runs on a live table.
            public void run() {
                //同じイベント処理中ではフォーカスが移らないため、
                //asyncExecで後から実行する.
                parent.forceFocus();
                parent.setFocus();
                dispose();
            }
        });
    }

    /**
     * エディタ上からキー入力を取得するためのリスナクラス
     * Enterキー、またはCtrl+←キーで入力値を確定する。
     */
    class TextKeyListener implements KeyListener {

        /**
         * キープレスイベント
         * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
         */
        public void keyPressed(KeyEvent e) {
            // 完了通知
            switch (e.keyCode) {
                // Ctrl+Left commits only when the state mask is exactly CTRL; with any extra
                // modifier the key is left to its default behavior.
                case SWT.ARROW_LEFT :
                    if (e.stateMask == SWT.CTRL) {
                        HtmlQuickPropertyTableItemColorEditor
                            .this
                            .fireQuickPropertyValueFixationEvent(
                                HtmlQuickPropertyTableItemColorEditor.this.text.getText(),
                                false);
                        HtmlQuickPropertyTableItemColorEditor.this.dispose();
                        //コントロールキー等を押下した場合、どんなキーであろうと
                        //文字送り機能の動作を無効化する.
                        e.doit = false;
                    }
                    // Every Left-arrow press returns here, so it never reaches the Enter check
                    // below.
                    return;
                default :
                    break;
            }

            // Enter commits the current text as typed, with no validation, and suppresses the
            // key's default action.
            if (e.character == SWT.CR) {
                HtmlQuickPropertyTableItemColorEditor
                    .this
                    .fireQuickPropertyValueFixationEvent(
                        HtmlQuickPropertyTableItemColorEditor.this.text.getText(),
                        false);
                HtmlQuickPropertyTableItemColorEditor.this.dispose();
                //エンターキーの無効化
                //文字送り機能の動作を無効化する.
                e.doit = false;
            }
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
         */
        public void keyReleased(KeyEvent e) {
            //処理無し
        }
    }

    /**
     * エディタより他の領域（または、画面外）へ
     * フォーカスが移動した場合に入力値を確定するリスナ.
     */
    class ColorEditorControlFocusListener implements FocusListener {

        /**
         * Keys are the string form of each control's hashCode, and the value is the control
         * itself.
         */
        private HashMap exclusionControlHash =
            new HashMap<String, Control>();

        public ColorEditorControlFocusListener() {
        }

        /* （非 Javadoc）
         * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
            //無処理
        }

        /* （非 Javadoc）
         * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
            Display display = e.display;
            // getFocusControl can return null when focus leaves the application; hashCode then
            // throws, and the catch below turns that into a no-op.
            Control nowActiveConrol = display.getFocusControl();
            try {
                //鍵をそのコントロールのハッシュコードとする
                if (!exclusionControlHash.containsKey(
                    String.valueOf(nowActiveConrol.hashCode()))) {
                    // Focus landing on any control other than the text or the button commits the
                    // text and closes the editor.
                    HtmlQuickPropertyTableItemColorEditor
                        .this
                        .fireQuickPropertyValueFixationEvent(
                            HtmlQuickPropertyTableItemColorEditor.this.text.getText(),
                            false);
                    HtmlQuickPropertyTableItemColorEditor.this.dispose();
                }
            } catch (NullPointerException ex) {
                //フォーカスを持つコントロールが無い場合.
                //何もしない.
            }
        }

        /**
         * 除外コントロールの登録.
         * 記憶メカニズムの使用はコントロールのハッシュコード
         * @param control :除外コントロール
         */
        public void addExclusionControl(Control control) {
            // Registering the same control twice overwrites its entry, because the key depends
            // only on its hash code.
            exclusionControlHash.put(
                String.valueOf(control.hashCode()),
                control);
        }
    }

    /**
     * ボタンセレクションリスナ.
     */
    class ButtonSelectionListener implements SelectionListener {

        /*  (非 Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
            // Selecting the "..." button opens the color dialog.
            HtmlQuickPropertyTableItemColorEditor.this.openColorDialog();
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
        }

    }
}
