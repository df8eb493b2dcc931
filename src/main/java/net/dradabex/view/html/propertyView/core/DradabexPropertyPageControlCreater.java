/*
 * Builds and runs a property panel for the HTML tag at an editor offset. It puts a toolbar (a
 * category check item and three radio modes: HTML, event, both) above a two-column SWT Tree of the
 * tag's attributes. updateTree asks the parse engine for the tag, stores its ParseInfomation as
 * the tree's data and rebuilds the rows through createTableTreeNodes, which saves and restores
 * expansion state by row text. Single clicks and Enter open a platform-specific in-place editor on
 * the value column. Double clicks on Ajax or submit event names find or create a script file,
 * insert include scripts and a handler method, and move the cursor there. createViewControl must
 * run first because it creates every widget that the other methods use.
 */
package net.dradabex.view.html.propertyView.core;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.IParseType;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.core.util.SystemInfomation;
import net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil;
import net.dradabex.internal.core.util.color.DradabexColorLoader;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.internal.html.IPropertyCategory;
import net.dradabex.internal.html.preference.IHTMLPreferenceConstants;
import net.dradabex.internal.html.util.HtmlUtility;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.propertyView.linux.LinuxPropertyPageTreeItemEditor;
import net.dradabex.view.html.propertyView.win32.WinPropertyPageTreeItemEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The category constants and icon ids used unqualified below are not declared here and the class
 * has no superclass, so they come from the implemented interfaces.
 */
public class DradabexPropertyPageControlCreater
	implements IPropertyCategory, IHTMLPreferenceConstants, IDradabexImageLoader, IParseType, IParseLevel 
{
	/**
	 * This is the parent composite handed to createViewControl, used directly as the root rather
	 * than created here, yet dispose and removeViewControl dispose it.
	 */
	private Composite comp;
	/**
	 * After createTreeViewColumn runs, tableTree and table refer to the same Tree. The code uses
	 * table mostly as the holder of the current ParseInfomation (its data) and tableTree for rows.
	 */
	private Tree tableTree;
	private Tree table;
	private ToolBar toolbar;
	private ToolItem toolItemCategory;
	private ToolItem toolItemHtml;
	private ToolItem toolItemEvent;
	private ToolItem toolItemBoth;
	/**
	 * Passed to every in-place item editor, and told through firePropertyValueChange after an Ajax
	 * double click rewrites a method name.
	 */
	private DradabexPropertyView propertyViewer;
	
    private final String PROPERTYNAME_CAPTION = Messages.getString("PropertyViewControlCreater.0"); //$NON-NLS-1$
    /**
     * The column widths are in pixels: 120 for the name column and 150 for the value column.
     */
    private final int PROPERTYNAME_COLWIDTH = 120;
    private final String PROPERTYVALUE_CAPTION = Messages.getString("PropertyViewControlCreater.1"); //$NON-NLS-1$
    private final int PROPERTYVALUE_COLWIDTH = 150;
    private final int TABLETREE_STYLE = SWT.FULL_SELECTION | SWT.BORDER;
    private final int TABLECOLUMN_STYLE = SWT.LEFT;
    private final int TABLETREEITEM_STYLE = SWT.NONE;
    
    /**
     * Maps a category header's text to its last ExpandedData. It is never cleared, so a category
     * collapsed while one tag was shown stays collapsed when another tag with that category is
     * shown.
     */
    private HashMap categoryExpandedHash = new HashMap();
    /**
     * Holds the start offset of the tag shown last; it starts at 0. Per-row expansion is saved
     * only when the next tag starts at the same offset.
     */
    private int lastShowTagOffset;
    
    /**
     * Its site supplies the shell for error boxes and the workbench page used to open the HTML and
     * script editors, so it must be set before any click is handled.
     */
    private AbstractDradabexSourceEditor targetEditor;
    /**
     * Name of the property whose value decides which event rows are enabled. The two values below
     * are compared to it ignoring case.
     */
    private final String ACTION_TYPE_KEY = "SubmitType";
    private final String ACTION_TYPE_AJAX = "Ajax";
    private final String ACTION_TYPE_KOEBISUBMIT = "koebisubmit";
    /**
     * Key for the per-row Boolean set in both property-row builders; dispEditorControl and
     * tableTreeDblClick call equals on it, so every property row needs it.
     */
    private final String TREEITEM_ENABLE_KEY = "enable";
    /**
     * The SubmitType property of the tag being shown, or null when the tag has none.
     * createTableTreeNodes refreshes it before any row is built, because getTreeItemEnable reads
     * it for each row.
     */
    private HTMLPropertyInfomation actionType; 
    /**
     * The control shown in the value cell. updateTree and dispose dispose it, so an open editor
     * never outlives a change of tag.
     */
    private Control tableTreeEditorControl;
    /**
     * The TreeEditor that places tableTreeEditorControl over column 1; dispEditorControl replaces
     * it on each edit.
     */
    private TreeEditor tableTreeEditor;
    
    
    /**
     * ターゲットのソースエディタを設定する 
     * @param editor
     */
    public void setTargetEditor(AbstractDradabexSourceEditor editor){
		targetEditor = editor;
	}
    
    /**
     * 内部のSWTオブジェクトを破棄する.
     */
    public void dispose()
    {
        // Disposing comp also disposes its child widgets (toolbar and tree), and in SWT a dispose
        // call on an already disposed widget returns without effect, so the calls that follow do
        // no harm.
        if (comp != null)
        	comp.dispose();
        if (tableTree != null)
        	tableTree.dispose();
        if (table != null)
        	table.dispose();
        if (toolbar != null)
        	toolbar.dispose();
        if (toolItemCategory != null)
        	toolItemCategory.dispose();
        if(tableTreeEditorControl != null)
        	tableTreeEditorControl.dispose();
    }
    
    /**
     * Returns the same Tree as getTableTree once createViewControl has run, and null before that.
     */
    public Tree getTable(){
    	return table;
    }
    
    /**
     * Package-private; every widget field stays null until createViewControl is called.
     */
    DradabexPropertyPageControlCreater()
    { }
    
    /**
     * プロパティビュー本体を設定する.
     * @param propertyView
     */
    public void setPropertyView(DradabexPropertyView propertyView)
    {
    	this.propertyViewer = propertyView;
    }
    
    /**
     * 擬似コントロールオブジェクトの破棄を行う
     */
    public void removeViewControl(){		
		// comp is set only by createViewControl, so calling this first throws
		// NullPointerException.
		comp.dispose();
	}
    
    /**
     * プロパティビューのコントロールを生成する
     */
    public void createViewControl(Composite parent)
    {
        // The caller's composite becomes the root. Its layout is replaced by a zero-margin
        // single-column GridLayout, so the toolbar and the tree stack vertically with no gap
        // around them.
        comp = parent;  
        
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        comp.setLayout(layout);
        toolbar = new ToolBar(parent, SWT.FLAT);
        
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // A heightHint of 23 fixes the toolbar row height, while FILL_HORIZONTAL stretches it
        // across the view.
        gridData.heightHint = 23;
        toolbar.setLayoutData(gridData);
        
        ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
        
        // SWT.CHECK makes category grouping an on/off toggle that is independent of the three
        // radio items created next.
        toolItemCategory = new ToolItem(toolbar, SWT.CHECK);
        toolItemCategory.setImage(imageRegistry.get("icons/core/PROPERTY_CATEGORY.gif"));
        toolItemCategory.setToolTipText(Messages.getString("PropertyViewControlCreater.2"));
        
        toolItemCategory.setEnabled(true);
        
        toolItemCategory.addSelectionListener(new PropertyViewerCategoryToolItemSelectionListener());
        
        // Radio items for the HTML, event and both modes; their listeners store the mode.
        toolItemHtml = new ToolItem(toolbar, SWT.RADIO);
        toolItemHtml.setImage(imageRegistry.get(ICON_PROPERTY_ID));
        toolItemHtml.addSelectionListener(new PropertyViewerHtmlToolItemSelectionListener());
        toolItemEvent = new ToolItem(toolbar, SWT.RADIO);
        toolItemEvent.setImage(imageRegistry.get(ICON_PROPERTY_EVENT));
        toolItemEvent.addSelectionListener(new PropertyViewerEventToolItemSelectionListener());
        toolItemBoth = new ToolItem(toolbar, SWT.RADIO);
        toolItemBoth.setImage(imageRegistry.get(ICON_PROPERTY_BOTH));
        toolItemBoth.addSelectionListener(new PropertyViewerBothToolItemSelectionListener());
        
        // Grabbing in both directions lets the tree take all the space the fixed-height toolbar
        // leaves.
        tableTree = new Tree(parent, TABLETREE_STYLE);
        gridData = new GridData(
                GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
        
        tableTree.setLayoutData(gridData);

        createTreeViewColumn(PROPERTYNAME_CAPTION, PROPERTYNAME_COLWIDTH, true);
        createTreeViewColumn(PROPERTYVALUE_CAPTION, PROPERTYVALUE_COLWIDTH, true);
        
        // The mouse listener handles both single and double clicks; the key listener reacts only
        // to Enter.
        tableTree.addMouseListener(new PropertyViewerTableTreeMouseListener());
        tableTree.addKeyListener(new PropertyViewerTableTreeKeyListener());
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        IPreferenceStore prefernceStore = DradabexHTMLPlugin.getDefault().getPreferenceStore();
        // Restores the last modes. A stored 1, 2 or 3 selects HTML, event or both. Any other
        // value, such as the 0 that IPreferenceStore.getInt gives for an unset key, leaves all
        // three radios off, so createTableTreeNodes builds no property rows until one is chosen.
        // Setting selection in code fires no SWT selection event, so nothing is written back here.
        toolItemCategory.setSelection(prefernceStore.getBoolean("_propertyView_categoryDefault"));
        int showProperty = prefernceStore.getInt("_propertyView_showPropertyDefault");
        toolItemHtml.setSelection(showProperty == 1);
        toolItemEvent.setSelection(showProperty == 2);
        toolItemBoth.setSelection(showProperty == 3);
    }
    
    /**
     * ツリーテーブルの表示カラムを生成する.
     * @param sColName    カラムの見出し
     * @param lColWidth   該当カラムの幅
     * @param bResizable  カラムのリサイズ可否
     */
    private void createTreeViewColumn(String sColName, 
                                      int lColWidth, 
                                      boolean bResizable)
    {
        // Runs once per column. Each call assigns the same tree, so the result does not depend on
        // how many columns are made.
        table = tableTree; 
        // Columns are appended in call order, and setText(0, ...) and setText(1, ...) elsewhere
        // rely on name being first and value second.
        TreeColumn tableColumn = new TreeColumn(table, TABLECOLUMN_STYLE);
        tableColumn.setText(sColName);
        tableColumn.setWidth(lColWidth);
        tableColumn.setResizable(bResizable);
    }
    
    /**
     * プロパティ表示用のツリーテーブルを返す.
     * @return
     */
    public Tree getTableTree() {
		return tableTree;
	}
    
    /**
     * Htmlから生成されたプロパティの属性情報を ツリーアイテムとして作成する.
     * @param pItem
     * @param lStyle
     * @param htmlPropertyInformation
     * @param categoryName 
     */
	public void createTableItem(TreeItem pItem, int lStyle, HTMLPropertyInfomation htmlPropertyInformation, String categoryName)
	{
	    // Adds a nested property row under pItem. The HTMLPropertyInfomation is stored as the
	    // item's data so that click handlers can cast it back.
	    TreeItem cItem = new TreeItem(pItem, lStyle);
	    cItem.setText(0, htmlPropertyInformation.getPropertyName());//child View.
	    cItem.setText(1, htmlPropertyInformation.getPropertyValue());//child View.
	    cItem.setData(htmlPropertyInformation);
	    
	    // Enabled rows get black text and a TRUE flag, disabled rows grey text and a FALSE flag.
	    // The flag, not the color, is what the click handlers test.
	    if(getTreeItemEnable(htmlPropertyInformation))
	    {	
	    	cItem.setForeground(DradabexColorLoader.get("BLACK_FOREGROUND_KEY"));
	    	cItem.setData(TREEITEM_ENABLE_KEY, Boolean.TRUE);
	    }else
	    {
	    	cItem.setForeground(DradabexColorLoader.get("GRAY_FONT_COLOR"));//グレーカラー設定
	    	cItem.setData(TREEITEM_ENABLE_KEY, Boolean.FALSE);
	    }
		// Recurses into each child property, so nested properties of any depth become nested rows.
		// The same category name is passed down unchanged.
		ArrayList array = htmlPropertyInformation.getPropertyChild();
	    for( int i =0; i < array.size(); i++)
	    {
	    	HTMLPropertyInfomation childInformation = (HTMLPropertyInfomation)array.get(i);
	    	createTableItem(cItem, TABLETREEITEM_STYLE, childInformation, categoryName);
	    }
	    // Expands the parent after each child is added, so every row with children starts open.
	    // recoverExpanded and recoverCategoryExpanded may collapse it afterwards.
	    pItem.setExpanded(true); // treeの展開を行う.
	}
	
	/**
	 * 属性情報のツリーアイテムを有効として表示するかどうか
	 * 判断を行う.
	 * @param property
	 * @return
	 */
	private boolean getTreeItemEnable(HTMLPropertyInfomation property)
	{
		// Rule: a SubmitType of "Ajax" in any case greys out DradabexSubmit event rows, and
		// "koebisubmit" greys out Ajax event rows. Any other value greys out both, and so does
		// having no SubmitType, which is compared as an empty string.
		int category = property.getPropertyCategory();
		// Example: SubmitType "AJAX" lowercases to "ajax" and matches, so an Ajax event row stays
		// enabled while a DradabexSubmit event row is disabled. With SubmitType "post", both kinds
		// of event row are disabled.
		String name = property.getPropertyName();
		String value;
		if( actionType == null)
		{
			value = "";
		}else
		{
			value = actionType.getPropertyValue();
		}
		if(value.toLowerCase().equals(ACTION_TYPE_AJAX.toLowerCase()))
		{
			if(category == CATEGORY_ENENT_KOEBISUBMIT)
				return false;
		}else if( value.toLowerCase().equals(ACTION_TYPE_KOEBISUBMIT.toLowerCase()))
		{
			if(category == CATEGORY_ENENT_AJAX)
				return false;
		}else
		{
			if(category == CATEGORY_ENENT_AJAX || category == CATEGORY_ENENT_KOEBISUBMIT)
			{
				return false;
			}
		}
		// コエビプラグインが無効ならばプロパティ名で判定を行う.
		if( DradabexPlugin.getDefault().checkPlugin("net.dradabex.php") == false)
		{
			// Without the net.dradabex.php plugin, the AjaxScriptFile and SubmitType rows are also
			// greyed out, matched by name in any case.
			if( name.toLowerCase().equals("ajaxscriptfile"))
			{
				return false;
			}
			if( name.toLowerCase().equals("submittype"))
			{
				return false;
			}
		}
		// A row that passes both checks is enabled; this covers every non-event category when the
		// named plugin is present.
		return true;
	}

	/*
	 * 任意のプロパティビューカラムの生成
	 */
	public TreeItem createTableItem(Tree pItem, int lStyle, String lProperty, String lValue)
	{
		// Builds a bold category header row straight under the tree. It has no
		// HTMLPropertyInfomation data and no enable flag, which is why dispEditorControl skips
		// top-level rows in category mode.
		TreeItem cItem = new TreeItem(pItem, lStyle);
		FontData fontData = new FontData(); 
		fontData.setStyle(SWT.BOLD); 
		fontData.setHeight(9);
		// The font is created per header row. The dispose listener frees it when the row goes away
		// (for example through removeAll), because SWT fonts are OS resources that garbage
		// collection does not release. It is final so that the anonymous listener can capture it.
		final Font font = new Font(cItem.getDisplay(), fontData);
		cItem.setFont(font);
		cItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		cItem.setText(0, lProperty);
		cItem.setText(1, lValue);
	    return cItem;
	}
	
	/**
	 * プロパティ用属性テーブルツリーアイテムをHtmlから生成された属性リストから
	 * 作成する.
	 * @param pItem
	 * @param lStyle
	 * @param htmlPropertyInformation
	 * @return
	 */
	public TreeItem createTableItem(Tree pItem, int lStyle, HTMLPropertyInfomation htmlPropertyInformation)
	{
		// Builds a top-level property row for the flat, non-category mode, with the same enable
		// rule and data as nested rows.
		TreeItem cItem = new TreeItem(pItem, lStyle);
		
		cItem.setText(0, htmlPropertyInformation.getPropertyName());//child View.
		cItem.setText(1, htmlPropertyInformation.getPropertyValue());//child View.
		cItem.setData(htmlPropertyInformation);
		
		if(getTreeItemEnable(htmlPropertyInformation))
	    {	
	    	cItem.setForeground(DradabexColorLoader.get("BLACK_FOREGROUND_KEY"));
	    	cItem.setData(TREEITEM_ENABLE_KEY, Boolean.TRUE);
	    }else
	    {
	    	cItem.setForeground(DradabexColorLoader.get("GRAY_FONT_COLOR"));
	    	cItem.setData(TREEITEM_ENABLE_KEY, Boolean.FALSE);
	    }
		
		// Children are built through the TreeItem overload with an empty category name, so whole
		// subtrees appear under the top-level row.
		ArrayList array = htmlPropertyInformation.getPropertyChild();
		for( int i =0; i < array.size(); i++)
		{
			HTMLPropertyInfomation childInformation = (HTMLPropertyInfomation)array.get(i);
			createTableItem(cItem, TABLETREEITEM_STYLE, childInformation, "");
		}
		return cItem;
	}
	
	/**
	 * 属性表示用ツリーカラムをクリアする.
	 * @param removeHtmlInfomation
	 */
	protected void clearTree(boolean removeHtmlInfomation)
	{
		// With false, the rows go but the ParseInfomation stays on the table, so code that reads
		// table.getData() still sees the current tag.
		tableTree.removeAll();
		if( removeHtmlInfomation )
			table.setData(null);
	}
	
	/**
	 * ツリーオブジェクトを更新する.
	 * @param sourceEditor
	 * @param offset
	 */
	public void updateTree(AbstractDradabexSourceEditor sourceEditor, int offset)
	{
		// エディタコントロールのクリア.
		if(tableTreeEditorControl != null)
			tableTreeEditorControl.dispose();
		
		// The cast assumes the editor is backed by a file input; any other input throws
		// ClassCastException here.
		IFile file = ((IFileEditorInput)sourceEditor.getEditorInput()).getFile();
		ParseInfomation infomation;
		try{
			// The engine looks up the parse node containing offset in the file named by its full
			// workspace path. A FileNotFoundException is treated the same as finding no node.
			infomation = DradabexPlugin.getEngine().getParseInfomationTarget(file.getFullPath().toString(), offset);
		}catch(FileNotFoundException e)
		{
			infomation = null;
		}
		
		// With no tag, the rows and the stored ParseInfomation are both cleared, so no later click
		// can act on a stale tag.
		if( infomation == null)
		{
			tableTree.removeAll();
			table.setData(null);
			return;
		}
		
		// Only parse nodes of type "HTML" are shown; any other type empties the view in the same
		// way.
		if( infomation.getParseType().equals("HTML") == false)
		{
			tableTree.removeAll();
			table.setData(null);
			return;
		}
		// Parse 情報設定.
		table.setData(infomation);
		// The data is stored before the rows are built, so any handler fired during or after the
		// rebuild reads the new tag.
		createTableTreeNodes(infomation);
	}
	
	/**
	 * ツリーオブジェクトが親だったときに子供分の展開表示を退避する.
	 * @return
	 */
	private ArrayList saveExpanded()
	{
		// Records one ExpandedData tree per top-level row, in row order, so recoverExpanded can
		// match them back by text.
		ArrayList array = new ArrayList();
		for( int i =0; i < tableTree.getItems().length; i++)
		{
			array.add(analyseSaveExpanded(tableTree.getItems()[i]));
		}
		return array;
	}

	/**
	 * 再起的に展開を退避する.
	 * @param tableTreeItem
	 * @return
	 */
	private ExpandedData analyseSaveExpanded(TreeItem tableTreeItem)
	{
		ExpandedData item = new ExpandedData();
		ArrayList array = new ArrayList();
		// Depth-first: the children's records are built before the row's own expanded flag and
		// text are read.
		for( int i = 0; i < tableTreeItem.getItems().length; i++){
			item.child.add(analyseSaveExpanded(tableTreeItem.getItems()[i]));
		}
		item.expanded = tableTreeItem.getExpanded();
		// getText() is the column 0 text, the property or category name, which serves as the match
		// key when restoring.
		item.name = tableTreeItem.getText();
		return item;
	}
	
	/**
	 * 展開退避情報から展開を復旧する.
	 * @param array
	 * @param tableTree
	 */
	private void recoverExpanded(ArrayList array, Tree tableTree)
	{
		// For each saved record it scans every top-level row, so each row whose text equals the
		// record's name is restored. Rows with no matching record keep the state they were built
		// with.
		for( int i = 0; i < array.size(); i++)
		{
			ExpandedData exData = (ExpandedData)array.get(i);
			for( int j = 0; j < tableTree.getItems().length; j++)
			{
				TreeItem item = tableTree.getItems()[j];
				if( item.getText().equals(exData.name))
				{
					analyseRecoverExpanded(exData, item);
				}
			}
		}
	}

	/**
	 * 再起的に展開の復旧を行う
	 * @param expandedData
	 * @param item
	 */
	private void analyseRecoverExpanded(ExpandedData expandedData, TreeItem item)
	{
		for( int i = 0; i < expandedData.child.size(); i++)
		{	
			ExpandedData exChild = (ExpandedData)expandedData.child.get(i);
			for( int j = 0; j < item.getItems().length ; j++){
				TreeItem itemChild = item.getItems()[j];
				if( exChild.name.equals(itemChild.getText()))
					analyseRecoverExpanded(exChild, itemChild);
			}
		}
		// The item's own state is set after its children are restored, matching the order used
		// when saving.
		item.setExpanded(expandedData.expanded);
	}
	
	
	/**
	 * カテゴリ別表示用の展開退避処理を行う.
	 */
	private void saveCategoryExpanded()
	{
		// Stores the current expansion of each top-level row under its text. Both branches leave
		// the latest state in the map.
		for( int i = 0; i < tableTree.getItems().length; i++)
		{
			ExpandedData exData = new ExpandedData();
			TreeItem tableTreeItem = tableTree.getItems()[i];
			exData.expanded = tableTreeItem.getExpanded();
			exData.name = tableTreeItem.getText();
			if( categoryExpandedHash.containsKey(tableTreeItem.getText()))
			{
				categoryExpandedHash.remove(tableTreeItem.getText());
				categoryExpandedHash.put(tableTreeItem.getText(), exData);
			}else
			{
				categoryExpandedHash.put(tableTreeItem.getText(), exData);
			}
		}
	}
	
	/**
	 * カテゴリ別表示の展開情報を復旧する.
	 */
	private void recoverCategoryExpanded()
	{
		// Only headers with a stored entry change; a category never seen before keeps the expanded
		// state it was built with.
		for( int i = 0; i < tableTree.getItems().length; i++)
		{
			TreeItem tableTreeItem = tableTree.getItems()[i];
			if( categoryExpandedHash.containsKey(tableTreeItem.getText()))
			{
				ExpandedData exData = (ExpandedData)categoryExpandedHash.get(tableTreeItem.getText());
				tableTreeItem.setExpanded(exData.expanded);
			}
		}
	}
	
	/**
	 * ツリーテーブル配下にアイテムを生成する.
	 * @param infomation
	 */
	public void createTableTreeNodes(ParseInfomation infomation)
	{
		// 展開退避情報を定義し、タグが前回と同様の場合のみ展開の退避を行う.
		ArrayList expandArray = new ArrayList();
		HashMap wkHash = new HashMap();
		// Example: clicking inside the same tag again gives the same start offset, so nested
		// expansion is saved and restored. Moving to a tag at another offset leaves expandArray
		// empty, so only category headers get their state back, from categoryExpandedHash.
		if(lastShowTagOffset == infomation.getStartOffset())
			expandArray = saveExpanded();
		
		//actionTypeを決める
		actionType = infomation.getPropertyName(ACTION_TYPE_KEY);
		
		// In category mode each selected radio adds its groups of header plus rows. Headers appear
		// in the order written below, and a category with no properties gets no header.
		if(getToolItemCategoryState()){
			
			// Header states must be saved before removeAll, since the rows are gone afterwards.
			saveCategoryExpanded();
			tableTree.removeAll();
			if( getToolItemBothState())
			{
				// アクション
				wkHash = infomation.getPropertyCategory(CATEGORY_ACTION);
				// Both mode lists every category: action, Ajax events, common, DradabexSubmit
				// events, other and style.
				if(wkHash.size() > 0){
					TreeItem tableTreeItem 
						= createTableItem(tableTree, SWT.NONE, CATEGORY_ACTION_NAME,"");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_ACTION_NAME);
				}
				
				//Ajax
				wkHash = infomation.getPropertyCategory(CATEGORY_ENENT_AJAX);
				if( wkHash.size() > 0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_EVENT_AJAX_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_EVENT_AJAX_NAME);
				}
				
				// 共通イベント
				wkHash = infomation.getPropertyCategory(CATEGORY_COMMON);
				if(wkHash.size()>0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_COMMON_NAME, "");
					createPropertyItem(wkHash, tableTreeItem, CATEGORY_COMMON_NAME);
				}
				
				// コエビ用イベント.
				wkHash = infomation.getPropertyCategory(CATEGORY_ENENT_KOEBISUBMIT);
				if( wkHash.size() > 0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_EVENT_KOEBISUBMIT_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_EVENT_KOEBISUBMIT_NAME);
				}
				
				// その他項目.
				wkHash = infomation.getPropertyCategory(CATEGORY_OTHER);
				if(wkHash.size()>0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_OTHER_NAME, "");
				 	createPropertyItem(wkHash, tableTreeItem,CATEGORY_OTHER_NAME);
				}
				
				// スタイルシート項目
				wkHash = infomation.getPropertyCategory(CATEGORY_STYLE);
				if(wkHash.size()>0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_STYLE_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_STYLE_NAME);
				}
			}
			if( getToolItemEventState())
			{
				// Event mode shows SubmitType alone under the action header, because it decides
				// which event rows are enabled. The rest of the action category is left out.
				Object wkObj = infomation.getPropertyName(ACTION_TYPE_KEY);
				if( wkObj != null)
				{
					//actionType だけ配置する.
					wkHash = new HashMap();
					wkHash.put(ACTION_TYPE_KEY, wkObj);

					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_ACTION_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_ACTION_NAME);
					//他のイベントをつなける.
				}
				// Ajax and DradabexSubmit event groups follow; getTreeItemEnable greys out
				// whichever one SubmitType does not select.
				wkHash = infomation.getPropertyCategory(CATEGORY_ENENT_AJAX);
				if( wkHash.size() > 0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_EVENT_AJAX_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_EVENT_AJAX_NAME);
				}
				
				wkHash = infomation.getPropertyCategory(CATEGORY_ENENT_KOEBISUBMIT);
				if( wkHash.size() > 0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_EVENT_KOEBISUBMIT_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_EVENT_KOEBISUBMIT_NAME);
				}
			}
			if(getToolItemHtmlState())
			{
				wkHash = infomation.getPropertyCategory(CATEGORY_ACTION);
				// HTML mode drops SubmitType so that it appears only in the event and both modes.
				wkHash.remove(ACTION_TYPE_KEY);
				if(wkHash.size() > 0){
					TreeItem tableTreeItem 
						= createTableItem(tableTree, SWT.NONE, CATEGORY_ACTION_NAME,"");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_ACTION_NAME);
				}
				
				// 共通イベント
				wkHash = infomation.getPropertyCategory(CATEGORY_COMMON);
				if(wkHash.size()>0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_COMMON_NAME, "");
					createPropertyItem(wkHash, tableTreeItem, CATEGORY_COMMON_NAME);
				}
				
				// その他項目.
				wkHash = infomation.getPropertyCategory(CATEGORY_OTHER);
				if(wkHash.size()>0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_OTHER_NAME, "");
				 	createPropertyItem(wkHash, tableTreeItem,CATEGORY_OTHER_NAME);
				}
				
				// スタイルシート項目
				wkHash = infomation.getPropertyCategory(CATEGORY_STYLE);
				if(wkHash.size()>0)
				{
					TreeItem tableTreeItem
						= createTableItem(tableTree, SWT.NONE, CATEGORY_STYLE_NAME, "");
					createPropertyItem(wkHash, tableTreeItem,CATEGORY_STYLE_NAME);
				}
			}
			
			// Per-row state from the same tag is applied first. Then recoverCategoryExpanded
			// applies the per-category states, which win for header rows.
			recoverExpanded(expandArray, tableTree);
			recoverCategoryExpanded();
		}else{
			tableTree.removeAll();
			// Flat mode: one sorted list of top-level property rows, filtered by the radio mode.
			wkHash = discretionProperty(infomation.getPropertyAll());
			createPropertyItem( wkHash, tableTree);
			recoverExpanded(expandArray, tableTree);
		}
		// Remembered only after building, so the next call compares against the tag shown now.
		lastShowTagOffset = infomation.getStartOffset();
	}
	
	/**
	 * カテゴリに関係なく、一覧表示から表示属性の識別を行い、
	 * 表示用の属性ハッシュに格納を行う.
	 * @param hash
	 * @return
	 */
	private HashMap discretionProperty(HashMap hash){
		// The result is keyed by property name, so if two entries share a name the one met later
		// in HashMap iteration replaces the earlier.
		HashMap wkHash = new HashMap();
		for(Iterator iterator = hash.keySet().iterator(); iterator.hasNext();)
		{			
			HTMLPropertyInfomation information 
				= (HTMLPropertyInfomation)hash.get((String)iterator.next());
			// Example: with p1 in CATEGORY_COMMON, p2 in CATEGORY_ENENT_AJAX and SubmitType in a
			// non-event category, both mode keeps all three, HTML mode keeps p1 only (SubmitType
			// is removed below), and event mode keeps p2 plus SubmitType.
			if(getToolItemBothState())
			{
				wkHash.put(information.getPropertyName(),information);
			}else{
				if( getToolItemHtmlState() && information.getPropertyCategory() != CATEGORY_ENENT_AJAX 
						&& information.getPropertyCategory() != CATEGORY_ENENT_KOEBISUBMIT)
					wkHash.put(information.getPropertyName(),information);
				if( getToolItemEventState() && 
						(information.getPropertyCategory() == CATEGORY_ENENT_AJAX 
								|| information.getPropertyCategory() == CATEGORY_ENENT_KOEBISUBMIT))
					wkHash.put(information.getPropertyName(),information);
			}
		}
		// Afterwards SubmitType is fixed per mode: removed in HTML mode, added back in event mode
		// when the source map has the key "SubmitType" exactly.
		if( getToolItemHtmlState())
			wkHash.remove(ACTION_TYPE_KEY);
		else if( getToolItemEventState())
		{
			Object object = hash.get(ACTION_TYPE_KEY);
			if( object != null)
				wkHash.put(ACTION_TYPE_KEY, object);
		}
		return wkHash;
	}
	
	/**
	 * プロパティをもとにテーブルツリー項目を生成する.
	 * 表示ツリーは指定したツリーを適用する
	 * @param hashMap
	 * @param tableTree
	 */
	private void createPropertyItem(HashMap hashMap, Tree tableTree)
	{
		// Keys are sorted in natural String order, which is case-sensitive, so "SubmitType" sorts
		// before "id". Every key must be a String, or Arrays.sort throws ClassCastException.
		Object[] objects = hashMap.keySet().toArray();
		Arrays.sort(objects);
		for (int i= 0; i < objects.length; i++)
		{	
			String key = (String)objects[i];
			HTMLPropertyInfomation htmlPropertyInformation
				= (HTMLPropertyInfomation)hashMap.get(key);
			createTableItem(tableTree, SWT.NONE, htmlPropertyInformation);
		}
	}
	
	/**
	 * プロパティをもとにテーブルツリー項目を生成する.
	 * 表示ツリーは指定したツリーアイテムの子供として再生成を 行う.
	 * @param hashMap
	 * @param tableTreeItem
	 * @param categoryName 
	 */
	private void createPropertyItem(HashMap hashMap, TreeItem tableTreeItem, String categoryName)
	{
		// Same sorting as the Tree overload; each row is added under the category header passed
		// in.
		Object[] objects = hashMap.keySet().toArray();
		Arrays.sort(objects);
		for (int i= 0; i < objects.length; i++)
		{	
			String key = (String)objects[i];
			HTMLPropertyInfomation htmlPropertyInformation
				= (HTMLPropertyInfomation)hashMap.get(key);
			createTableItem(tableTreeItem, SWT.NONE, htmlPropertyInformation, categoryName);
		}
	}
	
	/**
	 * カテゴリモード変更リスナー群.
	 * @param e
	 */
	private void categoryToolItemSelection(SelectionEvent e){
		// Only stores the new check state; nothing rebuilds the tree here, so the change shows on
		// the next createTableTreeNodes call.
		if( e.getSource() instanceof ToolItem)
		{
			comp.setFocus();
			ToolItem toolItem = (ToolItem)e.getSource();
			IPreferenceStore prefStore = DradabexPlugin.getDefault().getPreferenceStore();
			// The item has already toggled when the event arrives, so this reads and stores the
			// new state.
			prefStore.setValue("_propertyView_categoryDefault", getToolItemCategoryState());
		}
	}
	
	/**
	 * HTMLプロパティモード変更リスナー群.
	 * @param e
	 */
	private void htmlToolItemSelection(SelectionEvent e){
		if( e.getSource() instanceof ToolItem)
		{
			comp.setFocus();
			ToolItem toolItem = (ToolItem)e.getSource();
			IPreferenceStore prefStore = DradabexPlugin.getDefault().getPreferenceStore();
			// The values 1, 2 and 3 written by these radio handlers match those read in
			// createViewControl for HTML, event and both.
			prefStore.setValue("_propertyView_showPropertyDefault", 1);
		}
	}
	
	/**
	 * イベント表示モード変更リスナー群.
	 * @param e
	 */
	private void eventToolItemSelection(SelectionEvent e){
		if( e.getSource() instanceof ToolItem)
		{
			comp.setFocus();
			ToolItem toolItem = (ToolItem)e.getSource();
			IPreferenceStore prefStore = DradabexPlugin.getDefault().getPreferenceStore();
			prefStore.setValue("_propertyView_showPropertyDefault", 2);
		}
	}
	
	/**
	 * ツールアイテムモードでハイブリッドモード
	 * 変更時のリスナー
	 * @param e
	 */
	private void bothToolItemSelection(SelectionEvent e){
		if( e.getSource() instanceof ToolItem)
		{
			comp.setFocus();
			ToolItem toolItem = (ToolItem)e.getSource();
			IPreferenceStore prefStore = DradabexPlugin.getDefault().getPreferenceStore();
			prefStore.setValue("_propertyView_showPropertyDefault", 3);
		}
	}
	
	/**
	 * プロパティビューツリーテーブルのキーイベントリスナー
	 * 
	 * @param e
	 */
	private void tableTreeKeyPress(KeyEvent e)
	{
		Tree table = (Tree)e.getSource();
		Tree tableTree = table;
        
		// With nothing selected, Enter does nothing.
		if( tableTree.getSelectionCount() == 0)
        {
            return;
        }
        
        // The tree has no SWT.MULTI style, so at most one item can be selected and index 0 is that
        // item.
        TreeItem tableTreeItem = tableTree.getSelection()[0]; // 1件のみ.
        dispEditorControl(tableTreeItem);
	}
	
	/**
	 * プロパティテーブルのマウスイベントリスナー
	 * 項目のロストフォーカスを行う
	 * @param e
	 */
	private void tableTreeMouseDown(MouseEvent e)
	{
		Tree table  = (Tree)e.getSource();
		Tree tableTree = table;
		
		Point point=new Point(e.x,e.y);
		
		// Clicks left of the name column's right edge clear the selection and open nothing.
		// Example: with width 120, x = 80 deselects, while x = 200 opens the editor for the row
		// under the point. getItem gives null over empty space, which dispEditorControl ignores.
		TreeColumn column = table.getColumn(0);
		//1カラム目ならば.
		if(column.getWidth() > e.x)
		{
			tableTree.deselectAll();
			return;
		}
		
		TreeItem tableTreeItem=tableTree.getItem(point);
		dispEditorControl(tableTreeItem);
	}
	
	/**
	 * ツリーのダブルクリックイベントを処理する.
	 * コエビプラグインがインストールされていなければ処理しない.
	 * @param event
	 */
	private void tableTreeDblClick(MouseEvent event)
	{
		// The reverse of mouseDown: only double clicks at or left of the name column's edge go on.
		// At x equal to the width, mouseDown treats the click as in the value column and this
		// method as in the name column.
		TreeColumn column = table.getColumn(0);
		//1カラム目以外ならば.
		if(column.getWidth() < event.x)
		{
			tableTree.deselectAll();
			return;
		}
		
		Point point=new Point(event.x,event.y);
		TreeItem treeItem = tableTree.getItem(point);
		// A double click on empty space finds no item and is ignored.
		if(treeItem == null)
			return;
		// ダブルクリックされたアイテムの識別を行う
		Object obj = treeItem.getData();
		if(obj instanceof HTMLPropertyInfomation)
		{
			// Greyed-out rows ignore double clicks, and category headers never get here because
			// their data is not an HTMLPropertyInfomation. Only Ajax and DradabexSubmit event rows do
			// anything, and both need the net.dradabex.php plugin.
			HTMLPropertyInfomation property = (HTMLPropertyInfomation)obj;
			
			// 有効 - 無効の切り替え判定を行う
			if(treeItem.getData(TREEITEM_ENABLE_KEY).equals(Boolean.FALSE)){
				return;
			}
			
			switch(property.getPropertyCategory())
			{
				case CATEGORY_ENENT_AJAX:
					// コエビプラグインのインストール検査.
					if(!DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")){
						// The error box is parented to the source editor's shell, and nothing is
						// changed.
						MessageBox box = new MessageBox(targetEditor.getSite().getShell(), SWT.ICON_ERROR);
						box.setMessage(Messages.getString("DradabexPropertyPageTreeItemEditor.1"));
						box.open();
						return;
					}
					// 処理を開始する
					ajaxTreeItemDblClick(property);
				break;
				case CATEGORY_ENENT_KOEBISUBMIT:
					// コエビプラグインのインストール検査.
					if(!DradabexPlugin.getDefault().checkPlugin("net.dradabex.php")){
						MessageBox box = new MessageBox(targetEditor.getSite().getShell(), SWT.ICON_ERROR);
						box.setMessage(Messages.getString("DradabexPropertyPageTreeItemEditor.1"));
						box.open();
						return;
					}
					dradabexSubmitTreeItemDblClick(property);
				break;
			}
		}
	}
	
	/**
	 * AjaxイベントをダブルクリックされたtreeItemを処理を行う. 
	 * @param property
	 */
	public void ajaxTreeItemDblClick(HTMLPropertyInfomation property)
	{
		// The trimmed value is the handler method name. If it is empty, it is generated from the
		// id and event name below.
		String methodName = property.getPropertyValue().trim();
		String eventName = property.getPropertyName();
		
		// 現在のテーブルデータを取得する
		ParseInfomation info = (ParseInfomation)table.getData();
		String tagName = info.getName();
		HTMLPropertyInfomation idProperty = info.getPropertyName("id");
		
		// idが設定されていなければAjax処理が実行できないのでエラーで抜ける.
		if(idProperty == null)
		{
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.14"));
			return;
		}
		
		// idの値がない場合もエラーで抜ける.
		if(idProperty.getPropertyValue().trim().equals("")){
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.14"));
			return;
		}
		
		// メソッド名が空の場合にidから生成を行う.
		if( methodName.equals(""))
		{
			methodName = HtmlUtility.getNewMethodName(idProperty.getPropertyValue(), eventName);
		}
		
		// スクリプトファイルのファイルオブジェクトを取得する.
		// 見つからない場合はエラーで抜ける.
		String scriptFilePath = HtmlUtility.getScriptFilePath(info);
		IFile targetFile;
		try{
			targetFile = HtmlUtility.checkScriptFileExists(scriptFilePath, info);
		}catch(IllegalArgumentException e1)
		{
			//TODO:実際存在するが。絶対的に見つからない場合どうする
			//setting情報から取り込みを行ってみる
			try{
				scriptFilePath = StringUtility.getAbsolutePath(info.getTargetFileInfomation().getFilePath(), scriptFilePath);
				targetFile = HtmlUtility.checkScriptFileExists(scriptFilePath, info);
			}catch(IllegalArgumentException e2)
			{
				//ファイルの場所が間違っていれば、しょうがないのでエラー処理.
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.15"));
				return;
			}catch(CoreException e2)
			{
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.16"));
				return;
			}
		}catch(CoreException e2)
		{
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.16"));
			return;
		}
		
		// Ajaxが動作する場合に絶対必要な要素であるAjaxScriptFileを編集する.
		// スクリプトファイルの再設定を行う.
		ParseInfomation htmlInfo
			= HtmlUtility.searchHtmlInfomation(DradabexPlugin.getEngine().getParseInfomationRoot(info.getTargetFileInfomation().getFilePath()));
		HTMLPropertyInfomation htmlProperty = htmlInfo.getPropertyName("AjaxScriptFile");
		if( htmlProperty != null)
		{
			// It is rewritten as the path from the HTML file to the found script, and only when
			// the property already exists; none is added otherwise.
			htmlProperty.setPropertyValue(StringUtility.getRelativityPath(info.getTargetFileInfomation().getFilePath(), targetFile.getFullPath().toString()));
		}
		
		// パース情報の更新を行う.
		try{
			// This is committed before the method name is touched, so a failure here leaves the
			// clicked property unchanged.
			DradabexPlugin.getEngine().changeParseInfomation(htmlInfo, false);
		}catch(CoreException e2)
		{
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.16"));
			return;
		}
		
		// メソッド名を設定を行う
		property.setPropertyValue(methodName);
		
		// リソース変更通知
		try {
			// If committing the tag fails, the method returns with no dialog and none of the file
			// edits below happen.
			DradabexPlugin.getEngine().changeParseInfomation(info, false);
			propertyViewer.firePropertyValueChange(info);
		} catch (CoreException e) {
			return;
		}

		//---------------------------------------------------------------------
		// コエビHTMLの取り込みを自動で行う.
		//---------------------------------------------------------------------
		
		//Import 文が存在するか検査を行う.
		String LINE_SEPARATOR = System.getProperty("line.separator");
		// If the HTML source has no include script, the HTML file is opened in an editor and the
		// include is inserted there. If the editor is not an HTMLEditor, nothing is inserted.
		if( AjaxDradabexSubmitUtil.findIncludeScript(htmlInfo.getTargetFileInfomation().getSourceText()) == false)
		{
			//コエビのScriptもなにも怒っていない場合コエビ用のscriptを追加する。
			//まずHTMLエディタを取得する.
			IEditorPart htmlEditorPart;
			try{
				htmlEditorPart= IDE.openEditor(targetEditor.getSite().getPage(), (IFile)htmlInfo.getTargetFileInfomation().getResource());
			}catch(PartInitException e3){
				//ここまで来ることは無いと思うが(なんたって今まで通ってんやんか)returnしておく
				return;
			}
			
			if( htmlEditorPart instanceof HTMLEditor)
			{
				IDocument document;
				HTMLEditor htmlEditor;
				htmlEditor = (HTMLEditor)htmlEditorPart;
				
				document = htmlEditor.getSourceEditor().getDradabexSourceViewer().getDocument(); 
				//コエビ用拡張scriptの生成を行う.
				StringBuffer scriptBuffer 
					= new StringBuffer(AjaxDradabexSubmitUtil.createHtmlIncludeScript(htmlInfo.getTargetFileInfomation().getResource().getFullPath().removeLastSegments(1).toString(),""));
				//改行文字を追加
				scriptBuffer.insert(0,'\n');
				
				//HTMLコンテンツから挿入場所を決定する.
				//------------------------------------------------------------------
				ParseInfomation parseRoot = DradabexPlugin.getEngine().getParseInfomationRoot(htmlInfo.getTargetFileInfomation().getFilePath()); 
				// The first HEAD node, matched ignoring case, is searched in the reparsed root.
				// The include goes at its end offset, and without HEAD the HTML is left unchanged.
				ParseInfomation parsePoint = findForNameTag("HEAD", parseRoot);
				//HEADタグが無い場合は挿入しない。
				if( parsePoint != null)
				{
					//HEADタグの終了タグの最終場所に追加を行う.
					int insertPoint = parsePoint.getEndOffset(); 
					
					//value設定.
					try {
						// A replace of length 0 is a pure insertion. The engine is then given the
						// new document so that its parse tree matches.
						document.replace(insertPoint, 0, scriptBuffer.toString());
						DradabexPlugin.getEngine().update(htmlEditor.getSourceEditor().getFullPath(), document);
					} catch (BadLocationException e) {
						//あり得ないと思うが。
						e.printStackTrace();
					}
				}
			}
		}
		
		//---------------------------------------------------------------------
		//スクリプトファイルが開かれたとき、対象のイベントメソッドは存在しているか
		//検査を行う.存在しなければ新規にメソッドの作成を行う.
		//---------------------------------------------------------------------
		ParseInfomation eventMethodInfo = HtmlUtility.checkMethodExists(targetFile, methodName);
		
		//スクリプトファイルが開けない場合、エラー終了.
		IEditorPart editor;
		try{
			editor = IDE.openEditor(targetEditor.getSite().getPage(), targetFile);
		}catch(PartInitException e3){
			return;
		}
		if( eventMethodInfo == null)
		{
			//メソッドが存在しない場合にメソッド作成を行う.
			eventMethodInfo =
				HtmlUtility.createNewAjaxEventMethod(methodName, tagName, eventName, editor);
			//作成が失敗した場合エラーで抜ける.
			if(eventMethodInfo == null)
			{
				return;
			}
		}
		//---------------------------------------------------------------------
		//Phpファイルが問い合わせ用のスクリプトをImport文を有しているが検査を行う
		//---------------------------------------------------------------------
		IDocument document = editor instanceof AbstractDradabexSourceEditor ? ((AbstractDradabexSourceEditor)editor).getDocumentProvider().getDocument(editor.getEditorInput()) : null;
		
		// The PHP include check runs on the opened script editor's document, when it is a Dradabex
		// editor. When analysePhpScriptInsertPoint gives -1, the include is wrapped in "<?php" and
		// "?>" lines and placed at offset 0.
		if( document != null && AjaxDradabexSubmitUtil.findIncludeScript(document.get()) == false)
		{
			//コエビ用拡張scriptの生成を行う.
			StringBuffer scriptBuffer 
				= new StringBuffer(AjaxDradabexSubmitUtil.createPhpIncludeScript(targetFile.getFullPath().removeLastSegments(1).toString(), "\t"));
			//可変なphpscript文の挿入個所を探す.
			int insertPoint = AjaxDradabexSubmitUtil.analysePhpScriptInsertPoint(document);
			//タグを全然に差し込む.
			if( insertPoint == -1)
			{
				//文書にphpマークと終了マークを設置しなければならない.
				scriptBuffer.replace(0,0,"<?php"+LINE_SEPARATOR);
				// Example result at offset 0: "<?php", a line separator, the tab-indented include,
				// then "?>" and another separator.
				scriptBuffer.append("?>"+LINE_SEPARATOR);
				insertPoint = 0;
			}
			
			//value設定.
			try {
				document.replace(insertPoint, 0, scriptBuffer.toString());
			} catch (BadLocationException e) {
				//あり得ないと思うが。
				e.printStackTrace();
			}
		}
		
		//---------------------------------------------------------------------
		//カーソル点の移動を行う.
		//---------------------------------------------------------------------
		if(editor instanceof AbstractDradabexSourceEditor)
			((AbstractDradabexSourceEditor)editor).moveCursor(eventMethodInfo);
	}
	
	/**
	 * エラーダイアログを表示する.
	 * @param title
	 * @param message
	 */
	private void showErrorDialog(String title, String message)
	{
		// Display.getCurrent() is non-null only on the UI thread; these calls come from SWT
		// listeners, which run there.
		MessageDialog.openError(Display.getCurrent().getActiveShell(),title,message);
	}
	
	/**
	 * コエビサブミットのイベントをクリックされたイベントに対して追加を行う.
	 * @param methodName
	 * @param scriptEditor
	 */
	private ParseInfomation createNewDradabexSubmitMethod(String methodName, IEditorPart scriptEditor)
	{
		HashMap argList = null;
		ParseInfomation methodInfo = null;
		int insertOffset = 0;
		AbstractDradabexSourceEditor editor;
		
		IDocument document;
		StringBuffer source;
		
		String methodPart;
		
		try{
			// When the editor is not a source editor of this kind, null is returned and the caller
			// stops.
			editor = (AbstractDradabexSourceEditor)scriptEditor;
		}catch(ClassCastException e)
		{
			return null;
		}
		
		document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		source = new StringBuffer(document.get());
		
		// insertOffset is increased before each search, so the search starts at 1 and then just
		// past each previous hit. It stops at the first "?>" whose partition type is
		// "__php_default", or at -1 when none is left. Example: in "<?php\n?>" the "?>" at 6 is
		// found, and the method goes just before it when that partition matches.
		do{
			insertOffset++;
			insertOffset = source.indexOf("?>",insertOffset);
		}while(insertOffset > 0 && document.getDocumentPartitioner().getPartition(insertOffset).getType().equals("__php_default") == false);
		
		// insertOffset が 0以下の場合にphpスクリプトではないことが確定する。<?php ?>タグが無い.
		if(insertOffset <= 0)
		{
			// With no suitable closing tag, the template is requested with the flag true and
			// placed at the start of the document.
			methodPart = editor.getTemplateScriptPart(methodName, argList, true);
			// insertOffset　を先頭に変えて、phpの付属タグを設置してしまう
			insertOffset = 0;
		}else
		{
			methodPart = editor.getTemplateScriptPart(methodName, argList, false);
		}
		
		source.insert(insertOffset, methodPart);
		
		// The whole document text is replaced, then the engine reparses it under the file's full
		// workspace path.
		document.set(source.toString());
		DradabexPlugin.getEngine().update(((IFileEditorInput)editor.getEditorInput()).getFile().getFullPath().toString(), document);
		
		//パース情報の更新処理
		ParseInfomation parentInfo = DradabexPlugin.getEngine().getParseInfomationRoot(((IFileEditorInput)editor.getEditorInput()).getFile().getFullPath().toString());
		// Each top-level child of the reparsed root is searched for the method; the first match is
		// returned, or null if none is found.
		for( int i = 0 ; i < parentInfo.getChildren().size(); i++)
		{
			methodInfo = HtmlUtility.searchMethod((ParseInfomation)parentInfo.getChildren().get(i), methodName);
			if( methodInfo != null)
				break;
		}
		return methodInfo;
	}
	
	/**
	 * Koebiイベントのダブルクリックのチェックと処理を行う.
	 * @param property
	 */
	private void dradabexSubmitTreeItemDblClick(HTMLPropertyInfomation property)
	{
		// sendAction 以外は処理しない.
		if( property.getPropertyName().toLowerCase().equals("sendAction".toLowerCase()) == false)
			return;
		((FileEditorInput)targetEditor.getEditorInput()).getFile().getFullPath();
		
		// 現在のテーブルデータを取得する
		Object obj = table.getData();
		// The current tag must be on the table; otherwise the double click does nothing.
		if( !(obj instanceof ParseInfomation))
			return;
		ParseInfomation info = (ParseInfomation)obj;
		
		// The handler looked for, or created, in the target file is always named onLoad.
		String methodName = "onLoad";
		// 値が空ならば処理しない.
		if(property.getPropertyValue() == null)
			return;
		if(property.getPropertyValue().equals(""))
			return;
		//Koebi用拡張scriptsファイルを取得する.
		//このファイルオブジェクトからイベントハンドラの探索を行う.
		String scriptFilePath = property.getPropertyValue();
		
		//includeするファイルは存在するのかリソースデータを取得する.
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IFile targetFile;
		try{
			// The value is tried as a workspace path first, then relative to the HTML file. If
			// neither exists, the file is created at the value as given.
			targetFile = HtmlUtility.fileExists(scriptFilePath);
			if( targetFile == null)
			{
				// 相対パスで再度探索する.
				targetFile = HtmlUtility.fileExists(StringUtility.getAbsolutePath(info.getTargetFileInfomation().getFilePath(), scriptFilePath));
			}
			if(targetFile == null)
			{
				// 見つからなければ新規にスクリプトファイルを作成する.
				StringBuffer pathBuffer = new StringBuffer(scriptFilePath);
				// Example: "/proj/js/a.php" splits into the folder "/proj/js" and the file name
				// "/a.php", keeping the slash, because the second substring starts at
				// lastIndexOf("/").
				scriptFilePath = pathBuffer.toString().substring(0,pathBuffer.toString().lastIndexOf("/"));
				String fileName = pathBuffer.toString().substring(pathBuffer.toString().lastIndexOf("/"));
				DradabexPlugin.getEngine().createNewScriptFile(scriptFilePath, fileName, "");
				// The workspace file handle comes from the unsplit path string.
				targetFile = workspaceRoot.getFile(new Path(pathBuffer.toString()));
			}
				
		}catch(IllegalArgumentException e1)
		{
			//相対パスから取り込みを行ってみる
			// A plain file name is taken relative to the HTML file, like "./a.php".
			if(scriptFilePath.indexOf("/") < 0)
				scriptFilePath = "./" + scriptFilePath;
			targetFile = HtmlUtility.fileExists(StringUtility.getAbsolutePath(info.getTargetFileInfomation().getFilePath(), scriptFilePath));
			try{
				if(targetFile == null)
				{
					// The same split-and-create step as above, applied to the path built in this
					// branch.
					StringBuffer pathBuffer = new StringBuffer(scriptFilePath);
					scriptFilePath = pathBuffer.toString().substring(0,pathBuffer.toString().lastIndexOf("/"));
					String fileName = pathBuffer.toString().substring(pathBuffer.toString().lastIndexOf("/"));
					DradabexPlugin.getEngine().createNewScriptFile(scriptFilePath, fileName, "");
					targetFile = workspaceRoot.getFile(new Path(pathBuffer.toString()));
				}
			}catch(IllegalArgumentException e2)
			{
				//もう無理です.
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.15"));
				return;
			}catch(CoreException e2)
			{
				showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.16"));
				return;
			}
		}catch(CoreException e)
		{
			showErrorDialog(Messages.getString("DradabexPropertyPageControlCreater.13"), Messages.getString("DradabexPropertyPageControlCreater.16"));
			return;
		}
		
		String LINE_SEPARATOR = System.getProperty("line.separator");
		//---------------------------------------------------------------------
		// コエビHTMLの取り込みを自動で行う.
		//---------------------------------------------------------------------
		//Import 文が存在するか検査を行う.
		if( AjaxDradabexSubmitUtil.findIncludeScript(info.getTargetFileInfomation().getSourceText()) == false)
		{
			//コエビのScriptもなにも怒っていない場合コエビ用のscriptを追加する。
			//まずHTMLエディタを取得する.
			IEditorPart htmlEditorPart;
			try{
				htmlEditorPart= IDE.openEditor(targetEditor.getSite().getPage(), (IFile)info.getTargetFileInfomation().getResource());
			}catch(PartInitException e3){
				//ここまで来ることは無いと思うが(なんたって今まで通ってんやんか)returnしておく
				return;
			}
			
			if( htmlEditorPart instanceof HTMLEditor)
			{
				IDocument document;
				HTMLEditor htmlEditor;
				htmlEditor = (HTMLEditor)htmlEditorPart;
				
				// The document is fetched through the source editor's document provider for its
				// own input.
				document = htmlEditor.getSourceEditor().getDocumentProvider().getDocument(htmlEditor.getSourceEditor().getEditorInput()); 
				//コエビ用拡張scriptの生成を行う.
				StringBuffer scriptBuffer 
					= new StringBuffer(AjaxDradabexSubmitUtil.createHtmlIncludeScript(info.getTargetFileInfomation().getResource().getFullPath().removeLastSegments(1).toString(),""));
				//改行文字を追加
				scriptBuffer.insert(0,'\n');
				
				//HTMLコンテンツから挿入場所を決定する.
				ParseInfomation parseRoot = DradabexPlugin.getEngine().getParseInfomationRoot(info.getTargetFileInfomation().getFilePath()); 
				// As in the Ajax handler, the include goes at the end offset of the first HEAD
				// node, and without HEAD nothing is inserted.
				ParseInfomation parsePoint = findForNameTag("HEAD", parseRoot);
				//HEADタグが無い場合は挿入しない。
				if( parsePoint != null)
				{
					//HEADタグの終了タグの最終場所に追加を行う.
					int insertPoint = parsePoint.getEndOffset(); 
					//value設定.
					try {
						document.replace(insertPoint, 0, scriptBuffer.toString());
						DradabexPlugin.getEngine().update(htmlEditor.getSourceEditor().getFullPath(), document);
					} catch (BadLocationException e) {
						//あり得ないと思うが。
						e.printStackTrace();
					}
				}
			}
		}
		
		//---------------------------------------------------------------------
		//スクリプトファイルが開かれたとき、対象のイベントメソッドは存在しているか
		//検査を行う.存在しなければ新規にメソッドの作成を行う.
		//---------------------------------------------------------------------
		
		IEditorPart editor;
		try{
			editor = IDE.openEditor(targetEditor.getSite().getPage(), targetFile);
		}catch(PartInitException e3){
			return;
		}
		// The onLoad method is searched in the file; creating it through
		// createNewDradabexSubmitMethod may rewrite the whole script document.
		ParseInfomation methodInfo
			= HtmlUtility.checkMethodExists(targetFile, methodName);

		if( methodInfo == null)
		{
			//メソッド作成
			methodInfo = createNewDradabexSubmitMethod(methodName, editor);
			if(methodInfo == null)
			{
				return;
			}
		}
		//---------------------------------------------------------------------
		//Phpファイルが問い合わせ用のスクリプトをImport文を有しているか検査を行う
		//---------------------------------------------------------------------
		IDocument document = editor instanceof AbstractDradabexSourceEditor ? ((AbstractDradabexSourceEditor)editor).getDocumentProvider().getDocument(editor.getEditorInput()) : null;
		
		// The same PHP include insertion as in ajaxTreeItemDblClick, run on the opened script
		// editor's document.
		if( document != null && AjaxDradabexSubmitUtil.findIncludeScript(document.get()) == false)
		{
			//コエビ用拡張scriptの生成を行う.
			StringBuffer scriptBuffer 
				= new StringBuffer(AjaxDradabexSubmitUtil.createPhpIncludeScript(targetFile.getFullPath().removeLastSegments(1).toString(), "\t"));
			//可変なphpscript文の挿入個所を探す.
			int insertPoint = AjaxDradabexSubmitUtil.analysePhpScriptInsertPoint(document);
			if( insertPoint == -1)
			{
				//文書にphpマークと終了マークを設置しなければならない.
				scriptBuffer.replace(0,0,"<?php"+LINE_SEPARATOR);
				scriptBuffer.append("?>"+LINE_SEPARATOR);
				insertPoint = 0;
			}
			
			//value設定.
			try {
				document.replace(insertPoint, 0, scriptBuffer.toString());
			} catch (BadLocationException e) {
				//あり得ないと思うが。
				e.printStackTrace();
			}
		}
		//---------------------------------------------------------------------
		//カーソル点の移動を行う.
		//---------------------------------------------------------------------
		if(editor instanceof AbstractDradabexSourceEditor)
		{
			AbstractDradabexSourceEditor dradabexEditor;
			try{
				dradabexEditor = (AbstractDradabexSourceEditor)editor;
			}catch(ClassCastException e)
			{
				return;
			}
			// The cursor moves only when the opened editor is an AbstractDradabexSourceEditor.
			dradabexEditor.moveCursor(methodInfo);
		}
	}
	
	/**
	 * 選択されたツリーアイテムに値編集用のエディタコントロールを表示する.
	 * @param tableTreeItem
	 */
	private void dispEditorControl(
			TreeItem tableTreeItem
	) {
		AbstractPropertyPageTreeItemEditor propertyViewerTreeItemEditor = null;
		// Run-OS code 0 gets the Windows item editor; every other code, including unknown ones,
		// gets the Linux editor.
		switch(SystemInfomation.getRunOs()){
		case 0: propertyViewerTreeItemEditor = new WinPropertyPageTreeItemEditor(propertyViewer,targetEditor); break;
		case 1: propertyViewerTreeItemEditor = new LinuxPropertyPageTreeItemEditor(propertyViewer, targetEditor); break;
		case 2: propertyViewerTreeItemEditor = new LinuxPropertyPageTreeItemEditor(propertyViewer, targetEditor); break;
		default: propertyViewerTreeItemEditor = new LinuxPropertyPageTreeItemEditor(propertyViewer, targetEditor);
		}// OS判断を行う.
		
		
		// A click on empty space gives a null item and ends here.
		if( tableTreeItem == null)
        	return; //レスポンスを下げない対処
        // In category mode, top-level rows are category headers without HTMLPropertyInfomation
        // data, so they must stop here before the cast below. In flat mode, top-level rows are
        // properties and pass.
        if(toolItemCategory.getSelection() && tableTreeItem.getParentItem() == null)
        	return; //親アイテムならば、操作不能なのでそのまま抜ける.
        
        HTMLPropertyInfomation property = (HTMLPropertyInfomation)tableTreeItem.getData();
        
        //拡張ポイントがリリースされていない場合エディタ操作を行わない.
        if( (property.getPropertyCategory() == CATEGORY_ENENT_AJAX 
        		|| property.getPropertyCategory() == CATEGORY_ENENT_KOEBISUBMIT)
        	&& DradabexPlugin.getDefault().checkPlugin("net.dradabex.php") == false)
        {
        	MessageBox box = new MessageBox(targetEditor.getSite().getShell(), SWT.ICON_ERROR);
        	box.setMessage(Messages.getString("DradabexPropertyPageTreeItemEditor.1"));
        	box.open();
        	return;
        }
        if((property.getPropertyName().toLowerCase().equals("ajaxscriptfile")
        		|| property.getPropertyName().toLowerCase().equals("submittype"))
    			&& DradabexPlugin.getDefault().checkPlugin("net.dradabex.php") == false)
        {
        	MessageBox box = new MessageBox(targetEditor.getSite().getShell(), SWT.ICON_ERROR);
        	box.setMessage(Messages.getString("DradabexPropertyPageTreeItemEditor.1"));
        	box.open();
        	return;
        }
        
        // 選択された場所が選択禁止場所であるならば処理しない.
        if( tableTreeItem.getData(TREEITEM_ENABLE_KEY).equals(Boolean.FALSE))
        {
        	tableTree.deselectAll();
        	return;
        }
        
        // The previous TreeEditor is dropped before a new one is attached, so only one TreeEditor
        // is kept in the field.
        if(tableTreeEditor != null)
        	tableTreeEditor.dispose();
        TreeEditor editor = new TreeEditor(tableTree);
        tableTreeEditor = editor;
        editor.horizontalAlignment = SWT.LEFT;
        // grabHorizontal makes the control fill the full width of the value cell.
        editor.grabHorizontal = true;
        
        tableTree.setSelection(new TreeItem[0]);
        ParseInfomation infomation = (ParseInfomation)table.getData();
        String state = infomation.getName();
        String propertyName = tableTreeItem.getText(0);
        tableTreeEditorControl
        	= propertyViewerTreeItemEditor.getTableTreeItemEditor(tableTreeItem, table, infomation);
        if( tableTreeEditorControl == null )
        	return;
        // Column 1 is the value column, so the control covers the value and leaves the name
        // visible.
        editor.setEditor(tableTreeEditorControl, tableTreeItem, 1);
	}
	
	/**
	 * カテゴリモードツールボタンの選択状態を返す
	 * @return
	 */
	private boolean getToolItemCategoryState()
	{
		return toolItemCategory.getSelection();
	}
	
	/**
	 * HTMLモードのツールボタンの選択状態を返す. 
	 * @return
	 */
	private boolean getToolItemHtmlState()
	{
		// In HTML mode discretionProperty keeps every property except Ajax and DradabexSubmit
		// events and SubmitType.
		return toolItemHtml.getSelection();
	}
	
	/**
	 * イベントモードのツールボタンの選択状態を返す.
	 * @return
	 */
	private boolean getToolItemEventState()
	{
		// In event mode, discretionProperty keeps only Ajax and DradabexSubmit events, plus
		// SubmitType.
		return toolItemEvent.getSelection();
	}
	
	/**
	 * ツール+イベントモードのツールボタン状態を返す
	 * @return
	 */
	private boolean getToolItemBothState()
	{
		// In both mode, every property is kept with no category filter.
		return toolItemBoth.getSelection();
	}
	
	/**
	 * Each toolbar listener forwards only widgetSelected; default selection has no meaning for
	 * these items.
	 */
	class PropertyViewerCategoryToolItemSelectionListener implements SelectionListener { 
		public void widgetSelected(SelectionEvent e) {
			categoryToolItemSelection(e);
	}
		public void widgetDefaultSelected(SelectionEvent e){
			//NOP
		}
	}
	
	class PropertyViewerHtmlToolItemSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			htmlToolItemSelection(e);
	}
		public void widgetDefaultSelected(SelectionEvent e){
			//NOP
		}
	}
	
	class PropertyViewerEventToolItemSelectionListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			eventToolItemSelection(e);
	}
		public void widgetDefaultSelected(SelectionEvent e){
			//NOP
		}
	}
	
	/**
	 * ツールボタンモードの　ハイブリッド(ツールボタン+イベント)モードで選択されたとき
	 * を処理するリスナーの定義
	 *
	 */
	class PropertyViewerBothToolItemSelectionListener implements SelectionListener{
		public void widgetSelected(SelectionEvent e) {
			bothToolItemSelection(e);
		}
		public void widgetDefaultSelected(SelectionEvent e){
			//NOP
		}
	}
	
	/**
	 * SWT delivers mouseDown before mouseDoubleClick, so a double click also runs the single-click
	 * handling first.
	 */
	class PropertyViewerTableTreeMouseListener implements MouseListener {
		public void mouseDown(MouseEvent e) {
			tableTreeMouseDown(e);
		}
		public void mouseDoubleClick(MouseEvent e) {
			tableTreeDblClick(e);
		}
		public void mouseUp(MouseEvent e){
			//NOP
		}
	}
	
	class PropertyViewerTableTreeKeyListener implements KeyListener{
		public void keyPressed(KeyEvent e) {
			// Only Enter ('\r') opens the editor; every other key is ignored.
			if(e.character == '\r')
				tableTreeKeyPress(e);
		}
		public void keyReleased(KeyEvent e){
			//NOP
		}
	}
	
	/**
	 * ツリーの展開退避を行う.
	 * 親ノードの前回の展開を子ノードも含めて退避を行う.
	 */
	class ExpandedData{
		/**
		 * Holds one ExpandedData per child row, in row order, for nested restore.
		 */
		public ArrayList child = new ArrayList();
		public boolean expanded;
		/**
		 * Matched against a row's column 0 text when restoring.
		 */
		public String name = new String();
		
		public ExpandedData()
		{ }
	}
	
	/**
	 * 指定されたタグ名を有しているノードの探索を行う.
	 * 結果は一件のみ返す.（tagNameは一意であると判断する)
	 * @param tagName
	 * @return
	 */
	protected ParseInfomation findForNameTag(String tagName, ParseInfomation parse)
	{
			// 自分の名前が指定したタグ名と合致した場合.
			if( parse.getName().toLowerCase().equals(tagName.toLowerCase()) )
			{
				return parse;
			}
			
			// Pre-order search: the node itself is tested first, ignoring case, then each child in
			// order. The first match in document order is returned, or null. parse and its name
			// must not be null.
			ArrayList childs = parse.getChildren();
			for( int i = 0; i < childs.size(); i++)
			{
				ParseInfomation child = (ParseInfomation)childs.get(i);
				ParseInfomation result = findForNameTag(tagName, child);
				if( result != null)
					return result;
			}
			return null;
	}
}
