/*
 * Builds and commits the in-place editors of a property tree: getTableTreeItemEditor picks a Text,
 * CCombo or a composite of text/combo plus button from the item's editor style, stores the
 * HTMLPropertyInfomation in the control's data, and registers this object as key and focus
 * listener. The fields control, information and lastPropertyValue are set by that call and read by
 * every later commit, so it must run first. Enter or focus loss leads to propertyUpdate, which
 * reads the value, writes it through update, rolls back on failure, notifies listeners, hides or
 * disposes the editor, reparses and rebuilds the tree. The inner listeners keep focus moves
 * between a composite's text and its own button from committing, and the color and file buttons
 * push dialog results through the same write, notify and rebuild steps.
 */
package net.dradabex.view.html.propertyView.core;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.core.util.color.IDradabexColorLoader;
import net.dradabex.internal.core.util.color.DradabexColorLoader;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.IPropertyEditorStyle;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.Messages;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TreeItem;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ResourceListSelectionDialog;

/**
 * The editor is its own key and focus listener, so commit logic for the outer control lives in
 * keyPressed and focusLost below.
 */
public abstract class AbstractPropertyPageTreeItemEditor 
	implements IPropertyEditorStyle, FocusListener, KeyListener, IDradabexColorLoader, IDradabexImageLoader, IParseType, IParseLevel, IOutlineCategory {
	/**
	 * The single live editor widget; each getTableTreeItemEditor call replaces it, and its data
	 * slot holds the edited property until propertyUpdate clears it.
	 */
	protected Control control;
	/**
	 * Parse result of the element being edited; propertyUpdate replaces it with a freshly parsed
	 * one after a successful rewrite.
	 */
	protected ParseInfomation information;
	protected DradabexPropertyView propertyView;
	protected AbstractDradabexSourceEditor targetEditor;
	/**
	 * Value the property had when the editor opened; a commit with the same value is skipped, and
	 * on a failed write this value is restored.
	 */
	protected String lastPropertyValue;
	
	/**
	 * コンストラクタ
	 * @param propertyView
	 * @param targetEditor
	 */
	public AbstractPropertyPageTreeItemEditor(DradabexPropertyView propertyView, AbstractDradabexSourceEditor targetEditor) {
		super();
		// Both references are kept for the editor's life: the view receives change notifications
		// and the source editor receives rewrites.
		this.propertyView = propertyView;
		this.targetEditor = targetEditor;
	}
	
	/**
	 * TableTreeItemEditorを取得
	 * @param item
	 * @param table
	 * @param information
	 * @return
	 */
	public Control getTableTreeItemEditor(TreeItem item, Tree table, ParseInfomation information) {
		// このエディタがnon-nullの場合、一端破棄
		if(this.control != null)	this.control.dispose();
		
		// [-----------------]制御 START
		// [-----------------]項目情報の取得
		HTMLPropertyInfomation property = (HTMLPropertyInfomation) item.getData();
		// Stored before the switch because the combo builders for styles 2, 5, 6, 8 and 9 read
		// this.information to fill their item lists.
		this.information = information;
		
		// [-----------------]前回値を保存
		this.lastPropertyValue = property.getPropertyValue();
		
		// [-----------------]エディタボックスを生成
		switch(property.getPropertyEditorStyle()) {
			// [-----------------]テキストボックス
			case 1:				this.control =  createEditorText		(table, property);						break;
			// [-----------------]コンボボックス
			case 2:				this.control =  createEditorWritableCombo(table, item, property, false);		break;
			// [-----------------]ファイルリングボックス
			case 3:				this.control =  createEditorFileBox		(table, property);						break;
			// [-----------------]カラーリングボックス
			case 4:				this.control =  createEditorColorBox	(table, property);						break;
			// [-----------------]コンボボックス
			case 5:				this.control =  createEditorWritableCombo	(table, item, property, false);			break;
			// [-----------------]コンボボックス
			case 6:				this.control =  createEditorWritableCombo	(table, item, property, false);			break;
			// [-----------------]イベント選択コンボボックス
			case 7:				this.control =  createEditorEventChoice		(table, property);						break;	
			// [-----------------]入力可能コンボボックス
			case 8:				this.control =  createEditorWritableCombo	(table, item, property, true);			break;
			// [-----------------]Koebiのsubmit送信イベント選択
			case 9:
				// Style 9 lists the event names derived from the element's style-7 properties; any
				// style not in 1 to 9 produces no editor and a null return.
				this.control =  createEditorDradabexSubmitSendEvent(table, property);
				break;
			// [-----------------]エディタなし
			default:			this.control =  null;											break;
		}
		
		// [-----------------]ヌルの場合、返却
		if(this.control == null)	return null;
		
		// [-----------------]Widget通用項目の設定
		this.control.setEnabled(property.getPropertyEditable());
		// Common settings touch only the outer control; for composite editors the inner text or
		// combo gets its own key and focus listeners in its builder.
		this.control.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
		this.control.addKeyListener(this);
		this.control.addFocusListener(this);
		// The property in the data slot is the handle propertyUpdate reads; once it clears the
		// slot, a second trigger such as focus loss after Enter only hides or disposes.
		this.control.setData(property);	
		//[-----------------]制御 END
		
		// [-----------------]エディタを返却
		return this.control;
	}
	
	/**
	 * 送信イベント選択コンボボックスの生成
	 * @param table
	 * @param property
	 * @return
	 */
	protected Control createEditorDradabexSubmitSendEvent(Tree table, HTMLPropertyInfomation property) {
		// Used as a set: keys and values are the same string, and setComboItem reads only keys, so
		// repeated names appear once.
		HashMap map = new HashMap();
		// Read-only, so the user can only pick one of the derived names or keep the current text.
		CCombo combo = new CCombo(table, SWT.DROP_DOWN | SWT.READ_ONLY);
		HTMLPropertyInfomation p;
		
		// [-----------------]イベント関係要素を付加(名前の末尾4文字を除去)
		Iterator iterator = this.information.getPropertyAll().keySet().iterator();
		
		// Walks every property key of the element and keeps those whose editor style is 7.
		while(iterator.hasNext()) {
			p = this.information.getPropertyName((String) iterator.next());
			
			if(p.getPropertyEditorStyle() == 7) {
				StringBuffer buffer = new StringBuffer(p.getPropertyName());
				// Drops the last four characters of the property name, e.g. a ten-character name
				// "abcdefghij" becomes "abcdef"; a name shorter than four characters makes
				// substring throw.
				String str = buffer.toString().substring(0, buffer.toString().length() - 4);
				map.put(str, str);
			}
		}
		
		// [-----------------]アイテムの追加
		this.setComboItem(combo, map);
		// The limit is applied before setText, then focus is taken so a later focus loss commits
		// through focusLost.
		combo.setTextLimit(property.getPropertyValueMaxLength());
		combo.setText(property.getPropertyValue());
		combo.setFocus();
		return combo;
	}
	
	/**
	 * EventChoice処理
	 * @param table
	 * @param property
	 * @return
	 */
	protected Control createEditorEventChoice(Tree table, HTMLPropertyInfomation property) {
		// [-----------------]制御 START
		// [-----------------]変数定義
		Button choiceButton;
		CCombo combo;
		Composite composite;
		FormLayout formLayout = new FormLayout();
		FormData formData;
		HashMap map;
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		
		// [-----------------]net.dradabex.phpプラグインの存在確認
		if(!DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")) {
			MessageBox messageBox = new MessageBox(this.targetEditor.getSite().getShell(), SWT.ICON_ERROR);
			messageBox.setMessage(Messages.getString("DradabexPropertyPageTreeItemEditor.1"));
			messageBox.open();
			return null;
		}
		
		// [-----------------]複合エディタ要素の生成
		composite = new Composite(table, SWT.NONE);
		composite.setLayout(formLayout);
		combo = new CCombo(composite, SWT.NONE);
		
		// [-----------------]Button要素の生成
		choiceButton = new Button(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.width = 15;
		formData.height = 13;
		choiceButton.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.2"));
		
		// [-----------------]Image読み込み
		choiceButton.setImage(imageRegistry.get("icons/core/PROPERTY_OPEN_FILE.gif"));
		choiceButton.setLayoutData(formData);
		choiceButton.setData(property);
		
		// [-----------------]LISTENER付加準備
		MultiEditorItemEventChoiceButtonSelectionListener buttonListener = new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemEventChoiceButtonSelectionListener();
		
		// [-----------------]ButtonListenerを付加
		choiceButton.addSelectionListener(buttonListener);
		// Leaving the button commits unless focus went back to this combo.
		choiceButton.addFocusListener(new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemButtonFocusListener(combo));
		
		// [-----------------]コンボボックスを設定
		combo.setForeground(DradabexColorLoader.get("NORMAL_FONT_COLOR"));
		combo.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
		formData = new FormData();
		formData.height = 15;
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(choiceButton, 0);
		// Items are the keys of the map built from this.information, added in sorted order by
		// setComboItem.
		map = StringUtility.getEventMethodItem(this.information);
		this.setComboItem(combo, map);
		combo.setText(property.getPropertyValue());
		
		combo.setLayoutData(formData);
		// Key events go to the focused inner combo, not to the composite, so Enter and Escape need
		// this listener here too.
		combo.addKeyListener(this);
		// Losing focus to the companion button does not commit; any other focus target does.
		combo.addFocusListener(new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemTextFocusListener());
		
		combo.setFocus();
		return composite;
	}
	
	/**
	 * テキストボックスの生成
	 * @param table
	 * @param property
	 * @return
	 */
	protected Control createEditorText(Tree table, HTMLPropertyInfomation property) {
		// Parent is the tree itself, so getControlValue reads it directly and disposeControl
		// disposes it.
		Text textPanel = new Text(table, SWT.NONE);
		textPanel.setText(property.getPropertyValue());
		textPanel.setVisible(true);
		// Selecting all text means typing replaces the old value instead of appending to it.
		textPanel.selectAll();
		textPanel.setTextLimit(property.getPropertyValueMaxLength());
		textPanel.setFocus();
		return textPanel;
	}
	
	/**
	 * コンボボックスの生成
	 * @param table
	 * @param item
	 * @param property
	 * @param isInputable
	 * @return
	 */
	protected Control createEditorWritableCombo(Tree table, TreeItem item, HTMLPropertyInfomation property, boolean isInputable) {
		CCombo combo;
		// Style 8 allows free typing; the other combo styles are read-only pick lists.
		if(isInputable)	combo = new CCombo(table, SWT.DROP_DOWN);
		else			combo = new CCombo(table, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Items come from the property looked up by the tree item's first-column text, not from
		// the property argument.
		this.setComboItem(combo, this.information.getPropertyName(item.getText(0)).getProeprtyEditorItem());
		combo.setTextLimit(property.getPropertyValueMaxLength());
		combo.setText(property.getPropertyValue());
		combo.setFocus();
		return combo;
	}
	
	/**
	 * 並べ替えを行い、追加
	 * @param combo
	 * @param hashMap
	 */
	protected void setComboItem(CCombo combo, HashMap hashMap) {
		// A null map leaves the combo empty while still showing the current value.
		if(hashMap == null)	return;
		Object[] array = hashMap.keySet().toArray();
		// Natural ordering, e.g. keys {"b","a"} are added as a, b; keys must be mutually
		// comparable strings or the sort and cast fail.
		Arrays.sort(array);
		for(int a = 0; a < array.length; a++) {		combo.add((String) array[a]);	}
	}
	
	/**
	 * カラーボックスの生成
	 * @param table
	 * @param property
	 * @return
	 */
	protected Control createEditorColorBox(Tree table, HTMLPropertyInfomation property) {
		// [-----------------]変数,定数定義
		Button choiceButton;
		FormLayout formLayout = new FormLayout();
		FormData formData;
		
		// [-----------------]複合エディタ要素の生成
		Composite composite = new Composite(table, SWT.NONE);
		composite.setLayout(formLayout);
		
		// [-----------------]カラーボックスの生成とレイアウト設定
		Canvas canvas = new Canvas(composite, SWT.FLAT);
		Text	textPanel = new Text(composite, SWT.NONE);
		
		// [-----------------]カラー変換,Canvasの背景色設定
		formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		formData.width = 13;
		formData.height = 13;
		canvas.setLayoutData(formData);
		
		try {
			// [-----------------]RGBカラーに変換
			String propertyValue = property.getPropertyValue();
			
			// [-----------------]RGBの定数の場合
			if(HtmlUtility.checkConstColor(propertyValue))
				HtmlUtility.setBackground(canvas, HtmlUtility.convRGBColor(propertyValue));
			// [-----------------]HTMLカラーの場合
			else
				HtmlUtility.setBackground(canvas, HtmlUtility.convertHTMLColorToRGB(propertyValue));
		}
		// [-----------------]エラー処理
		catch(IllegalArgumentException ex) {}
		
		
		// [-----------------]Button要素の生成
		choiceButton = new Button(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.width = 15;
		formData.height = 13;
		choiceButton.setText("...");
		choiceButton.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.3"));
		choiceButton.setLayoutData(formData);
		choiceButton.setData(property);
		
		// [-----------------]LISTENER付加準備
		MultiEditorItemColorBoxButtonSelectionListener buttonListener = new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemColorBoxButtonSelectionListener();
	
		// [-----------------]ButtonListenerを付加
		choiceButton.addSelectionListener(buttonListener);
		// Leaving the button commits unless focus returns to this text.
		choiceButton.addFocusListener(new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemButtonFocusListener(textPanel));
		
		// [-----------------]テキストボックスを設定
		textPanel.setForeground(DradabexColorLoader.get("BLACK_FOREGROUND_KEY"));
		textPanel.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
		formData = new FormData();
		formData.height = 15;
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(canvas, 0);
		formData.right = new FormAttachment(choiceButton, 0);
		textPanel.setText(property.getPropertyValue());
		// Unlike the file box, the color text enforces the property's maximum length.
		textPanel.setTextLimit(property.getPropertyValueMaxLength());
		textPanel.selectAll();
		
		textPanel.setLayoutData(formData);
		textPanel.addKeyListener(this);
		textPanel.addFocusListener(new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemTextFocusListener());
		
		textPanel.setFocus();
		return composite;
	}
	
	/**
	 * ファイルリングボックスの生成
	 * @param table
	 * @param property
	 * @return
	 */
	protected Control createEditorFileBox(Tree table, HTMLPropertyInfomation property) {
		// [-----------------]変数定義
		Button choiceButton;
		FormLayout formLayout = new FormLayout();
		FormData formData;
		
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		
		// [-----------------]複合エディタ要素の生成
		Composite composite = new Composite(table, SWT.NONE);
		composite.setLayout(formLayout);
		Text textPanel = new Text(composite, SWT.NONE);
		
		// [-----------------]Button要素の生成
		choiceButton = new Button(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.width = 15;
		formData.height = 13;
		choiceButton.setToolTipText(Messages.getString("DradabexPropertyPageTreeItemEditor.0"));
		
		// The button opens a workspace file chooser; its listener writes the chosen path without
		// going through the text.
		choiceButton.setImage(imageRegistry.get("icons/core/PROPERTY_BROWSE_FILE.gif"));
		choiceButton.setLayoutData(formData);
		choiceButton.setData(property);
		
		// [-----------------]ButtonListener
		MultiEditorItemFileBoxButtonSelectionListener buttonListener = new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemFileBoxButtonSelectionListener();
		choiceButton.addSelectionListener(buttonListener);
		// Same pairing as in the color box: focus moving from button back to text does not commit.
		choiceButton.addFocusListener(new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemButtonFocusListener(textPanel));
		
		// [-----------------]テキストボックスを設定
		textPanel.setForeground(DradabexColorLoader.get("BLACK_FOREGROUND_KEY"));
		textPanel.setBackground(DradabexColorLoader.get("WHITE_BACKGROUND_KEY"));
		formData = new FormData();
		formData.height = 15;
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(choiceButton, 0);
		textPanel.setText(property.getPropertyValue());
		textPanel.selectAll();
		
		textPanel.setLayoutData(formData);
		textPanel.addKeyListener(this);
		textPanel.addFocusListener(new net.dradabex.view.html.propertyView.core.AbstractPropertyPageTreeItemEditor.MultiEditorItemTextFocusListener());
		
		textPanel.setFocus();
		return composite;
	}
	
	/**
	 * エディタからの戻り値取得
	 * @return
	 */
	protected String getControlValue() {
		String str;
		
		// Plain editors are read directly; for composites the first Text or CCombo child in child
		// order wins, e.g. in the color box the canvas is skipped and the text is returned.
		if(this.control instanceof Text) {
			Text text = (Text) this.control;
			str = text.getText();
		}
		else if(this.control instanceof CCombo) {
			CCombo ccombo = (CCombo) this.control;
			str = ccombo.getText();
		}
		else if(this.control instanceof Composite) {
			HTMLPropertyInfomation property = (HTMLPropertyInfomation) this.control.getData();
			Composite composite = (Composite) this.control;
			Control c;
			str = "";
			
			// [-----------------]各要素を検索
			for(int a = 0; a < composite.getChildren().length; a++) {
				c = composite.getChildren()[a];
				// [-----------------]Text
				if(c instanceof Text) {
					Text text = (Text) c;
					str = text.getText();
					break;
				}
				// [-----------------]CCombo
				else if(c instanceof CCombo) {
					CCombo ccombo = (CCombo) c;
					str = ccombo.getText();
					break;
				}
			}
		}
		else
			str = "";
		
		return str;
	}
	
	/**
	 * propertyUpdate
	 */
	protected void propertyUpdate() {
		// [-----------------]定数定義
		HTMLPropertyInfomation property = (HTMLPropertyInfomation) this.control.getData();
		
		// [-----------------]編集対象がnullの場合
		if(property == null) {
			// No property means the editor was already committed or never bound, so it is only
			// removed.
			this.disposeControl();
			return;
		}
		
		// [-----------------]dataを初期化
		this.control.setData(null);;
		
		//[-----------------]制御 START
		//[-----------------]前回と同じ場合、返却
		String rtn = this.getControlValue(); 
		// An unchanged value causes no rewrite, notification or reparse.
		if(this.lastPropertyValue.equals(rtn)) {
			this.disposeControl();
			return;
		}
		
		// The new value is written, then the source is updated; if that fails the old value is
		// written back and updated again, whose result is not checked.
		property.setPropertyValueFromEditor(rtn);
		if(!this.update(this.information)) {
			property.setPropertyValueFromEditor(this.lastPropertyValue);
			this.update(this.information);
		}
		
		//[-----------------]収集ListenerにPROPERTY変更通知
		this.propertyView.firePropertyValueChange(this.information);
		
		//[-----------------]エディタを破棄
		this.disposeControl();
		
		// [-----------------]ファイルの再読み込み
		try {
			// Reparses the same file at the element's start offset; if the file is gone the old
			// information is kept and the tree is not rebuilt.
			this.information = DradabexPlugin.getEngine().getParseInfomationTarget(
					this.information.getTargetFileInfomation().getFilePath(), this.information.getStartOffset());
		}
		catch (FileNotFoundException e) {
			return;
		}
		
		//[-----------------]PropertyTableを再構築
		this.propertyView.getPageControlCreater().createTableTreeNodes(this.information);
		//[-----------------]制御 END
		
		return;
	}
	
	/**
	 * ParseInfomationをupdate
	 * @param information
	 * @return
	 */
	protected boolean update(ParseInfomation information) {
		// [-----------------]更新
		try {
			// Every caller passes the field itself, and the field is what is written back through
			// the source editor.
			this.targetEditor.updateParseInfomationPart(this.information);
		}
		
		// [-----------------]エラー発生時
		catch(CoreException ex) {
			// A CoreException is reported in a dialog and returned as false so callers can restore
			// lastPropertyValue.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.14"));
			return false;
		}
		return true;
	}
	
	
	/**
	 * Controlの削除
	 *
	 */
	protected  void disposeControl() {
		// Composite
		if(this.control != null) {
			// Combos and composites are only hidden here, not disposed; the next
			// getTableTreeItemEditor call disposes them, and errors such as an already disposed
			// widget are ignored.
			if(this.control instanceof CCombo) {
				try {
					this.control.setVisible(false);
				}
				catch(Exception e) {}
			}
			else if(this.control instanceof Composite) {
				try {
					this.control.setVisible(false);
				}
				catch(Exception e) {}
			}
			// 他
			else {
				// Plain Text editors are disposed at once.
				this.control.dispose();
			}
		}
	}
	
	/**
	 * キーイベント
	 * @param e
	 */
	public void keyPressed(KeyEvent e) {
		// Enter
		if(e.character == SWT.CR) {
			// Enter is matched on the typed character, so it commits from any editor that has this
			// listener.
			this.propertyUpdate();
		}
		else if(e.keyCode == SWT.ESC) {
			// Escape discards without committing: a widget placed directly in the tree is
			// disposed, otherwise its parent composite is disposed with all its children.
			Control control = (Control) e.getSource();
			
			if(control.getParent() instanceof Tree)	control.dispose();
			else {
				control = control.getParent();
				control.dispose();
			}
		}
	}
	
	/**
	 * キーイベント
	 * @param e
	 */
	public void keyReleased(KeyEvent e) {}
	
	/**
	 * フォーカスイベント 獲得
	 * @param e
	 */
	public void focusGained(FocusEvent e) {}
	
	/**
	 * フォーカスイベント ロスト
	 * @param e
	 */
	public void focusLost(FocusEvent e) {
		// Any focus loss of a plain editor commits, as does focus loss of a composite's outer
		// control.
		this.propertyUpdate();
	}
	
	/**
	 * Ajax-Method認識Event
	 * @param property
	 */
	protected void ajaxMethodButtonClick(HTMLPropertyInfomation property) {
		// The current value is committed first so the page control creator sees the updated parse
		// state.
		this.propertyUpdate();
		this.propertyView.getPageControlCreater().ajaxTreeItemDblClick(property);
	}
	
	
	/**
	 * MultiEditorTextFocusListener
	 *
	 */
	public class MultiEditorItemTextFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {}
		/**
		 * Runs on focus loss of a composite's inner text or combo.
		 */
		public void focusLost(FocusEvent e) {
			Control control = e.display.getFocusControl();
			
			// A button carrying an HTMLPropertyInfomation is one of the editor's companion
			// buttons, so the edit stays open; a null focus control is not a Button and commits.
			if(control instanceof Button) {
				Button button = (Button) control;
				if(button.getData() instanceof HTMLPropertyInfomation) return;
			}
			
			propertyUpdate();
			return;
		}
	}
	
	/**
	 * MultiEditorButtonFocusListener
	 *
	 */
	public class MultiEditorItemButtonFocusListener implements FocusListener {
		/**
		 * The text or combo paired with the button this listener is attached to.
		 */
		private Object object;
		
		public MultiEditorItemButtonFocusListener(Object object) {
			this.object = object;
		}
		
		public void focusGained(FocusEvent e) {}
		public void focusLost(FocusEvent e) {
			// フォーカス先がアプリ外の場合、getFocusControlはnullを返す
			if(!this.object.equals(e.display.getFocusControl()))	propertyUpdate();
			return;
		}
	}
	
	/**
	 * ColorBoxButtonSelectionEvnet
	 *
	 */
	public class MultiEditorItemColorBoxButtonSelectionListener implements SelectionListener {
		/**
		 * Seeds the dialog from the first Text in the button's composite; a value that is not an
		 * HTML color leaves the dialog at its default.
		 */
		public void widgetSelected(SelectionEvent e) {
			// [-----------------]変数定義
			ColorDialog dialog = new ColorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			Control c;
			HTMLPropertyInfomation property; 
			RGB rgb;
			Composite c2;
			Text text; 
			
			// [-----------------]ソース取得
			Button button = (Button) e.getSource();
			property = (HTMLPropertyInfomation) button.getData();
			
			String colorValue = "";
			c2 = button.getParent();
			
			// [-----------------]最初のテキストを対象取得
			for(int a = 0; a < c2.getChildren().length; a++) {
				c = c2.getChildren()[a];
				
				if(c instanceof Text) {
					text = (Text) c;
					colorValue = text.getText();
					
					try {
						rgb = HtmlUtility.convertHTMLColorToRGB(colorValue);
						dialog.setRGB(rgb);
					}
					catch(IllegalArgumentException ex) {}
					
					break;
				}
			}
			// Cancel returns null, in which case nothing is written.
			rgb = dialog.open();
			
			if(rgb != null) {
				// [-----------------]前回と同一の場合、返却
				String rtn = HtmlUtility.convertRGBToHTMLColor(rgb);
				
				// Compared with the value at editor open, not the current text; the write,
				// rollback, notify and rebuild steps match propertyUpdate but the editor is
				// neither hidden nor reparsed.
				if(lastPropertyValue.equals(rtn))	return;
				property.setPropertyValueFromEditor(rtn);
				
				if(!update(information)) {
					property.setPropertyValueFromEditor(lastPropertyValue);
					update(information);
				}
				
				// [-----------------]収集ListenerにPROPERTY変更通知
				propertyView.firePropertyValueChange(information);
				
				// [-----------------]PropertyTableを再構築
				propertyView.getPageControlCreater().createTableTreeNodes(information);
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	}
	
	/**
	 * FileBoxButtonSelectionEvnet
	 *
	 */
	public class MultiEditorItemFileBoxButtonSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			// [-----------------]変数定義
			Button button;
			HTMLPropertyInfomation property;
			
			// [-----------------]プロジェクトをリソースから選択
			Shell shell =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(); 
			// The chooser lists files from the whole workspace root.
			IContainer cnt = DradabexPlugin.getDefault().getWorkspaceRoot();
			ResourceListSelectionDialog dialog = 
				new ResourceListSelectionDialog(shell, cnt, IResource.FILE);
			
			dialog.open();
			
			// [-----------------]結果を受け取る
			Object[] objects = dialog.getResult();
			// A cancelled dialog returns null and the property is left unchanged.
			if(objects == null)	return;
			
			// [-----------------]ソース取得
			button = (Button) e.getSource();
			property = (HTMLPropertyInfomation) button.getData();
			
			// フルパスの先頭文字を切り抜く
			String imagePath = objects[0].toString().substring(1);
			
			String sourcePath = targetEditor.getFullPath();
			
			// [-----------------]取得項目をProperty値に設定
			property.setPropertyValue(StringUtility.getRelativityPath(sourcePath, imagePath));
			
			// [-----------------]値を書き込み
			if(!update(information)) {
				property.setPropertyValueFromEditor(lastPropertyValue);
				update(information);
			}
			
			// [-----------------]収集ListenerにPROPERTY変更通知
			propertyView.firePropertyValueChange(information);
			
			// [-----------------]PropertyTableを再構築
			propertyView.getPageControlCreater().createTableTreeNodes(information);
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	}
	
	/**
	 * EventChoiceButtonSelectionListener
	 *
	 */
	public class MultiEditorItemEventChoiceButtonSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			// Acts only when the source is a Button whose data is a property, as set by
			// createEditorEventChoice.
			if(e.getSource() instanceof Button) {
				HTMLPropertyInfomation property;
				Button button = (Button) e.getSource();
				
				if(button.getData() instanceof HTMLPropertyInfomation) {
					property = (HTMLPropertyInfomation) button.getData();
					ajaxMethodButtonClick(property);
				}
				return;
			}
		}
		public void widgetDefaultSelected(SelectionEvent e) {}
	}
}
