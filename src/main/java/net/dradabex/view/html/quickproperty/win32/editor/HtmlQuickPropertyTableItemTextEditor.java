/*
 * Inline single-line text editor for a property value. The constructor sizes a Text to the
 * parent's current width, loads the value fully selected, and attaches key and focus listeners.
 * Enter, the special key combination, or focus loss each run checkValue, which delegates to the
 * inherited dataCheck. A valid value fires the fixation event and disposes the editor. An invalid
 * one returns focus to the text with everything selected, so the editor stays open for correction.
 * dispose detaches both listeners before handing off to the base class.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * テキスト入力のエディタ<br>
 * <p>
 * フォーカスが無くなったとき、もしくはEnterキー押下のとき入力情報をチェックし、有効な入力が<br>
 * されているかを確認する。<br>
 * 有効な値が入力されていれば値の確定イベントを発行し、エディタを破棄する。<br>
 * 
 */
public class HtmlQuickPropertyTableItemTextEditor
	extends AbstractQuickPropertyTableItemEditor {
	
	/** エディタに使われるTextインスタンス*/
	private Text text;
	/** エディタに設定されたキー入力イベントリスナ */
	private TextBoxKeyListener textBoxKeyListener;
	
	/** エディタに設定されたフォーカスイベントリスナ */
	private TextBoxFocusListener textBoxFocusListener;
	
	
	/**
	 * コンストラクタ
	 * @param parent 親コントロール
	 * @param style スタイルコンテキスト
	 * @param propertyName プロパティ名称
	 * @param propertyValue プロパティ値
	 * @param quickProperty 親クイックプロパティインスタンス
	 */
	public HtmlQuickPropertyTableItemTextEditor(
	 		Composite parent,
			int style,
			String propertyName,
			String propertyValue,
			AbstractHtmlQuickPropertyInformationControl quickProperty){
		super(parent,style,propertyName,propertyValue,quickProperty);
		
		this.textBoxKeyListener = new TextBoxKeyListener();
		this.textBoxFocusListener = new TextBoxFocusListener();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.makeColumnsEqualWidth = true;
		this.setLayout(gridLayout);
		
		GridData gridData = new GridData();
		// The width is read once from the parent's size at construction; later resizes of the
		// parent are not followed.
		gridData.widthHint = parent.getSize().x;

		this.text = new Text(this,style);
		this.text.setLayoutData(gridData);
		this.text.setText(propertyValue);
		// The whole value starts selected, so the first keystroke replaces it.
		this.text.selectAll();
		this.text.addKeyListener(this.textBoxKeyListener);
		this.text.addFocusListener(this.textBoxFocusListener);
		

	}
	
	public void selectAll() {
		this.text.selectAll();
	}
	
	public boolean setFocus(){
		if(!this.text.isDisposed())
			this.text.setFocus();
		return super.setFocus();
		}
	/**
	 * The listeners are detached first so they stop reacting to events raised while the editor is
	 * torn down; removing them from an already disposed Text throws SWTException, which is
	 * swallowed so super.dispose still runs.
	 */
	public void dispose(){
		try{
			this.text.removeKeyListener(this.textBoxKeyListener);
			this.text.removeFocusListener(this.textBoxFocusListener);
		}catch(SWTException ex){
			;
		}
		super.dispose();
	}
	/**
	 * 値の正当性をチェックする<br>
	 * 不正な値の場合はテキストにフォーカスを戻して全選択する
	 * @param value 入力された文字列
	 * @return true:値が有効なものである。false:値が不当なものである。
	 */
	public boolean checkValue(String value){
		// On failure the text regains focus with all of it selected, so a rejected focus loss
		// pulls the user back into the editor.
		boolean result=this.dataCheck(value);
		if(!result){
			this.text.setFocus();
			this.text.selectAll();
		}
		return result;
	}

	/**
	 * テキストボックスに割り当てられるキー入力イベントリスナ
	 */
	class TextBoxKeyListener implements KeyListener {

		public void keyPressed(KeyEvent e) {
			// スペシャルキーが押されたとき
			switch (e.keyCode) {
			case 16777219:
				// Ctrlと同時に押されたときは値を確定する
				if (e.stateMask == 262144) {
					if(checkValue(HtmlQuickPropertyTableItemTextEditor.this.text.getText())){
						fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemTextEditor.this.text.getText(),false);
						HtmlQuickPropertyTableItemTextEditor.this.dispose();
					}
					// doit is cleared whether or not the value passed, so this key never reaches
					// the Text even when the value is rejected.
					e.doit=false;
				}
				break;
			default:
				break;
			}
			if (e.character == '\r') {
				if(checkValue(HtmlQuickPropertyTableItemTextEditor.this.text.getText())){
					fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemTextEditor.this.text.getText(),false);
					HtmlQuickPropertyTableItemTextEditor.this.dispose();
					
				}
				// As above, Enter is consumed in both outcomes rather than passed to the Text.
				e.doit=false;
			}
		}

		public void keyReleased(KeyEvent e) {
		}
	}
	
	/**
	 * テキストボックスに設定されたフォーカス制御イベントリスナ
	 */
	class TextBoxFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// When the value is invalid, checkValue moves focus back to the text, so the editor
			// stays open instead of closing.
			if(checkValue(HtmlQuickPropertyTableItemTextEditor.this.text.getText())){
				fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemTextEditor.this.text.getText(),false);
				HtmlQuickPropertyTableItemTextEditor.this.dispose();
				
			}
		}
	}
}
