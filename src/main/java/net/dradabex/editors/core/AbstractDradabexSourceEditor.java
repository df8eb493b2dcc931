/*
 * Eclipse text editor base for the plug-in's source files, adding a parse engine, folding
 * annotations, bracket and string auto-closing and space-based indentation to TextEditor. Edits
 * and caret moves are debounced: the fire methods bump one shared counter and schedule a
 * DocumentStateWatcher 500 ms later, and only the watcher whose snapshot still equals the counter
 * calls runDocumentEvent. That method hands document listeners to the engine as jobs queued with
 * the reparse, and calls cursor listeners directly. createPartControl relies on fEngine from
 * initializeEditor and on fChainedPreferenceStore, which createChainedPreferenceStore can build.
 * dispose stores the caret offset per file path in the plug-in preferences, and createPartControl
 * restores it.
 */
package net.dradabex.editors.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.dialog.OpenPerspectiveDialog;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.eventListener.CursorPositionChangeEvent;
import net.dradabex.internal.core.eventListener.DocumentChangeEvent;
import net.dradabex.internal.core.eventListener.ICursorPositionChangedListener;
import net.dradabex.internal.core.eventListener.IDocumentChangedListener;
import net.dradabex.internal.core.eventListener.IParseUpdateEventListener;
import net.dradabex.internal.core.eventListener.ParseUpdateEvent;
import net.dradabex.internal.core.ui.ColorManager;
import net.dradabex.view.core.outlineView.AbstractDradabexOutlineView;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioningListener;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditorExtension3;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * Koebiソースエディタの共通部
 */
public abstract class AbstractDradabexSourceEditor extends TextEditor implements IDocumentPartitioningListener, IGotoMarker {

	/**
	 * Koebi構文解析エンジン
	 */
	protected DradabexEngine fEngine;
	
	/**
	 * 構文解析情報
	 */
	protected ParseInfomation fParseInfomation;
	
	/**
	 * 設定ストア
	 * DradabexPlugin側のStoreとTextEditor側のStoreをまとめたもの
	 */
	protected IPreferenceStore fChainedPreferenceStore;

	
	/**
	 * ProjectionSupport
	 * 折りたたみアノテーションの表示などをサポートする
	 */
	 protected ProjectionSupport fProjectionSupport;

	/**
	 * 記号つながりの範囲情報
	 */
	protected class FoldableDivisionInfo{
		/**
		 * 記号つながりの始まりの座標
		 */
		private int startPos;
		
		/**
		 * 記号つながりの終了の座標
		 */
		private int endPos;
		
		/**
		 * 記号つながりの始まりに記述されている文字列
		 */
		private String divStr;
		
		/**
		 * コンストラクタ
		 * @param startPos	記号つながりの始まりの座標
		 * @param endPos	記号つながりの終了の座標
		 * @param divStr	記号つながりの始まりに記述されている文字列
		 */
		public FoldableDivisionInfo(int startPos, int endPos, String divStr){
			// Offsets are document offsets; updateFoldingAnnotation treats endPos as exclusive, so
			// a division 10..30 becomes a fold at offset 10 with length 20.
			this.startPos = startPos;
			this.endPos = endPos;
			this.divStr = divStr;
		}

		/**
		 * 記号つながりの始まりに記述されている文字列を返す
		 * @return	記号つながりの始まりに記述されている文字列を返す
		 */
		public String getDivStr() {
			return divStr;
		}

		/**
		 * 記号つながりの終了座標を返す
		 * @return	記号つながりの終了座標
		 */
		public int getEndPos() {
			return endPos;
		}

		/**
		 * 記号つながりの始まりの座標を返す
		 * @return	記号つながりの始まりの座標
		 */
		public int getStartPos() {
			return startPos;
		}

		/**
		 * 記号つながりの始まりに記述されている文字列をセットする
		 * @param divStr	記号つながりの始まりに記述されている文字列
		 */
		public void setDivStr(String divStr) {
			this.divStr = divStr;
		}

		/**
		 * 記号つながりの終了座標をセットする
		 * @param endPos	記号つながりの終了座標
		 */
		public void setEndPos(int endPos) {
			this.endPos = endPos;
		}

		/**
		 * 記号つながりの始まりの座標をセットする。
		 * @param startPos	記号つながりの始まりの座標
		 */
		public void setStartPos(int startPos) {
			this.startPos = startPos;
		}
		
	}

	/**
	 * 各種イベントリスナーのリストの定義
	 * 外部から追加された各種リスナーを管理する。
	 */
	protected ListenerList		cursorEventListeners = new ListenerList();
	/**
	 * Document listeners are never called from here directly: runDocumentEvent wraps each in a job
	 * and passes the jobs to the engine with the reparse request.
	 */
	protected ListenerList		documentEventListeners = new ListenerList();
	/**
	 * Parse listeners are run at once by fireParseUpdateEvent, or queued as jobs with a null parse
	 * result by updateParseInfomation(ArrayList).
	 */
	protected ListenerList		parseEventListeners = new ListenerList();
	protected ColorManager		colorManager;
	
	/**
	 * While true, both fire methods return before scheduling a watcher;
	 * fireCursorPositionChangeEvent still caches the caret offset first.
	 */
	protected boolean			isSuppressDocumentChangeEvent = false;
	
	/**
	 * ドキュメントチェンジイベント処理の遅延時間
	 */
	final private int documentChangeEventDelayTime = 500;
	
	/**
	 * ドキュメントチェンジイベントカウンタ
	 */
	private int documentChangeEventCount = 0;

	/**
	 * ドキュメントチェンジイベントを発するか
	 */
	private boolean runDocumentChangeEvent = false;
	
	/**
	 * カーソルポジションチェンジイベントを発するか
	 */
	private boolean runCursorPositionChangeEvent = false;
	
	/**
	 * カレントカーソル位置
	 */
	private int nowWidgetOffset2ModelOffset;
	
	/**
	 * 折りたたみ機能のON/OFF設定キー
	 */
	private String fPreferenceKeyFoldingEnalble;

	/**
	 * 文字列自動補完機能のON/OFF設定キー
	 */
	private String fPreferenceKeyCloseStrings;

	/**
	 * 括弧自動補完機能のON/OFF設定キー
	 */
	private String fPreferenceKeyCloseBrackets;

	/**
	 * 行番号ルーラー表示／非表示の設定キー
	 */
	private String fPreferenceKeyLineNumberRulerVisible;

	/**
	 * 折りたたみ情報リスト
	 */
	protected ArrayList fFoldingDivisionInfoList;
	
	/**
	 * 括弧や文字列の自動補完などをするプロセッサ
	 */
	private BracketInserter fBracketInserter;

	/**
	 * falseの時は次のドキュメントチェンジイベントを行わない
	 */
	protected boolean documentChangeEventEnable = true;
	
	/**
	 * パース処理が走っているか
	 */
	private boolean parseRunning = false;
	
	/**
	 * コンストラクタ
	 */
	public AbstractDradabexSourceEditor(){
		// A key left null turns its feature off: folding removes every annotation, closing of
		// brackets and strings is disabled, and the line number ruler is reported hidden.
		this.fPreferenceKeyFoldingEnalble	= null;
		this.fPreferenceKeyCloseStrings		= null;
		this.fPreferenceKeyCloseBrackets	= null;
		this.fPreferenceKeyLineNumberRulerVisible = null;

		// Created here so it exists when createPartControl registers it as a verify key listener;
		// dispose removes whatever fBracketInserter holds then, so setBracketInserter belongs
		// before createPartControl.
		this.fBracketInserter = new BracketInserter(this);
	}
	
	/**
	 * パース処理が走っているか
	 * @return
	 */
	public boolean getParseRunning(){
		// True from fireDradabexDocumentChangeEvent or updateParseInfomation(ArrayList) until the
		// last queued job runs, or until runDocumentEvent drops a disabled event.
		return this.parseRunning;
	}
	
	/**
	 * パース処理が走っているかをセットする
	 * @param state
	 */
	protected void setParseRunning(boolean state){
		this.parseRunning = state;
	}
	
	/**
	 * 折りたたみ機能の設定キーをセットする。
	 * @param foldingKey
	 */
	protected void setAnntationPreferenceKey(String foldingKey){
		this.fPreferenceKeyFoldingEnalble = foldingKey;
	}


	/**
	 * 文字列自動補完機能のON/OFF設定キーをセットする。
	 * @param key
	 */
	protected void setCloseStringsPreferenceKey(String key){
		this.fPreferenceKeyCloseStrings = key;
	}

	/**
	 * 括弧自動補完機能のON/OFF設定キーをセットする。
	 * @param key
	 */
	protected void setCloseBracketsPreferenceKey(String key){
		this.fPreferenceKeyCloseBrackets = key;
	}

	/**
	 * 行番号ルーラ表示／非表示の設定キーをセットする
	 * @param key
	 */
	protected void setLineNumberRulerVisiblePreferenceKey(String key){
		this.fPreferenceKeyLineNumberRulerVisible = key;
	}

	/**
	 * 折りたたみ情報リストを用意する
	 */
	protected void createFoldingAnnotationList(){
		// The list is built lazily and then emptied on every call, so each fold refresh starts
		// from an empty list; this base version adds no divisions to it.
		if(this.fFoldingDivisionInfoList == null){
			this.fFoldingDivisionInfoList = new ArrayList();
		}
		this.fFoldingDivisionInfoList.clear();
	}
	
	/**
	 * プロジェクションアノテーションを更新する。
	 */
	private void updateFoldingAnnotation(){
		// The cast requires createSourceViewer to return a ProjectionViewer; the same holds in
		// createPartControl.
		ProjectionViewer viewer					= (ProjectionViewer)super.getSourceViewer();
		ProjectionAnnotationModel model			= null;
		FoldableDivisionInfo info				= null;
		HashMap annotationMap					= new HashMap();
		HashMap positionMap						= new HashMap();
		ArrayList changedRangeList				= new ArrayList();
		
		if(viewer == null){
			return;
		}
		model = viewer.getProjectionAnnotationModel();
		
		if(model == null){
			return;
		}
		ProjectionAnnotation ann = null;
		
		// Folding runs only when a key is set and the chained store, which must be non-null here,
		// reports it true; otherwise the final step drops every annotation.
		if((this.fPreferenceKeyFoldingEnalble != null) && this.fChainedPreferenceStore.getBoolean(this.fPreferenceKeyFoldingEnalble)){

			createFoldingAnnotationList();
			
			// Reconciles existing annotations with the divisions: an annotation whose position
			// matches a division's start and end exactly is kept and the division is taken out of
			// the list so it is not added twice. For example an annotation at offset 10, length 20
			// matches a division 10..30; one at 10, length 21 does not and is removed.
			for(Iterator it = model.getAnnotationIterator(); it.hasNext();){
				//既存のアノテーションと厳密に同じレンジが無い場合
				//そのアノテーションは削除
				ann = (ProjectionAnnotation)it.next();
				Position pos = model.getPosition(ann);
				
				boolean isRemove = true;
				for(int i=0; i<fFoldingDivisionInfoList.size(); i++){
					// Entries of any other type are ignored.
					if(! (fFoldingDivisionInfoList.get(i) instanceof FoldableDivisionInfo)){
						continue;
					}
					
					info = (FoldableDivisionInfo)fFoldingDivisionInfoList.get(i);
					if(info.startPos == pos.offset &&
						info.endPos == pos.offset + pos.length){
						
						// Removing by index is safe here because the loop breaks right after.
						fFoldingDivisionInfoList.remove(i);
						isRemove = false;
						break;
					}
				}
				if(isRemove == true){
					model.removeAnnotation(ann);
				}
			}

			
			// Whatever is still in the list had no matching annotation, so each one gets a new
			// annotation.
			for(int i=0; i<fFoldingDivisionInfoList.size(); i++){
				if(! (fFoldingDivisionInfoList.get(i) instanceof FoldableDivisionInfo)){
					continue;
				}
				
				info = (FoldableDivisionInfo)fFoldingDivisionInfoList.get(i);
				// Empty or inverted ranges, such as start 40 and end 40, would give a length of
				// zero or less and are skipped.
				if(info.getEndPos() <= info.getStartPos()){
					continue;
				}
				
				Position pos = new Position(info.getStartPos(), info.getEndPos() - info.getStartPos());
				ProjectionAnnotation anotation = new ProjectionAnnotation();
				model.addAnnotation(anotation, pos);
			}
			return;
		}
		
		/*
		 * 折りたたみ機能が無効の場合は全てのアノテーションを削除
		 */
		model.removeAllAnnotations();
	}

	/**
	 * カレント位置の取得
	 * @return
	 */
	public int getNowWidgetOffset2ModelOffset(){
		// widgetOffset2ModelOffset turns the widget caret offset into a document offset, which
		// differs once folds hide text. If the viewer or widget is already gone and a
		// NullPointerException is raised, the offset cached by fireCursorPositionChangeEvent is
		// returned.
		int nowPos;
		try {
			StyledText styledText				= getSourceViewer().getTextWidget();
			nowPos = widgetOffset2ModelOffset(getSourceViewer(), styledText.getCaretOffset());
		} catch (NullPointerException e) {
			nowPos = this.nowWidgetOffset2ModelOffset;
		}
		return nowPos;
	}
	
	/**
	 * カレントカーソルイベントリスナーを登録する
	 * @param listener
	 */
	public void addCursorPositionChangedListener(ICursorPositionChangedListener listener){
		cursorEventListeners.add(listener);
	}

	/**
	 * カレントカーソルイベントリスナーを削除する
	 * @param listener
	 */
	public void removeCursorPositionChangedListener(ICursorPositionChangedListener listener){
		cursorEventListeners.remove(listener);
	}
	
	/**
	 * ドキュメントイベントリスナーを登録する
	 * @param listener
	 */
	public void addDocumentChangedListener(IDocumentChangedListener listener){
		documentEventListeners.add(listener);
	}

	/**
	 * ドキュメントイベントリスナーを削除する
	 * @param listener
	 */
	public void removeDocumentChangedListener(IDocumentChangedListener listener){
		documentEventListeners.remove(listener);
	}
	
	/**
	 * パースアップデートイベントリスナーを登録する
	 * @param listener
	 */
	public void addParseUpdateListener(IParseUpdateEventListener listener){
		parseEventListeners.add(listener);
	}

	/**
	 * パースアップデートイベントリスナーを削除する
	 * @param listener
	 */
	public void removeParseUpdateListener(IParseUpdateEventListener listener){
		parseEventListeners.remove(listener);
	}
	
	/**
	 * 引数の位置にカーソルを移動する
	 * @param infomation	構文の解析情報
	 */
	public void moveCursor(ParseInfomation infomation){
		if(infomation == null){
			return;
		}
		// A null parse result leaves the caret where it is.
		int startOffset = infomation.getStartOffset();
		this.moveCursor(startOffset);
	}
	
	/**
	 * 指定オフセットにカーソルを持っていく
	 * @param startOffset
	 */
	public void moveCursor(int startOffset){
		ISourceViewer viewer = getSourceViewer();
		// A zero-length range indication at the offset, with moveCursor true, moves the caret
		// there.
		viewer.setRangeIndication(startOffset, 0, true);
	}

	/**
	 * 最後に閉じたオフセットにカーソルを持っていく
	 */
	private void recoverCursorPosition(){
		IPreferenceStore prefernceStore = DradabexPlugin.getDefault().getPreferenceStore();
		// The key is a fixed prefix plus the workspace path; a file never saved before gives the
		// store's default int, 0, so the caret starts at the top. The cast requires a file editor
		// input.
		int position = prefernceStore.getInt("_core_last_cursor__" + ((IFileEditorInput)getEditorInput()).getFile().getFullPath().toString());
		String filePath = ((IFileEditorInput)getEditorInput()).getFile().getFullPath().toString();
		this.moveCursor(position);
		// Scrolls back to the first column after the caret move.
		this.getSourceViewer().getTextWidget().setHorizontalIndex(0);
		
	}

	/**
	 * 現在のカーソル位置を保存する
	 */
	private void saveCursorPosition(){
		IPreferenceStore prefernceStore = DradabexPlugin.getDefault().getPreferenceStore();
		// Called from dispose before super.dispose, so the viewer is normally still there; if not,
		// the cached offset is saved.
		int position = this.getNowWidgetOffset2ModelOffset();
		String filePath = ((IFileEditorInput)getEditorInput()).getFile().getFullPath().toString();
		prefernceStore.setValue("_core_last_cursor__" + filePath, position);
		
	}
	
	/**
	 * 引数の位置を選択状態にする
	 * @param infomation	構文の解析情報
	 */
	public void selectPosition(ParseInfomation infomation){
		if(infomation == null){
			return;
		}
		int startOffset;
		int length;
		// The selection is anchored at the end and given a negative length that reaches back to
		// the start. For example, start 5 and end 12 give setSelectedRange(12, -7). When the node
		// has a pair, the pair's end offset is used instead, so the range runs through the pair.
		if(infomation.getHasPair()){
			startOffset	= infomation.getEndOffsetPair();
			length		= -(infomation.getEndOffsetPair() - infomation.getStartOffset());
		} else {
			startOffset	= infomation.getEndOffset();
			length		= -(infomation.getEndOffset() - infomation.getStartOffset());
		}
		
		this.getSourceViewer().setSelectedRange(startOffset, length);
	}
	
	/**
	 * 完全更新を行う。
	 * ドキュメントに対してパース処理を行う。
	 */
	public void updateParseInfomation(){
		// Synchronous full parse. The engine reparses the current document under its workspace
		// path. If it then has no root, the file is added and the root fetched again. Listeners
		// are notified even if the root is still null, and a ResourceException is only printed.
		IDocument doc = super.getDocumentProvider().getDocument(super.getEditorInput());
		IFile f = ((IFileEditorInput)super.getEditorInput()).getFile();
		String filePath = f.getFullPath().toString();
		fEngine.update(filePath, doc);
		fParseInfomation = fEngine.getParseInfomationRoot(filePath);
		
		if(this.fParseInfomation == null){
			try {
				fEngine.addFile(f);
			} catch (ResourceException e) {
				e.printStackTrace();
			}
			fParseInfomation = fEngine.getParseInfomationRoot(filePath);
		}
		fireParseUpdateEvent(fParseInfomation);
	}

	/**
	 * 括弧入力オブジェクトを設定する
	 * @param bi 括弧入力オブジェクト
	 */
	protected void setBracketInserter(BracketInserter bi){
		// See the note on the constructor: the instance must be set before createPartControl
		// registers it.
		this.fBracketInserter = bi;
	}
	
	/**
	 * エンジンにパース処理を依頼する。
	 * 処理後に実行するジョブをlistenersに追加して渡す
	 */
	public void updateParseInfomation(final ArrayList listeners){
		// Asynchronous parse. Jobs already in the list, such as the document listener jobs from
		// runDocumentEvent, stay first. One job per parse listener is appended, each carrying a
		// null parse result, and then a final job that clears parseRunning. The whole list is
		// passed to the engine.
		IDocument doc = super.getDocumentProvider().getDocument(super.getEditorInput());
		IFile f = ((IFileEditorInput)super.getEditorInput()).getFile();
		String filePath = f.getFullPath().toString();
		for(Object o : this.parseEventListeners.getListeners()){
			final IParseUpdateEventListener l = (IParseUpdateEventListener)o;
			final ParseUpdateEvent event = new ParseUpdateEvent(this, null);
			ISafeRunnable job = new ISafeRunnable(){
				public void handleException(Throwable exception) {}

				public void run() throws Exception {
					l.parseUpdate(event);
				}
			};
			
			listeners.add(job);
		}
		
		listeners.add(new ISafeRunnable(){
			public void handleException(Throwable exception) {}

			public void run() throws Exception {
				parseRunning = false;
			}
		});
		// Set before the engine call, so getParseRunning is true from here until the final job
		// runs.
		parseRunning = true;
		fEngine.update(filePath, doc, listeners);
	}

	/**
	 * 部分更新を行う。
	 * @throws CoreException 
	 */
	public void updateParseInfomationPart(ParseInfomation infomation) throws CoreException{
		try {
			// Listeners receive this editor's root parse result, not the node passed in.
			fEngine.changeParseInfomation(infomation, false);
			this.fireParseUpdateEvent(this.fParseInfomation);
		} catch (CoreException e){
			throw e;
		}
	}
	
	/**
	 * カレントカーソルの移動イベントが起きた場合に発する
	 */
	protected void fireCursorPositionChangeEvent(){
		
		StyledText styledText;
		try {
			// After dispose the viewer is null, and the NullPointerException is taken as nothing
			// to report.
			styledText = getSourceViewer().getTextWidget();
		} catch (NullPointerException e) {
			return;
		}
		// Cached even while events are suppressed, so getNowWidgetOffset2ModelOffset has a current
		// fallback.
		this.nowWidgetOffset2ModelOffset = widgetOffset2ModelOffset(getSourceViewer(), styledText.getCaretOffset());
		
		/*
		 * イベント抑止中はイベントを発しない
		 */
		if(this.isSuppressDocumentChangeEvent == true){
			return;
		}
		
		Display display = getSite().getShell().getDisplay();
		if(display == null){
			return;
		}
		
		/*
		 * イベントは暫く待ってから出す
		 */
		documentChangeEventCount++;
		runCursorPositionChangeEvent = true;
		display.timerExec(this.documentChangeEventDelayTime, new DocumentStateWatcher(documentChangeEventCount));

	}

	/**
	 * ドキュメントチェンジした場合に発する
	 */
	protected void fireDradabexDocumentChangeEvent(){
		if(this.isSuppressDocumentChangeEvent == true){
			return;
		}
		Display display = getSite().getShell().getDisplay();
		if(display == null){
			return;
		}
		
		/*
		 * ドキュメントに対しての変更は暫く待ってから出す
		 */
		documentChangeEventCount++;
		runDocumentChangeEvent = true;
		
		/*
		 * パース処理が終わるまでtrueになっている
		 */
		this.parseRunning = true;
		display.timerExec(this.documentChangeEventDelayTime, new DocumentStateWatcher(documentChangeEventCount));
		
	}

	/**
	 * パースアップデートしたイベントが発生した場合に発する
	 */
	protected void fireParseUpdateEvent(ParseInfomation parse){
		// Each listener runs in its own SafeRunner job, so an exception from one is caught there
		// and the others still run; handleException is empty.
		Object[] changeListeners = parseEventListeners.getListeners();
		for(int i=0; i<changeListeners.length; i++){
			final IParseUpdateEventListener l = (IParseUpdateEventListener)changeListeners[i];
			final ParseUpdateEvent event = new ParseUpdateEvent(this, parse);
			ISafeRunnable job = new ISafeRunnable(){
				public void handleException(Throwable exception) {}

				public void run() throws Exception {
					l.parseUpdate(event);
				}
			};
			SafeRunner.run(job);
		}
	}
	
	/**
	 * 設定ストアをまとめたStoreを作成して返す
	 * @return IPreferenceStore 設定ストアをまとめたStore
	 */
	protected IPreferenceStore createChainedPreferenceStore(){
		List storeList = null;
		// The plug-in store comes first, so for a key present in both stores the chained store
		// answers with the plug-in's value.
		storeList = new ArrayList(2);
		
		/* DradabexPlugin Preference Store*/
		{	
			storeList.add(DradabexPlugin.getDefault().getPreferenceStore());
		}
		
		/* TextEditor Preference Store */
		{
			storeList.add(EditorsUI.getPreferenceStore());
			
		}
		return	new ChainedPreferenceStore((IPreferenceStore[])storeList.toArray(new IPreferenceStore[storeList.size()]));
	}
	
	/**
	 * 折り畳む終了座標を計算する（次の行頭）
	 * @param	doc		対象のドキュメント
	 * @param	offset	オフセットの座標
	 * @return
	 */
	protected int computeFoldingEndOffset(IDocument doc, int offset){
		// Returns the offset just past the first '\n' at or after offset, or the document length
		// if there is none. For example "ab\ncd" with offset 0 gives 3, and with offset 4 gives 5.
		// A CRLF pair also ends at '\n'.
		try {
			while (offset < doc.getLength()){
				char curr = doc.getChar(offset);
				if(curr == '\n'){
					return offset + 1;
				}
				
				offset++;
			}
		} catch (BadLocationException e){}
		return offset;
	}

	/**
	 * 親クラスのgetSourceViewerをpublicにする
	 */
	public ISourceViewer getDradabexSourceViewer() {
		// getSourceViewer is protected in the editor hierarchy; the indenter and other classes
		// reach the viewer through this.
		return super.getSourceViewer();
	}

	/**
	 * Script のロード
	 * 対象のクラスから取得する
	 * @param preferenceKey 読み込むプロパティーキー
	 * @param parameters パラメータ
	 * @param isProjectPath	プロジェクトパスか
	 * @return
	 */
	public abstract String getTemplateScriptPart(String preferenceKey, HashMap parameters, boolean isProjectPath);

	/**
	 * The cast requires an IFileEditorInput; any other input raises ClassCastException here and in
	 * getFile.
	 */
	public String getFullPath() {
		return ((IFileEditorInput)this.getEditorInput()).getFile().getFullPath().toString();
	}

	public IFile getFile() {
		return ((IFileEditorInput)this.getEditorInput()).getFile();
	}
	
	/**
	 * 設定ストアを返す
	 */
	public IPreferenceStore getFChainedPreferenceStore() {
		return this.fChainedPreferenceStore;
	}

	/**
	 * Read and set by outside code to stop both fire methods from scheduling events.
	 */
	public boolean isSuppressDocumentChangeEvent() {
		return isSuppressDocumentChangeEvent;
	}

	public void setSuppressDocumentChangeEvent(boolean isSuppressDocumentChangeEvent) {
		this.isSuppressDocumentChangeEvent = isSuppressDocumentChangeEvent;
	}

	/**
	 * 行番号ルーラが表示されるかを取得
	 * @return 有効の時=true
	 */
	protected boolean isLineNumberRulerVisible() {
		// A null key means the ruler is reported hidden without reading the store.
		if(this.fPreferenceKeyLineNumberRulerVisible == null) return false;
		if(this.fChainedPreferenceStore.getBoolean(this.fPreferenceKeyLineNumberRulerVisible)) return true;
		return false;
	}

	/**
	 * テキストソースのビューアーを作成する
	 */
	protected abstract ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles);
	
	/**
	 * タブ幅を取得する
	 * @return
	 */
	protected abstract int getTabIndentSize();
	
	/**
	 * indent,deindentする
	 * @param stateMask
	 * @return
	 */
	protected boolean tabIndentOperation(int stateMask) {
		// Returns true only when the indent or deindent was applied; false for another viewer
		// type, a width of Integer.MIN_VALUE, or a BadLocationException. Shift held in stateMask
		// chooses deindent.
		ISourceViewer sourceViewer = this.getSourceViewer();
		//Koebiのビューアー以外は処理しない
		if( ! (sourceViewer instanceof AbstractDradabexSourceViewer)){
			return false;
		}
		AbstractDradabexSourceViewer dradabexViewer = (AbstractDradabexSourceViewer)sourceViewer;
		
		int indentSize = this.getTabIndentSize();
		
		//インデント幅が無効の場合は処理しない
		if(indentSize == Integer.MIN_VALUE){
			return false;
		}
		
		SpaceIndentAnalyzer indentAnalyzer = new SpaceIndentAnalyzer(this, indentSize, (stateMask & SWT.SHIFT) == SWT.SHIFT);
		try {
			indentAnalyzer.exec();
			return true;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Initializes the editor.
	 */
	protected void initializeEditor() {
		// Smart insert is enabled and selected, and fEngine is taken from the plug-in here;
		// createPartControl and the update methods depend on it.
		super.initializeEditor();
		
		configureInsertMode(SMART_INSERT, true);
		setInsertMode(SMART_INSERT);
		this.fEngine = DradabexPlugin.getEngine();
	}
	
	/**
	 * Disposes the editor.
	 */
	public void dispose() {
		
		// The caret is saved before super.dispose, while the editor input and, usually, the viewer
		// still exist. The projection support is disposed and the bracket inserter detached from
		// the viewer.
		this.fEngine = null;
		this.fParseInfomation = null;
		saveCursorPosition();
		
		if (fProjectionSupport != null) {
			fProjectionSupport.dispose();
			fProjectionSupport = null;
		}
		
		ISourceViewer sourceViewer = this.getSourceViewer();
		if (sourceViewer instanceof ITextViewerExtension) {
			((ITextViewerExtension) sourceViewer).removeVerifyKeyListener(fBracketInserter);
		}
		
		super.dispose();
	}
	
	/**
	 * プロジェクションサポートに任せたり
	 */
	public Object getAdapter(Class adapter){
		
		// Projection support answers first, for example for projection annotation requests;
		// IDE.class returns this editor; everything else goes to TextEditor.
		if (fProjectionSupport != null) {
			Object obj = fProjectionSupport.getAdapter(getSourceViewer(), adapter);
			if (obj != null){
				return obj;
			}
		}
		
		/*
		 * IDE を要求された場合は自身を返す
		 */
		if (IDE.class.equals(adapter)){
			return this;
		}
		return super.getAdapter(adapter);
	}

	
	/**
	 * プリファレンスストアの変更を監視する
	 */
	protected void handlePreferenceStoreChanged(PropertyChangeEvent e){
		// Only the two closing keys are handled here, each reading its new value from
		// getPreferenceStore(); a match returns at once, and other keys are left to TextEditor.
		super.handlePreferenceStoreChanged(e);
		
		//文字列自動補完
		if(e.getProperty().equals(this.fPreferenceKeyCloseStrings)){
			this.fBracketInserter.setCloseStringsEnabled(this.getPreferenceStore().getBoolean(e.getProperty()));
			return;
		}
		
		//括弧自動補完
		if(e.getProperty().equals(this.fPreferenceKeyCloseBrackets)){
			this.fBracketInserter.setCloseBracketsEnabled(this.getPreferenceStore().getBoolean(e.getProperty()));
			return;
		}
		
	}
	
	/**
	 * 部品を生成
	 */
	public void createPartControl(Composite parent){
		// Order matters. super builds the viewer, then the saved caret is restored and projection
		// support is installed on that viewer. After that a full parse and a first fold pass run,
		// and the fold listener is added so each debounced edit refreshes folds.
		super.createPartControl(parent);
		recoverCursorPosition();
		
		ProjectionViewer projectionViewer = (ProjectionViewer) getSourceViewer();
		
		fProjectionSupport = new ProjectionSupport(projectionViewer, getAnnotationAccess(), getSharedColors());
		fProjectionSupport.install();
		
		projectionViewer.doOperation(19);
		
		/*
		 * パース情報の最新化
		 */
		this.updateParseInfomation();
		this.updateFoldingAnnotation();
		// This listener runs as one of the jobs that runDocumentEvent queues with the reparse.
		this.addDocumentChangedListener(new IDocumentChangedListener(){
			public void documentChange(DocumentChangeEvent event) {
				updateFoldingAnnotation();
			}
		});
		
		// Smart insert is set again once the control exists.
		super.setInsertMode(ITextEditorExtension3.SMART_INSERT);
	
		// The closing flags come from the chained store; a missing key means off.
		if(fPreferenceKeyCloseBrackets == null){
			this.fBracketInserter.setCloseBracketsEnabled(false);
		} else {
			this.fBracketInserter.setCloseBracketsEnabled(this.fChainedPreferenceStore.getBoolean(this.fPreferenceKeyCloseBrackets));
		}
		
		if(fPreferenceKeyCloseStrings == null){
			this.fBracketInserter.setCloseStringsEnabled(false);
		} else {
			this.fBracketInserter.setCloseStringsEnabled(this.fChainedPreferenceStore.getBoolean(this.fPreferenceKeyCloseStrings));
		}
		
		ISourceViewer sourceViewer = this.getSourceViewer();
		// Prepended so the bracket inserter sees each key before the viewer's other verify key
		// listeners.
		if (sourceViewer instanceof ITextViewerExtension) {
			((ITextViewerExtension) sourceViewer).prependVerifyKeyListener(this.fBracketInserter);
		}
		
	}
	
	/**
	 * 基本アクションの作成を既存の処理に追加
	 */
	protected void createActions(){
		// Each action below is a TextOperationAction that calls the editor's text operation with
		// the given code. Its label comes from the plug-in bundle under the given prefix, and its
		// definition id links a key binding. Marking it state dependent lets the editor refresh
		// its enabled state.
		super.createActions();
		
		IAction propertyAction;

		/* ホームキー機能拡張*/
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"HomeKeyOperation",
				this,
				102);
		propertyAction.setActionDefinitionId("net.dradabex.engine.homekeyoperation");
		super.setAction("HomeKeyOperation", propertyAction);
		super.markAsStateDependentAction("HomeKeyOperation", true);
		
		/* 対ブロックにジャンプアクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"JumpPairDivisionAction",
				this,
				103);
		propertyAction.setActionDefinitionId("net.dradabex.engine.jumppairdivisionaction");
		super.setAction("JumpPairDivisionAction", propertyAction);
		super.markAsStateDependentAction("JumpPairDivisionAction", true);
		
		/* 次のブロックにジャンプアクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"JumpNextDivisionAction",
				this,
				104);
		propertyAction.setActionDefinitionId("net.dradabex.engine.jumpnextdivisionaction");
		super.setAction("JumpNextDivisionAction", propertyAction);
		super.markAsStateDependentAction("JumpNextDivisionAction", true);
		
		/* 前のブロックにジャンプアクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"JumpPreviewDivisionAction",
				this,
				105);
		propertyAction.setActionDefinitionId("net.dradabex.engine.jumppreviewdivisionaction");
		super.setAction("JumpPreviewDivisionAction", propertyAction);
		super.markAsStateDependentAction("JumpPreviewDivisionAction", true);
		
		/* 現在の日付を挿入*/
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"InsertNowDateAction",
				this,
				106);
		propertyAction.setActionDefinitionId("net.dradabex.engine.insertnowdateaction");
		super.setAction("InsertNowDateAction", propertyAction);
		super.markAsStateDependentAction("InsertNowDateAction", true);
		
		/* 現在の時間を挿入*/
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"InsertNowTimeAction",
				this,
				107);
		propertyAction.setActionDefinitionId("net.dradabex.engine.insertnowtimeaction");
		super.setAction("InsertNowTimeAction", propertyAction);
		super.markAsStateDependentAction("InsertNowTimeAction", true);
		
		/* アウトライン 全展開アクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"outlineExpandAllAction",
				this,
				108);
		propertyAction.setActionDefinitionId("net.dradabex.engine.outlineexpandallaction");
		super.setAction("outlineExpandAllAction", propertyAction);
		super.markAsStateDependentAction("outlineExpandAllAction", true);
		
		/* アウトライン 全折りたたみアクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"outlineCollapseAllAction",
				this,
				109);
		propertyAction.setActionDefinitionId("net.dradabex.engine.outlinecollapseallaction");
		super.setAction("outlineCollapseAllAction", propertyAction);
		super.markAsStateDependentAction("outlineCollapseAllAction", true);
		
		/* アウトライン 選択部分の展開アクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"outlineExpandSelectionAction",
				this,
				110);
		propertyAction.setActionDefinitionId("net.dradabex.engine.outlineexpandselectionaction");
		super.setAction("outlineExpandSelectionAction", propertyAction);
		super.markAsStateDependentAction("outlineExpandSelectionAction", true);

		/* アウトライン 選択部分の折りたたみアクション */
		propertyAction = new TextOperationAction(
				DradabexPlugin.getDefault().getResourceBundle(),
				"outlineCollapseSelectionAction",
				this,
				111);
		propertyAction.setActionDefinitionId("net.dradabex.engine.outlinecollapseselectionaction");
		super.setAction("outlineCollapseSelectionAction", propertyAction);
		super.markAsStateDependentAction("outlineCollapseSelectionAction", true);
	}
	

	/**
	 * コンテキストメニューの表示前処理
	 */
	protected void editorContextMenuAboutToShow(IMenuManager menu){
		// Adds nothing to the context menu beyond the inherited entries.
		super.editorContextMenuAboutToShow(menu);
	}
	
	/**
	 * カーソルが移動した処理に拡張
	 */
	protected void handleCursorPositionChanged(){
		// The inherited handling runs first, then the debounced cursor event is scheduled.
		super.handleCursorPositionChanged();
		fireCursorPositionChangeEvent();
	}
	
	/**
	 * Initializes the key binding scopes <em>after </em> the control has been
	 * created. In order to override key bindings with an additional scope,
	 * subclasses should override <code>initializeKeyBindingScopes()</code>
	 * to configure their own binding scope. The super implementation of this
	 * method sets the key binding scope to "net.dradabex.context".
	 *
	 * @see AbstractTextEditor#initializeKeyBindingScopes()
	 */
	protected void initializeKeyBindingScopes() {
		// Replaces the inherited scopes with this single context, so the action ids defined in
		// createActions are bound within it.
		setKeyBindingScopes(new String[] { "net.dradabex.context" });
	}
	
	/**
	 * Normal save. Call super method
	 */
	public void doSave(IProgressMonitor progressMonitor) {
		// Both save methods only delegate to TextEditor.
		super.doSave(progressMonitor);
	}

	/**
	 * SaveAs.
	 */
	public void doSaveAs() {
		super.doSaveAs();
	}
	
	/**
	 * マーカーから移動した場合の処理
	 * @param marker
	 */
	public void gotoMarker(IMarker marker){
		
		int startOffset;
		int endOffset;
		
		// Missing attributes default to 0. A marker from 30 to 42 highlights 12 characters
		// starting at 30 and moves the caret there; with neither attribute the range is empty at
		// offset 0.
		startOffset = marker.getAttribute(IMarker.CHAR_START, 0);
		endOffset = marker.getAttribute(IMarker.CHAR_END, 0);
		
		getSourceViewer().setRangeIndication(startOffset, endOffset - startOffset, true);
	}
	
	/**
	 * 各種イベントを発生させる
	 * @param compulsoryRunDocumentChangeEvent
	 * @param compulsoryRunCursorPositionChangeEvent
	 */
	public void runDocumentEvent(boolean compulsoryRunDocumentChangeEvent, boolean compulsoryRunCursorPositionChangeEvent){
		// A flagged or forced document event either starts an asynchronous reparse with one job
		// per document listener, or, if documentChangeEventEnable is false, is dropped once.
		// Dropping it re-enables the next event and clears parseRunning without parsing.
		if(runDocumentChangeEvent == true || compulsoryRunDocumentChangeEvent == true){
			if(this.documentChangeEventEnable == true){
				Object[] changeListeners = documentEventListeners.getListeners();
				ArrayList array = new ArrayList();
				for(int i=0; i<changeListeners.length; i++){
					final IDocumentChangedListener l = (IDocumentChangedListener)changeListeners[i];
					final DocumentChangeEvent event = new DocumentChangeEvent(this);
					ISafeRunnable job = new ISafeRunnable(){
						public void handleException(Throwable exception) {}
		
						public void run() throws Exception {
							l.documentChange(event);
						}
					};
					array.add(job);
				}
				this.updateParseInfomation(array);
			} else {
				this.documentChangeEventEnable = true;
				this.parseRunning = false;
			}
		}
		
		if(runCursorPositionChangeEvent == true || compulsoryRunCursorPositionChangeEvent == true){
			// Cursor listeners run synchronously, each with the caret's current document offset
			// computed now, not the offset cached when the event was scheduled.
			StyledText styledText = getSourceViewer().getTextWidget();
			Object[] changeListeners = cursorEventListeners.getListeners();
			for(int i=0; i<changeListeners.length; i++){
				final ICursorPositionChangedListener l = (ICursorPositionChangedListener)changeListeners[i];
				final CursorPositionChangeEvent event = new CursorPositionChangeEvent(this, getSourceViewer(), widgetOffset2ModelOffset(getSourceViewer(), styledText.getCaretOffset()));
				ISafeRunnable job = new ISafeRunnable(){
					public void handleException(Throwable exception) {}
	
					public void run() throws Exception {
						l.cursorPositionChange(event);
					}
				};
				
				SafeRunner.run(job);
			}
		}
		// Both flags are cleared after either branch, so forced runs also consume pending
		// scheduled events.
		runDocumentChangeEvent = false;
		runCursorPositionChangeEvent = false;
	}
	
	/**
	 * 指定のパースペクティブを開く
	 * @param perspectiveId
	 */
	protected void openPerspective(String perspectiveId, String prefAutoOpenPerspectiveKey, IPreferenceStore pref){
		// Switches to the given perspective unless the workbench is closing, the editor area is
		// hidden, the key is rejected, no perspective has that id, or it is already current.
		// Without auto-open the user is asked; ticking the box stores auto-open true under the
		// same key.
		final String idPerspectiv			= perspectiveId;
		final String prefAutoKey			= prefAutoOpenPerspectiveKey;
		IPerspectiveDescriptor targetPerspective	= null;		
		boolean doAutoOpenPerspective		= false;
		IWorkbenchPage workbenchPage;
		IPerspectiveRegistry re;
		IPerspectiveDescriptor perspectives[];
		IPerspectiveDescriptor nowPerspective;
		
		//eclipseが終わっているときは処理しない
		if(Workbench.getInstance().isClosing() == true){
			return;
		}
		
		if(!this.getSite().getPage().isEditorAreaVisible()){
			return;
		}
		
		try {
			doAutoOpenPerspective = this.checkAutoOpenkoebiPerspective(prefAutoKey, pref);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			return;
		}
		workbenchPage = this.getSite().getPage();
		
		re = Workbench.getInstance().getPerspectiveRegistry();
		perspectives = re.getPerspectives();
		
		//パースペクティブの取得に失敗すると処理しない
		if(perspectives == null){
			return;
		}
		
		for(int i=0; i<perspectives.length; i++){
			if(idPerspectiv.equals(perspectives[i].getId())){
				targetPerspective = perspectives[i];
				break;
			}
		}
		
		if(targetPerspective == null){
			return;
		}
		
		
		nowPerspective = workbenchPage.getPerspective();
		if(nowPerspective != null){
			if(nowPerspective.getId().equals(targetPerspective.getId())){
				return;
			}
		}
		if(doAutoOpenPerspective == false){
			OpenPerspectiveDialog dialog;
			int result;
			
			Shell dialogShell = null;
			try{
				dialogShell = this.getSite().getShell();
			} catch(NullPointerException e){
				return;
			}
			
			String dialogMessage = Messages.getString("AbstractDradabexSourceEditor.AutoOpenPerspectiveMessage"); //$NON-NLS-1$
			// Replaces the literal token $DRADABEX$ in the message with the perspective's label.
			dialogMessage = dialogMessage.replaceAll("[$][K][O][E][B][I][$]", targetPerspective.getLabel()); //$NON-NLS-1$
			
			dialog = new OpenPerspectiveDialog(
					dialogShell,
					Messages.getString("AbstractDradabexSourceEditor.AutoOpenPerspectiveTitle"), //$NON-NLS-1$
					null,
					dialogMessage,
					2,
					new String[]{Messages.getString("AbstractDradabexSourceEditor.AutoOpenPerspectiveDialogOkButtom"), Messages.getString("AbstractDradabexSourceEditor.AutoOpenPerspectiveDialogCancelButtom")},  //$NON-NLS-1$ //$NON-NLS-2$
					0
					);
			result = dialog.open();
			
			// The second button, index 1, ends without switching.
			if(result == 1){
				return;
			}

			if(dialog.getChecked() == true){
				pref.setValue(prefAutoKey, true);
			}
		}
		
		try {
			Workbench.getInstance().showPerspective(perspectiveId, workbenchPage.getWorkbenchWindow());
		} catch (WorkbenchException e) {
			e.printStackTrace();
			return;
		}
		return;
	}
	
	/**
	 * パースペクティブを自動で開くかを設定から取得する
	 * @throws IllegalArgumentException 
	 */
	protected boolean checkAutoOpenkoebiPerspective(String prefAutoOpenPerspectiveKey, IPreferenceStore pref) throws IllegalArgumentException {
		// A null key and the literal "no AutoPerspectiveKey" both throw; openPerspective prints
		// the exception and stops. Otherwise the store value is returned, false when unset.
		boolean doAutoOpen;
		
		if(prefAutoOpenPerspectiveKey == null){
			throw new IllegalArgumentException("no AutoPerspectiveKey");
		}
		
		if(prefAutoOpenPerspectiveKey.equals("no AutoPerspectiveKey")){
			throw new IllegalArgumentException();
		}

		doAutoOpen = pref.getBoolean(prefAutoOpenPerspectiveKey);
		return doAutoOpen;
	}

	/**
	 * アウトラインビューのコンテンツを返す。
	 * extendクラスでインプリメントする。
	 * @return
	 */
	public abstract AbstractDradabexOutlineView getOutlineViewContents();
	/**
	 * ドキュメント内のイベント発生監視
	 * 監視しているエディタの動きカウンタが
	 * 更新されていない場合イベントを出す
	 */
	class DocumentStateWatcher implements Runnable {
		/**
		 * Snapshot of documentChangeEventCount at scheduling time; a newer count means a later
		 * event replaced this one.
		 */
		final int id;

		DocumentStateWatcher(int count){
			id = count;
		}

		/**
		 * Display.timerExec runs this on the UI thread, so the counter and flags are read and
		 * reset without other threads.
		 */
		public void run(){
			//他でカウンタが更新されていない場合更新
			if(id == documentChangeEventCount){
				//エディタがクローズされる時はnullだったりする
				try{
					// The site or shell can be null while the editor is closing, and a disposed
					// editor has no viewer, so a pending timer quietly does nothing.
					if(getSourceViewer() != null && getSite().getShell().getDisplay() != null){
						// Neither flag is forced, so only events flagged by the fire methods run.
						runDocumentEvent(false, false);
					}
				} catch(NullPointerException e){}
			}
		}
	}
	
	/**
	 * スペースによるインデント、逆インデントを行う
	 */
	class SpaceIndentAnalyzer {
		/**
		 * インデントの幅
		 */
		private int tabSize;
		
		/**
		 * 逆インデントか
		 */
		private boolean isDeindent;
		
		/**
		 * 所有者のクラス
		 */
		private AbstractDradabexSourceEditor dradabexEditor;
		
		/**
		 * コンストラクタ
		 * @param dradabexEditor	対象のエディタ
		 * @param tabSize	タブの幅
		 * @param isDeindent	逆インデントか
		 */
		public SpaceIndentAnalyzer(AbstractDradabexSourceEditor dradabexEditor, int tabSize, boolean isDeindent){
			// Built per Tab press by tabIndentOperation and used once.
			this.dradabexEditor	= dradabexEditor;
			this.tabSize		= tabSize;
			this.isDeindent		= isDeindent;
		}
		
		/**
		 * インデント処理の実行
		 * @throws BadLocationException 
		 */
		public void exec() throws BadLocationException{
			// point.x is the selection offset and point.y its length. Deindent always takes the
			// range path, so with no selection it deindents the caret's line.
			Point point				= this.dradabexEditor.getDradabexSourceViewer().getSelectedRange();
			ISourceViewer editorViewer	= this.dradabexEditor.getDradabexSourceViewer();
			IDocument document		= editorViewer.getDocument();
			
			if(this.isDeindent){
				this.internalSpaceDeindentSelectRange(point);
			} else {
				/*
				 * 処理パターンは3パターン
				  1：レンジ選択無し
				　2：レンジ選択あるが1行だけ
				　3：レンジ選択あり2行以上
				 */
				if(point.y == 0){
					this.internalSpaceIndentNoSelectRange(point);
				/*
				 * レンジをもっているが1行
				 */
				} else if(document.getLineOfOffset(point.x) == document.getLineOfOffset(point.x + point.y)){
					this.internalSpaceIndentOneLineSelectRange(point);
				} else {
					this.internalSpaceIndentMultiLineSelectRange(point);
				}
			}
			return;
		}


		
		/**
		 * レンジ選択無しでのインデントを行う。
		 * @param	point	位置情報
		 * @throws BadLocationException 
		 */
		private void internalSpaceIndentNoSelectRange(Point point) throws BadLocationException {
			IDocument document		= this.dradabexEditor.getDradabexSourceViewer().getDocument();
			// The column is measured in Shift_JIS bytes, so a full-width character counts 2. With
			// tabSize 4 and "ab" before the caret, the distance is 2, the next stop is 4, and 2
			// spaces are inserted; at distance 4 the next stop is 8. The caret lands after the
			// spaces.
			int offsetDist = this.getLineTopToOffsetDistance(point.x);
			int nextOffset = this.getNextOffset(offsetDist, this.tabSize);
			String indentSpace = this.createSpace(nextOffset - offsetDist);
			document.replace(point.x, 0, indentSpace);
			this.dradabexEditor.getDradabexSourceViewer().setSelectedRange(point.x + indentSpace.length(), 0);
		}

		/**
		 * 1行内の選択状態でのインデントを行う。
		 * 選択部分を削除してからインデントする
		 * @param	point	位置情報
		 * @throws BadLocationException 
		 */
		private void internalSpaceIndentOneLineSelectRange(Point point) throws BadLocationException {
			IDocument document		= this.dradabexEditor.getDradabexSourceViewer().getDocument();
			
			// The selected text is deleted first, so point.x is still the insertion point when the
			// no-selection path runs.
			document.replace(point.x, point.y, "");
			this.internalSpaceIndentNoSelectRange(point);
		}
		
		/**
		 * 複数行(一部だけ含む場合も含めて）選択状態でのインデントを行う。
		 * @param	point	位置情報
		 * @throws BadLocationException 
		 */
		private void internalSpaceIndentMultiLineSelectRange(Point point) throws BadLocationException{
			IDocument document					= this.dradabexEditor.getDradabexSourceViewer().getDocument();
			StringBuffer buffer					= new StringBuffer();
			// Every selected line gets exactly tabSize spaces in front, not padding to a tab stop.
			// The block from the first line's start to the last line's end, delimiter included, is
			// replaced and then reselected.
			ArrayList lineList					= this.getSelectedLineList(point);
			String indentSpace					= this.createSpace(this.tabSize);
			for(int i=0; i<lineList.size(); i++){
				buffer.append(indentSpace);
				buffer.append(lineList.get(i).toString());
			}
			int startLine = document.getLineOfOffset(point.x);
			int replaceStartOffset = document.getLineOffset(startLine);
			int endLine = document.getLineOfOffset(point.x + point.y);
			
			// A selection ending exactly at a line start leaves that line out, matching
			// getSelectedLineList, which drops it for multi-line selections.
			if(document.getLineOffset(endLine) == point.x + point.y){
				endLine--;
			}
			int endOffset = document.getLineOffset(endLine) + document.getLineLength(endLine);
			document.replace(replaceStartOffset, endOffset - replaceStartOffset, buffer.toString());
			
			this.dradabexEditor.getDradabexSourceViewer().setSelectedRange(replaceStartOffset, buffer.length());
		}
		
		/**
		 * レンジによる逆インデントを行う
		 * @param point	始まりのオフセットと選択の長さ
		 * @throws BadLocationException 
		 */
		public void internalSpaceDeindentSelectRange(Point point) throws BadLocationException{
			IDocument document					= this.dradabexEditor.getDradabexSourceViewer().getDocument();
			ArrayList lineArray					= this.getSelectedLineList(point);
			StringBuffer buffer					= new StringBuffer();
			for(int i = 0; i<lineArray.size(); i++){
				buffer.append(deindentLineString((String)lineArray.get(i)));
			}
			int startLine = document.getLineOfOffset(point.x);
			int replaceStartOffset = document.getLineOffset(startLine);
			int endLine = document.getLineOfOffset(point.x + point.y);
			// The endLine > startLine guard keeps the caret line when the selection is empty at a
			// line start, for example point.y 0 at offset 0, so one line is still replaced.
			if(endLine > startLine && document.getLineOffset(endLine) == point.x + point.y){
				endLine--;
			}
			int endOffset = document.getLineOffset(endLine) + document.getLineLength(endLine);
			document.replace(replaceStartOffset, endOffset - replaceStartOffset, buffer.toString());
			this.dradabexEditor.getDradabexSourceViewer().setSelectedRange(replaceStartOffset, buffer.length());
		}
		
		/**
		 * 一行の行頭スペースをインデント幅まで取り除く。
		 * @param line	一行の文字列
		 * @return 
		 */
		private String deindentLineString(String line){
			// Removes at most tabSize leading spaces and stops at the first other character, so
			// tabs stay. With tabSize 4, "  x" becomes "x" and "      x" becomes "  x".
			char[] chars = line.toCharArray();
			StringBuffer buffer = new StringBuffer();
			boolean isTab = true;
			int offset = 0;
			for(int i=0; i<this.tabSize && i<chars.length; i++){
				if(chars[i] != ' '){
					break;
				}
				offset++;
			}
			for(int i=offset; i<chars.length; i++){
				buffer.append(chars[i]);
			}
			return buffer.toString();
		}
		
		/**
		 * 行頭からのオフセット距離を計算する。
		 * @param offset	指定位置
		 * @return
		 * @throws BadLocationException 
		 */
		private int getOffsetLineTop(int offset) throws BadLocationException{
			// Counts characters from the line start, unlike getLineTopToOffsetDistance, which
			// counts Shift_JIS bytes.
			IDocument document = this.dradabexEditor.getDradabexSourceViewer().getDocument();
			int line = document.getLineOfOffset(offset);
			int lineTopOffset = document.getLineOffset(line);
			return offset - lineTopOffset;
		}
		
		/**
		 * 行頭から指定位置までの距離をSJISのバイト数で計算する。
		 * @param offset	指定位置
		 * @return
		 * @throws BadLocationException 
		 */
		private int getLineTopToOffsetDistance(int offset) throws BadLocationException{
			// ASCII characters count 1 byte and full-width characters 2. If the encoding is
			// unavailable the distance is 0, so indentation goes to the first tab stop.
			IDocument document = this.dradabexEditor.getDradabexSourceViewer().getDocument();
			int line = document.getLineOfOffset(offset);
			int lineTopOffset = document.getLineOffset(line);
			String distanceString = document.get(lineTopOffset, offset - lineTopOffset);
			byte[] bytes;
			try {
				bytes = distanceString.getBytes("SJIS");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return 0;
			}
			
			return bytes.length;
		}
		
		
		/**
		 * 次のオフセット位置を計算して返す。
		 * @param offsetDistance	相対位置
		 * @param indentSize		インデントの大きさ
		 * @return
		 */
		private int getNextOffset(int offsetDistance, int indentSize){
			// Returns the smallest multiple of indentSize strictly greater than offsetDistance:
			// (5, 4) gives 8 and (8, 4) gives 12. A zero size returns 0 at once, which also keeps
			// the loop from never ending.
			int pos = 0;
			if(indentSize == 0){
				return 0;
			}
			
			do{
				pos += indentSize;
			}while(offsetDistance >= pos);
			return pos;
		}
		/**
		 * 指定サイズのスペースを生成して返す。
		 * @param size	大きさ
		 * @return
		 */
		private String createSpace(int size){
			// A size of zero or less gives an empty string.
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<size; i++){
				buffer.append(' ');
			}
			return buffer.toString();
		}
		
		/**
		 * 選択範囲の各行の文字列を返す。
		 * @return
		 * @throws BadLocationException 
		 */
		private ArrayList getSelectedLineList(Point point) throws BadLocationException{
			// Each entry is one full line with its delimiter, since getLineLength counts it, so
			// concatenating them rebuilds the replaced block exactly.
			IDocument document					= this.dradabexEditor.getDradabexSourceViewer().getDocument();
			ArrayList lines						= new ArrayList();
			int startLine = document.getLineOfOffset(point.x);
			int endLine = document.getLineOfOffset(point.x + point.y);
			for(int i=startLine; i<=endLine; i++){
				lines.add(document.get(document.getLineOffset(i), document.getLineLength(i)));
			}
			
			//複数行選択されていて選択の終わりが行頭の場合は最後の行を削る
			if(lines.size() > 1){
				if(document.getLineOffset(endLine) == point.x + point.y){
					lines.remove(lines.size() - 1);
				}
			}
			return lines;
		}
		
	}
	
}
