/*
 * An in-place table cell editor for a file path property: a text field beside a browse button.
 * Enter, Ctrl+Left, or focus leaving both controls commits the text with no validation and
 * disposes the editor. The button opens a workspace file picker. The chosen file's path is
 * committed relative to fromFilePath, a cancelled dialog commits the original value again, and the
 * editor is disposed afterwards. The control's deactivate listener is turned off while the dialog
 * is open and back on after.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ResourceListSelectionDialog;

/*
 * エディタをプロパティリストに追加します。
 */
public class HtmlQuickPropertyTableItemFileEditor extends AbstractQuickPropertyTableItemEditor {
	private Text text;
	private Button button;
	private TextKeyListener textKeyListener;
	private ButtonSelectionListener buttonSelectionListener;
	private FileEditorControlFocusListener fileEditorControlFocusListener;

	/**
	 * Kept to switch its deactivate listener off and on around the file dialog.
	 */
	private AbstractHtmlQuickPropertyInformationControl quickPropertyInfomationControl;
	/**
	 * Base path that picked file paths are made relative to.
	 */
	private String fromFilePath;
	

	public HtmlQuickPropertyTableItemFileEditor(Composite parent, int style,String propertyName, String propertyValue, AbstractHtmlQuickPropertyInformationControl quickProperty, String filePath) {
		
		super(parent, style, propertyName, propertyValue,quickProperty);
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		quickPropertyInfomationControl = quickProperty;
		fromFilePath = filePath;
		
		FormLayout formLayout = new FormLayout();
		this.setLayout(formLayout);
		
		text = new Text(this, SWT.FLAT);
		button = new Button(this, SWT.NONE);
		
		//ボタンの設定
		FormData formData = new FormData();
		// Button is pinned to the top right at 15 by 13; the text is 15 high and runs from the
		// left edge to the button.
		formData.top= new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		formData.width = 15;
		formData.height = 13;
		button.setLayoutData(formData);
		button.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.0"));
		button.setImage(imageRegistry.get("icons/core/PROPERTY_BROWSE_FILE.gif"));
		
		//テキストの設定
		formData = new FormData();
		formData.height = 15;	
		formData.top  = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(button,0);
		text.setLayoutData(formData);
		
		//テキストの内容を設定
		text.setText(propertyValue);
		
		//リスナの初期化
		textKeyListener = new TextKeyListener();
		buttonSelectionListener = new ButtonSelectionListener();
		fileEditorControlFocusListener = new FileEditorControlFocusListener();
		
		//リストをセット
		fileEditorControlFocusListener.addExclusionControl(text);
		fileEditorControlFocusListener.addExclusionControl(button);
		text.addKeyListener(textKeyListener);
		text.addFocusListener(fileEditorControlFocusListener);
		
		button.addSelectionListener(buttonSelectionListener);
		button.addFocusListener(fileEditorControlFocusListener);
	}


	/**
	 * Returns the text's own focus result while it exists, otherwise the composite's.
	 */
	public boolean setFocus() {
		if(!text.isDisposed()){
			return text.setFocus();
		}else{
			return super.setFocus();
		}
	}

	public void selectAll() {
		text.selectAll();
	}

	/**
	 * Commits whatever text is present, without validation. Ctrl+Left counts only with Ctrl as the
	 * sole modifier; Return always commits, disposes and consumes the key.
	 */
	class TextKeyListener implements KeyListener{
		public void keyPressed(KeyEvent e) {
			switch (e.keyCode){
			case  SWT.ARROW_LEFT: 
				if(e.stateMask == SWT.CTRL){//もしもKey : Ctrl＋←Keyが押されたら
					//テキスト内容を入力
					fireQuickPropertyValueFixationEvent(text.getText(), false);
					//自身消去
					dispose();
					//キーの消費処理
					e.doit = false;
				}
				break;
			}
			if(e.character == ('\r')){//もしKey : ReturnKeyが押されたら
				// テキスト内容を通知する
				fireQuickPropertyValueFixationEvent(text.getText(), false);
				//自身消去
				dispose();
				//キーの消費処理
				e.doit=false;
			}
		}
		public void keyReleased(KeyEvent e) {
		}
	}
	private void openFileDialog(){

		//一時的なディアクティベート状態のリスナを無効にする
		quickPropertyInfomationControl.setDeactivateListenerEnable(false);
		
		IContainer container = DradabexPlugin.getDefault().getWorkspaceRoot();
		// Lists only files (IResource.FILE) under the workspace root.
		ResourceListSelectionDialog dialog = new ResourceListSelectionDialog(this.getShell(), container,IResource.FILE);
		
		dialog.open();
		// A null result means no file was chosen, so the original value from the superclass is
		// committed again.
		Object[] objects = dialog.getResult();
		if(objects == null){
			fireQuickPropertyValueFixationEvent(value,false);//選択されなかった場合は元の値を再設定
		}else{
			// Only the first selected file is used, and the first character of its string form is
			// dropped before the path is made relative.
			IFile selectFile = (IFile)objects[0];
			//IFileから絶対パスを生成
			String filePath = selectFile.toString().substring(1);
			//絶対パスを相対パスに変換
			fireQuickPropertyValueFixationEvent(StringUtility.getRelativityPath(this.fromFilePath,filePath),false);
		}
		//プロパティエディタリスナの有効
		quickPropertyInfomationControl.setDeactivateListenerEnable(true);
		// Disposes whether or not a file was chosen, after the listener is enabled again.
		dispose();
	}

	class ButtonSelectionListener implements SelectionListener{
		public void widgetSelected(SelectionEvent e) {
			// The browse button opens the file dialog directly.
			openFileDialog();
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	
	class FileEditorControlFocusListener implements FocusListener{
		private HashMap exclusionControlHash;
		public FileEditorControlFocusListener(){
			exclusionControlHash = new HashMap();
		}
		public void focusGained(FocusEvent e) {
			
		}
		/**
		 * Focus moving to the button disposes without committing. Focus moving to any other
		 * non-excluded control, or to no control, commits the text unconditionally.
		 */
		public void focusLost(FocusEvent e) {
			Control nowActiveConrol = e.display.getFocusControl();
			//フォーカスがボタンへ移ったら自身を消去
			if(nowActiveConrol == button){
				dispose();
			}
			if(nowActiveConrol == null || !exclusionControlHash.containsKey(String.valueOf(nowActiveConrol.hashCode()))){
				//テキスト内容を入力
				fireQuickPropertyValueFixationEvent(text.getText(),false);
				//自身を消去
				dispose();
			}
		}

		/**
		 * Keyed by the decimal string of the control's hashCode; only the key is ever looked up.
		 */
		public void addExclusionControl(Control control){
			exclusionControlHash.put(String.valueOf(control.hashCode()),control);
		}
	}
}
