/*
 * Builds an inline property editor from an editable combo that shows the file path and a small
 * browse button to its right, placed with a FormLayout. The combo starts out holding the current
 * property value. One focus listener is attached to both controls, and both are registered with it
 * as exclusions. Moving focus between the combo and the button therefore leaves the editor open.
 * Once focus goes to any other control, the listener fires the value-fixation event with the
 * combo's text and disposes the whole editor.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * ファイル選択のエディタ
 */
public class HtmlQuickPropertyTableItemFileOpenEditor
	extends AbstractQuickPropertyTableItemEditor {
	/** ファイルパスを表示するコンボボックス */
	private Combo combo;
	
	/**
	 * ファイルを開くボタン
	 */
	private Button button;

	/**
	 * コンストラクタ
	 * @param parent 親コントロール
	 * @param style スタイルコンテキスト
	 * @param propertyName プロパティ名称
	 * @param propertyValue プロパティ値
	 * @param quickProperty 親クイックプロパティインスタンス
	 */
	public HtmlQuickPropertyTableItemFileOpenEditor(
			Composite parent,
			int style,
			String propertyName,
			String propertyValue,
			AbstractHtmlQuickPropertyInformationControl quickProperty){
		// The base class receives the name, value and owning quick property; the
		// fireQuickPropertyValueFixationEvent calls below are inherited from it.
		super(parent,style,propertyName,propertyValue,quickProperty);
		
		// The plugin's shared image registry supplies the browse icon set on the button further
		// down.
		ImageRegistry imageRegistry =
			DradabexPlugin.getDefault().getImageRegistry();
		
		FormLayout formLayout = new FormLayout();
		this.setLayout(formLayout);
		
		this.combo = new Combo(this,8388608);
		this.button = new Button(this,0);
		
		// Pins the button to the top-right corner at a fixed 15 by 13 size, so the combo can be
		// attached to its left side.
		FormData formData = new FormData();
		formData.top = new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		formData.width = 15;
		formData.height = 13;
		this.button.setLayoutData(formData);
		this.button.setText("...");
		this.button.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.0"));
		this.button.setImage(imageRegistry.get("icons/core/PROPERTY_BROWSE_FILE.gif"));
		
		// The combo's left edge sits at the composite's left edge and its right edge is attached
		// to the button, so it fills whatever width the button leaves.
		formData = new FormData();
		formData.height = 15;
		formData.top = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(this.button,0);
		this.combo.setLayoutData(formData);
		this.combo.setText(propertyValue);
		
		// Registering both controls as exclusions is what keeps a move from the combo to the
		// button from committing and closing the editor.
		FileEditorControlFocusListener focusListener = new FileEditorControlFocusListener();
		focusListener.addExclusionControl(this.combo);
		focusListener.addExclusionControl(this.button);
		this.combo.addFocusListener(focusListener);
		this.button.addFocusListener(focusListener);
		this.button.addSelectionListener(new ButtonSelectionListener());
	
	}

	private void openFile(){
		
	}
	
	public void selectAll() {
		
		
	}
	
	/**
	 * ファイルパスボタンに対するイベントリスナ
	 */
	class ButtonSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			openFile();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	
	/**
	 * ファイルエディタのフォーカス管理のためのクラス
	 */
	class FileEditorControlFocusListener implements FocusListener {
		/**
		 * Keys are the decimal string of each control's hashCode and values are the controls, so
		 * lookups must build the same string form.
		 */
		private HashMap exclusionControlHash = new HashMap();

		public FileEditorControlFocusListener() {
		}

		public void focusGained(FocusEvent e) {
		}

		/**
		 * For example, tabbing from the combo to the button finds the button's hash string in the
		 * map and does nothing; clicking a table cell instead commits the combo text and disposes
		 * the editor.
		 */
		public void focusLost(FocusEvent e) {
			// 新たにフォーカスを得たコントロールが除外リストに含まれなければ
			// 値を確定してエディタを破棄する
			Control nowActiveConrol = e.display.getFocusControl();
			if (!exclusionControlHash.containsKey(String.valueOf(nowActiveConrol
					.hashCode()))) {
				fireQuickPropertyValueFixationEvent(HtmlQuickPropertyTableItemFileOpenEditor.this.combo.getText(),false);
				HtmlQuickPropertyTableItemFileOpenEditor.this.dispose();
			}
		}

		/**
		 * Adding the same control again overwrites the same key, so duplicate registration leaves
		 * a single entry.
		 */
		public void addExclusionControl(Control control) {
			this.exclusionControlHash.put(String.valueOf(control.hashCode()),control);
		}
	}
}
