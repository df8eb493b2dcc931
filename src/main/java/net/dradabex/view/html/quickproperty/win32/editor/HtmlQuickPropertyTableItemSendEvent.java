/*
 * Inline editor for event properties: an editable combo is filled with event names derived from
 * the parsed element's properties, and the current value is shown as its text. The constructor
 * stores the ParseInfomation, lays the combo out in a one-column grid at the caller's width hint,
 * and then calls addComboItem, which reads that stored information. Key and focus listeners on the
 * combo end editing. Enter, the special key combination, or any loss of focus fires the
 * value-fixation event with the combo text and disposes the editor, with no validation step.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.IPropertyEditorStyle;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * イベントの補完を行うエディタ
 *
 */
public class HtmlQuickPropertyTableItemSendEvent
	extends AbstractQuickPropertyTableItemEditor
	implements IPropertyEditorStyle{
	/** HTMLプロパティ情報 */
	private ParseInfomation targetInfomation;

	/** コンボボックス */
	protected Combo combo;
	
	/** コンボボックスに設定されたキー入力イベントリスナ */
	private ComboBoxKeyListener comboKeyListener;
	
	/** コンボボックスに設定されたフォーカスイベントリスナ */
	private ComboBoxFocusListener comboFocusListener;

	public HtmlQuickPropertyTableItemSendEvent(
			Composite parent,
			int style,
			String propertyName,
			String propertyValue,
			int editorWidthHint,
			HTMLPropertyInfomation property,
			ParseInfomation info,
			AbstractHtmlQuickPropertyInformationControl quickProperty){
		super(parent,style,propertyName,propertyValue,quickProperty);
		
		// This must be assigned before addComboItem runs, because that method iterates this
		// object's properties.
		this.targetInfomation = info;
		this.comboKeyListener = new ComboBoxKeyListener();
		this.comboFocusListener = new ComboBoxFocusListener();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		// Negative margins let the combo extend slightly past the composite's edges, by 3 pixels
		// vertically and 2 horizontally.
		gridLayout.marginHeight = -3;
		gridLayout.marginWidth = -2;
		gridLayout.makeColumnsEqualWidth = true;
		this.setLayout(gridLayout);
		
		int comboStyle = 8388648;
		GridData gridData = new GridData();
		// The caller's width hint fixes the combo width instead of it being taken from the parent.
		gridData.widthHint = editorWidthHint;
		
		this.combo = new Combo(this,8388640);
		this.combo.setLayoutData(gridData);
		this.combo.addKeyListener(this.comboKeyListener);
		this.combo.addFocusListener(this.comboFocusListener);


		// Populating must come after the combo is created, since items and text are written
		// straight into it.
		this.addComboItem(property,propertyValue);
		
		
	}

	/**
	 * イベント情報をコンボボックスに追加する。<br>
	 * JavaScriptイベントのためHTMLイベントの情報を基に取得する
	 * @param property HTMLプロパティ情報のインスタンス
	 * @param propertyValue イベント値
	 */
	protected void addComboItem(HTMLPropertyInfomation property,String propertyValue){
		Iterator propertyKeys;	// プロパティのキー情報
		HTMLPropertyInfomation eventProperty;
		String comboInfomation;
		HashMap eventHashMap = new HashMap();
		
		// Items follow the iteration order of the property map's key set, not any sorted order.
		propertyKeys = this.targetInfomation.getPropertyAll().keySet().iterator();
		
		// プロパティリストからイベントリストを作り出す
		while(propertyKeys.hasNext()){
			eventProperty = this.targetInfomation.getPropertyName((String)propertyKeys.next());
			// Only properties whose editor style code equals 7 contribute an item; all others are
			// skipped.
			if(eventProperty.getPropertyEditorStyle() == 7) {
				// プロパティ名の末尾4文字を除いたものをイベント名とする
				StringBuffer buffer = new StringBuffer(
						eventProperty.getPropertyName());
				// For example, a name 11 characters long yields its first 7 characters; a name
				// shorter than four characters makes substring throw
				// StringIndexOutOfBoundsException.
				comboInfomation = buffer.toString().substring(0,
						buffer.toString().length() - 4);

				this.combo.add(comboInfomation);
			}
		}
		
		// The text is set after the items are added, so the existing value is shown even when it
		// matches no list entry.
		this.combo.setText(propertyValue);
		
		
		

	}
	/**
	 * Focus is forwarded to the combo so typing goes there; the disposed check matters because the
	 * listeners may already have disposed the editor.
	 */
	public boolean setFocus(){
		if(!this.combo.isDisposed())
			this.combo.setFocus();
		return super.setFocus();
	}
	
	public void selectAll() {
	}
	
	/**
	 * コンボボックスに設定されるキー入力イベントリスナ
	 */
	class ComboBoxKeyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			
			// スペシャルキーが押されたとき
			switch (e.keyCode) {
			// Commits only when this key code arrives with a state mask exactly equal to 262144,
			// so the same key with extra modifiers held falls through without committing.
			case 16777219:
				// Ctrlと同時に押されたときは値を確定する
				if (e.stateMask == 262144) {
					fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemSendEvent.this.combo.getText(),false);
					HtmlQuickPropertyTableItemSendEvent.this.dispose();
					// Clearing doit stops the combo from also applying the key's default action
					// after the editor is gone.
					e.doit=false;
				}
				break;
			default:
				break;
			}
			// The Enter check runs outside the switch, so it applies whatever the key code is.
			if (e.character == '\r') {
				fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemSendEvent.this.combo.getText(),false);
				HtmlQuickPropertyTableItemSendEvent.this.dispose();
				e.doit=false;
				
			}
			
		}
		public void keyReleased(KeyEvent e) {
		}
	}
	
	/**
	 * コンボボックスに設定されるフォーカスイベントリスナ
	 */
	class ComboBoxFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		/**
		 * There is no exclusion list here, so any focus loss at all commits the current text and
		 * closes the editor.
		 */
		public void focusLost(FocusEvent e) {
			fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemSendEvent.this.combo.getText(),false);
			HtmlQuickPropertyTableItemSendEvent.this.dispose();
		}
	}
	

}
