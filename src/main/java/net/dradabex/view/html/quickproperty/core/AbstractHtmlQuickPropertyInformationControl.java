/*
 * Shows a pop-up over an HTML source editor in which the attributes of one parsed tag are listed
 * by category, filtered, edited in place and written back. setInput takes the parse node, builds a
 * value provider holding working copies of the attribute values, and fills the table from that
 * provider. In-cell editors report accepted values through propertyValueFixation, which stores
 * them in the provider and rebuilds the rows. Enter, or an editor event that asks for it, commits
 * every working value through the plugin engine and notifies the listeners, after which the target
 * is cleared. Key listeners on the filter field and the table drive selection, editing and
 * closing, while a focus listener tracks the last active control and keeps the caption text in
 * step with it.
 */
package net.dradabex.view.html.quickproperty.core;

import java.util.ArrayList;
import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.eventListener.CursorPositionChangeEvent;
import net.dradabex.internal.core.util.SystemInfomation;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.IPropertyEditorStyle;
import net.dradabex.internal.html.eventListener.IPropertyValueChangedListener;
import net.dradabex.internal.html.eventListener.PropertyValueChangeEvent;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.propertyView.core.AbstractDradabexPropertyView;
import net.dradabex.view.html.propertyView.core.DradabexPropertyPageControlCreater;
import net.dradabex.view.html.quickproperty.Messages;
import net.dradabex.view.html.quickproperty.core.checker.IDPropertyChecker;
import net.dradabex.view.html.quickproperty.core.checker.SubmitTypePropertyChecker;
import net.dradabex.view.html.quickproperty.core.editor.AbstractQuickPropertyTableItemEditor;
import net.dradabex.view.html.quickproperty.core.editor.QuickPropertyPropertyGrouper;
import net.dradabex.view.html.quickproperty.core.listeners.IQuickPropertyValueFixationListener;
import net.dradabex.view.html.quickproperty.core.listeners.QuickPropertyValueFixationEvent;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyEventProvider;
import net.dradabex.view.html.quickproperty.core.valueprovider.HtmlQuickPropertyValueProvider;
import net.dradabex.view.html.quickproperty.linux.LinuxHtmlQuickPropertyInfomationControl;
import net.dradabex.view.html.quickproperty.win32.WinHtmlQuickPropertyInfomationControl;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemColorEditor;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemComboEditor;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemEventChoice;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemFileEditor;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemSendEvent;
import net.dradabex.view.html.quickproperty.win32.editor.HtmlQuickPropertyTableItemTextEditor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlExtension;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.IInformationControlExtension3;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Base for the platform pop-ups; getQuickPropertyInfomationControl picks the concrete subclass,
 * and this class builds all widgets and handles keys, editing and committing.
 */
public abstract class AbstractHtmlQuickPropertyInformationControl extends
		AbstractDradabexPropertyView implements IInformationControl,
		IInformationControlExtension, IInformationControlExtension2,
		IInformationControlExtension3, DisposeListener,
		IQuickPropertyValueFixationListener, IPropertyEditorStyle {

	/**
	 * The parse node being edited. setInput sets it only for level 2 nodes of type HTML, and
	 * firePropertyValueChange sets it back to null. After a change has been sent, hasContents,
	 * tableEnterPressed and the commit step of propertyValueFixation therefore find nothing to do.
	 */
	protected ParseInfomation targetParseInfomation;

	/**
	 * Holds the working attribute values shown in the value column. A new one is created on each
	 * accepted setInput, and its values reach the parse node only when fixationPropertyValueAll
	 * runs before the engine update.
	 */
	protected HtmlQuickPropertyValueProvider htmlPropertyValueProvider;

	/**
	 * While true, deactivating the shell disposes the pop-up. Editors can clear it through
	 * setDeactivateListenerEnable so that opening their own windows does not close the pop-up in
	 * the middle of an edit.
	 */
	protected boolean deactivateListenerEnable;

	/**
	 * Editor the pop-up belongs to; setLocation centres on its workbench shell, and it is passed
	 * on to the event choice editor.
	 */
	public AbstractDradabexSourceEditor targetEditor;

	/**
	 * Control that last gained focus through QuickPropertyControlFocusListener, meaning the filter
	 * field or the table. The caption's focus listener and the in-cell editor's dispose listener
	 * send focus back to it.
	 */
	protected Control lastActiveControl;

	/**
	 * Pop-up shell created with NO_FOCUS and ON_TOP on top of the caller's style; every other
	 * widget is its child.
	 */
	public Shell topShell;

	/**
	 * Filter field; its text is passed to the grouper, and each change rebuilds the table.
	 */
	protected Text filterText;

	/**
	 * Two-column table in which category rows and property rows are told apart by the Boolean
	 * stored under TABLEITEM_KEY_ISCATEGORY.
	 */
	protected Table table;

	/**
	 * The table editor of the last in-cell editor; it is disposed when the next one is made.
	 */
	private TableEditor tableEditor;

	/**
	 * Name column at index PROPERTY_NAME_COL; setSize and setSizeConstraints set its width.
	 */
	protected TableColumn propertyNameColumn;

	/**
	 * Value column at index PROPERTY_VALUE_COL; in-cell editors are placed over this column.
	 */
	protected TableColumn propertyValueColumn;

	/**
	 * Title above the table, showing the tag name from createTitleString and the tag's icon.
	 */
	protected CLabel label;

	/**
	 * Read-only multi-line caption at the bottom, holding the key hint for the focused control or
	 * an error message.
	 */
	protected Text captionInfo;

	/**
	 * 15 by 15 icon beside the caption; captionInfomationChange switches it between the
	 * information and warning images.
	 */
	protected Label captionImage;

	/**
	 * Every control made by the constructor, in creation order; allWidgetsDispose walks this list.
	 */
	protected ArrayList widgets;

	/**
	 * Picks the subclass from SystemInfomation.getRunOs(): 0 gives the Windows control, and 1, 2
	 * and any other value give the Linux control, all with the same arguments.
	 */
	public static AbstractHtmlQuickPropertyInformationControl getQuickPropertyInfomationControl(Shell parent, int shellStyle, int treeStyle, String commandId, AbstractDradabexSourceEditor target){
		switch(SystemInfomation.getRunOs()){
		case 0 :
			return new WinHtmlQuickPropertyInfomationControl(parent, shellStyle, treeStyle, commandId, target);
			
		case 1 :
			return new LinuxHtmlQuickPropertyInfomationControl(parent, shellStyle, treeStyle, commandId, target);
			
		case 2 :
			return new LinuxHtmlQuickPropertyInfomationControl(parent, shellStyle, treeStyle, commandId, target);
			
		default :
			//UNKOWNのケースもlinuxにする
			return new LinuxHtmlQuickPropertyInfomationControl(parent, shellStyle, treeStyle, commandId, target);
		}
	}
	

	/**
	 * Left empty, so enabling or disabling has no effect on the pop-up.
	 */
	@Override
	public void setEnabled(boolean enable) {
	}

	/**
	 * Each captionInfomationChange call sets this to whether the caption now shows an error.
	 */
	protected boolean captionInfoErrorFlag = false;

	/** [tablItemのData] アイテムがカテゴリかどうかを示すフラグ。 */
	protected static final String TABLEITEM_KEY_ISCATEGORY = "__tableitem_key_iscategory";
	/** [tableItemのData] アイテムのHtmlPropertyInfomation。カテゴリの時はnull */
	protected static final String TABLEITEM_KEY_HTMLPROPERTY = "__tableitem_key_htmlproperty";

	/** イベントに対するプロパティを供給するプロバイダ。 */
	protected HtmlQuickPropertyEventProvider eventProvider;
	

	/** プロパティテーブルで用いるアイテム表示アイテムフォント。 */
	protected static final Font NORMAL_ITEM_FONT;
	/** プロパティテーブルで用いるカテゴリテーブルフォント */
	protected static final Font CATEGORY_ITEM_FONT;
	
	static {
		// Fonts are built once, when the class loads: normal rows at height 9, and category rows
		// at height 9 in bold.
		FontData fontData = new FontData();
		fontData.setHeight(9);
		NORMAL_ITEM_FONT = new Font(Display.getCurrent(), fontData);
		
		fontData = new FontData();
		fontData.setHeight(9);
		fontData.setStyle(SWT.BOLD);
		CATEGORY_ITEM_FONT = new Font(Display.getCurrent(), fontData);
		
		// The bold FontData is used again with its height raised to 11 to make the font for error
		// captions.
		fontData.setHeight(11);
		fontData.setStyle(SWT.BOLD);
		//ERRORパターンに使われるフォント
		CAPTIONINFO_FONT_ERROR = new Font(Display.getCurrent(), fontData);
	}
	
	
	/** データテーブルの名前カラムのインデックス。 */
	protected static final int PROPERTY_NAME_COL = 0;
	/** データテーブルの値カラムのインデックス。 */
	protected static final int PROPERTY_VALUE_COL = 1;
	/** テーブル内エディタコントロールの幅ヒント。 */
	protected static final int EDITOR_CONTROL_WIDTHHINT = 165;
	/** 開始オフセット。ただし、これはqpが表示時の情報を使用する。update時は利用しない */
	protected int startOffset = -1;
	/** 終了オフセット。ただし、これはqpが表示時の情報を使用する。update時は利用しない */
	protected int endOffset = -1;
	/** プロパティ値の更新を開始させるキーイベントキーコード。 */
	protected static final int KEYCODE_START_UPDATE_PROPERTYVALUE = SWT.ARROW_RIGHT;
	/** プロパティ値の更新を開始させるキーイベントステート。 */
	protected static final int KEYSTATE_START_UPDATE_PROPERTYVALUE = SWT.CTRL;

	/** クイックプロパティ値の更新を決定し反映させるキーイベントキーコード。 */
	protected static final int KEYCODE_FIXATION_QUICKPROPERTY = SWT.CR;
	/** クイックプロパティ値の更新を決定し反映させるキーイベントステート。 */
	protected static final int KEYSTATE_FIXATION_QUICKPROPERTY = 0;
	
	/** クイックプロパティ値の更新をキャンセルするキーイベントキーコード。 */
	protected static final int KEYCODE_CANCEL_QUICKPROPERTY = SWT.ESC;
	/** クイックプロパティ値の更新をキャンセルするキーイベントステート。 */
	protected static final int KEYSTATE_CANCEL_QUICKPROPERTY = 0;
	
	/** プロパティ選択を前にずらすキーイベントキーコード。 */
	protected static final int KEYCODE_SELECT_PROPERTY_UP = SWT.ARROW_UP;
	/** プロパティ選択を前にずらすキーイベントステート。 */
	protected static final int KEYSTATE_SELECT_PROPERTY_UP = 0;
	
	/** プロパティ選択を後にずらすキーイベントキーコード。 */
	protected static final int KEYCODE_SELECT_PROPERTY_DOWN = SWT.ARROW_DOWN;
	/** プロパティ選択を後にずらすキーイベントステート。 */
	protected static final int KEYSTATE_SELECT_PROPERTY_DOWN = 0;
	
	/** カテゴリ選択を前にずらすキーイベントキーコード。 */
	protected static final int KEYCODE_SELECT_CATEGORY_UP = SWT.ARROW_UP;
	/** カテゴリ選択を前にずらすキーイベントステート。 */
	protected static final int KEYSTATE_SELECT_CATEGORY_UP = SWT.CTRL;
	
	/** カテゴリ選択を後にずらすキーイベントキーコード。 */
	protected static final int KEYCODE_SELECT_CATEGORY_DOWN = SWT.ARROW_DOWN;
	/** カテゴリ選択を後にずらすキーイベントステート。 */
	protected static final int KEYSTATE_SELECT_CATEGORY_DOWN = SWT.CTRL;
	
	/** フィルタテキストへフォーカスを移すキーイベントキーコード。 */
	protected static final int KEYCODE_MOVEFOCUS_FILTERTEXT = SWT.TAB;
	/** フィルタテキストへフォーカスを移すキーイベントステート。 */
	protected static final int KEYSTATE_MOVEFOCUS_FILTERTEXT = 0;

	/** プロパティ値を削除するキーイベントキーコード。 */
	protected static final int KEYCODE_DELETE_PROPERTYVALUE = SWT.DEL;
	/** プロパティ値を削除するキーイベントステート。 */
	protected static final int KEYSTATE_DELETE_PROPERTYVALUE = 0;
	
	/** プロパティテーブルにフォーカスを移すキーイベントキーコード。 */
	protected static final int KEYCODE_MOVEFOCUS_TABLE = SWT.ARROW_DOWN;
	/** プロパティテーブルにフォーカスを移すキーイベントステート。 */
	protected static final int KEYSTATE_MOVEFOCUS_TABLE = 0;
	
	/** デフォルト時のフィルタテキストキャプションを表す文字列。 */
	protected static final  String CAPTIONINFO_DEFAULT_FILTERTEXT = Messages.getString("HtmlQuickPropertyInformationControl.2"); //$NON-NLS-1$
	/** デフォルト時のプロパティテーブルキャプションを表す文字列。 */
	protected static final String CAPTIONINFO_DEFAULT_TABLE = Messages.getString("HtmlQuickPropertyInformationControl.3"); //$NON-NLS-1$
	
	/** プロパティテーブル内のコントロールがテキストボックスのときのキャプションを表す文字列。 */
	protected static final String CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX = Messages.getString("HtmlQuickPropertyInformationControl.4"); //$NON-NLS-1$
	/** プロパティテーブル内のコントロールがコンボボックスのときのキャプションを表す文字列。 */
	protected static final String CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX = Messages.getString("HtmlQuickPropertyInformationControl.5"); //$NON-NLS-1$
	
	/** IDエラーが発生した際のキャプションに使用するメッセージID */
	public static final String CAPTIONINFO_ERROR_ID = Messages.getString("HtmlQuickPropertyInformationControl.6"); //$NON-NLS-1$
	/** エラーメッセージを表示する際の色 */
	public static final Color CAPTIONINFO_COLOR_ERROR = new Color(null, 255,0,0);
	/** エラーメッセージを表示する際のフォント */
	public static Font CAPTIONINFO_FONT_ERROR;

	
	/**
	 * コンストラクタ。
	 * @param parent 親シェル。
	 * @param shellStyle シェルのスタイル。
	 * @param treeStyle ツリーのスタイル。無視してもよい。
	 */
	public AbstractHtmlQuickPropertyInformationControl(Shell parent, int shellStyle, int treeStyle, String commandId, AbstractDradabexSourceEditor target){
		targetEditor = target;
		
		// The list must exist before any control is made, because each control is added to it
		// right after creation.
		widgets = new ArrayList();
		// Deactivation closes the pop-up by default.
		deactivateListenerEnable = true;

		// シェルを作成する
		topShell = new Shell(parent, SWT.NO_FOCUS | SWT.ON_TOP | shellStyle);
		// A single-column grid stacks the controls top to bottom in creation order: filter,
		// separator, title, table, separator, caption icon and caption text.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		topShell.setLayout(gridLayout);
		widgets.add(topShell);

		// フィルタテキストを作成する
		filterText = new Text(topShell, SWT.FLAT);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 13;
		filterText.setLayoutData(gridData);
		// The filter field rebuilds rows when edited, moves to the table or commits on keys, and
		// records itself as the last active control when it gains focus.
		filterText.addModifyListener(new QuickPropertyFilterTextModifyListener());
		filterText.addKeyListener(new QuickPropertyFilterTextKeyListener());
		filterText.addFocusListener(new QuickPropertyControlFocusListener());
		widgets.add(filterText);
		
		// 区切りを作成する
		Label separator = new Label(topShell, 259);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		widgets.add(separator);

		// タイトルラベルを作成する
		label = new CLabel(topShell, SWT.NONE);
		widgets.add(label);

		// テーブルを作成する
		table = new Table(topShell, SWT.NONE);
		table.setLinesVisible(true);
		// The table fills both directions, so it takes whatever height the other fixed-height rows
		// leave.
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		// The table key listener maps keys to the tableXxx handlers, and the shared focus listener
		// sets the table caption.
		table.addKeyListener(new QuickPropertyTableKeyListener());
		table.addFocusListener(new QuickPropertyControlFocusListener());
		widgets.add(table);
		
		//テーブルカラムをセットアップする
		createTableColumns();
		
		// 区切りを作成する
		separator = new Label(topShell, 259);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		widgets.add(separator);

		// キャプションイメージを作成する
		captionImage = new Label(topShell, SWT.NONE);
		gridData = new GridData();
		gridData.heightHint = 15;
		gridData.widthHint = 15;
		captionImage.setLayoutData(gridData);
		captionImage.setAlignment(SWT.LEFT);
		widgets.add(captionImage);
		
		// キャプションを作成する
		captionInfo = new Text(topShell, SWT.MULTI | SWT.READ_ONLY);
		captionInfo.setEditable(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 40;
		captionInfo.setLayoutData(gridData);
		
		// The caption is read-only and should not keep focus. When it gains focus, focus goes back
		// to lastActiveControl, which is set once the filter field or the table has had focus.
		captionInfo.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e){
				//captionInfoにフォーカスが移った時は直前にフォーカスのあったコントロールにフォーカスを戻す
				lastActiveControl.setFocus();
			}
			public void focusLost(FocusEvent e){
				
			}
		});
		widgets.add(captionInfo);

		// シェル自体の色を変更する
		setForegroundColor(topShell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		setBackgroundColor(topShell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Registers this object as a dispose listener on the shell. Its widgetDisposed is empty.
		addDisposeListener(this);

		//シェルがデアクティブになった時の処理をハンドル
		topShell.addListener(SWT.Deactivate, new QuickPropertyDeactivateListener());
	}

	/**
	 * テーブルカラムをセットアップする。
	 */
	public void createTableColumns(){
		// The name column is created first and the value column second, which matches
		// PROPERTY_NAME_COL 0 and PROPERTY_VALUE_COL 1 used by the rows and by the TableEditor.
		propertyNameColumn = new TableColumn(table, SWT.NONE);
		propertyNameColumn.setText(Messages.getString("HtmlQuickPropertyInformationControl.7")); //$NON-NLS-1$
		propertyNameColumn.setAlignment(SWT.LEFT);
		
		propertyValueColumn = new TableColumn(table, SWT.NONE);
		propertyValueColumn.setText(Messages.getString("HtmlQuickPropertyInformationControl.8")); //$NON-NLS-1$
		propertyValueColumn.setAlignment(SWT.LEFT);
	}

	/**
	 * 未使用。
	 */
	public void setInformation(String information) {
	}

	/**
	 * When both limits are non-negative, sets fill layout data with those hints on the shell and
	 * splits the shell's current width evenly between the two columns. A -1 for either limit
	 * leaves everything unchanged.
	 */
	public void setSizeConstraints(int maxWidth, int maxHeight) {
		// サイズ制約に基づくレイアウトデータをセットする
		if (maxWidth > -1 && maxHeight > -1) {
			GridData gd = new GridData(GridData.FILL_BOTH);
			if (maxWidth > -1) {
				gd.widthHint = maxWidth;
			}
			if (maxHeight > -1) {
				gd.heightHint = maxHeight;
			}
			topShell.setLayoutData(gd);

			propertyNameColumn.setWidth(topShell.getSize().x / 2);
			propertyValueColumn.setWidth(topShell.getSize().x / 2);
		}
	}

	/**
	 * 希望サイズを取得する。
	 */
	public Point computeSizeHint() {
		// Preferred size from the shell's grid layout with no width or height limit.
		return topShell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * 可視を設定する。
	 */
	public void setVisible(boolean visible) {
		// Only showing is handled: setVisible(false) leaves the shell as it is, and the pop-up is
		// closed through dispose.
		if (visible) {
			topShell.setVisible(visible);
		}
	}

	/**
	 * サイズを設定する。
	 */
	public void setSize(int width, int height) {
		topShell.setSize(width, height);
		// The columns leave some slack: a 400 pixel wide shell gets a 190 pixel name column and a
		// 175 pixel value column.
		propertyNameColumn.setWidth(topShell.getSize().x / 2 - 10);
		propertyValueColumn.setWidth(topShell.getSize().x / 2 - 25);
	}

	/**
	 * ウインドウ位置を設定する。
	 */
	public void setLocation(Point location) {
		// The given location is not used; the pop-up is centred on the editor's workbench window.
		// With the window at (100, 50), sized 1000 by 800, and the pop-up 400 by 300, x is 100 +
		// 500 - 200 = 400 and y is 50 + 400 - 150 = 300.
		Point windowPoint = targetEditor.getEditorSite().getShell().getLocation();
		Point windowSize = targetEditor.getEditorSite().getShell().getSize();
		
		int xPoint = windowPoint.x + (windowSize.x / 2) - (topShell.getSize().x/2);
		int yPoint = windowPoint.y + (windowSize.y / 2) - (topShell.getSize().y/2);
		
		topShell.setLocation(xPoint, yPoint);
	}

	/**
	 * 廃棄する。
	 */
	public void dispose() {
		// Closing the pop-up always comes here, from Enter after a successful commit, from Esc and
		// from deactivation.
		allWidgetsDispose();
	}

	/**
	 * 破棄リスナを追加する。
	 */
	public void addDisposeListener(DisposeListener listener) {
		// Listeners go on the shell, so they fire when allWidgetsDispose disposes it.
		topShell.addDisposeListener(listener);
	}

	/**
	 * 破棄リスナを削除する。
	 */
	public void removeDisposeListener(DisposeListener listener) {
		topShell.removeDisposeListener(listener);
	}

	/**
	 * 文字色を設定する。
	 */
	public void setForegroundColor(Color foreground) {
		topShell.setForeground(foreground);
		filterText.setForeground(foreground);
		table.setForeground(foreground);
		label.setForeground(foreground);
		captionInfo.setForeground(foreground);
	}

	/**
	 * 背景色を設定する。
	 */
	public void setBackgroundColor(Color background) {
		topShell.setBackground(background);
		filterText.setBackground(background);
		table.setBackground(background);
		label.setBackground(background);
		captionInfo.setBackground(background);
		captionImage.setBackground(background);
	}

	/**
	 * フォーカスを持っているかどうか。
	 */
	public boolean isFocusControl() {
		return topShell.isFocusControl();
	}

	/**
	 * フォーカスを移す。
	 */
	public void setFocus() {
		// The shell is created with NO_FOCUS, so it is forced to take focus first; then the filter
		// field gets focus, so typing starts in the filter.
		topShell.forceFocus();
		filterText.setFocus();
	}

	/**
	 * フォーカスリスナを追加する。
	 */
	public void addFocusListener(FocusListener listener) {
		topShell.addFocusListener(listener);
	}

	/**
	 * フォーカスリスナを削除する。
	 */
	public void removeFocusListener(FocusListener listener) {
		topShell.removeFocusListener(listener);
	}

	/**
	 * コンテンツを持っているかどうか。
	 */
	public boolean hasContents() {
		// True only between an accepted setInput and the next firePropertyValueChange.
		if (targetParseInfomation != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * このクイックプロパティの入力はParseInfomationであることが可能。パースレベルは2
	 * 以外、パースタイプはHTML以外は無効。
	 */
	public void setInput(Object input) {
		// Any other input, a parse level other than 2 or a type other than "HTML" returns early
		// and leaves the previous target and rows as they were.
		if (input != null && input instanceof ParseInfomation) {
			ParseInfomation info = (ParseInfomation) input;
			if (!(info.getParseLevel() == 2)) {
				return;
			}

			if (!(info.getParseType().equals("HTML"))) { //$NON-NLS-1$
				return;
			}
			targetParseInfomation = (ParseInfomation) info;
			startOffset = targetParseInfomation.getStartOffset();
			// For a tag with a closing pair the end offset is the pair's end, so the range sent to
			// listeners covers the whole element; otherwise it is the tag's own end.
			if(targetParseInfomation.getHasPair()){
				endOffset = targetParseInfomation.getEndOffsetPair();
			}
			else{
				endOffset = targetParseInfomation.getEndOffset();
			}
			label.setText(createTitleString(targetParseInfomation.getName()));
			// The icon is looked up in the plugin image registry under the path HtmlUtility gives
			// for this node.
			label.setImage(DradabexPlugin.getDefault().getImageRegistry().get(
					HtmlUtility.getHtmlIconPath(targetParseInfomation)));
			
			//テーブル作成までを作成する
			htmlPropertyValueProvider = new HtmlQuickPropertyValueProvider(targetParseInfomation);
			// The provider is created before the rows are built, because addAllTableRows reads
			// each row's value from it.
			addAllTableRows();
			// The event provider is used later, when an accepted id value resets the event
			// properties.
			eventProvider = new HtmlQuickPropertyEventProvider(targetParseInfomation);
		}
	}
	
	/**
	 * 全行を追加する。
	 */
	protected void addAllTableRows(){
		// Redraw is off during the rebuild and is switched back on at the end.
		table.setRedraw(false);
		// The grouper is built from the node, the provider and the current filter text, and it
		// yields only the properties that pass the filter.
		QuickPropertyPropertyGrouper grouper = new QuickPropertyPropertyGrouper(targetParseInfomation, htmlPropertyValueProvider, filterText.getText());
		
		//全てのテーブル行をクリアする
		table.removeAll();

		//グループをイテレートする
		while(grouper.hasNextGroup()){
			// For each group, one bold header row is written, followed by one row per property.
			ArrayList array = grouper.getCurrentCategory();
			String categoryName = grouper.getCurrentCategoryName();
			
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(categoryName);
			item.setFont(CATEGORY_ITEM_FONT);
			// Category rows carry no TABLEITEM_KEY_HTMLPROPERTY data, which tableDeletePressed
			// relies on to ignore them.
			item.setData(TABLEITEM_KEY_ISCATEGORY, new Boolean(true));
		
			
			for(int i = 0; i < array.size() ; i++){
				HTMLPropertyInfomation property = (HTMLPropertyInfomation)array.get(i);
				item = new TableItem(table, SWT.NONE);
				// Property names are indented by two spaces so they sit under their category
				// header.
				item.setText(PROPERTY_NAME_COL, "  " + property.getPropertyName()); //$NON-NLS-1$
				// The value comes from the working copy, so edits that are not yet committed are
				// shown.
				item.setText(PROPERTY_VALUE_COL, htmlPropertyValueProvider.getWorkProperty(property.getPropertyName()));
				item.setFont(NORMAL_ITEM_FONT);
				item.setData(TABLEITEM_KEY_ISCATEGORY, new Boolean(false));
				item.setData(TABLEITEM_KEY_HTMLPROPERTY, property);
			}
		}
		table.setRedraw(true);
	}

	public Rectangle getBounds() {
		return topShell.getBounds();
	}

	public Rectangle computeTrim() {
		return new Rectangle(0, 0, 0, 0);
	}

	public boolean restoresSize() {
		return false;
	}

	public boolean restoresLocation() {
		return false;
	}

	/**
	 * パースしたノードタイトルを構成する。
	 */
	protected String createTitleString(String tagName) {

		String template = Messages.getString("HtmlQuickPropertyInformationControl.0"); //$NON-NLS-1$

		template = template.replaceAll("[$][T][A][G][$]", tagName); //$NON-NLS-1$

		return template;
	}

	/**
	 * すべてのウイジェットの後片付けをする。
	 */
	protected void allWidgetsDispose() {
		// The shell is first in the list, and disposing it also disposes its children, so the
		// isDisposed check skips the later entries.
		for (int i = 0; i < widgets.size(); i++) {
			Control control = (Control) widgets.get(i);
			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
		}
	}

	/**
	 * テーブルの前を選ぶキーを押した時の処理。
	 */
	protected void tableUpArrowPressed(boolean ctrlPressed) {
		// With Ctrl the selection jumps to the previous category header; without it, to the
		// previous property row.
		if (ctrlPressed) {
			tablePreviewCategory();
		} else {
			tablePreviewSelection();
		}
	}

	/**
	 * テーブルの前のカテゴリを選択する。
	 */
	protected void tablePreviewCategory() {
		tableSelectCaseItem(false, true);
	}

	/**
	 * テーブルの前の選択を選択する。
	 */
	protected void tablePreviewSelection() {
		tableSelectCaseItem(false, false);
	}

	/**
	 * テーブルの次を選ぶキーを押した時の処理。
	 */
	protected void tableDownArrowPressed(boolean ctrlPressed) {
		// With Ctrl the selection jumps to the next category header; without it, to the next
		// property row.
		if (ctrlPressed) {
			tableNextCategory();
		} else {
			tableNextSelection();
		}
	}

	/**
	 * テーブルの次の選択を選択する。
	 */
	protected void tableNextSelection() {
		tableSelectCaseItem(true, false);
	}

	/**
	 * テーブルの次のカテゴリを選択する。
	 */
	protected void tableNextCategory() {
		tableSelectCaseItem(true, true);
	}

	/**
	 * テーブルの選択を移動方向に基づいて移す。
	 */
	protected void tableSelectCaseItem(boolean doNext, boolean categorySelect) {
		// アイテムがない場合なにも行わない
		if (table.getItemCount() == 0) {
			return;
		}

		// 遷移方向
		int period;
		// 遷移の終点
		int endCount;
		// Moving forward scans up to the item count; moving back scans down to -1.
		if (doNext) {
			period = 1;
			endCount = table.getItemCount();
		} else {
			period = -1;
			endCount = -1;
		}

		int selectIndex = table.getSelectionIndex();
		// ループの初回のインクリメントを調整する
		selectIndex = selectIndex + period;
		TableItem item;

		// カテゴリを遷移する
		for (; (selectIndex != endCount); selectIndex = selectIndex + period) {
			// An index outside the table, such as -2 when moving back with no selection (-1 plus
			// -1), makes getItem throw, and the method returns without changing anything.
			try {
				item = table.getItem(selectIndex);
			} catch (IllegalArgumentException e) {
				// インデックスに正しい値が入っていない場合そのまま返す
				return;
			}

			// 選択カテゴリがあった場合に抜ける
			if (item.getData(TABLEITEM_KEY_ISCATEGORY).equals(categorySelect)) {
				// A row matches when its stored category flag equals categorySelect, so the same
				// scan serves both the property and the category moves.
				table.setSelection(selectIndex);
				break;
			}
		}

		// 前方向で該当項目が見つからなかった場合は一番上へ
		if(selectIndex < 0 && doNext == false){
			// Moving back from row 0, or finding no match backwards, leaves the index at -1, and
			// the table is scrolled to the top instead.
			table.setTopIndex(0);
		}
	}

	/**
	 * テーブルの値を編集状態に誘導する。
	 */
	protected void tableRightArrowPressed() {
		int selectIndex = table.getSelectionIndex();
		// With no selection the index is -1 and nothing is done.
		if (selectIndex < 0) {
			return;
		}
		// With no selection the method has already returned, so the index here is valid.
		TableItem item = table.getItem(selectIndex);

		// カテゴリが選択されている場合は何もしない
		if (item.getData(TABLEITEM_KEY_ISCATEGORY).equals(Boolean.TRUE)) {
			return;
		}

		// プロパティを取得し、評価することでどのエディタを選択するを決定する
		HTMLPropertyInfomation property = (HTMLPropertyInfomation) item.getData(TABLEITEM_KEY_HTMLPROPERTY);
		// The editor is chosen by the property's editor style, and it starts from the working
		// value, not the value held in the document.
		String name = property.getPropertyName();
		String value = htmlPropertyValueProvider.getWorkProperty(name);

		AbstractQuickPropertyTableItemEditor editorControl;
		HtmlQuickPropertyTableItemColorEditor colorEditor;
		HtmlQuickPropertyTableItemFileEditor fileEditor;
		HtmlQuickPropertyTableItemComboEditor comboEditor;
		String captionString;

		// プロパティのエディタースタイルからエディタを生成する
		switch (property.getPropertyEditorStyle()) {
		// Style 1 uses a plain text editor.
		case 1 :
			HtmlQuickPropertyTableItemTextEditor textEditor = new HtmlQuickPropertyTableItemTextEditor(table, SWT.NONE, name, value, this);
			editorControl = textEditor;				
			captionString = CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX;
			break;
		case 2 :
			// Styles 2 and 5 use the combo editor with a false flag. If the editor has already
			// been disposed during construction, no editor is opened.
			editorControl = new HtmlQuickPropertyTableItemComboEditor(table, SWT.NONE, name, value, EDITOR_CONTROL_WIDTHHINT, property, false, this);
			if(editorControl.isDisposed()){
				return;
			}
			captionString = CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
			break;
		case 3 :
			 // Style 3 uses a file editor, which also gets the path of the file being edited.
			 fileEditor = new HtmlQuickPropertyTableItemFileEditor(table, SWT.NONE, name, value, this, targetParseInfomation.getTargetFileInfomation().getFilePath());
			 editorControl = fileEditor;
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX;
			 break;
		case 4 :				
			 // Style 4 uses a colour editor.
			 colorEditor = new HtmlQuickPropertyTableItemColorEditor(table, SWT.NONE, name, value, property, this);
			 editorControl = colorEditor;
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_TEXTBOX;
			 break;
		case 5 :
			 editorControl = new HtmlQuickPropertyTableItemComboEditor(table, SWT.NONE, name, value, EDITOR_CONTROL_WIDTHHINT, property, false, this);
			 if(editorControl.isDisposed()){
				return;
			 }
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
			break;
		case 6 :
			 // Styles 6 and 8 use the same combo editor with the flag argument set to true.
			 editorControl = new HtmlQuickPropertyTableItemComboEditor(table, SWT.NONE, name, value, EDITOR_CONTROL_WIDTHHINT, property, true, this);
			 if(editorControl.isDisposed()){
			 	return;
			 }
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
			 break;
		case 7 :
			 // Style 7 uses the event choice editor, which also receives the parse node and the
			 // source editor.
			 HtmlQuickPropertyTableItemEventChoice eventChoice = new HtmlQuickPropertyTableItemEventChoice(table, SWT.NONE, name, value,  EDITOR_CONTROL_WIDTHHINT, property, targetParseInfomation, targetEditor, this);
			 editorControl = eventChoice;
			 if(editorControl.isDisposed()){
			 	return;
			 }
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
			 break;
		case 8 :
			 comboEditor = new HtmlQuickPropertyTableItemComboEditor(table, SWT.NONE, name, value, EDITOR_CONTROL_WIDTHHINT, property, true, this);
			 editorControl = comboEditor;
			 if(editorControl.isDisposed()){
			 	return;
			 }
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
			 break;
		case 9 :
			 // Style 9 uses the send event editor; it is not checked for disposal.
			 editorControl = new HtmlQuickPropertyTableItemSendEvent(table, SWT.NONE, name, value,  EDITOR_CONTROL_WIDTHHINT, property, targetParseInfomation, this);	
			 captionString = CAPTIONINFO_PROPERTY_UPDATE_COMBOBOX;
			 break;
		default:
			// Any other style has no in-cell editor, and nothing happens.
			return;
		}
		
		// Accepted values come back to propertyValueFixation(QuickPropertyValueFixationEvent).
		editorControl.addQuickPropertyValueFixationListener(this);
		// Each checker tests only its own property, so every editor gets both.
		editorControl.addQuickPropertyValueChecker(new IDPropertyChecker(htmlPropertyValueProvider));
		editorControl.addQuickPropertyValueChecker(new SubmitTypePropertyChecker(htmlPropertyValueProvider));

		// エディタの設定を行う
		if (tableEditor != null) {
			// Only one in-cell editor exists at a time; the previous TableEditor is disposed
			// before a new one is placed.
			tableEditor.dispose();
		}
		TableEditor editor = new TableEditor(table);
		tableEditor = editor;
		editor.horizontalAlignment = SWT.LEFT;
		editor.verticalAlignment = SWT.TOP;
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		// The editor fills column 1, the value column, of the selected row, with its full text
		// selected so typing replaces it.
		editor.setEditor(editorControl, item, 1);
		editorControl.setFocus();
		editorControl.selectAll();
		// When the editor goes away, focus returns to the previously active control.
		editorControl.addDisposeListener(new TableEditorControlDisposeListener());
		
		// The caption changes to the text or combo hint chosen above.
		captionInfomationChange(captionString, null, false);
	}

	/**
	 * 値倉庫を返す。
	 * @return
	 */
	public HtmlQuickPropertyValueProvider getValueProvider(){
		return this.htmlPropertyValueProvider;
	}
	
	/**
	 * エンターキーを押した時の処理。プロパティの実体を更新させる。
	 */
	protected void tableEnterPressed() {
		if(targetParseInfomation == null){
			return;
		}
		
		// The returned value is not used.
		targetParseInfomation.getPropertyName("id"); //$NON-NLS-1$
		
		// All working values are written into the parse node before the engine applies the node to
		// the document.
		htmlPropertyValueProvider.fixationPropertyValueAll();
		try {
			// If the engine rejects the change, the id values are restored in two steps around a
			// second engine update whose failure is ignored. An error caption is shown, and the
			// pop-up stays open without notifying anyone.
			DradabexPlugin.getEngine().changeParseInfomation(targetParseInfomation, true);
		} catch (CoreException e1) {
			//例外が発生した場合は、使用前に属していたIDを再設定する
			HashMap resutreHash = htmlPropertyValueProvider.restoreIdErrorStep_one();
	
			//再度プロパティ変更を行う
			htmlPropertyValueProvider.fixationPropertyValueAll();
			// The second update uses the values with the restored ids.
			try {
				DradabexPlugin.getEngine().changeParseInfomation(targetParseInfomation, true);
			} catch (CoreException e) {
			}
			// The map returned by step one is handed back to finish the restore.
			htmlPropertyValueProvider.restoreIdErrorStep_two(resutreHash);
			
			captionInfomationChange(CAPTIONINFO_ERROR_ID, CAPTIONINFO_COLOR_ERROR, true);
			return;
		}
		
		//成功すれば、変更通知を出す
		firePropertyValueChange(targetParseInfomation);
		
		// The pop-up closes only after a successful commit and notification.
		dispose();
	}

	/**
	 * Escキーを押した時の処理。クイックプロパティを閉じる。
	 */
	protected void tableEscPressed() {
		// Working values are dropped together with the pop-up; nothing is sent to the engine.
		dispose();
	}

	/**
	 * Tabキーを押した時の処理。フィルタ欄にフォーカスをあてる。
	 */
	protected void tableTabPressed() {
		// The filter field takes focus, and its focus listener switches the caption.
		filterText.setFocus();
	}

	/**
	 * Deleteキーを押した時の処理。選択されている項目の値を削除する。
	 */
	protected void tableDeletePressed() {
		// With no selection, nothing is cleared.
		int selectIndex = table.getSelectionIndex();
		if (selectIndex < 0) {
			return;
		}
		TableItem item = table.getItem(selectIndex);

		// 選択されている項目のプロパティを取得する
		HTMLPropertyInfomation property = (HTMLPropertyInfomation) item.getData(TABLEITEM_KEY_HTMLPROPERTY);

		// プロパティが存在しない場合は更新できないため、何も行わない
		if (property == null) {
			return;
		}

		// Category rows have no property and were skipped above. The value is set to an empty
		// string through the same path as an editor, so it shows at once but is committed only on
		// Enter.
		propertyValueFixation(property.getPropertyName(), ""); //$NON-NLS-1$
	}

	/**
	 * デアクティブリスナを有効にするかどうかのステートを設定する。コンボボックスなどを設定する部分で
	 * ウインドウがデアクティブとなり処理が途中で終了することを妨ぐ。
	 */
	public void setDeactivateListenerEnable(boolean state) {
		// Editors call this to keep the pop-up open while their own windows take activation away
		// from it.
		deactivateListenerEnable = state;
	}

	/**
	 * Empty; the constructor registers this object on the shell but does nothing with the event.
	 */
	public void widgetDisposed(DisposeEvent e) {
		
	}
	
	/**
	 * プロパティ値を確定する。
	 * qpを変化させた時は、常にこのメソッドを通して変更が完了したことにする。
	 * プロパティテーブルの更新もする。
	 * @param propertyName
	 * @param propertyValue
	 */
	protected void propertyValueFixation(String propertyName, String propertyValue){
		// Only the working copy changes here; the document is untouched until
		// fixationPropertyValueAll and the engine update run.
		htmlPropertyValueProvider.setWorkProperty(propertyName, propertyValue);
		
		// Scroll position and selected index are saved because addAllTableRows clears the table.
		// Rows stay at the same indices only while the filter and grouping are unchanged.
		int topIndex = table.getTopIndex();
		int selectIndex = table.getSelectionIndex();
		addAllTableRows();
		
		//位置を戻す
		table.setTopIndex(topIndex);
		table.setSelection(selectIndex);
		
		//フォーカスを元に戻す
		try{
			// Focus goes back to the table after the rebuild, and any SWTException from this is
			// ignored.
			table.setFocus();
			table.forceFocus();
		}catch(SWTException e){
		}
	}
	
	/**
	 * プロパティ値を確定する。
	 * プロパティ値が確定された時に呼ばれる。
	 */
	public void propertyValueFixation(QuickPropertyValueFixationEvent event) {
		// Once an editor has accepted a value, the caption returns to the table hint.
		captionInfomationChange(CAPTIONINFO_DEFAULT_TABLE, null, false);
	
		//テーブルイベントで確定されたプロパティ値が「id」属性である場合は
		//onイベントプロパティを再設定させる
		if(event.getPropertyName().toLowerCase().equals("id") && (!event.getNewValue().trim().equals("") )){ //$NON-NLS-1$ //$NON-NLS-2$
			// A new non-blank id value makes the event provider reset the event properties in the
			// working copy from that id.
			this.eventProvider.setEventProperty(event.getNewValue(), this.htmlPropertyValueProvider);
		}
		
		//プロパティを反映させる
		propertyValueFixation(event.getPropertyName(), event.getNewValue());

		//プロパティ値の反映フラグが立っていた場合は反映確定を行う
		if (event.isDoFixation()) {

			// The commit is skipped when no target remains, for example after an earlier commit
			// has cleared it.
			if(targetParseInfomation == null){
				return;
			}
			
			// The same commit as Enter. On engine failure the stack trace is printed and no one is
			// notified, and unlike Enter the pop-up is not closed here.
			htmlPropertyValueProvider.fixationPropertyValueAll();
			
			try {
				DradabexPlugin.getEngine().changeParseInfomation(
						targetParseInfomation, true);
				
			} catch (CoreException e) {
				e.printStackTrace();
				return;
			}
			
			firePropertyValueChange(targetParseInfomation);

		}
	}
	
	/**
	 * プロパティ値変更リスナを呼び出す。
	 * @param information 変更前の新情報。
	 */
	public void firePropertyValueChange(ParseInfomation information){
		// 対象がない場合は何もしない
		if(targetParseInfomation == null){
			return;
		}
		
		// The event carries the offsets saved by setInput rather than offsets from the updated
		// node.
		final PropertyValueChangeEvent propertyValueChangeEvent = new PropertyValueChangeEvent(this, startOffset, endOffset, information);

		// The listener list is inherited from the superclass.
		Object[] listenerObjects = this.listeners.getListeners();

		for (int i = 0; i < listenerObjects.length; i++) {
			final IPropertyValueChangedListener propertyValueChangedListener = (IPropertyValueChangedListener) listenerObjects[i];
			
			ISafeRunnable job = new ISafeRunnable() {
				public void handleException(Throwable exception) {
				}

				public void run() throws Exception {
					propertyValueChangedListener.propertyValueChanged(propertyValueChangeEvent);
				}
			};

			// Each listener runs under SafeRunner with an empty handler, so a listener that throws
			// neither stops the others nor reaches the caller. When the loop ends, the target is
			// cleared.
			SafeRunner.run(job);
		}
		
		//parseinfomationの整合性を取る
		targetParseInfomation = null;
	}

	/**
	 * キャプション情報を変更する。
	 * @param message
	 */
	public void captionInfomationChange(String message, Color foreGround, boolean isError){
		// Sets colour, text, font and icon of the caption together, so an error display never
		// keeps a leftover normal font or icon.
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		captionInfoErrorFlag = isError;
		
		Color currentFgColor;
		Image currentImage = null;
		Font currentFont = null;
		
		//前景色を取得する。指定されなかった場合はシステムデフォルトより取得する。
		if(foreGround == null){
			// With no colour given, the system info foreground is used.
			currentFgColor = topShell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		}
		else{
			currentFgColor = foreGround;
		}
		
		//エラーフラグの状態にイメージごとセットする
		if(isError){
			// An error caption gets the warning icon and the bold height-11 font; any other
			// caption gets the information icon and the normal height-9 font.
			currentImage = imageRegistry.get("icons/core/WARNING.gif");  //$NON-NLS-1$
			currentFont = CAPTIONINFO_FONT_ERROR;
		}
		else{
			currentImage = imageRegistry.get("icons/core/INFORMATION.gif"); //$NON-NLS-1$
			currentFont = NORMAL_ITEM_FONT;
		}
		
		captionInfo.setForeground(currentFgColor);
		captionInfo.setText(message);
		captionInfo.setFont(currentFont);
		captionImage.setImage(currentImage);
	}

	/**
	 * シェルがデアクティブになった際のリスナ。
	 */
	protected class QuickPropertyDeactivateListener implements Listener {
		public void handleEvent(Event event) {
			//デアクティブリスナが有効な場合はクイックプロパティを閉じる
			if(deactivateListenerEnable){
				// Deactivation disposes the whole pop-up unless an editor has switched this off.
				dispose();
			}
		}
	}

	/**
	 * フィルタテキストの変更リスナ
	 */
	protected class QuickPropertyFilterTextModifyListener implements ModifyListener {
		/**
		 * Every edit of the filter rebuilds all rows, so the current selection is not kept.
		 */
		public void modifyText(ModifyEvent e) {
			// フィルタを反映してテーブルを作り直す
			addAllTableRows();
		}
	}

	/**
	 * フィルタテキストのキーリスナ
	 */
	protected class QuickPropertyFilterTextKeyListener implements KeyListener {

		public void keyPressed(KeyEvent e) {

			switch (e.keyCode) {			
			//カーソル下でテーブルへ移動
			case KEYCODE_MOVEFOCUS_TABLE :
				// Only a plain Down arrow moves to the table; doit is set to false so the field
				// does not also act on the key.
				if (e.stateMask == KEYSTATE_MOVEFOCUS_TABLE) {
					table.setFocus();
					// イベントを伝播させない
					e.doit = false;
				}
				break;
			}
			
			// Enter in the filter field commits, checked by character so it works whatever the
			// modifier state.
			if (e.character == SWT.CR) {
				tableEnterPressed();
			} 
		}

		public void keyReleased(KeyEvent e) {
		}
	}

	/**
	 * プロパティテーブルのキーリスナ
	 */
	protected class QuickPropertyTableKeyListener implements KeyListener {

		public void keyPressed(KeyEvent e) {

			// Each matched key code returns from its case, so the character check at the end sees
			// only keys that none of the cases matched.
			switch (e.keyCode) {
			// 右方向のキーを押した場合に処理させる
			case KEYCODE_START_UPDATE_PROPERTYVALUE:
				// Ctrl+Right opens the in-cell editor; a plain Right returns without setting doit,
				// so the table's default handling takes place.
				if (e.stateMask == KEYSTATE_START_UPDATE_PROPERTYVALUE) {
					tableRightArrowPressed();
					// イベントを伝播させない
					e.doit = false;
				}
				return;
				// アイテム選択を前にずらす
			case KEYCODE_SELECT_PROPERTY_UP:
				// The property-up and category-up key codes are the same, so the state mask alone
				// picks between them. doit is set to false on both paths so the table does not
				// also move its selection.
				if (e.stateMask == KEYSTATE_SELECT_CATEGORY_UP) {
					tablePreviewCategory();
				} else {
					tablePreviewSelection();
				}
				// イベントを伝播させない
				e.doit = false;
				return;
			case KEYCODE_SELECT_PROPERTY_DOWN:
				// Ctrl+Down jumps to the next category and a plain Down to the next property,
				// again without letting the table handle the key.
				if (e.stateMask == KEYSTATE_SELECT_CATEGORY_DOWN) {
					tableNextCategory();
				} else {
					tableNextSelection();
				}
				// イベントを伝播させない
				e.doit = false;
				return;

				// Enterキーを押した場合に処理させる
			case KEYCODE_FIXATION_QUICKPROPERTY:
				// Enter, Esc, Delete and Tab act only with no modifier; with a modifier the case
				// still returns without doing anything.
				if (e.stateMask == KEYSTATE_FIXATION_QUICKPROPERTY) {
					tableEnterPressed();
				}
				return;
				// Escキーを押した場合に処理させる
			case KEYCODE_CANCEL_QUICKPROPERTY:
				if (e.stateMask == KEYSTATE_CANCEL_QUICKPROPERTY) {
					tableEscPressed();
				}
				return;
				// Deleteキーを押した場合に処理させる
			case KEYCODE_DELETE_PROPERTYVALUE:
				if (e.stateMask == KEYSTATE_DELETE_PROPERTYVALUE) {
					tableDeletePressed();
				}
				return;
				// Tabキーを押した場合に処理させる
			case KEYCODE_MOVEFOCUS_FILTERTEXT:
				if (e.stateMask == KEYSTATE_MOVEFOCUS_FILTERTEXT) {
					tableTabPressed();
				}
				return;
			}
			// Commits on a carriage return character whose key code matched none of the cases
			// above.
			if (e.character == KEYCODE_FIXATION_QUICKPROPERTY) {
				// Enterキーを押した場合に処理させる
				tableEnterPressed();
				return;
			}
		}
		
		public void keyReleased(KeyEvent e) {
		}
	}
	
	/**
	 *  テーブル編集コントロールが解放された時に行われる処理。
	 */
	public class TableEditorControlDisposeListener implements DisposeListener {
		public void widgetDisposed(org.eclipse.swt.events.DisposeEvent e) {
			try {
				//テーブル以外にフォーカスされていた場合は元の場所に戻す
				if(lastActiveControl != null && (lastActiveControl instanceof Table == false) && !lastActiveControl.isDisposed()){
					lastActiveControl.forceFocus();
					lastActiveControl.setFocus();
				}
			}
			catch (NullPointerException ee) {
				return;
			}
		}
	}
	
	/**
	 * このクイックプロパティが持つコントロールにフォーカスが移動された場合の処理。
	 */
	class QuickPropertyControlFocusListener implements FocusListener{
		public void focusGained(FocusEvent e){
			//最終フォーカスコンポーネントを更新する
			lastActiveControl = (Control)e.getSource();
			
			//テーブルにフォーカスがある時のキャプション
			if(lastActiveControl.equals(table)){
				captionInfomationChange(CAPTIONINFO_DEFAULT_TABLE, null, false);
			}

			//フィルタテキストにフォーカスがあった時のキャプション
			else if(lastActiveControl.equals(filterText)){
				captionInfomationChange(CAPTIONINFO_DEFAULT_FILTERTEXT, null, false);
			}
		}
		
		public void focusLost(FocusEvent e){
		}
	}

	/**
	 * Left empty, so a page creator passed in has no effect on the pop-up.
	 */
	public void init(DradabexPropertyPageControlCreater pageCreater) {
		
	}

	/**
	 * Left empty, so cursor moves in the editor do not change the pop-up.
	 */
	public void cursorPositionChange(CursorPositionChangeEvent event) {
	}
}
