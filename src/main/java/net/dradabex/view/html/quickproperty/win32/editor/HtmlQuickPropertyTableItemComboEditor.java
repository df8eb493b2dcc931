/*
 * Edits one property by choosing from the values in the property information's editor item map,
 * shown in a combo box that is read-only when the caller passes editable as false. A "submittype"
 * property without the php plugin instead shows an error caption and disposes the editor at once,
 * so combo is never created. Values are committed on Enter, on Ctrl+Left or on focus loss, but
 * only when dataCheck accepts the text. A rejected value on focus loss pulls focus back to the
 * combo with its whole text selected.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * コンボボックスを使用するテーブルアイテムエディタ<br />
 *
 */
public class HtmlQuickPropertyTableItemComboEditor extends AbstractQuickPropertyTableItemEditor {

    /** コンボボックス制御 */
    protected Combo combo;
    /** コンボボックスキーリスナ */
    private ComboBoxKeyListener comboKeyListener     = new ComboBoxKeyListener();
    /** コンボボックスフォーカスリスナ */
    private ComboBoxFocusListener comboFocusListener = new ComboBoxFocusListener();

    /**
     * コンストラクタ
     * @param parent システム用親コンポジット
     * @param style システム用スタイル定数
     * @param propertyName プロパティ名称
     * @param propertyValue プロパティ値
     * @param editorWidthHint 編集部幅ヒント
     * @param property プロパティ情報
     * @param editable 編集可否
     * @param quickProperty 親HTMLクイックプロパティ制御
     */
    public HtmlQuickPropertyTableItemComboEditor(Composite parent, int style, String propertyName, String propertyValue, int editorWidthHint, HTMLPropertyInfomation property, boolean editable, AbstractHtmlQuickPropertyInformationControl quickProperty) {
        super(parent, style, propertyName, propertyValue, quickProperty);

        // phpプラグイン無しのフォーム編集ならー
        if (propertyName.toLowerCase().equals("submittype")
                && !DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")) {
            // エラーメッセージ表示
            quickProperty.captionInfomationChange(Messages.getString("DradabexPropertyPageTreeItemEditor.1")
                    , AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_COLOR_ERROR, true);
            // The editor is disposed inside its own constructor, leaving combo null; dispose
            // checks for that case.
            dispose();
        } else {

            // A single-column grid with negative margins lets the combo extend slightly past the
            // composite's bounds.
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns       = 1;
            gridLayout.marginHeight     = -3;
            gridLayout.marginWidth      = -2;
            gridLayout.makeColumnsEqualWidth = true;
            setLayout(gridLayout);

            // コンボボックス生成
            int comboStyle = 8388640;
            // 編集不許可だったら...
            if (editable == false) {
                // When editing is not allowed, READ_ONLY is added to the style, which limits the
                // user to the listed items.
                comboStyle |= SWT.READ_ONLY;
            }

            GridData gridData = new GridData();
            // The combo width comes from the caller's hint rather than from its contents.
            gridData.widthHint  = editorWidthHint;
            combo = new Combo(this, comboStyle);
            combo.setLayoutData(gridData);
            // The listeners are created once as fields so that dispose can detach the same
            // instances.
            combo.addKeyListener(comboKeyListener);
            combo.addFocusListener(comboFocusListener);

            // コンボボックス内容を設定
            addComboItem(property, propertyValue);
        }
    }

    /**
     * コンボボックスへアイテムを追加します
     * @param property プロパティ情報
     * @param propertyValue プロパティ値
     */
    protected void addComboItem(HTMLPropertyInfomation property, String propertyValue) {
        // Only the map's values are added as items, not its keys, and they appear in HashMap
        // iteration order.
        HashMap comboHash = property.getProeprtyEditorItem();
        Iterator keyIterator = comboHash.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            String value = (String)comboHash.get(key);
            combo.add(value);
        }
        // The first item that equals the current value exactly, with case respected, is selected.
        // setText afterwards still shows the value in an editable combo even when no item matched.
        String[] items = combo.getItems();
        for (int i = 0; i < items.length; i++) {
            if (propertyValue.equals(items[i])) {
                combo.select(i);
                break;
            }
        }
        combo.setText(propertyValue);
    }

    /* (非 Javadoc)
     * @see net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor#selectAll()
     */
    public void selectAll() {
        // NOP
    }

    /* (非 Javadoc)
     * @see net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor#setFocus()
     */
    public boolean setFocus() {
        if (!combo.isDisposed()) {
            // The combo receives focus, but the result returned is the composite's own
            // super.setFocus result.
            combo.setFocus();
        }
        return super.setFocus();
    }

    /* (非 Javadoc)
     * @see net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor#dispose()
     */
    public void dispose() {
        // combo is null when the constructor returned early for "submittype", and it may already
        // be disposed, so listeners are removed only from a live combo.
        if (combo != null && !combo.isDisposed()) {
            combo.removeKeyListener(comboKeyListener);
            combo.removeFocusListener(comboFocusListener);
        }

        super.dispose();
    }
    //////////////////////////////////////////////////////
    ////
    ////  inner class
    ////
    //////////////////////////////////////////////////////
    /**
     *  コンボボックスキーリスナ<br />
     *
     */
    class ComboBoxKeyListener implements KeyListener {

        /**
         * コンストラクタ
         */
        public ComboBoxKeyListener() { /* NOP */ }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
         */
        public void keyPressed(KeyEvent e) {
            // Ctrl+Left with Ctrl as the only modifier commits the value when dataCheck accepts
            // it. doit is cleared even when the value is rejected, so the caret never moves.
            switch(e.keyCode) {
            case SWT.ARROW_LEFT:
                // Ctrlキーを押下しているのみ
                if (e.stateMask == SWT.CTRL) {
                    if (dataCheck(combo.getText())) {
                        fireQuickPropertyValueFixationEvent(combo.getText(), false);
                        dispose();
                    }
                    e.doit = false;
                }
                break;
            default:
                break;
            }

            // CRキーを押したタイミング
            if (e.character == SWT.CR) {
                // Enter is checked outside the switch, so it applies whatever the keyCode. A
                // rejected value leaves the editor open, and clearing doit suppresses the combo's
                // default handling.
                if (dataCheck(combo.getText())) {
                    fireQuickPropertyValueFixationEvent(combo.getText(), false);
                    dispose();
                }
                e.doit = false;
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
     * コンボルボックスフォーカスリスナ
     */
    class ComboBoxFocusListener implements FocusListener {

        /**
         * コンストラクタ
         */
        public ComboBoxFocusListener() { /* NOP */ }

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
            // A valid value is committed and the editor closes. Otherwise focus is taken back and
            // the whole text is selected; for example, the text "abc" gets selection (0, 3), so
            // the user can retype it.
            if (dataCheck(combo.getText())) {
                fireQuickPropertyValueFixationEvent(combo.getText(), false);
                dispose();
            } else{
                combo.setFocus();
                combo.setSelection(new Point(0, combo.getText().length()));
            }
        }
    }
}
