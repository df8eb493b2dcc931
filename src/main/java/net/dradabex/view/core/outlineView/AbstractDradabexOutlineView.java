/*
 * Shows one editor's parse tree in an Eclipse outline page and keeps it in step with that editor.
 * The constructor reads the file's parse data from the engine and registers the page for the
 * editor's cursor and parse events, for workbench part events and with the ResourceMonitor;
 * dispose removes those registrations. createControl builds the tree viewer and its toolbar. Each
 * refresh reads the parse data again, sets it as the viewer input and runs the registered font
 * decorators over the items. Cursor moves select the matching node, and clicks on level-2 nodes go
 * to tree-item listeners; a double-click on an event node instead opens the script function that
 * the node points to.
 */
package net.dradabex.view.core.outlineView;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.IOutlineCategory;
import net.dradabex.internal.core.engine.parse.IParseLevel;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.engine.resource.IResourceStateChangedListener;
import net.dradabex.internal.core.engine.resource.ResourceMonitor;
import net.dradabex.internal.core.engine.resource.ResourceStateChangedEvent;
import net.dradabex.internal.core.eventListener.CursorPositionChangeEvent;
import net.dradabex.internal.core.eventListener.ICursorPositionChangedListener;
import net.dradabex.internal.core.eventListener.IOutlineTreeItemSelectionListener;
import net.dradabex.internal.core.eventListener.IParseUpdateEventListener;
import net.dradabex.internal.core.eventListener.DradabexOutlineSelectionEvent;
import net.dradabex.internal.core.util.StringUtility;
import net.dradabex.internal.html.HTMLPropertyInfomation;
import net.dradabex.view.core.Messages;
import net.dradabex.view.core.outlineView.action.OutlineViewCollapseAllAction;
import net.dradabex.view.core.outlineView.action.OutlineViewCollapseFromSelectionAction;
import net.dradabex.view.core.outlineView.action.OutlineViewExpandAllAction;
import net.dradabex.view.core.outlineView.action.OutlineViewExpandFromSelectionAction;
import net.dradabex.view.core.outlineView.filter.font.IOutlineFilterFontDecorator;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * The class implements the listener interfaces itself, so the one instance is what the constructor
 * registers with the editor, the workbench page and the ResourceMonitor, and what dispose removes
 * again.
 */
public abstract class AbstractDradabexOutlineView extends ContentOutlinePage implements ICursorPositionChangedListener,
        IParseLevel, IOutlineCategory, IParseUpdateEventListener, IPartListener,IResourceStateChangedListener {
    /**
     * Compared against the two ids below. As an int field it starts at 0, which equals
     * FULL_STRUCT_CONTENTPROVIDER_ID, so font decoration runs unless a subclass sets
     * ONE_STRUCT_CONTENTPROVIDER_ID.
     */
    protected int contentProviderState; // 現在のContentProviderの状態
    protected final int ONE_STRUCT_CONTENTPROVIDER_ID=1;
    protected final int FULL_STRUCT_CONTENTPROVIDER_ID=0;
    // この『CoubiOutlineView』のエディタ
    protected AbstractDradabexSourceEditor targetEditor;
    // エンジンから取得した対象ファイルのParseInfomation
    protected ParseInfomation parseInfomation;
    //ActionBarsのインスタンスの保持
    protected IActionBars actionBars;
    // リスナの登録のため、リスナ群を保持する
    private DradabexOutlineSelectionChangeListener outlineSelectionListener;
    /**
     * The two listeners are kept in fields so the same instances can be removed and added again
     * around the programmatic selection in cursorPositionChange.
     */
    private DradabexOutlineDblClickListener outlineDblClickListener;
    // チェック結果用の色フィルタ
    private ArrayList fontDecorator;
    // ツリーアイテム選択通知のリスナ
    private ListenerList treeItemSelectionListeners = new ListenerList();
    /**
     * Null until createControl runs. getControl, getSelection, setSelection, cursorPositionChange
     * and internalTreeRefresh check for that; setFocus and dispose assume it is set.
     */
    private TreeViewer treeViewer;

    /**
     * The list is raw, and decorateChild skips any entry that is not an
     * IOutlineFilterFontDecorator. Adding a decorator does not touch existing items; it applies
     * from the next refresh or expansion.
     */
    public void addFontDecorator(IOutlineFilterFontDecorator decorator) {
        fontDecorator.add(decorator);
    }

    public void removeFontDecorator(IOutlineFilterFontDecorator decorator) {
        fontDecorator.remove(decorator);
    }

    /**
     * Registered listeners get level-2 selections and double-clicks. ListenerList ignores the same
     * listener added a second time.
     */
    public void addTreeItemSelectionListener(IOutlineTreeItemSelectionListener listener) {
        treeItemSelectionListeners.add(listener);
    }

    public void removeTreeItemSelectionListener(IOutlineTreeItemSelectionListener listener) {
        treeItemSelectionListeners.remove(listener);

    }

    /**
     * getTarget runs before any listener is registered, so parseInfomation is already set (or
     * null) when the first callback arrives. fontDecorator is created first because refreshes and
     * expansions read it. The page stays bound to this one editor for its whole life.
     */
    public AbstractDradabexOutlineView(AbstractDradabexSourceEditor editor) {
        super();
        fontDecorator = new ArrayList();
        this.targetEditor = editor;
        this.getTarget();
        this.outlineSelectionListener = new DradabexOutlineSelectionChangeListener();
        this.outlineDblClickListener = new DradabexOutlineDblClickListener();
        targetEditor.addCursorPositionChangedListener(this);
        targetEditor.addParseUpdateListener(this);
        // Part events arrive for every part on the page; partBroughtToTop keeps only those for
        // targetEditor.
        targetEditor.getEditorSite().getPage().addPartListener(this);
        ResourceMonitor.getInstance().addResourceStateChangedListener(this);
    }

    public TreeViewer getTreeViewer() {
        return this.treeViewer;
    }

    public void createControl(final Composite parent) {
        // With SWT.VIRTUAL, SWT creates items lazily as they become visible.
        this.treeViewer = new TreeViewer(parent, SWT.VIRTUAL | SWT.H_SCROLL | SWT.V_SCROLL);
        // The page itself is added as a listener; ContentOutlinePage passes viewer selections on
        // to the page's own selection listeners. outlineSelectionListener, added below, handles
        // the tree-item notifications.
        treeViewer.addSelectionChangedListener(this);
        // Hash lookup lets reveal and setSelection find a tree item from its ParseInfomation
        // element, which cursorPositionChange relies on.
        treeViewer.setUseHashlookup(true);
        // New input is shown expanded two levels deep.
        treeViewer.setAutoExpandLevel(2);
        this.actionBars = getSite().getActionBars();
        treeViewer.addSelectionChangedListener(outlineSelectionListener);
        treeViewer.addDoubleClickListener(outlineDblClickListener);
        ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
        // アクションバーのアイテムの追加
        IToolBarManager toolBarManager = this.actionBars.getToolBarManager();
        // The toolbar ends up as expand all, collapse all, expand from selection, collapse from
        // selection. Each action works directly on treeViewer, and icons and tooltips come from
        // the plugin image registry and the Messages bundle.
        OutlineViewExpandAllAction expandAction = new OutlineViewExpandAllAction(treeViewer);
        OutlineViewCollapseAllAction collapseAction = new OutlineViewCollapseAllAction(treeViewer);
        expandAction.setImageDescriptor(imageRegistry.getDescriptor("icons/core/OUTLINE_EXP.gif"));
        collapseAction.setImageDescriptor(imageRegistry.getDescriptor("icons/core/OUTLINE_COL.gif"));
        expandAction.setToolTipText(Messages.getString("AbstractDradabexOutlineView.2")); //$NON-NLS-1$
        collapseAction.setToolTipText(Messages.getString("AbstractDradabexOutlineView.3")); //$NON-NLS-1$
        toolBarManager.add(expandAction);
        toolBarManager.add(collapseAction);
        OutlineViewCollapseFromSelectionAction collapseSelectionAction = new OutlineViewCollapseFromSelectionAction(treeViewer);
        OutlineViewExpandFromSelectionAction expandSelectionAction = new OutlineViewExpandFromSelectionAction(treeViewer);
        collapseSelectionAction.setImageDescriptor(imageRegistry.getDescriptor("icons/core/OUTLINE_SEL_COL.gif"));
        expandSelectionAction.setImageDescriptor(imageRegistry.getDescriptor("icons/core/OUTLINE_SEL_EXP.gif"));
        collapseSelectionAction.setToolTipText(Messages.getString("AbstractDradabexOutlineView.collapseSelection")); //$NON-NLS-1$
        expandSelectionAction.setToolTipText(Messages.getString("AbstractDradabexOutlineView.expandSelection")); //$NON-NLS-1$
        toolBarManager.add(expandSelectionAction);
        toolBarManager.add(collapseSelectionAction);
         // Each expansion runs decorateChild over the opened item and everything below it, because
         // those children may not have existed during the last refresh. In ONE_STRUCT state
         // nothing is decorated. The item field only carries the current item from line to line.
         treeViewer.getTree().addTreeListener(new TreeListener() {
            TreeItem item;
            public void treeCollapsed(TreeEvent e) {
            }
            // ツリーが開いた際に子アイテムを装飾する
            public void treeExpanded(TreeEvent e) {
                    if(contentProviderState==FULL_STRUCT_CONTENTPROVIDER_ID&&e.item instanceof TreeItem){
                        item = ((TreeItem)e.item);
                        decorateChild(item);
                    }
            }

        });

    }

    /**
     * Undoes each registration made in the constructor; the editor-side ones are skipped when
     * targetEditor is null. The viewer's label provider is disposed here, before super.dispose.
     */
    public void dispose() {
        if(this.targetEditor!=null){
            this.targetEditor.removeCursorPositionChangedListener(this);
            this.targetEditor.removeParseUpdateListener(this);
            this.targetEditor.getEditorSite().getPage().removePartListener(this);
        }
        IBaseLabelProvider labelProvider = this.getTreeViewer().getLabelProvider();
        if (labelProvider != null) {
            labelProvider.dispose();
        }
        ResourceMonitor.getInstance().removeResourceStateChangedListener(this);
        super.dispose();
    }

    /**
     * Gives the workspace-relative full path, such as /P/dir/a.html for a file in project P; the
     * engine lookups use this string as their key. The cast requires the editor input to be an
     * IFileEditorInput.
     */
    protected String getTargetFilePath() {
        // 返り値をすぐに使えるおうな形に作り変える
        IFileEditorInput editorInput = (IFileEditorInput) this.targetEditor.getEditorInput();
        return editorInput.getFile().getFullPath().toString();
    }

    protected IFile getTargetFile() {
        IFile file = this.targetEditor.getFile();
        return file;
    }

    private void getTarget() {
        // Looks up the file's root by path. If the engine has no root, the file is added and
        // looked up once more. A found root becomes the only child of a fresh, empty
        // ParseInfomation, and that wrapper is what internalTreeRefresh sets as viewer input, so
        // the input sits one level above the file root.
        ParseInfomation dummyInformation = new ParseInfomation();
        ParseInfomation rootInfomation = DradabexPlugin.getEngine().getParseInfomationRoot(
                this.getTargetFilePath());
        if (rootInfomation == null) {
            try{
                DradabexPlugin.getEngine().addFile(this.getTargetFile());
            }catch(ResourceException e){
               // Returning here keeps the previous parseInfomation, which is null when this
               // happens in the constructor.
               return;
            }
            rootInfomation = DradabexPlugin.getEngine().getParseInfomationRoot(
                    this.getTargetFilePath());
        }
        if (rootInfomation == null) {
            this.parseInfomation = null;
        } else {
            dummyInformation.addChild(rootInfomation);
            this.parseInfomation = dummyInformation;
        }
    }

    /**
     * Returns the first selected item or null. An empty selection throws on the [0] access, and
     * that exception is turned into null.
     */
    protected TreeItem getFirstSelectedItem(){
        Tree tree = this.getTreeViewer().getTree();
        try{
            TreeItem treeItem = tree.getSelection()[0];
            if(treeItem!=null){
                return treeItem;
            }else{
                return null;
            }
        }catch(ArrayIndexOutOfBoundsException e){
            return null;
        }
    }
    // ダブルクリックが発行された際に呼び出される
    protected void fireTreeItemDblClicked(DoubleClickEvent event) {

        TreeItem item = getFirstSelectedItem();
        if (item == null) {
            return;
        }
        if (!(item.getData() instanceof ParseInfomation)) {
            return;
        }
        final ParseInfomation infomation = (ParseInfomation) item.getData();

        // Only parse level 2 nodes react; every other level, including the root, is ignored.
        if (infomation.getParseLevel() != 2) {
            return;
        }
        //↑一応rootが選択されている、場合の処理
        if (infomation.getOutlineCategory().equals("CATEGORY_PHP_EVENT")) {
            //イベントノードがダブルクリックされた
            this.eventNodeDblClicked(infomation);
            return;
        }
        // Event-category nodes were routed away above; any other level-2 node is passed to every
        // listener in one shared event. Each call runs inside SafeRunner with an empty
        // handleException, so a listener that throws neither stops the loop nor reaches the user.
        final DradabexOutlineSelectionEvent dradabexEvent = new DradabexOutlineSelectionEvent(this, infomation);
        for (int i = 0; i < treeItemSelectionListeners.size(); i++) {
            final IOutlineTreeItemSelectionListener listener = (IOutlineTreeItemSelectionListener) treeItemSelectionListeners
                    .getListeners()[i];
            if (listener != null) {
                ISafeRunnable job = new ISafeRunnable() {
                    public void handleException(Throwable exception) {
                        // 例外は無視する
                        return;
                    }

                    public void run() throws Exception {
                        listener.outlineTreeDblClicked(dradabexEvent);
                    }
                };
                SafeRunner.run(job);
            }
        }
    }

    //Eventノードをダブルクリックした時の処理を記述
    private void eventNodeDblClicked(ParseInfomation infomation){
        //イベントがあるタグの情報を取得
        HTMLPropertyInfomation property=infomation.getParent().getPropertyName("SubmitType");
        //SubmitTypeが何も操作ができない状態
        if(property==null)return;
        //SubmitTypeが次のどれかの場合
        String value=property.getPropertyValue().toLowerCase();
        // The value is lower-cased first, so any casing of the two names matches. Any other
        // SubmitType does nothing.
        if(value.equals("koebisubmit")){
        //DradabexSubmitの場合
            this.dradabexSubmitEventNodeDblClicked(infomation);
        }else if(value.equals("ajax")){
        //Ajaxの場合
            this.ajaxEventNodeDblClicked(infomation);
        }else{
            return;
        }
    }
    //AjaxがSubmitTypeに指定されていた時の動作
    private void ajaxEventNodeDblClicked(ParseInfomation infomation){
        //イベント名を取得
        String targetEventName=infomation.getName();
        //HTMLファイルの情報を取得
        ParseInfomation htmlParse=findHtmlInfo(DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getParent().getTargetFileInfomation().getFilePath()));
        // The HTML node is searched for in the parse tree of the file that holds the event's
        // parent tag. Without one, nothing happens.
        if(htmlParse==null)return;
        // First the event's target path is tried directly as an engine key. If it is not found,
        // the path is resolved against the HTML file's path and tried again, and the error dialog
        // appears only when both fail.
        ParseInfomation ajaxScriptFileParse=DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getTargetFileInfomation().getFilePath());
        //そのパスに一致するParseInfomationがないばあい、HTMLファイルからの相対パスとして再検索して取得
        if(ajaxScriptFileParse==null){
            ajaxScriptFileParse=DradabexPlugin.getEngine().getParseInfomationRoot(StringUtility.getAbsolutePath(htmlParse.getTargetFileInfomation().getFilePath()
                    , infomation.getTargetFileInfomation().getFilePath()));
            if(ajaxScriptFileParse==null){
                //それでも見つからなければエラー
                MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("AbstractDradabexOutlineView.5"), Messages.getString("AbstractDradabexOutlineView.6"));//$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
        }
        // The HTML node must also carry a non-blank AjaxScriptFile property before any function is
        // searched; otherwise the double-click does nothing.
        HTMLPropertyInfomation property=htmlParse.getPropertyName("AjaxScriptFile");
        //ScriptFileが指定されていなかったばあいは、処理なし
        if(property==null)return;
        //ScriptFileが指定されていなかったばあいは、処理なし
        if(property.getPropertyValue().trim().equals(""))return;
        //ScriptFileパスを取得
        property.getPropertyValue();

        //イベントの属性からExtScriptFile上の関数名を取得
        HTMLPropertyInfomation methodParse=infomation.getParent().getPropertyName(targetEventName);
        // The function name is the value of the parent tag's property whose name equals the event
        // node's name. For example, an event node named X on a tag with X set to Y leads to a
        // search for Y. A missing or empty value shows the same error as a missing file.
        if(methodParse==null){
        //見つからなければエラー
            MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("AbstractDradabexOutlineView.5"), Messages.getString("AbstractDradabexOutlineView.6"));//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        if("".equals(methodParse.getPropertyValue())){
            MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("AbstractDradabexOutlineView.5"), Messages.getString("AbstractDradabexOutlineView.6"));//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        String methodName=methodParse.getPropertyValue();
        //ScriptFile内から、関数名に一致するメソッドを検索
        ParseInfomation scriptMethodParse=this.findMethod(ajaxScriptFileParse,methodName);
        //関数が見つからなかった
        if(scriptMethodParse==null){
            // A missing function uses its own message pair, separate from the one for a missing
            // file or attribute.
            MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("AbstractDradabexOutlineView.0"), Messages.getString("AbstractDradabexOutlineView.1"));//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        //メソッドの先頭の文に移動
        DradabexPlugin.getEngine().openNewDradabexEditor(this.targetEditor.getSite().getPage(),scriptMethodParse,true);
    }
    //DradabexSubmitがSubmitTypeに指定されていた時の動作
    private void dradabexSubmitEventNodeDblClicked(ParseInfomation infomation){
        // Unlike the Ajax path, a missing HTML node does not stop this path; it only turns off the
        // relative-path fallback below.
        ParseInfomation root=findHtmlInfo(DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getParent().getTargetFileInfomation().getFilePath()));
        // For DradabexSubmit the target is always the onLoad function of the script file. The file is
        // resolved the same two ways as for Ajax.
        ParseInfomation scriptFileParse=DradabexPlugin.getEngine().getParseInfomationRoot(infomation.getTargetFileInfomation().getFilePath());
        //スクリプトファイルが見つからなかったばあい、HTMLファイル上で指定した相対パスからも検索
        if(scriptFileParse==null){
            // Without an HTML root the fallback is skipped, scriptFileParse stays null and the
            // error below is shown.
            if(root!=null)
            scriptFileParse=DradabexPlugin.getEngine().getParseInfomationRoot(StringUtility.getAbsolutePath(root.getTargetFileInfomation().getFilePath()
                    , infomation.getTargetFileInfomation().getFilePath()));
            if(scriptFileParse==null){
                MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("AbstractDradabexOutlineView.5"), Messages.getString("AbstractDradabexOutlineView.6"));//$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
        }
        //onLoadメソッドを検索
        ParseInfomation targetMethodParse=this.findMethod(scriptFileParse,"onLoad");//$NON-NLS-1$
        //メソッドが見つからなかった
        if(targetMethodParse==null){
            MessageDialog.openError(Display.getCurrent().getActiveShell(),Messages.getString("AbstractDradabexOutlineView.0"), Messages.getString("AbstractDradabexOutlineView.1"));//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        //メソッドの先頭の文に移動
        DradabexPlugin.getEngine().openNewDradabexEditor(this.targetEditor.getSite().getPage(),targetMethodParse,true);
    }
    //指定したParseInfomationにつながっているJavaScriptファイルからメソッドヲ検索。
    private ParseInfomation findMethod(ParseInfomation target,String methodName){
        // Depth-first and pre-order: the node itself is tested before its children, and the first
        // exact, case-sensitive name match wins. Returns null when the subtree holds no match.
        // target must not be null.
        if(target.getName().equals(methodName)){
            return target;
        }
        ArrayList childs=target.getChildren();
        for(int i=0;i<childs.size();i++){
            ParseInfomation result=this.findMethod((ParseInfomation)childs.get(i),methodName);
            if(result!=null)return result;
        }
        return null;
    }
    //ツリーアイテムが新たに選択された際に呼び出される。
    protected void fireTreeItemSelected() {
        // Applies the same filters as a double-click, except that event nodes produce no
        // notification at all.
        TreeItem item = getFirstSelectedItem();
        if (item == null) {
            return;
        }
        if (!(item.getData() instanceof ParseInfomation)) {
            return;
        }
        ParseInfomation infomation = (ParseInfomation) item.getData();
        if (infomation.getParseLevel() != 2) {
            return;
        }
        if (infomation.getOutlineCategory().equals("CATEGORY_PHP_EVENT")) {
            return;
        }
        // One event object is shared by all listeners, and each call is wrapped so that an
        // exception from one listener is dropped and the rest still run.
        final DradabexOutlineSelectionEvent dradabexEvent = new DradabexOutlineSelectionEvent(this, infomation);

        for (int i = 0; i < treeItemSelectionListeners.size(); i++) {
            final IOutlineTreeItemSelectionListener listener = (IOutlineTreeItemSelectionListener) treeItemSelectionListeners
                    .getListeners()[i];
            ISafeRunnable job = new ISafeRunnable() {
                public void handleException(Throwable exception) {
                    // 例外は無視する
                    return;
                }

                public void run() throws Exception {
                    listener.outlineTreeSelected(dradabexEvent);
                }
            };
            SafeRunner.run(job);
        }
    }



    // doThreadが指定された場合はUIスレッド上で同期的にリフレッシュする。
    public void treeViewerRefresh(boolean expand, boolean doThread) {
        // syncExec blocks the caller until the refresh has run on the display thread. The Thread
        // object serves only as the Runnable and is never started. With doThread false, the caller
        // must already be on the display thread, as SWT widget access requires.
        if (doThread) {
            TreeViewerRefreshThread treeRef = new TreeViewerRefreshThread();
            treeRef.setPriority(Thread.MIN_PRIORITY);
            treeRef.setExpand(expand);
            this.getSite().getShell().getDisplay().syncExec(treeRef);
        } else {
            this.internalTreeRefresh(expand);
        }

    }

    /**
     * Carries the expand flag into internalTreeRefresh for treeViewerRefresh. expand is false
     * unless setExpand is called.
     */
    class TreeViewerRefreshThread extends Thread {

        boolean expand = false;

        public void run() {
            // アウトライン・ビューのツリーをリフレッシュする。
            internalTreeRefresh(this.expand);
        }

        public void setExpand(boolean bol) {
            this.expand = bol;
        }
    }

    // ツリーが選択された際に、イベント情報を発行する
    class DradabexOutlineSelectionChangeListener implements ISelectionChangedListener {

        /**
         * Fires for programmatic selections as well as user ones, which is why
         * cursorPositionChange detaches this listener while it selects.
         */
        public void selectionChanged(SelectionChangedEvent event) {
            fireTreeItemSelected();
        }
    }

    class DradabexOutlineDblClickListener implements IDoubleClickListener {

        /* (非 Javadoc)
         * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
         */
        public void doubleClick(DoubleClickEvent event) {
            fireTreeItemDblClicked(event);
        }
    }

    /**
     * Holds an editor offset and, in run, repeats the cursor sync of cursorPositionChange for it.
     * nowPos is changed in place by the backward search.
     */
    class TreeViewerSelectionThread extends Thread {

        int nowPos;

        public TreeViewerSelectionThread(int i) {
            super();
            this.nowPos = i;
        }

        public void run() {

            //表示中のツリーを取得
            TreeItem item = null;
            TreeViewer treeViewer = getTreeViewer();
            if (treeViewer == null)
                return;
            treeViewer.removeSelectionChangedListener(outlineSelectionListener);
            treeViewer.removeDoubleClickListener(outlineDblClickListener);
            IFile file = null;
            try {
                file = targetEditor.getFile();
            } catch (NullPointerException e) {
                return;
            }
            String filePath = file.getFullPath().toString();
            ParseInfomation infomation;
            try {
                infomation = DradabexPlugin.getEngine().getParseInfomationTarget(filePath, this.nowPos);
            } catch (FileNotFoundException e1) {
                infomation = null;
            }
            //本来選択中のアイテム
            TreeItem[] defSelectItem = treeViewer.getTree().getSelection();

            treeViewer.getTree().setRedraw(false);
            // Same backward search as in cursorPositionChange, two offsets at a time from nowPos
            // down to 0.
            if (infomation == null && treeViewer.getTree().getSelection().length == 0) {
                //見つからなければ位置を戻しながら検索する
                while (this.nowPos >= 0) {
                    ParseInfomation dmInfo;
                    try {
                        dmInfo = DradabexPlugin.getEngine().getParseInfomationTarget(filePath, this.nowPos);
                    } catch (FileNotFoundException e2) {
                        return;
                    }
                    //↓かぶったら そいつにする
                    if (dmInfo != null) {
                        infomation = dmInfo;
                        break;
                    }
                    this.nowPos -= 2;
                }
            } else if (infomation == null) {
                treeViewer.getTree().setSelection(defSelectItem);
            }

            if (infomation != null) {
                treeViewer.reveal(infomation);
                treeViewer.setSelection(infomation);
            }

            treeViewer.getTree().setRedraw(true);
            treeViewer.addDoubleClickListener(outlineDblClickListener);
            treeViewer.addSelectionChangedListener(outlineSelectionListener);

        }

        public void handleException(Throwable exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Editor callback; only the event's offset is used.
     */
    public void cursorPositionChange(CursorPositionChangeEvent event) {
        this.cursorPositionChange(event.getOffset());
    }

    protected void cursorPositionChange(int pos) {
        TreeItem item = null;
        int nowPos = pos;
        TreeViewer treeViewer = this.getTreeViewer();
        if (treeViewer == null) {
            return;
        }
        IFile file = null;
        // A NullPointerException from getFile ends the call before the listeners are detached, so
        // there is nothing to restore.
        try {
            file = this.targetEditor.getFile();
        } catch (NullPointerException e) {
            return;
        }
        // Both listeners are detached so the setSelection below is not reported to tree-item
        // listeners as a user action. Every path past this point reaches the end, where they are
        // added again.
        treeViewer.removeSelectionChangedListener(outlineSelectionListener);
        treeViewer.removeDoubleClickListener(outlineDblClickListener);
        String filePath = file.getFullPath().toString();
        ParseInfomation infomation;
        try {
            // Finds the parse node at the cursor offset; a FileNotFoundException from the engine
            // counts as no node.
            infomation = DradabexPlugin.getEngine().getParseInfomationTarget(filePath, nowPos);
        } catch (FileNotFoundException e1) {
            infomation = null;
        }
        //本来選択中のアイテム
        TreeItem[] defSelectItem = treeViewer.getTree().getSelection();

        // Redraw stays off while the selection changes, so the tree repaints once at the end.
        treeViewer.getTree().setRedraw(false);
        // The backward search runs only when no node was found and nothing is selected. It tries
        // the offset and then every second offset below it: pos 7 tries 7, 5, 3 and 1, then stops
        // at -1, so even offsets below an odd start are never tried. A FileNotFoundException ends
        // the search.
        if (infomation == null && treeViewer.getTree().getSelection().length == 0) {
            //見つからなければ位置を戻しながら検索する
            while (nowPos >= 0) {
                ParseInfomation dmInfo;
                try {
                    dmInfo = DradabexPlugin.getEngine().getParseInfomationTarget(filePath, nowPos);
                } catch (FileNotFoundException e2) {
                    break;
                }
                //↓かぶったら そいつにする
                if (dmInfo != null) {
                    infomation = dmInfo;
                    break;
                }
                nowPos -= 2;
            }
        } else if (infomation == null) {
            treeViewer.getTree().setSelection(defSelectItem);
        }
        // reveal expands and scrolls to the node before it is selected. Both find the item by its
        // element through the hash lookup turned on in createControl.
        if (infomation != null) {
            treeViewer.reveal(infomation);
            treeViewer.setSelection(infomation);
        }

        treeViewer.getTree().setRedraw(true);
        treeViewer.addDoubleClickListener(outlineDblClickListener);
        treeViewer.addSelectionChangedListener(outlineSelectionListener);
    }

    /**
     * Runs a synchronous refresh on the display thread without expanding, so it can be called from
     * any thread.
     */
    protected void editorModified() {
        this.treeViewerRefresh(false, true);
    }

    /**
     * Returns null until createControl has run.
     */
    public Control getControl() {
        if (treeViewer == null) {
            return null;
        }
        return treeViewer.getControl();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.IPage#setFocus()
     */
    public void setFocus() {
        // Needs createControl to have run; there is no null check here.
        treeViewer.getControl().setFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.IPage#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    public void setSelection(ISelection selection) {
        if (this.treeViewer != null) {
            this.treeViewer.setSelection(selection);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.IPage#getSelection()
     */
    public ISelection getSelection() {
        // Before the control exists, the page reports an empty selection instead of null.
        if (this.treeViewer == null) {
            return StructuredSelection.EMPTY;
        }
        return this.treeViewer.getSelection();
    }

    /**
     * Depth-first search for the first node named html in any casing, such as HTML or Html. parent
     * must not be null, because its name is read before anything else.
     */
    private ParseInfomation findHtmlInfo(ParseInfomation parent){
        if(parent.getName().toLowerCase().equals("html".toLowerCase())){
            return parent;
        }
        for(int i=0;i<parent.getChildren().size();i++){
            ParseInfomation child=this.findHtmlInfo((ParseInfomation)parent.getChildren().get(i));
            if(child!=null){
                return child;
            }
        }
        return null;
    }
    /* (非 Javadoc)
     * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partActivated(IWorkbenchPart part) {
    }
    /* (非 Javadoc)
     * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
     */
    public void partBroughtToTop(IWorkbenchPart part) {
        // Only the tracked editor coming to the top triggers a refresh; other parts are ignored.
        if(part.equals(targetEditor)){
            this.treeViewerRefresh(false,true);
        }
    }
   /* (非 Javadoc)
     * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
     */
    public void partClosed(IWorkbenchPart part) {
    }
    /* (非 Javadoc)
     * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partDeactivated(IWorkbenchPart part) {
    }
    /* (非 Javadoc)
     * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
     */
    public void partOpened(IWorkbenchPart part) {
    }

    /**
     * Synchronized on the page, so overlapping refreshes run one after another. Returns quietly
     * when the control was never created or the tree is already disposed.
     */
    private synchronized void internalTreeRefresh(boolean expand) {
        TreeViewer treeViewer = this.getTreeViewer();
        if (treeViewer == null) {
            return;
        }
        if (treeViewer.getTree() == null) {
            return;
        }
        if (treeViewer.getTree().isDisposed()) {
            return;
        }
        // 再描画を止めてからツリーの入力を設定し直す
        treeViewer.getTree().setRedraw(false);
        try {
            // The parse data is read again on each refresh so that engine changes show up. If
            // getTarget returns early, the previous input is set again.
            this.getTarget();
            treeViewer.setInput(parseInfomation);
            if (expand) {
                treeViewer.expandAll();
            }

            // Only the first top-level item and its subtree are decorated here; items opened later
            // are decorated by the expand listener in createControl.
            if(contentProviderState==FULL_STRUCT_CONTENTPROVIDER_ID&&treeViewer.getTree().getItems().length>0){
                decorateChild(treeViewer.getTree().getItems()[0]);
            }
        } catch (NullPointerException e) {
            // 例外は無視する
        } finally {
            // Redraw is turned back on even after a swallowed NullPointerException, so the tree is
            // never left frozen.
            treeViewer.getTree().setRedraw(true);
        }

    }


    /**
     * Applies every registered decorator to item in the order they were added, then recurses into
     * each child that exists at that moment.
     */
    public void decorateChild(TreeItem item) {
        Object object;
        IOutlineFilterFontDecorator decorator;
        //登録された全てのフォントデコレータを適用
        for (int i = 0; i < fontDecorator.size(); i++) {
            object = fontDecorator.get(i);
            if (!(object instanceof IOutlineFilterFontDecorator)) {
                continue;
            }
            decorator = (IOutlineFilterFontDecorator) object;
            decorator.decorate(item);
        }
        for (int j = 0; j < item.getItems().length; j++) {
            decorateChild(item.getItems()[j]);
        }
    }

    /**
     * The event source is cast to IResourceDelta. Only ADDED deltas refresh the tree, other kinds
     * are ignored, and any exception from the refresh is swallowed so the ResourceMonitor never
     * sees it.
     */
    public void resourceStateChanged(ResourceStateChangedEvent event) {
        IResourceDelta delta=(IResourceDelta)event.getSource();
        switch(delta.getKind()){
            case IResourceDelta.ADDED:
                try{
                    this.treeViewerRefresh(false, true);
                }catch(Exception e){
                    return;
                }
                break;
        }

    }

}
