/*
 * Provides the HTML source editor on top of the shared Dradabex base editor. initializeEditor sets
 * up the chained preference store, colour manager, viewer configuration and document provider, and
 * createSourceViewer later relies on that configuration. The property view and the outline view
 * are created lazily on request, and the editor registers itself as a listener on each; the
 * property view is also disposed in dispose. Folding regions come from two sources: the parse
 * tree, walked recursively, and the comment and script partitions of the document. When a property
 * value changes, the edited tag's text is written back into the document. The property view is
 * disabled when a document change event fires and re-enabled on the UI thread after parsing
 * finishes.
 */
package net.dradabex.editors.html;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.editors.core.BracketInserter;
import net.dradabex.editors.html.actions.AddBlockCommentAction;
import net.dradabex.editors.html.actions.HTMLEditorFormatAction;
import net.dradabex.editors.html.actions.RemoveBlockCommentAction;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.engine.problem.html.HtmlPairTagProblemChecker;
import net.dradabex.internal.core.eventListener.IOutlineTreeItemSelectionListener;
import net.dradabex.internal.core.eventListener.DradabexOutlineSelectionEvent;
import net.dradabex.internal.core.ui.ColorManager;
import net.dradabex.internal.html.eventListener.IPropertyValueChangedListener;
import net.dradabex.internal.html.eventListener.PropertyValueChangeEvent;
import net.dradabex.internal.html.preference.IHTMLPreferenceConstants;
import net.dradabex.internal.html.text.HTMLCharacterPairMatcher;
import net.dradabex.view.core.outlineView.AbstractDradabexOutlineView;
import net.dradabex.view.html.outlineView.HtmlOutlineView;
import net.dradabex.view.html.propertyView.core.DradabexPropertyPage;
import net.dradabex.view.html.propertyView.core.DradabexPropertyView;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.texteditor.TextOperationAction;

/**
 * Acts as the property view's value-change listener and the outline view's selection listener, and
 * registers itself with each view when it creates that view.
 */
public class HTMLSourceEditor extends AbstractDradabexSourceEditor implements
		IPropertyValueChangedListener, IOutlineTreeItemSelectionListener {

	private DradabexPropertyView dradabexPropertyView;

	private HtmlOutlineView htmlOutlineView;

	/**
	 * Perspective id passed to openPerspective when the part control is created.
	 */
	private final String htmlParspectiveId = "net.dradabex.perspective.htmlBasicPective";

	public HTMLSourceEditor() {
		super();
		// The bracket inserter gets this editor and is handed to the base class before any
		// controls exist.
		super.setBracketInserter(new BracketInserter(this));
	}

	protected void createHTMLTagsFoldingList(IDocument doc,
			ParseInfomation component, ArrayList divList) {

		if (component.getHasPair()) {

			try {
				if (doc.getLineOfOffset(component.getStartOffset()) != doc
						.getLineOfOffset(component.getEndOffsetPair())) {

					FoldableDivisionInfo divInfo = new FoldableDivisionInfo(
							component.getStartOffset(),
							super.computeFoldingEndOffset(doc, component
									.getEndOffsetPair()),
							component.getName());

					divList.add(divInfo);
				}
			} catch (BadLocationException e) {
				// 未実装
			}
		}

		// Children are visited even when this node is unpaired, single-line or failed with
		// BadLocationException, so nested multi-line tags still fold.
		for (int i = 0; i < component.getChildren().size(); i++) {
			createHTMLTagsFoldingList(doc,
					(ParseInfomation) component.getChildren().get(i), divList);
		}

	}

	/**
	 * Partitions the whole document and adds a fold for each comment or script partition that
	 * spans more than one line. Comment partitions are labelled HTMLCOMMENT, script partitions
	 * HTMLSCRIPT, and partitions of any other type are ignored.
	 */
	protected void createHTMLCommentFoldingList(IDocument doc, ArrayList divList) {

		try {
			ITypedRegion[] regisons = doc.computePartitioning(0,
					doc.getLength());
			for (int i = 0; i < regisons.length; i++) {
				if (regisons[i].getType().equals("__html_comment")) {

					// The end is one past the partition's last character; a comment at offset 100
					// with length 50 is tested from line of 100 to line of 150.
					int endOffset = regisons[i].getOffset()
							+ regisons[i].getLength();
					if (doc.getLineOfOffset(regisons[i].getOffset()) != doc
							.getLineOfOffset(endOffset)) {

						endOffset = super.computeFoldingEndOffset(doc,
								endOffset);

						FoldableDivisionInfo info = new FoldableDivisionInfo(
								regisons[i].getOffset(), endOffset,
								"HTMLCOMMENT");

						divList.add(info);
					}
				} else if (regisons[i].getType().equals(
						"__html_script")) {

					int endOffset = regisons[i].getOffset()
							+ regisons[i].getLength();
					if (doc.getLineOfOffset(regisons[i].getOffset()) != doc
							.getLineOfOffset(endOffset)) {

						endOffset = super.computeFoldingEndOffset(doc,
								endOffset);

						FoldableDivisionInfo info = new FoldableDivisionInfo(
								regisons[i].getOffset(), endOffset,
								"HTMLSCRIPT");

						divList.add(info);
					}
				}
			}

		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores the adapter argument; the first call creates the outline view and subscribes this
	 * editor to its tree selections, and later calls return that same instance.
	 */
	Object getAdapterFromHtmlEditor(Class adapter) {
		if (this.htmlOutlineView == null) {
			this.htmlOutlineView = new HtmlOutlineView(this);
			this.htmlOutlineView.addTreeItemSelectionListener(this);
		}

		return this.htmlOutlineView;

	}

	/**
	 * The chained store must exist before ColorManager is built from it, and the
	 * HTMLSourceViewerConfiguration set here is cast back in createSourceViewer.
	 */
	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		super.fChainedPreferenceStore = createChainedPreferenceStore();
		super.setPreferenceStore(super.fChainedPreferenceStore);
		super.colorManager = new ColorManager(super.fChainedPreferenceStore);
		super.setSourceViewerConfiguration(new HTMLSourceViewerConfiguration(
				this));
		super.setDocumentProvider(new HTMLDocumentProvider());
	}

	/**
	 * Listeners are removed before super.dispose. The property view is disposed here, but the
	 * outline view is only detached.
	 */
	public void dispose() {
		if (this.dradabexPropertyView != null) {
			this.dradabexPropertyView.removePropertyValueChangedListener(this);
			this.dradabexPropertyView.dispose();
		}

		if (this.htmlOutlineView != null) {
			this.htmlOutlineView.removeTreeItemSelectionListener(this);
		}
		super.dispose();
	}

	/**
	 * Property page requests get a DradabexPropertyView bound to this editor's source viewer,
	 * created on first request with this editor as its value-change listener; every other adapter
	 * type goes to the base class.
	 */
	public Object getAdapter(Class adapter) {
		if (DradabexPropertyPage.class.equals(adapter)) {

			if (this.dradabexPropertyView == null) {
				this.dradabexPropertyView = new DradabexPropertyView(
						this.getSourceViewer(), this);
				this.dradabexPropertyView.addPropertyValueChangedListener(this);
			}

			return this.dradabexPropertyView;

		}
		return super.getAdapter(adapter);
	}

	/**
	 * After the base handling, selection colours are reapplied when the changed key is one of the
	 * HTML editor preference types.
	 */
	protected void handlePreferenceStoreChanged(
			PropertyChangeEvent e) {

		super.handlePreferenceStoreChanged(e);

		for (int i = 0; i < IHTMLPreferenceConstants.PREFTYPE_EDITOR_HTML.length; i++) {

			if (IHTMLPreferenceConstants.PREFTYPE_EDITOR_HTML[i].equals(e
					.getProperty())) {

				this.initializeViewerColors(super.getSourceViewer());
			}

		}

	}

	/*
	 * プロパティエディタでの値変更のイベントリスナ (IPropertyValueChangedListener)
	 * 
	 * @see
	 * net.dradabex.internal.html.eventListener.IPropertyValueChangedListener#propertyValueChanged
	 * (net.dradabex.internal.html.eventListener.PropertyValueChangeEvent)
	 */
	public void propertyValueChanged(PropertyValueChangeEvent event) {

		// The event's node gives the range currently in the document. The engine then returns the
		// node at that same start offset for this file, and its offsets cut the new tag text out
		// of the event node's source text. For example, if the old node spans 10 to 25 and the new
		// one 10 to 40, characters 10 to 40 replace 15 characters at offset 10.
		try {

			ISourceViewer viewer = super.getSourceViewer();
			IDocument document = viewer.getDocument();

			ParseInfomation pi = event.getParseInfomation();
			ParseInfomation newPi = DradabexPlugin.getEngine()
					.getParseInfomationTarget(super.getFullPath(),
							pi.getStartOffset());

			String newSrc = pi.getTargetFileInfomation().getSourceText();
			String tagPartSrc = new String(newSrc.substring(newPi
					.getStartOffset(), newPi.getEndOffset()));

			// 新属性タグに書き換え
			ReplaceEdit repEdit = new ReplaceEdit(pi.getStartOffset(),
					pi.getEndOffset() - pi.getStartOffset(), tagPartSrc);
			repEdit.apply(document);

			// カーソル移動
			this.moveCursor(event.getParseInfomation());

			// Both flags are reset only after the edit and cursor move succeed; any caught
			// exception leaves them unchanged.
			documentChangeEventEnable = false;
			this.setParseRunning(false);

		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered on the document in createPartControl but intentionally does nothing.
	 */
	public void documentPartitioningChanged(IDocument document) {
		// 未使用
	}

	/**
	 * A single selection in the outline only moves the cursor to the node.
	 */
	public void outlineTreeSelected(DradabexOutlineSelectionEvent event) {
		super.moveCursor(event.getParseInfomation());
	}

	/**
	 * A double click selects the node's position in the text instead of just moving the cursor.
	 */
	public void outlineTreeDblClicked(DradabexOutlineSelectionEvent event) {
		super.selectPosition(event.getParseInfomation());
	}

	/**
	 * The preference keys are set before super.createPartControl is called. The partitioning
	 * listener is added afterwards, because the source viewer and its document exist only once the
	 * controls are built.
	 */
	public void createPartControl(Composite parent) {

		super.setAnntationPreferenceKey("_htmleditor_folding");
		super.setCloseStringsPreferenceKey("_htmleditor_codeassist_close_strings");
		super.setCloseBracketsPreferenceKey("_htmleditor_codeassist_close_brackets");
		super.setLineNumberRulerVisiblePreferenceKey("lineNumberRuler");
		super.createPartControl(parent);
		super.getSourceViewer().getDocument().addDocumentPartitioningListener(
				this);

		// 起動時自動パースペクティブを開く
		super.openPerspective(this.htmlParspectiveId,
				"_html_perspectives_autoopen_allways_quest", DradabexHTMLPlugin
						.getDefault().getPreferenceStore());
	}

	/**
	 * Adds the two block comment actions between separators, then the format action. Format is
	 * greyed out only when the engine is idle, a root parse exists and the pair-tag checker
	 * reports at least one problem; while parsing runs or with no parse, it stays enabled.
	 */
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		menu.add(new Separator());
		// ブロックコメントの追加
		menu.add(new AddBlockCommentAction(DradabexPlugin.getDefault()
				.getResourceBundle(), "addBlockCommentAction", this));
		// ブロックコメントの解除
		menu.add(new RemoveBlockCommentAction(DradabexPlugin.getDefault()
				.getResourceBundle(), "removeBlockCommentAction", this));
		menu.add(new Separator());

		// HTMLのフォーマット
		IAction action = new HTMLEditorFormatAction(Messages
				.getString("actions.HTMLEditorFormat.format"));

		if (!DradabexPlugin.getEngine().getRunning()) {
			ParseInfomation parse = DradabexPlugin.getEngine()
					.getParseInfomationRoot(this.getFullPath());
			if (parse != null) {
				HtmlPairTagProblemChecker checker = new HtmlPairTagProblemChecker(
						parse, parse.getTargetFileInfomation().getSourceText());
				if (checker.checkProblem(false) > 0) {
					// エラーがあるときにメニューを灰色にする。
					action.setEnabled(false);
				}
				checker = null;
			}
		}
		menu.add(action);
	}

	protected void configureSourceViewerDecorationSupport(
			SourceViewerDecorationSupport support) {
		super.configureSourceViewerDecorationSupport(support);
	}

	/**
	 * Registers content assist, quick outline and quick property as state-dependent actions bound
	 * to command ids. The last two pass operation codes 100 and 101 to the editor's text operation
	 * target.
	 */
	protected void createActions() {
		super.createActions();

		IAction action = new TextOperationAction(DradabexPlugin.getDefault()
				.getResourceBundle(), "ContentAssistProposal", this,
				ISourceViewer.CONTENTASSIST_PROPOSALS);

		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		super.setAction("ContentAssistProposal", action);
		super.markAsStateDependentAction("ContentAssistProposal", true);

		IAction outlineAction = new TextOperationAction(DradabexPlugin
				.getDefault().getResourceBundle(), "DradabexHtmlQuickOutline",
				this, 100);

		outlineAction
				.setActionDefinitionId("net.dradabex.command.quickoutline");
		super.setAction("DradabexHtmlQuickOutline", outlineAction);
		super.markAsStateDependentAction("DradabexHtmlQuickOutline", true);

		IAction propertyAction = new TextOperationAction(DradabexPlugin
				.getDefault().getResourceBundle(), "DradabexHtmlQuickProperty",
				this, 101);

		propertyAction
				.setActionDefinitionId("net.dradabex.command.quickproperty");
		super.setAction("DradabexHtmlQuickProperty", propertyAction);

		super.markAsStateDependentAction("DradabexHtmlQuickProperty", true);

	}

	// -----------------------------------------------
	// 折りたたみ機能関連
	// ----------------------------------------------------
	/**
	 * 折りたたみ機能関連 タグ、コメント、スクリプトの折りたたみ情報の作成を行う。
	 */
	protected void createFoldingAnnotationList() {

		// The base list is built first, and HTML folds are appended to fFoldingDivisionInfoList
		// only when a root parse exists. A RuntimeException stops the append silently, so the list
		// may be left partly filled.
		super.createFoldingAnnotationList();
		FoldableDivisionInfo info = null;

		IDocument doc = super.getDocumentProvider().getDocument(
				super.getEditorInput());
		// パース情報の作成
		ParseInfomation parse = DradabexPlugin.getEngine().getParseInfomationRoot(
				this.getFullPath());

		try {

			if (parse != null) {
				super.fParseInfomation = parse;
				this.createHTMLTagsFoldingList(doc,
						super.fParseInfomation, this.fFoldingDivisionInfoList);

				// HTMLコメントとスクリプトの折りたたみ追加
				this.createHTMLCommentFoldingList(doc,
						this.fFoldingDivisionInfoList);
			}

		} catch (RuntimeException e) {
			// パースエラーを無視する
		}
	}

	/**
	 * The annotation access and overview ruler are assigned on the base before the viewer is
	 * built, because the viewer receives fOverviewRuler. The pair matcher is tied to the
	 * matching-character visibility and colour keys.
	 */
	protected ISourceViewer createSourceViewer(Composite parent,
			IVerticalRuler ruler, int styles) {

		super.fAnnotationAccess = super.createAnnotationAccess();
		super.fOverviewRuler = super
				.createOverviewRuler(this.getSharedColors());

		HTMLSourceViewer viewer = new HTMLSourceViewer(parent, ruler,
				this.fOverviewRuler, true, styles, this,
				super.getFChainedPreferenceStore(),
				((HTMLSourceViewerConfiguration) this
						.getSourceViewerConfiguration()).getFHtmlTextTools());
		viewer.setStringPairMatcher(
				new HTMLCharacterPairMatcher(this),
				"_htmleditor_ismachingcharshow", "_htmleditor_machingcharcolor");

		this.getSourceViewerDecorationSupport(viewer);

		return viewer;
	}


	/**
	 * The HTML plugin store comes first, so its values win and missing keys fall through to the
	 * general editors store.
	 */
	protected IPreferenceStore createChainedPreferenceStore() {
		List storeList = new ArrayList(2);
		storeList.add(DradabexHTMLPlugin.getDefault().getPreferenceStore());
		storeList.add(EditorsUI.getPreferenceStore());
		return new ChainedPreferenceStore((IPreferenceStore[]) storeList
				.toArray(new IPreferenceStore[storeList.size()]));
	}

	/**
	 * For each of the selection foreground and background, a true system-default flag gives a null
	 * colour; otherwise the colour manager's colour is used. With no store, nothing is changed.
	 */
	protected void initializeViewerColors(ISourceViewer viewer) {

		IPreferenceStore store = super.getPreferenceStore();
		if (store != null) {

			StyledText styledText = viewer.getTextWidget();
			Color color = store
					.getBoolean("_htmleditor_color_selection_foreground_system_default") ? null
					: super.colorManager
							.getColor("_htmleditor_color_selection_foreground");
			styledText.setSelectionForeground(color);

			color = store
					.getBoolean("_htmleditor_color_selection_bg_system_default") ? null
					: super.colorManager
							.getColor("_htmleditor_color_selection_bg");
			styledText.setSelectionBackground(color);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * net.dradabex.editors.core.AbstractDradabexSourceEditor#getTemplateScriptPart
	 * (java.lang.String, java.util.HashMap, boolean)
	 */
	public String getTemplateScriptPart(String eventName, HashMap argList,
			boolean hasDivStr) {
		// HTML editing supplies no script template, so the result is always empty.
		return "";
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * net.dradabex.editors.core.AbstractDradabexSourceEditor#fireDradabexDocumentChangeEvent
	 * ()
	 */
	protected void fireDradabexDocumentChangeEvent() {
		// Disables the property view while the change is propagated; the runnable queued in
		// updateParseInfomation enables it again.
		if (this.dradabexPropertyView != null) {
			this.dradabexPropertyView.setEnabled(false);
		}
		super.fireDradabexDocumentChangeEvent();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * net.dradabex.editors.core.AbstractDradabexSourceEditor#updateParseInfomation
	 * (java.util.ArrayList)
	 */
	public void updateParseInfomation(ArrayList listeners) {

		// パース後にプロパティエディタを有効に戻すためのリスナを追加
		listeners.add(new ISafeRunnable() {
			// 例外ハンドリング
			public void handleException(Throwable exception) {
			}

			// 実行処理
			public void run() throws Exception {

				// The Thread is only used as a Runnable that asyncExec runs on the UI thread; it
				// is never started. There it re-enables the property view and fires a cursor
				// position change.
				Display.getDefault().asyncExec(new Thread() {
					public void run() {
						if (HTMLSourceEditor.this.dradabexPropertyView != null) {
							HTMLSourceEditor.this.dradabexPropertyView
									.setEnabled(true);
						}

						HTMLSourceEditor.this.fireCursorPositionChangeEvent();
					}
				});

			}

		});

		super.updateParseInfomation(listeners);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * net.dradabex.editors.core.AbstractDradabexSourceEditor#getOutlineViewContents()
	 */
	public AbstractDradabexOutlineView getOutlineViewContents() {
		// Returns null until getAdapterFromHtmlEditor has created the outline view.
		return this.htmlOutlineView;
	}

	

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * net.dradabex.editors.core.AbstractDradabexSourceEditor#getTabIndentSize()
	 */
	protected int getTabIndentSize() {

		// Returns tabWidth only when tabs are replaced by spaces, for example 4 when tabWidth is
		// 4; otherwise it returns Integer.MIN_VALUE.
		IPreferenceStore store = DradabexHTMLPlugin.getDefault()
				.getPreferenceStore();

		int tabSize = store.getInt("tabWidth");
		boolean isTabSpace = store.getBoolean("_htmleditor_usetabspace");

		if (!isTabSpace) {
			return Integer.MIN_VALUE;
		} else {
			return tabSize;
		}
	}

	
}
