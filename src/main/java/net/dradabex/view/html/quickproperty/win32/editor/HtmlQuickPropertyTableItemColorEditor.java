/*
 * Edits one colour property inline with three widgets: a small preview swatch, a text field
 * holding the value and a "..." button that opens the platform colour dialog. The value is
 * committed through fireQuickPropertyValueFixationEvent, and the editor then disposes itself. This
 * happens on Enter, on Ctrl+Left, when focus moves outside the text/button pair, or when the
 * dialog closes. While the dialog is open, the parent quick property control's deactivate listener
 * is switched off, and it is switched back on once the dialog returns.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import java.util.HashMap;

import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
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
import org.eclipse.swt.widgets.Text;

/**
 * HTMLプロパティ情報項目の色編集用エディタ
 *
 */
public class HtmlQuickPropertyTableItemColorEditor extends AbstractQuickPropertyTableItemEditor {

    /** プレビューキャンバス制御 */
    private Canvas      canvas;
    /** 詳細表示テキスト制御 */
    private Text        text;
    /** 詳細ダイアログ起動ボタン制御 */
    private Button      btn;
    /** テキストキーリスナ */
    private TextKeyListener textKeyListener;
    /** フォーカスリスナ */
    private ColorEditorControlFocusListener controlFocusListener;
    /** 親 HTMLクイックプロパティ制御 */
    private AbstractHtmlQuickPropertyInformationControl htmlQuickPropertyInformationControl;
    /** ボタン選択リスナ */
    private ButtonSelectionListener btnSelectionListener;
    /** プレビューキャンバス背景色 */
    private Color       canvasColor;

    /**
     * コンストラクタ
     * @param parent システム用親コンポジット
     * @param style システム用宣言スタイル
     * @param propertyName プロパティ名
     * @param propertyValue プロパティ値
     * @param property プロパティ情報
     * @param quickProperty 親HTMLクイックプロパティ制御
     */
    public HtmlQuickPropertyTableItemColorEditor(Composite parent, int style, String propertyName, String propertyValue, HTMLPropertyInfomation property, AbstractHtmlQuickPropertyInformationControl quickProperty) {
        super(parent, style, propertyName, propertyValue, quickProperty);
        // The parent control is kept in its own field because openColorDialog must turn its
        // deactivate listener off and on around the modal dialog.
        htmlQuickPropertyInformationControl = quickProperty;

        // FormLayout lets the text field stretch between the fixed-size swatch on the left and the
        // fixed-size button on the right.
        FormLayout fl = new FormLayout();
        setLayout(fl);

        // プレビューキャンバスを生成
        canvas = new Canvas(this, SWT.FLAT);
        // 詳細テキストを生成
        text = new Text(this, SWT.FLAT);
        // 詳細起動ボタンを生成
        btn = new Button(this, SWT.NONE);

        textKeyListener = new TextKeyListener();
        text.addKeyListener(textKeyListener);

        // Both the button and the text are registered as exclusions, so moving focus between them
        // does not commit the value or close the editor.
        controlFocusListener = new ColorEditorControlFocusListener();
        controlFocusListener.addExclusionControl(btn);
        controlFocusListener.addExclusionControl(text);
        btn.addFocusListener(controlFocusListener);
        text.addFocusListener(controlFocusListener);

        btnSelectionListener = new ButtonSelectionListener();
        btn.addSelectionListener(btnSelectionListener);

        FormData formData = null;

        // The swatch is a fixed 13x13 square pinned to the left edge; the text's left side
        // attaches to it.
        formData = new FormData();
        formData.left   = new FormAttachment(0, 0);
        formData.width  = 13;
        formData.height = 13;
        canvas.setLayoutData(formData);

        // The button is fixed at 15 pixels wide and pinned to the right edge; the text's right
        // side attaches to its left edge.
        formData = new FormData();
        formData.top    = new FormAttachment(0, 0);
        formData.right  = new FormAttachment(100, 0);
        formData.width  = 15;
        formData.height = 13;
        btn.setLayoutData(formData);
        btn.setText("...");
        btn.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.3"));

        // Attached between the swatch and the button, the text takes whatever width remains, with
        // a fixed height of 15.
        formData = new FormData();
        formData.height   = 15;
        formData.top      = new FormAttachment(0, 0);
        formData.left     = new FormAttachment(canvas, 0);
        formData.right    = new FormAttachment(btn, 0);
        text.setLayoutData(formData);
        // The input length is capped by the property information's maximum value length.
        text.setTextLimit(property.getPropertyValueMaxLength());
        text.setText(propertyValue);
        // The swatch starts out showing the initial value's colour; if the value cannot be parsed,
        // the swatch keeps its default background.
        setCanvasColor(propertyValue);
    }

    /**
     * プロパティ値の色をプレビューキャンバスの背景に設定します。
     * 色として解釈できない値は無視します。
     * @param propertyValue プロパティ値
     */
    private void setCanvasColor(String propertyValue) {
        // Values accepted by checkConstColor go through convRGBColor, and all others through
        // convertHTMLColorToRGB. An IllegalArgumentException from either path is swallowed, which
        // leaves the current background as it is.
        try {
            if (HtmlUtility.checkConstColor(propertyValue)) {
                // The created Color is kept in canvasColor so that dispose can release it after
                // the composite is gone.
                canvas.setBackground(canvasColor = new Color(canvas.getDisplay(), HtmlUtility.convRGBColor(propertyValue)));
            } else {
                canvas.setBackground(canvasColor = new Color(canvas.getDisplay(), HtmlUtility.convertHTMLColorToRGB(propertyValue)));
            }
        } catch (IllegalArgumentException ourEx) { /* NOP */ }
    }

    /* (非 Javadoc)
     * @see net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor#selectAll()
     */
    public void selectAll() {
        text.selectAll();
    }

    /* (非 Javadoc)
     * @see net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor#setFocus()
     */
    public boolean setFocus() {
        // The text field is the focus target while it is alive; once it is disposed, the composite
        // itself takes focus.
        if (!text.isDisposed()) {
            return text.setFocus();
        } else {
            return super.setFocus();
        }
    }

    /* (非 Javadoc)
     * @see net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor#dispose()
     */
    public void dispose() {
        // Listeners are detached before the composite is disposed. The preview Color is released
        // last because it was created with new and is not freed along with the widgets.
        text.removeKeyListener(textKeyListener);
        btn.removeSelectionListener(btnSelectionListener);
        super.dispose();
        if (canvasColor != null) {
            canvasColor.dispose();
        }
    }

    /**
     * 色選択ダイアログを開く
     */
    private void openColorDialog() {
        // The dialog is parented to whichever shell is currently active.
        ColorDialog dialog = new ColorDialog(Display.getCurrent().getActiveShell());
        // The parent's deactivate listener is disabled for the whole time the modal dialog holds
        // focus and re-enabled after it closes.
        htmlQuickPropertyInformationControl.setDeactivateListenerEnable(false);
        try {
            // The dialog is preloaded with the colour currently typed in the text; text that
            // cannot be parsed leaves the dialog at its own default.
            dialog.setRGB(HtmlUtility.convertHTMLColorToRGB(text.getText()));
        } catch (IllegalArgumentException ourEx) { /* NOP */ }
        // open blocks until the dialog closes and returns null when it is cancelled.
        RGB rgb = dialog.open();
        if (rgb != null) {
            // A chosen RGB is converted to an HTML colour string before it is committed.
            fireQuickPropertyValueFixationEvent(HtmlUtility.convertRGBToHTMLColor(rgb), false);
        } else {
            // On cancel, the inherited value field is committed instead of the text contents, so
            // anything typed into the text field is not used.
            fireQuickPropertyValueFixationEvent(value, false);
        }
        htmlQuickPropertyInformationControl.setDeactivateListenerEnable(true);
        // The editor disposes itself on both paths, so the button and text listeners stop
        // receiving events.
        dispose();
    }
    //#################################################
    //##
    //## inner class
    //##
    //#################################################
    /**
     * フォーカスリスナクラス
     */
    class ColorEditorControlFocusListener implements FocusListener {

        /** エスケープコントロールハッシュ */
        private HashMap exclusionControlHash = new HashMap();

        /**
         * コンストラクタ
         */
        public ColorEditorControlFocusListener() { /* NOP */ }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
            // NOP
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
            // At focusLost time, getFocusControl reports the control that is receiving focus, or
            // null if no control has it.
            Control nowActiveConrol = e.display.getFocusControl();

            // Moving focus to the button keeps the editor open, so the button's click can still
            // open the dialog.
            if (nowActiveConrol == btn) {
                return;
            }

            // The value is committed when focus goes to no control or to any control that was not
            // registered. For example, tabbing from the text to the button returns early, while
            // clicking another table row commits the typed text and disposes the editor.
            if (nowActiveConrol == null
                    || !exclusionControlHash.containsKey(String.valueOf(nowActiveConrol.hashCode()))) {
                fireQuickPropertyValueFixationEvent(text.getText(), false);
                dispose();
            }
        }

        /**
         * ハッシュへ除外コントロールを追加します。
         * @param control 追加する除外コントロール
         */
        public void addExclusionControl(Control control) {
            // Controls are keyed by the string form of their hashCode; registering the same
            // control twice only replaces its entry.
            exclusionControlHash.put(String.valueOf(control.hashCode()), control);
        }
    }

    /**
     * テキストのキーイベントリスナ
     */
    class TextKeyListener implements KeyListener {
        /* (非 Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
         */
        public void keyPressed(KeyEvent e) {
            // Ctrl+Left commits only when Ctrl is the sole modifier, because stateMask must equal
            // SWT.CTRL exactly, so Ctrl+Shift+Left does nothing. Setting doit to false stops the
            // caret from moving.
            switch(e.keyCode) {
            case SWT.ARROW_LEFT:
                // Ctrlキーを押下しているのみ
                if (e.stateMask == SWT.CTRL) {
                    fireQuickPropertyValueFixationEvent(text.getText(), false);
                    dispose();
                    e.doit = false;
                }
                break;
            default:
                // CRキーを押したタイミング
                if (e.character == SWT.CR) {
                    // Enter commits the current text; setting doit to false keeps the key from
                    // reaching the text field.
                    fireQuickPropertyValueFixationEvent(text.getText(), false);
                    dispose();
                    e.doit = false;
                }
                break;
            }
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
         */
        public void keyReleased(KeyEvent e) {
            // NOP
        }
    }

    /**
     * ボタン選択リスナ
     */
    class ButtonSelectionListener implements SelectionListener {

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
            // NOP
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
            // 起動ボタン押下
            openColorDialog();
        }
    }
}
