/*
 * Builds the HTML editor's viewer setup: partition types from HTMLPartitionScanner, a presentation
 * reconciler with one scanner per partition, auto-indent, content assist, formatting and
 * annotation hover. The scanners come from an HTMLTextTools built over the preference store in the
 * constructor. Preference keys set tab handling, assist behaviour, colours and format indentation.
 * Built from a preference store alone, without an editor, the indent strategy, content assistant
 * and formatter come back as null.
 */
package net.dradabex.editors.html;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.DradabexAnnotationHover;
import net.dradabex.editors.core.DradabexSourceViewerConfiguration;
import net.dradabex.editors.core.format.DradabexContentFormatter;
import net.dradabex.editors.html.contentAssist.HTMLCompletionProcessor;
import net.dradabex.internal.core.dictionary.SyntaxProvider;
import net.dradabex.internal.core.ui.ColorManager;
import net.dradabex.internal.html.text.HTMLPartitionScanner;
import net.dradabex.internal.html.text.HTMLTextTools;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IAutoIndentStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Color;

/**
 * HTMLエディタ用ビューア設定クラス
 *
 */
public class HTMLSourceViewerConfiguration extends DradabexSourceViewerConfiguration {
	private ISourceViewer fSourceViewer;
	/**
	 * Set only by the editor constructor; it stays null when the preference-store constructor is
	 * used directly.
	 */
	private HTMLSourceEditor fHtmlSourceEditor;
	private HTMLTextTools fHtmlTextTools;
	/**
	 * Replaced with a new processor every time getContentAssistant runs.
	 */
	private HTMLCompletionProcessor htmlProcessorDefault;
	
	/**
	 * Constructor
	 * @param preferenceStore プリファレンスストア
	 */
	public HTMLSourceViewerConfiguration(IPreferenceStore preferenceStore) {
		super(preferenceStore);
		fHtmlTextTools = new HTMLTextTools(preferenceStore);
		// Tells the superclass which preference keys hold the tab width and the spaces-for-tabs
		// setting.
		super.setTabSizePreferenceKey("tabWidth");
		super.setTabUseSpacePreferenceKey("_htmleditor_usetabspace");
	}
	
	/**
	 * Constructor
	 * @param editor エディタ
	 */
	public HTMLSourceViewerConfiguration(HTMLSourceEditor editor){
		// The editor's chained preference store feeds both the text tools and the superclass.
		this(editor.getFChainedPreferenceStore());
		this.fHtmlSourceEditor=editor;
	}

	/**
	 * @see SourceViewerConfiguration#getConfiguredContentTypes(ISourceViewer)
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return HTMLPartitionScanner.PARTITION_TYPES;
	}
	
	/**
	 * @see SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		fSourceViewer = sourceViewer;
		
		PresentationReconciler reconciler = new PresentationReconciler();

		// Each partition gets one DefaultDamagerRepairer acting as both damager and repairer, so a
		// damaged region is re-tokenised by that partition's scanner. The names must match those
		// the partition scanner produces, or that text is not coloured.
		DefaultDamagerRepairer dr;
		dr = new DefaultDamagerRepairer(fHtmlTextTools.getHTMLCommentScanner());
		reconciler.setDamager(dr, "__html_comment");
		reconciler.setRepairer(dr, "__html_comment");

		dr = new DefaultDamagerRepairer(fHtmlTextTools.getHTMLStringScanner());
		reconciler.setDamager(dr, "__html_string");
		reconciler.setRepairer(dr, "__html_string");
		
		dr = new DefaultDamagerRepairer(fHtmlTextTools.getHTMLTagScanner());
		reconciler.setDamager(dr, "__html_tags");
		reconciler.setRepairer(dr, "__html_tags");

		dr = new DefaultDamagerRepairer(fHtmlTextTools.getHTMLScriptScanner());
		reconciler.setDamager(dr, "__html_script");
		reconciler.setRepairer(dr, "__html_script");
		
		// The default content type covers all text outside the four named partitions.
		dr = new DefaultDamagerRepairer(fHtmlTextTools.getHTMLScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		return reconciler;
		
	}
	
	/**
	 * @see DradabexSourceViewerConfiguration#getAutoIndentStrategy(ISourceViewer, String)
	 */
	@Override
	public IAutoIndentStrategy getAutoIndentStrategy(final ISourceViewer sourceViewer, final String contentType) {
		if(this.fHtmlSourceEditor==null) return null;
		// The default, tag and comment partitions share a new HTML indent strategy that reads the
		// chained store; every other partition uses the superclass strategy.
		if(contentType.equals(IDocument.DEFAULT_CONTENT_TYPE)||
				contentType.equals("__html_tags")||
				contentType.equals("__html_comment")){
			HTMLAutoIndentStrategy st = new HTMLAutoIndentStrategy(this.fHtmlSourceEditor.getFChainedPreferenceStore());
			st.setPreferenceKeyAutoComment("_htmleditor_codeassist_close_htmlcomment");
			return st;
		}
		return super.getAutoIndentStrategy(sourceViewer, contentType);
	}

	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		if(this.fHtmlSourceEditor==null) return null;
		IPreferenceStore store=super.getPreferenceStore();
		ColorManager colorManager=new ColorManager(store);
		SyntaxProvider syntaxProvider=DradabexPlugin.getDefault().getHTMLSyntaxProvider();
		ContentAssistant assistant = new ContentAssistant();
        
		// Only an HTMLSourceViewer can give the processor its editor; any other viewer gets a
		// processor built from the syntax provider alone.
		if(sourceViewer instanceof HTMLSourceViewer){
			HTMLSourceViewer htmlSourceViewer = (HTMLSourceViewer)sourceViewer;
			htmlProcessorDefault = new HTMLCompletionProcessor(syntaxProvider, htmlSourceViewer.getTargetDradabexEditor());
		}else{
			htmlProcessorDefault = new HTMLCompletionProcessor(syntaxProvider);
		}
        // One processor serves both the default and tag partitions; string, script and comment
        // partitions get no processor.
        assistant.setContentAssistProcessor(htmlProcessorDefault, IDocument.DEFAULT_CONTENT_TYPE);
        assistant.setContentAssistProcessor(htmlProcessorDefault, "__html_tags");
        boolean mode;
        mode = store.getBoolean("_htmleditor_codeassist_isautoactivation");
        assistant.enableAutoActivation(mode);

        // Each character of the preference string becomes an auto-activation trigger, so an empty
        // string gives none.
        htmlProcessorDefault.setCompletionProposalAutoActivationCharacters(
        		store.getString("_htmleditor_codeassist_autoactivatechar").toCharArray());
        mode = store.getBoolean("_htmleditor_codeassist_insert_completion");
        assistant.enableAutoInsert( mode );

        // The delay is read as an int and passed to setAutoActivationDelay, which takes
        // milliseconds.
        int delay = store.getInt("_htmleditor_codeassist_autoactivation_delay");
        assistant.setAutoActivationDelay(delay);
        Color color;
        // The proposal list's background and foreground colours are resolved from preference keys
        // through a ColorManager built on the same store.
        color = colorManager.getColor("_htmleditor_codeassist_proposal_gbcolor");
        assistant.setProposalSelectorBackground(color);
        color = colorManager.getColor("_htmleditor_codeassist_proposal_fbcolor");
        assistant.setProposalSelectorForeground(color);
        // Proposals overlay the text, and context information appears below it.
        assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
        assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_BELOW);
        assistant.setInformationControlCreator(super.getInformationControlCreator(sourceViewer));
        
        // The viewer installs the returned assistant when it is configured.
        
        return assistant;
	}

	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
		if(this.fHtmlSourceEditor==null) return null;
		// Indentation on/off and indent length for formatting are read through the two preference
		// keys given below.
		DradabexContentFormatter formatter = new DradabexContentFormatter(fHtmlSourceEditor, super.getPreferenceStore());
		formatter.setPrefKeyInsertIndent("_htmleditor_html_format_insertindent");
		formatter.setPrefKeyIndentLength("_htmleditor_html_format_indentlen");
		return formatter;
	}

	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer){
		// Created even when no editor was given, in which case the hover receives null.
		DradabexAnnotationHover dradabexAnnotationHover = new DradabexAnnotationHover(fHtmlSourceEditor);
		return dradabexAnnotationHover;
	}
	
	/**
	 * Returning null turns off text hover tooltips for every partition.
	 */
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		//return null means that there is no tooltip text
		return null;
	}

	public HTMLTextTools getFHtmlTextTools() {
		return fHtmlTextTools;
	}
	
	
}
