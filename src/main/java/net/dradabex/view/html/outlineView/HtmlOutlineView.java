/*
 * Shows an HTML document's parse tree in an outline view that switches between a full-structure
 * tree and a one-structure layout. Each layout has its own content provider, label provider and
 * visibility filter, while one image filter and one font decorator serve both. The constructor
 * builds all of these and listens to the HTML plugin's preference store. createControl selects
 * full-structure mode, sets the input and adds the filter and layout actions to the toolbar,
 * changeContentProvider swaps the two sets, and dispose stops listening. A change of the
 * DM_HTMLOUTLINE_PROPERTYCHANGEEVENT_KEY preference refreshes the tree.
 */
package net.dradabex.view.html.outlineView;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.eventListener.ParseUpdateEvent;
import net.dradabex.internal.core.util.image.IDradabexImageLoader;
import net.dradabex.view.core.outlineView.AbstractDradabexOutlineView;
import net.dradabex.view.html.outlineView.contentprovider.HtmlOutlineOneStructContentProvider;
import net.dradabex.view.html.outlineView.contentprovider.HtmlOutlineViewFullStructContentProvider;
import net.dradabex.view.html.outlineView.filter.action.HtmlOutlineFilterAction;
import net.dradabex.view.html.outlineView.filter.action.HtmlOutlineTreeLayoutAction;
import net.dradabex.view.html.outlineView.filter.font.HtmlOutlineIdFilterFontDecorator;
import net.dradabex.view.html.outlineView.filter.image.HtmlOutlineIdImageFilter;
import net.dradabex.view.html.outlineView.filter.visible.HtmlOutlineFullStructIdFilter;
import net.dradabex.view.html.outlineView.filter.visible.HtmlOutlineOneStructIdFilter;
import net.dradabex.view.html.outlineView.labelprovider.HtmlOutlineViewFullStructLabelProvider;
import net.dradabex.view.html.outlineView.labelprovider.HtmlOutlineViewOneStructLabelProvider;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public class HtmlOutlineView
extends AbstractDradabexOutlineView
implements IPropertyChangeListener,
		   IDradabexImageLoader{

	private HtmlOutlineTreeLayoutAction            layoutActionFullStruct;
	private HtmlOutlineTreeLayoutAction			   layoutActionOneStruct;

	private HtmlOutlineIdFilterFontDecorator       fontDecorator;
	/**
	 * One instance is shared by both label providers and registered with both filter actions, so
	 * it serves either layout.
	 */
	private HtmlOutlineIdImageFilter               imageFilter = new HtmlOutlineIdImageFilter();

	private HtmlOutlineViewFullStructLabelProvider fullStructLabelProvider;
	private HtmlOutlineViewFullStructContentProvider fullContentProvider;
	private HtmlOutlineFullStructIdFilter          fullStructOutlineFilter;

	private HtmlOutlineViewOneStructLabelProvider  oneStructLabelProvider;
	private HtmlOutlineOneStructContentProvider    oneContentProvider;
	private HtmlOutlineOneStructIdFilter    	   oneStructIdFilter;
	

	
	/**
	 * Preference key watched by propertyChange; a change under this name refreshes the tree, and
	 * other property changes are ignored.
	 */
	public static final String DM_HTMLOUTLINE_PROPERTYCHANGEEVENT_KEY =
		"__dm_htmloutlineview_propertychanged";
	
	/**
	 * コンストラクタ
	 * 
	 * @param editor ターゲットとなるエディタ
	 */
	public HtmlOutlineView(AbstractDradabexSourceEditor editor){
		super(editor);
		fontDecorator              = new HtmlOutlineIdFilterFontDecorator();
		layoutActionFullStruct     = new HtmlOutlineTreeLayoutAction(0,this);
		layoutActionOneStruct      = new HtmlOutlineTreeLayoutAction(1,this);

		fullStructOutlineFilter    = new HtmlOutlineFullStructIdFilter();
		fullContentProvider		   = new HtmlOutlineViewFullStructContentProvider();
		
		fullStructLabelProvider    = new HtmlOutlineViewFullStructLabelProvider(targetEditor);
		fullStructLabelProvider.setImageFilter(imageFilter);
		
		oneContentProvider = new HtmlOutlineOneStructContentProvider();
		
		oneStructLabelProvider     = new HtmlOutlineViewOneStructLabelProvider(super.targetEditor);
		oneStructIdFilter       = new HtmlOutlineOneStructIdFilter();


		oneStructLabelProvider.setImageFilter(imageFilter);
		
		// Registered here and removed only in dispose, so the store keeps a reference to this view
		// until dispose runs.
		DradabexHTMLPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		
	}
	
	@Override
	public void createControl(Composite parent){
		super.createControl(parent);
		// Without parse results nothing else is set up: no providers, input, listeners or toolbar
		// actions.
		if(parseInfomation == null){
			return;
		}
		TreeViewer treeViewer = getTreeViewer();

		// Installs the full-structure filter and providers before setInput so the input is first
		// read by the full-structure content provider.
		changeContentProvider(false);
		getTreeViewer().setInput(parseInfomation);
		
		
		/* 各リスナ関係を設定する */
		
		addFontDecorator(fontDecorator);                                //フォント彩色フィルタ
		HtmlOutlineFilterAction filterActionNoFilter        = new HtmlOutlineFilterAction("", 8388608,treeViewer,this,0);
		HtmlOutlineFilterAction filterActionIdFilter        = new HtmlOutlineFilterAction("", 8388608,treeViewer,this,1);
		
		
		// Both filter actions are registered with the same four listeners: both visibility
		// filters, the image filter and the font decorator, including the filter for the layout
		// not currently shown.
		filterActionNoFilter.addFilterActivateListener(fullStructOutlineFilter);       //フルストラクチャ表示用フィルタ
		filterActionNoFilter.addFilterActivateListener(oneStructIdFilter);      //ワンストラクチャ表示用フィルタ
		filterActionNoFilter.addFilterActivateListener(imageFilter);                    //イメージ切り替えフィルタ
		filterActionNoFilter.addFilterActivateListener(fontDecorator);                  //フォントカラー切り替えフィルタ
		
		filterActionIdFilter.addFilterActivateListener(fullStructOutlineFilter);       //フルストラクチャ表示用フィルタ
		filterActionIdFilter.addFilterActivateListener(oneStructIdFilter);      //ワンストラクチャ表示用フィルタ
		filterActionIdFilter.addFilterActivateListener(imageFilter);                    //イメージ切り替えフィルタ
		filterActionIdFilter.addFilterActivateListener(fontDecorator);                  //フォントカラー切り替えフィルタ

		/* アクションを設定する */
		DradabexPlugin.getDefault().getImageRegistry();
		IToolBarManager toolBarManager = super.actionBars.getToolBarManager();
		
		// Named separators put the filter actions and the layout actions in two groups.
		toolBarManager.add(new Separator("1"));
		toolBarManager.add(filterActionNoFilter);
		toolBarManager.add(filterActionIdFilter);
		
		
		toolBarManager.add(new Separator("2"));
		toolBarManager.add(layoutActionFullStruct);
		toolBarManager.add(layoutActionOneStruct);
		
		/* ボタンを設定する */
		layoutActionFullStruct.setChecked(true);
		filterActionNoFilter.setChecked(true);
	}
	
	@Override
	public void dispose(){
		super.dispose();
		fontDecorator.dispose();
		DradabexHTMLPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}
	
	/**
	 * ParseUpdate時の呼び出しメッソド
	 */
	public void parseUpdate(ParseUpdateEvent event){
		
		// A parse update is handled only by the base class's editorModified.
		super.editorModified();
	}
	
	
	

	
	
	/**
	 * 現EditorのContentType判別等の結果を出力形式を変更する
	 * @param state true:ラインストラクチャ形式 false:ツリー形式
	 */
	public void changeContentProvider(boolean state){
		/* 現在のTreeViewerを取得して、 最初に一度すべてを収納する */
		/* その後、画面を1回落としてから、あらたにcontentproviderを設定します */
		DradabexPlugin.getDefault().getImageRegistry();
		TreeViewer treeViewer = getTreeViewer();
		// Redraw stays off while the tree is collapsed and the filter and providers are swapped,
		// and is turned back on only once all are in place, so the intermediate states are not
		// painted.
		treeViewer.getTree().setRedraw(false);
		treeViewer.collapseAll();

		/* 状態がtrue：ラインストラクチャ判定*/
		if(state){
			// contentProviderState records the layout: 1 for one-structure, 0 for full-structure.
			contentProviderState = 1;
			
			// Removing the other layout's filter before adding this one keeps the full-structure
			// filter off the viewer while the one-structure filter is on, and the else branch does
			// the reverse.
			treeViewer.removeFilter(fullStructOutlineFilter);
			treeViewer.addFilter(oneStructIdFilter);
			treeViewer.setLabelProvider(oneStructLabelProvider);
			treeViewer.setContentProvider(oneContentProvider);
		}
		/* 状態falseの場合はツリー判定 */
		else{
			contentProviderState = 0;
			
			treeViewer.removeFilter(oneStructIdFilter);
			treeViewer.addFilter(fullStructOutlineFilter);
			treeViewer.setLabelProvider(fullStructLabelProvider);
			treeViewer.setContentProvider(fullContentProvider);
		}
		
		getTreeViewer().getTree().setRedraw(true);
		// Converts the editor's current widget offset to a model offset and passes it to
		// cursorPositionChange, so the base class can update the tree for the cursor position
		// under the new providers.
		super.cursorPositionChange(super.targetEditor.getNowWidgetOffset2ModelOffset());
	}



	
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getProperty().equals(HtmlOutlineView.DM_HTMLOUTLINE_PROPERTYCHANGEEVENT_KEY)){
			treeViewerRefresh(false,true);
		}
			
	}



}
