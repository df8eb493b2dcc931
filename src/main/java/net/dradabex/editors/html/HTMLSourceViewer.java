/*
 * Extends the HTML source viewer with two popup commands, a quick outline and a quick property
 * panel, each shown by an InformationPresenter that configure builds and installs. canDoOperation
 * and doOperation route operation codes 100 and 101 to these presenters, and refuse while the
 * editor reports a parse running, showing a status-line message instead. Each popup control is
 * built when its presenter asks for it, stored in a field and given listeners that its dispose
 * listener removes again. Selecting an outline node selects that element's source range, and a
 * quick-property edit replaces the element's text with freshly parsed source. Preference changes
 * refresh syntax colouring and the background colour.
 */
package net.dradabex.editors.html;

import java.io.FileNotFoundException;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.editors.core.AbstractDradabexSourceViewer;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.eventListener.IOutlineTreeItemSelectionListener;
import net.dradabex.internal.core.eventListener.DradabexOutlineSelectionEvent;
import net.dradabex.internal.core.ui.ColorManager;
import net.dradabex.internal.html.eventListener.IPropertyValueChangedListener;
import net.dradabex.internal.html.eventListener.PropertyValueChangeEvent;
import net.dradabex.internal.html.preference.IHTMLPreferenceConstants;
import net.dradabex.internal.html.text.HTMLTextTools;
import net.dradabex.view.html.quickoutline.HtmlQuickOutlineElementProvider;
import net.dradabex.view.html.quickoutline.HtmlQuickOutlineInfomationControl;
import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.HtmlQuickPropertyElementProvider;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;

public class HTMLSourceViewer extends AbstractDradabexSourceViewer implements DisposeListener, IOutlineTreeItemSelectionListener{
	/**
	 * Both presenters are created and installed only in configure, so doOperation relies on
	 * configure having run first.
	 */
	private IInformationPresenter htmlQuickOutlinePresenter;
	private IInformationPresenter htmlQuickPropertyPresenter;
	
	/**
	 * Overwritten each time a control creator builds a popup; the dispose listeners act on
	 * whatever control these fields hold at that moment.
	 */
	private HtmlQuickOutlineInfomationControl htmlQuickOutline;
	private AbstractHtmlQuickPropertyInformationControl htmlQuickProperty;
	
	/**
	 * Command ids are handed to the popup controls; the operation codes are matched in
	 * canDoOperation and doOperation, and any other code goes to the superclass.
	 */
	public static final String HTML_QUICKOUTLINE_COMMANDID="net.dradabex.command.quickoutline";
	public static final int HTML_QUICKOUTLINE_OPERATIONCODE=100;
	public static final String HTML_QUICKPROPERTY_COMMANDID="net.dradabex.command.quickproperty";
	public static final int HTML_QUICKPROPERTY_OPERATIONCODE=101;
	
	/**
	 * Recreated with every property popup and kept in fields so QuickPropertyDisposeListener can
	 * remove exactly the instances that were added.
	 */
	public QuickPropertyValueChangedListener quickPropertyValueChangedListener;
	public QuickPropertyDisposeListener quickPropertyDisposeListener;
	
	/**
	 * Stays null when the first constructor is used, and propertyChange then returns right after
	 * the superclass has handled the event.
	 */
	private HTMLTextTools fTools;
	
	/**
	 * HTMLソースビューアコンストラクタ
	 * @param parent    親コンポーネント
	 * @param ruler     バーチカルルーラ
	 * @param orRuler   オーバービューレーラ
	 * @param showsAnnotationOverview overview表示可否
	 * @param styles    表示スタイル
	 * @param store     プリファレンスストア
	 * @param editor    修飾対象エディタ
	 */
	public HTMLSourceViewer(
			Composite parent, IVerticalRuler ruler,
			IOverviewRuler orRuler, boolean showsAnnotationOverview,
			int styles, AbstractDradabexSourceEditor editor,
			IPreferenceStore store
			) {
		
		super(parent,ruler,orRuler,showsAnnotationOverview,styles,editor,store);
	}
	
	/**
	 * HTMLソースビューアコンストラクタ
	 * @param parent    親コンポーネント
	 * @param ruler     バーチカルルーラ
	 * @param orRuler   オーバービューレーラ
	 * @param showsAnnotationOverview overview表示可否
	 * @param styles    表示スタイル
	 * @param store     プリファレンスストア
	 * @param editor    修飾対象エディタ
	 * @param tools     tools
	 */
	public HTMLSourceViewer(
			Composite parent, IVerticalRuler ruler,
			IOverviewRuler orRuler, boolean showsAnnotationOverview,
			int styles, AbstractDradabexSourceEditor editor,
			IPreferenceStore store, HTMLTextTools tools
			) {
		super(parent,ruler,orRuler,showsAnnotationOverview,styles,editor,store);
		this.fTools=tools;
	}
	
	/**
	 * Htmlをツリー状に表現したアウトラインの生成クラスを得る
	 */
	private IInformationControlCreator getHtmlQuickOutlineInformationPresenterControlCreator(
			final ISourceViewer sourceViewer, final String commandId){
		// The presenter calls this creator whenever it needs a control. The viewer registers
		// itself as dispose and tree-selection listener, and the cast holds because both callers
		// pass this viewer.
		return new IInformationControlCreator(){
			public IInformationControl createInformationControl(Shell parent) {
				int shellStyle= SWT.RESIZE;
				int style= SWT.V_SCROLL | SWT.H_SCROLL;
				htmlQuickOutline = new HtmlQuickOutlineInfomationControl(parent,shellStyle,style, commandId,targetDradabexEditor);
				htmlQuickOutline.addDisposeListener((HTMLSourceViewer)sourceViewer);
				htmlQuickOutline.addQuickOutlineTreeListener((HTMLSourceViewer)sourceViewer);
				return htmlQuickOutline;
			}
		};
	}

	private IInformationControlCreator getHtmlQuickPropertyInformationPresenterControlCreator(
			final ISourceViewer sourceViewer, final String commandId){
		return new IInformationControlCreator(){
			public IInformationControl createInformationControl(Shell parent) {
				int shellStyle= SWT.RESIZE;
				int style= SWT.V_SCROLL | SWT.H_SCROLL;
				// The static factory picks the concrete control type; fresh listener instances are
				// attached and kept in fields for later removal.
				htmlQuickProperty = AbstractHtmlQuickPropertyInformationControl.getQuickPropertyInfomationControl(parent,shellStyle,style, commandId,targetDradabexEditor);
				quickPropertyValueChangedListener = new QuickPropertyValueChangedListener();
				quickPropertyDisposeListener = new QuickPropertyDisposeListener();
				htmlQuickProperty.addPropertyValueChangedListener(quickPropertyValueChangedListener);
				htmlQuickProperty.addDisposeListener(quickPropertyDisposeListener);
				return htmlQuickProperty;
			}
		};
	}
	
	public InformationPresenter getHtmlQuickOutlinePresenter(AbstractDradabexSourceEditor dradabexEditor,String commandId){
		// The provider is registered under the default content type only, and the popup size is
		// limited to 60 characters by 30 lines.
		InformationPresenter presenter= new InformationPresenter(getHtmlQuickOutlineInformationPresenterControlCreator(this,commandId));
		presenter.setDocumentPartitioning(IDocument.DEFAULT_CONTENT_TYPE);
		IInformationProvider provider= new HtmlQuickOutlineElementProvider(dradabexEditor);
		presenter.setInformationProvider(provider, IDocument.DEFAULT_CONTENT_TYPE);
		presenter.setSizeConstraints(60,30, true, true);
		return  presenter;
		
	}

	public InformationPresenter getHtmlQuickPropertyPresemter(AbstractDradabexSourceEditor dradabexEditor,String commandId){
		InformationPresenter presenter= new InformationPresenter(getHtmlQuickPropertyInformationPresenterControlCreator(this,commandId));
		presenter.setDocumentPartitioning(IDocument.DEFAULT_CONTENT_TYPE);
		IInformationProvider provider= new HtmlQuickPropertyElementProvider(dradabexEditor);
		presenter.setInformationProvider(provider, IDocument.DEFAULT_CONTENT_TYPE);
		presenter.setSizeConstraints(60,30, true, true);
		return  presenter;
		
	}
	
	/**
	 * While no parse is running, codes 100 and 101 are always enabled; while parsing, they fall
	 * through to the superclass like every other code.
	 */
	public boolean canDoOperation(int operation) {
		if(!getTargetDradabexEditor().getParseRunning()){
			if(operation==HTML_QUICKOUTLINE_OPERATIONCODE) return true;
			if(operation==HTML_QUICKPROPERTY_OPERATIONCODE) return true;
		}
		return super.canDoOperation(operation);
	}
	
	public void doOperation(int operation) {
		// The status line is fetched once for both branches; setting an empty error message clears
		// a message left by an earlier refused attempt.
		IStatusLineManager statusLine=getTargetDradabexEditor().getEditorSite().getActionBars().getStatusLineManager();
		if(operation==HTML_QUICKOUTLINE_OPERATIONCODE){
			if(!getTargetDradabexEditor().getParseRunning()){
				htmlQuickOutlinePresenter.showInformation();
				statusLine.setErrorMessage("");
			}else{
				statusLine.setErrorMessage(Messages.getString("HTMLSourceViewer.7")); //$NON-NLS-1$
			}
			// Returning here keeps the custom codes from reaching super.doOperation.
			return;
		}else if(operation==HTML_QUICKPROPERTY_OPERATIONCODE){
			if(!getTargetDradabexEditor().getParseRunning()){
				htmlQuickPropertyPresenter.showInformation();
				statusLine.setErrorMessage("");
			}else{
				statusLine.setErrorMessage(Messages.getString("HTMLSourceViewer.9")); //$NON-NLS-1$
			}
			return;
		}
		super.doOperation(operation);
	}
	
	/**
	 * The superclass is configured first; only afterwards are the two presenters built and
	 * installed on this viewer.
	 */
	public void configure(SourceViewerConfiguration configuration) {
		super.configure(configuration);
		htmlQuickOutlinePresenter=getHtmlQuickOutlinePresenter(getTargetDradabexEditor(),HTML_QUICKOUTLINE_COMMANDID);
		htmlQuickOutlinePresenter.install(this);
		htmlQuickPropertyPresenter=getHtmlQuickPropertyPresemter(getTargetDradabexEditor(),HTML_QUICKPROPERTY_COMMANDID);
		htmlQuickPropertyPresenter.install(this);
	}

	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// With no text tools, the colouring refresh and the background update below are both
		// skipped.
		if(fTools==null) return;
		
		boolean isChangePresentation=false;
		// The first preference key that matches the changed property refreshes the scanners'
		// colours once; the loop then stops, and invalidateTextPresentation re-colours the
		// displayed text.
		for(int i=0; i<IHTMLPreferenceConstants.PREFTYPE_SOURCEVIEWER_HTML.length;i++){
			if(IHTMLPreferenceConstants.PREFTYPE_SOURCEVIEWER_HTML[i].equals(event.getProperty())){
				fTools.updatePresentation();
				isChangePresentation=true;
				break;
			}
		}
		if(isChangePresentation){
			super.invalidateTextPresentation();
		}
		
		// Either background key triggers a recompute. When the system-default flag is true, null
		// is passed and the widget falls back to its default background; otherwise the stored
		// colour is looked up through a new ColorManager.
		if(event.getProperty().equals("_htmleditor_color_bg_system_default")||
				event.getProperty().equals("_htmleditor_color_bg")){
			ColorManager colorManager = new ColorManager(super.fPreferenceStore);
			StyledText styledText=getTextWidget();
			Color cl = super.fPreferenceStore.getBoolean("_htmleditor_color_bg_system_default")
						?
						null
						:
						colorManager.getColor("_htmleditor_color_bg");
			styledText.setBackground(cl);
		}
	}
	
	/**
	 * Called when the outline popup is disposed; it detaches this viewer from the control
	 * currently held in htmlQuickOutline.
	 */
	public void widgetDisposed(DisposeEvent e) {
		htmlQuickOutline.removeQuickOutlineTreeListener(this);
		htmlQuickOutline.removeDisposeListener(this);
	}

	/**
	 * Only parse level 2 entries are handled. With a pair, the selection runs to the end of the
	 * paired part. Example: start 10, end 25 and no pair give sst 25 and slen -15, a backward
	 * selection covering offsets 10 to 25. A zero-length range indication is placed at sst.
	 */
	public void outlineTreeSelected(DradabexOutlineSelectionEvent event) {
		ParseInfomation infomation=event.getParseInfomation();
		
		if(infomation==null) return;
		if(!(infomation.getParseLevel()==2)) return;
		int sst,slen;
		if(infomation.getHasPair()){
			sst=infomation.getEndOffsetPair();
			slen=-(infomation.getEndOffsetPair()-infomation.getStartOffset());
		}else{
			sst=infomation.getEndOffset();
			slen=-(infomation.getEndOffset()-infomation.getStartOffset());
		}
		setRangeIndication(sst,0,true);
		setSelectedRange(sst,slen);
		
	}

	public void outlineTreeDblClicked(DradabexOutlineSelectionEvent event) {
		//ダブルクリック時は何もしない
	}
	
	class QuickPropertyValueChangedListener implements IPropertyValueChangedListener{
		/**
		 * Re-parses the element at the old start offset through the engine and copies the new
		 * element text from the file's source text. It then replaces the old range in the viewer's
		 * document. Example: old 10 to 25, new 10 to 31 replaces 15 characters with 21. Finally it
		 * moves the cursor to the event's element.
		 */
		public void propertyValueChanged(PropertyValueChangeEvent event) {
			try {
				IDocument document = getDocument();
				ParseInfomation pi = event.getParseInfomation();
				
				ParseInfomation newPi= DradabexPlugin.getEngine()
						.getParseInfomationTarget(getTargetDradabexEditor().getFullPath(), pi.getStartOffset());
				String newSrc=pi.getTargetFileInfomation().getSourceText();
				// The slice uses the new element's offsets, while the replaced range below uses
				// the old ones, because the document still holds the old text.
				String tagPartSrc = new String(newSrc.substring(newPi.getStartOffset(),newPi.getEndOffset()));
				ReplaceEdit repEdit = new ReplaceEdit(pi.getStartOffset(),pi.getEndOffset()-pi.getStartOffset(),tagPartSrc);
				repEdit.apply(document);
				getTargetDradabexEditor().moveCursor(event.getParseInfomation());
			} catch (MalformedTreeException malformedTreeException) {
				malformedTreeException.printStackTrace();
			} catch (BadLocationException e) {
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	class QuickPropertyDisposeListener implements  DisposeListener{
		/**
		 * Removes both listener instances stored when the property popup was created.
		 */
		public void widgetDisposed(DisposeEvent e) {
			htmlQuickProperty.removeDisposeListener(quickPropertyDisposeListener);
			htmlQuickProperty.removePropertyValueChangedListener(quickPropertyValueChangedListener);
		}
	}
}
