/*
 * An in-place table cell editor for an event property: a combo whose items come from the edited
 * element's parse node, and a button that jumps to the handler in the linked script file. Enter,
 * Ctrl+Left, or focus moving away from both the combo and the button validates the combo text
 * through dataCheck. If it passes, the text is committed with fireQuickPropertyValueFixationEvent
 * and the editor disposes itself. The button runs fileOpen, which commits the method name and
 * pushes the parse node to the engine. It then adds include scripts to the HTML and script files
 * where missing, opens the script file, adds the method if absent, and moves the cursor to it.
 */
package net.dradabex.view.html.quickproperty.win32.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil;
import net.dradabex.internal.core.util.color.DradabexColorLoader;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class HtmlQuickPropertyTableItemEventChoice extends AbstractQuickPropertyTableItemEditor{
	
	/**
	 * Parse node of the element being edited; it supplies the combo items, tag name, script path
	 * and HTML file path, and fileOpen pushes it back to the engine.
	 */
	private ParseInfomation infomation;
	private Combo combo;
	private Button button;
	private ComboBoxKeyListener comboKeyListener;
	private ControlFocusListener controlfocusListener;
	private FileOpenButtonSelectionListener fileOpenButtonSelectionListener;
	private String propertyValue;
	/**
	 * Used as the event name in fileOpen when generating a method name or a method template.
	 */
	private String propertyName;
	/**
	 * Editor showing the HTML; fileOpen inserts the head include script into its document and
	 * opens the script file in its workbench page.
	 */
	private AbstractDradabexSourceEditor targetEditor;
	
	public HtmlQuickPropertyTableItemEventChoice(Composite parent, int style, String propertyName, String propertyValue, int editorWidthHint,HTMLPropertyInfomation property,ParseInfomation infomation, AbstractDradabexSourceEditor editor, AbstractHtmlQuickPropertyInformationControl quickProperty) {
		super(parent, style, propertyName, propertyValue,quickProperty);
		FormLayout layout = new FormLayout();
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		this.infomation = infomation;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		targetEditor = editor;
		
		// Without the "net.dradabex.php" plugin, the editor shows an error caption and disposes at
		// once, so combo stays null; dispose() guards for that.
		if(!DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")){
			quickProperty.captionInfomationChange(Messages.getString("DradabexPropertyPageTreeItemEditor.1"),AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_COLOR_ERROR,true);
			dispose();
			return;
		}
		// Negative margins let the child controls reach 3 pixels past the top and bottom edges and
		// 2 pixels past the sides.
		layout.marginHeight = -3;
		layout.marginWidth = -2;
		setLayout(layout);
		combo = new Combo(this, SWT.FLAT | SWT.CHECK);
		button = new Button(this, SWT.NONE);
		FormData formData = new FormData();
		// Button sits 3 pixels below the top and 2 pixels in from the right edge, at a fixed 15 by
		// 13 size.
		formData.top= new FormAttachment(0,3);
		formData.right = new FormAttachment(100,-2);
		formData.width = 15;
		formData.height = 13;
		button.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.2"));
		button.setImage(imageRegistry.get("icons/core/PROPERTY_OPEN_FILE.gif"));
		button.setLayoutData(formData);
		combo.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
		combo.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
		formData = new FormData();
		// Combo stretches from the left edge up to the button's left side.
		formData.top = new FormAttachment(0,-1);
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(button,0);
		combo.setLayoutData(formData);
		HashMap comboItem = StringUtility.getEventMethodItem(this.infomation);
		setComboItem(combo,comboItem);
		// Set after the items are added so the current value shows even when it is not one of the
		// items.
		combo.setText(propertyValue);

		//リスナ初期化
		comboKeyListener = new ComboBoxKeyListener();
		controlfocusListener = new ControlFocusListener();
		fileOpenButtonSelectionListener = new FileOpenButtonSelectionListener();
		//コントロールにリスナをセット
		combo.addKeyListener(comboKeyListener);
		// Focus passing between the combo and the button is excluded, so it neither commits nor
		// disposes.
		controlfocusListener.addExclusionControl(combo);
		controlfocusListener.addExclusionControl(button);
		combo.addFocusListener(controlfocusListener);
		button.addFocusListener(controlfocusListener);

		button.addSelectionListener(fileOpenButtonSelectionListener);
	}
	/**
	 * Adds only the map keys, in natural sort order; for example keys "onB" and "onA" give the
	 * items "onA" then "onB". A null map adds nothing.
	 */
	private void setComboItem(Combo combo, HashMap items) {
		if(items==null)return; //アイテムがnullの場合は追加しない
		Object[] array = items.keySet().toArray();
		Arrays.sort(array);
		for(int i = 0; i < array.length; i++){
			combo.add((String) array[i]);
		}
	}
	/**
	 * Unlike setComboItem this adds the map values and appends them to the existing items. It
	 * selects the first item equal to propertyValue and then sets the text, so an unmatched value
	 * still appears.
	 */
	protected void addComboItem(HTMLPropertyInfomation property,String propertyValue){
		HashMap itemMap = StringUtility.getEventMethodItem(infomation);
		Iterator keyIterator = itemMap.keySet().iterator();
		while(keyIterator.hasNext()){
			String key = (String)keyIterator.next();
			String value = (String)itemMap.get(key);
			combo.add(value);
		}
		String[] items = combo.getItems();
		for(int i=0; i < items.length;i++){
			if(propertyValue.equals(items[i])){
				combo.select(i);
				break;
			}
		}
		combo.setText(propertyValue);
	}
	public void selectAll(){
		
	}
	/**
	 * Gives focus to the combo but returns the composite's own setFocus result.
	 */
	public boolean setFocus() {
		if(!combo.isDisposed()){
			combo.setFocus();
		}
		return super.setFocus();
	}
	/**
	 * combo is null when the constructor returned early, so the key listener is removed only if it
	 * was created.
	 */
	public void dispose(){
		if(combo != null){
			combo.removeKeyListener(comboKeyListener);
		}
		super.dispose();
	}
	protected void fireQuickPropertyValueFixationEvent(String newValue, boolean fixation) {
		super.fireQuickPropertyValueFixationEvent(newValue,fixation);
	}
	//入力値のバリデートチェック
	private boolean checkValue(String value){
		boolean result = dataCheck(value);
		
		//失敗時にコンボボックスにフォーカス
		if(!result){
			combo.setFocus();
			combo.setSelection(new Point(0,combo.getText().length()));
		}
		return result;
	}	
	private void fileOpen(){
		//プロパティの取得
		String methodName = combo.getText().trim();
		String eventName = propertyName;
		
		//IDにエラーがあれば強制終了
		String tagName = infomation.getName();
		
		// ウインドウにエラーメッセージをセット
		HtmlQuickPropertyValueProvider valueProvider = super.getQuickPropertyInfomationControl().getValueProvider();
		// The id comes from the value provider's working properties. A null or blank id stops here
		// with an error caption, because a generated method name is built from the id.
		String idPropertyValue = valueProvider.getWorkProperty("id");
		if(idPropertyValue == null){
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.14"));
			combo.setFocus();
			return;
		}else{
			if(idPropertyValue.trim().equals("")){
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.14"));
				combo.setFocus();
				return;
			}
		}
		//入力値のチェック
		if(!checkValue(combo.getText()))return;
		
		// A blank name is replaced by a name built from the element id and the event name.
		if(methodName.equals("")){
			methodName = HtmlUtility.getNewMethodName(idPropertyValue,eventName);
		}
		
		String scriptFilePath = HtmlUtility.getScriptFilePath(infomation);
		IFile targetFile;
		boolean isAbsolute;
		//ここで絶対パスか相対パスか判断し、相対パスなら絶対パスに変換
		try {
			// The path is first tried as given; an IllegalArgumentException leads to a retry with
			// the path resolved against the HTML file. isAbsolute records which attempt succeeded,
			// and a CoreException from either attempt aborts with the same message.
			targetFile = HtmlUtility.checkScriptFileExists(scriptFilePath,infomation);
			isAbsolute = true;
		} catch (IllegalArgumentException e1) {
			scriptFilePath = StringUtility.getAbsolutePath(infomation.getTargetFileInfomation().getFilePath(),scriptFilePath);
			try {
				targetFile = HtmlUtility.checkScriptFileExists(scriptFilePath,infomation);
				isAbsolute = false;
			} catch (IllegalArgumentException e2) {
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.15"));
				combo.setFocus();
				return;
			} catch (CoreException e2) {
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.16"));
				combo.setFocus();
				return;
			}
		} catch (CoreException e2) {
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.16"));
			combo.setFocus();
			return;
		}
		
		// ajaxScriptFileがhtmlにセットされかの判断と処理をここで行なう -----------------------------------
			//該当プロパティがあればスクリプトファイルの相対パスをセット
		ParseInfomation htmlInfo;
		try {
			// If the HTML node has an AjaxScriptFile property, it is set to the script path
			// relative to the HTML file. That is the file's workspace path in the absolute case,
			// or the resolved string otherwise. The node is pushed to the engine either way.
			htmlInfo = HtmlUtility.searchHtmlInfomation(DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getTargetFileInfomation().getFilePath()));
			HTMLPropertyInfomation htmlProperty = htmlInfo.getPropertyName("AjaxScriptFile");
			if(htmlProperty != null){
				if(isAbsolute){
					htmlProperty.setPropertyValue(StringUtility.getRelativityPath(infomation.getTargetFileInfomation().getFilePath(),targetFile.getFullPath().toString()));
				}else{
					htmlProperty.setPropertyValue(StringUtility.getRelativityPath(infomation.getTargetFileInfomation().getFilePath(),scriptFilePath));
				}
			}
			DradabexPlugin.getEngine().changeParseInfomation(htmlInfo,true);
		} catch (CoreException e2) {
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.16"));
			combo.setFocus();
			return;
		}
		
		//ここでinfomationのプロパティを変更する
		fireQuickPropertyValueFixationEvent(methodName,true);
		// コントロールの設定をinfomationにセット
		try {
			DradabexPlugin.getEngine().changeParseInfomation(infomation,true);
		} catch (CoreException e) {
			//ここでＩＤのエラー生成
			HashMap restoreHash = valueProvider.restoreIdErrorStep_one();
			valueProvider.fixationPropertyValueAll();
			try {
				DradabexPlugin.getEngine().changeParseInfomation(infomation,true);
			} catch (CoreException e1) {
			}
			valueProvider.restoreIdErrorStep_two(restoreHash);
			getQuickPropertyInfomationControl().captionInfomationChange(AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_ERROR_ID,AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_COLOR_ERROR, true);
			return;
		}
		
		//html ファイルにインクルードスクリプトが含まれているか確認
		String LINE_SEPARATOR =System.getProperty("line.separator");
		// When the HTML source lacks the include script, one is built from the HTML file's folder
		// path with no indent. It is prefixed with a newline and inserted at the end offset of the
		// first HEAD element; no HEAD means no insertion.
		if(!net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil.findIncludeScript(htmlInfo.getTargetFileInfomation().getSourceText())){
			//含まれていない場合は挿入スクリプトを作成して、targetEditorに適応
            IDocument document = targetEditor.getDradabexSourceViewer().getDocument();
            StringBuffer scriptBuffer = new StringBuffer(net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil.createHtmlIncludeScript(htmlInfo.getTargetFileInfomation().getResource().getFullPath().removeLastSegments(1).toString(),""));
            scriptBuffer.insert(0,'\n');
            //追加すべき場所を判定(HEADタグを探す)
    		ParseInfomation parseRoot = DradabexPlugin.getEngine().getParseInfomationRoot(htmlInfo.getTargetFileInfomation().getFilePath());
    		ParseInfomation phpParse = findForNameTag("HEAD",parseRoot);
    		if(phpParse != null){
    			int insertPoint = phpParse.getEndOffset();
    			try {
    				document.replace(insertPoint,0,scriptBuffer.toString());
    	    		// The engine is refreshed from the edited document so later parsing sees the
    	    		// inserted script.
    	    		DradabexPlugin.getEngine().update(targetEditor.getFullPath(),document);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
    		}
		}
		//ターゲットファイルを開く -----------------------------------------------
		IEditorPart editor;
		try {
			// Opens the script file in the same page; if opening fails, fileOpen ends with no
			// message.
			editor =  IDE.openEditor(targetEditor.getSite().getPage(),targetFile);
			editor.setFocus();
		} catch (PartInitException e) {
			return;// ターゲットファイルのオープンに失敗した場合は何もしない
		}
		
		//メソッドは存在するか -------------------------------------------------
		ParseInfomation eventMethodInfo = HtmlUtility.checkMethodExists(targetFile,methodName);
		if(eventMethodInfo == null){
			// 存在しない場合は、編集中のターゲットファイルにメソッド本文のテンプレートを追加
			eventMethodInfo = HtmlUtility.createNewAjaxEventMethod(methodName,tagName,eventName,editor);
			if(eventMethodInfo == null){
				return;// メソッドの追加に失敗した場合は何もしない
			}
		}

		// ターゲットファイルにinclude文が含まれているかチェック
		if(editor instanceof AbstractDradabexSourceEditor){
			AbstractDradabexSourceEditor dradabexPhpEditor = (AbstractDradabexSourceEditor) editor;
	        IDocument document = dradabexPhpEditor.getDradabexSourceViewer().getDocument();
	        //phpスクリプトにインクルードスクリプトが含まれているかチェックし、含まれていない場合は含ませる
			if(!net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil.findIncludeScript(document.get())){
				StringBuffer scriptBuffer = new StringBuffer(net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil.createPhpIncludeScript(targetFile.getFullPath().removeLastSegments(1).toString(),"\t"));
				int insertPoint = net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil.analysePhpScriptInsertPoint(document);
				if(insertPoint == -1){
					scriptBuffer.replace(0,0,"<?php"+LINE_SEPARATOR);
					scriptBuffer.append("?>"+LINE_SEPARATOR);
					insertPoint = 0;
				}
				try {
					document.replace(insertPoint,0,scriptBuffer.toString());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}

		//メソッドにカーソルを合わせる処理
		if(editor instanceof AbstractDradabexSourceEditor){
			AbstractDradabexSourceEditor dradabexEditor = (AbstractDradabexSourceEditor) editor;
			dradabexEditor.moveCursor(eventMethodInfo);
		}
	}
	/**
	 * Depth-first, pre-order search comparing names case-insensitively; the first match wins, so
	 * "head" finds an element named "HEAD". Returns null when none matches.
	 */
	protected ParseInfomation findForNameTag(String tagName, ParseInfomation parse){
		if(parse.getName().toLowerCase().equals(tagName.toLowerCase()) ){//解析結果が対象
			return parse;
		}else{//解析結果が対象でない場合子要素を検索
			//引数で渡された解析情報からタグ情報を取得
			ArrayList childs = parse.getChildren();
			for(int i = 0; i<childs.size();i++){
				ParseInfomation child = (ParseInfomation)childs.get(i);
				ParseInfomation result = findForNameTag(tagName,child);
				if(result != null){
					return result;
				}
			}
			return null;
		}
	}
	/**
	 * Shows the message in the quick property caption with the error color rather than opening a
	 * dialog.
	 */
	private void showErrorDialog(String message){
		getQuickPropertyInfomationControl().captionInfomationChange(message,AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_COLOR_ERROR, true);
	}
	
	/**
	 * Ctrl+Left counts only when Ctrl is the sole modifier. Ctrl+Left and Return are consumed even
	 * when validation fails, so the editor stays open with its text selected.
	 */
	class ComboBoxKeyListener implements KeyListener{
		public void keyPressed(KeyEvent e) {
			switch (e.keyCode){
			case  SWT.ARROW_LEFT: 
				if(e.stateMask == SWT.CTRL){//もしもKey : Ctrl＋←Keyが押されたら
					//キーの消費処理
					if(checkValue(combo.getText())){
						fireQuickPropertyValueFixationEvent(combo.getText(),false);
						dispose();//自身消去
					}
					e.doit = false;//これ以降キーイベントは実行されない
				}
				break;
			}
			if(e.character == ('\r')){//もしKey : ReturnKeyが押されたら
				if(checkValue(combo.getText())){
					fireQuickPropertyValueFixationEvent(combo.getText(),false);
					dispose();//自身消去
				}//キーの消費処理
				e.doit=false;//これ以降キーイベントは実行されない
			}
		}
		public void keyReleased(KeyEvent e) {
		}
	}
	/**
	 * Focus moving to null or to a control outside the exclusion set commits valid text and
	 * disposes; invalid text keeps the editor open.
	 */
	class ControlFocusListener implements FocusListener{
		private HashMap exclusionControlHash;
		public ControlFocusListener(){
			exclusionControlHash = new HashMap();
		}
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			Control nowActiveConrol = e.display.getFocusControl();
			//フォーカスがボタンへ移ったら自身を消去
			if(nowActiveConrol == button){
				dispose();
			}
			if(nowActiveConrol == null || !exclusionControlHash.containsKey(String.valueOf(nowActiveConrol.hashCode()))){
				if(checkValue(combo.getText())){
					//テキスト内容を入力
					fireQuickPropertyValueFixationEvent(combo.getText(),false);
					dispose();
				}
			}
		}
		/**
		 * Keyed by the decimal string of the control's hashCode; only the key is ever looked up.
		 */
		public void addExclusionControl(Control control){
			exclusionControlHash.put(String.valueOf(control.hashCode()),control);
		}
	}
	class FileOpenButtonSelectionListener implements SelectionListener{
		public void widgetSelected(SelectionEvent e) {
			// The button runs the whole navigate-and-generate sequence in fileOpen.
			fileOpen();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
}
