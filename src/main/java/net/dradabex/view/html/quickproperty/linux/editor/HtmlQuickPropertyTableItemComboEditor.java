/*
 * Builds a cell editor holding a single combo box, filled with the values from the property's
 * editor item map and preset to the current value. Enter, Ctrl+Left, or loss of focus commits the
 * combo text only when dataCheck accepts it. When focus is lost on rejected text, focus is pulled
 * back and the text is selected. For a submittype property without the net.dradabex.php plugin,
 * the constructor shows an error caption and disposes itself before creating any widgets.
 */
package net.dradabex.view.html.quickproperty.linux.editor;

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
 * HTML設定値の変更の際に、値リストがコンボボックスの場合に設定されるエディタインターフェイス.
 * <br>
 * <br>this class is html quick property Combo box Editor.
 */
public class HtmlQuickPropertyTableItemComboEditor
    extends AbstractQuickPropertyTableItemEditor {

    //編集コンボボックス
    protected Combo combo;

    //編集コンボボックスのキーリスナー
    private ComboBoxKeyListener comboKeyListener = new ComboBoxKeyListener();

    //コンボボックスのフォーカスリスナー
    private ComboBoxFocusListener comboFocusListener =
        new ComboBoxFocusListener();

    /**
     * 生成メソッド。
     * @param parent :親
     * @param style :SWTスタイル
     * @param propertyName :プロパティ名
     * @param propertyValue :プロパティ値
     * @param editorWidthHint :エディタの幅指定
     * @param property :html属性情報
     * @param editable :編集可否（falseの場合はリストからの選択のみ）
     * @param quickProperty :クイックプロパティコントロール
     */
    public HtmlQuickPropertyTableItemComboEditor(
        Composite parent,
        int style,
        String propertyName,
        String propertyValue,
        int editorWidthHint,
        HTMLPropertyInfomation property,
        boolean editable,
        AbstractHtmlQuickPropertyInformationControl quickProperty) {

        super(parent, style, propertyName, propertyValue, quickProperty);

        //submitType属性の変更には、PHPプラグインが必要なので、
        //エラーが出るようにする。
        if (propertyName.toLowerCase().equals("submittype")) {
            // The property name is compared in lowercase, so SubmitType and submitType also take
            // this check.
            if (DradabexPlugin.getDefault().checkPlugin(
                "net.dradabex.php")
                == false) {
                quickProperty.captionInfomationChange(
                    Messages.getString("DradabexPropertyPageTreeItemEditor.1"),
                    AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_COLOR_ERROR,
                    true);
                // At this point combo is still null, which is why dispose guards its listener
                // removal with a null check.
                this.dispose();
                return; //ここでエディタEXIT.
            }
        }

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        // The negative margins pull the combo outward by a few pixels, so it fills the table cell
        // edge to edge.
        gridLayout.marginHeight = -3;
        gridLayout.marginWidth = -2;
        gridLayout.makeColumnsEqualWidth = true;
        this.setLayout(gridLayout);

        //コンボボックスの編集可否
        //編集不可の場合は読み取り専用のスタイルを適用
        int comboStyle = SWT.FLAT | SWT.CHECK;
        // Without editing rights the combo is made read-only, so values can only be picked from
        // the list.
        if (editable == false) {
            comboStyle |= SWT.READ_ONLY;//コンボリストから選択のみ出来るようにする。
        }
        // The width hint is 1.5 times the given width, using integer division; for example, 100
        // gives 150 and 101 gives 151.
        GridData gridData = new GridData(SWT.FILL);
        //ａｕｔｏ　ｃｏｌｕｍｎ　ｗｉｄｔｈ
        gridData.widthHint = editorWidthHint + (editorWidthHint / 2);
        this.combo =
            new Combo(this, comboStyle);
        this.combo.setLayoutData(gridData);

        //コンボボックスのエンター・フォーカスリスナー登録
        this.combo.addKeyListener(this.comboKeyListener);
        // Both listeners are removed again in dispose while the combo is still alive.
        this.combo.addFocusListener(this.comboFocusListener);

        //コンボボックスにアイテムをを追加する
        this.addComboItem(property, propertyValue);
    }

    /**
     * コンボボックスにプロパティ値リストを追加する
     * @param property :HTMLプロパティ.
     * @param propertyValue :選択プロパティ値.
     */
    protected void addComboItem(HTMLPropertyInfomation property, String propertyValue){

        //リストをHashMapとして受け取る。
         HashMap comboHash = property.getProeprtyEditorItem();
         //追加
         Iterator keyIterator = comboHash.keySet().iterator();
         // Only the map values become items; the keys are not used, and the item order follows the
         // HashMap's iteration order.
         while(keyIterator.hasNext())
         {
             String key = (String)keyIterator.next();
             String value = (String)comboHash.get(key);
             this.combo.add(value);
         }

         //現在のプロパティ値を選択状態にする
         String[] items = this.combo.getItems();
         // The first item equal to the current value is selected; afterwards setText shows the
         // value even when no item matches.
         for (int i = 0; i < items.length; i++){
             if (propertyValue.equals(items[i])){
                 combo.select(i);
                 break;
             }
         }
         //最終的にプロパティ値をエディタ表示とする
         this.combo.setText(propertyValue);
    }

    /**
     * コンボボックスでは何もしない.
     */
    public void selectAll() {
    }

    /*
     * (非 Javadoc)
     * @see org.eclipse.swt.widgets.Composite#setFocus()
     */
    public boolean setFocus() {
        // The combo is focused, but the returned result comes from Composite.setFocus rather than
        // from the combo's own call.
        if (this.combo.isDisposed()==false){
            this.combo.setFocus();
        }
        return super.setFocus();//複合control用Ok
    }

    /**
     * コンボボックスのリスナを削除してから破棄する.
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    public void dispose() {
        //キーリスナの削除
        if (this.combo != null &&
            this.combo.isDisposed() == false) {
            // Listeners are removed only from a live combo; an already disposed combo or the
            // early-exit constructor path skips this step.
            this.combo.removeKeyListener(this.comboKeyListener);
            this.combo.removeFocusListener(this.comboFocusListener);
        }
        super.dispose(); //親の破棄を行う.
    }

    /**
     * エディタ上からキー入力を取得するためのリスナクラス
     * Enterキー、またはCtrl+←キーで入力値を確定する
     */
    class ComboBoxKeyListener implements KeyListener {

        /**
         * キープレスイベント
         * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
         */
        public void keyPressed(KeyEvent e) {
            // Unlike the color editor, Ctrl+Left breaks out of the switch instead of returning,
            // but its character is not CR, so the Enter branch below does not also run.
            switch (e.keyCode) {
                // 完了通知
                case SWT.ARROW_LEFT :
                    if (e.stateMask == SWT.CTRL) {
                        // dataCheck gates the commit; when the text is rejected, the editor stays
                        // open and the key is still swallowed.
                        if (dataCheck(combo.getText()) == true) {
                            fireQuickPropertyValueFixationEvent(
                                combo.getText(), false);
                            dispose();
                        }
                        //コントロールキー等を押下した場合、どんなキーであろうと
                        //文字送り機能の動作を無効化する.
                        e.doit = false;
                    }
                    break;
                default :
                    break;
            }

            // Enter commits only validated text, but its default action is suppressed whether or
            // not the value passes.
            if(e.character == SWT.CR){
                 if (dataCheck(combo.getText()) == true) {
                    fireQuickPropertyValueFixationEvent(
                        combo.getText(),
                        false);
                    dispose();
                }
                    e.doit = false;
            }
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
         */
        public void keyReleased(KeyEvent e) {
            //無処理
        }
    }

    /**
    * フォーカスが移ったエンター以外の完了を表している
    */
    class ComboBoxFocusListener implements FocusListener {

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
            //無処理
        }

        /* (非 Javadoc)
         * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
             // Losing focus with valid text commits it and closes the editor, so clicking
             // elsewhere behaves like Enter.
             if (dataCheck(combo.getText()) == true) {
                 fireQuickPropertyValueFixationEvent(combo.getText(), false);
                 dispose();
             } else {
                 // Rejected text keeps the user in the combo; the selection then covers the whole
                 // text, for example Point(0, 3) for a three-character value.
                 combo.setFocus();//フォーカスを戻す.
                 combo.setSelection(new Point(0, combo.getText().length()));
             }
        }
    }
}
