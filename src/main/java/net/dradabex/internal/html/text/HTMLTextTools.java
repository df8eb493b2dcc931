/*
 * Supplies the scanners and the document partitioner for HTML editing. Each scanner is created on
 * first request and cached in this instance, with tokens from one HTMLTokenManager built on the
 * preference store. updatePresentation() reloads those tokens' text attributes, and the
 * partitioner pairs a DefaultPartitioner with HTMLPartitionScanner and its PARTITION_TYPES.
 */
package net.dradabex.internal.html.text;

import net.dradabex.internal.core.text.SingleTokenScanner;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;

public class HTMLTextTools {


	protected IPreferenceStore fStore;
	
	protected SingleTokenScanner fHtmlCodeScanner;
	protected SingleTokenScanner fHtmlStringScanner;
	protected HTMLTagScanner fHtmlTagScanner;
	protected RuleBasedScanner fHtmlCommentScanner;
	protected RuleBasedScanner fHtmlScriptScanner;
	protected HTMLTokenManager fHTMLTokenManager;
	protected HTMLPartitionScanner fHTMLPartitionScanner;
	
	/**
	 * Creates an HTML text tools collection.
	 *
	 */
	public HTMLTextTools(IPreferenceStore store) {
		fStore = store;
		
		fHTMLTokenManager = new HTMLTokenManager(fStore);
	}

	
	public SingleTokenScanner getHTMLScanner(){
		if (fHtmlCodeScanner == null ) {
			fHtmlCodeScanner = new SingleTokenScanner(fHTMLTokenManager.getHtmlDefaultToken());
		} 
		
		return fHtmlCodeScanner;
	}
	
	public SingleTokenScanner getHTMLStringScanner() {
		if (fHtmlStringScanner == null) {
			fHtmlStringScanner = new SingleTokenScanner(fHTMLTokenManager.getHtmlStringToken());
		}
		
		return fHtmlStringScanner;
	}
	
	public HTMLTagScanner getHTMLTagScanner(){
		if (fHtmlTagScanner == null) {
			fHtmlTagScanner = new HTMLTagScanner(fHTMLTokenManager.getHtmlStringToken());
			fHtmlTagScanner.setDefaultReturnToken(fHTMLTokenManager.getHtmlTagToken());
		}
		
		return fHtmlTagScanner; 
	}
	
	public RuleBasedScanner getHTMLCommentScanner( ) {
		if(fHtmlCommentScanner == null) {
			// This scanner has no rules, so every character it scans gets the default comment
			// token, and the whole partition takes one style.
			fHtmlCommentScanner = new RuleBasedScanner();
			fHtmlCommentScanner.setDefaultReturnToken(fHTMLTokenManager.getHtmlCommentToken());
		}
		
		return fHtmlCommentScanner; 
	}
	
	public RuleBasedScanner getHTMLScriptScanner( ) {
		if (fHtmlScriptScanner == null) {
			// Like the comment scanner, this has no rules, so script partitions get a single
			// script style.
			fHtmlScriptScanner = new RuleBasedScanner();
			fHtmlScriptScanner.setDefaultReturnToken(fHTMLTokenManager.getHtmlScriptToken());
		}
		
		return fHtmlScriptScanner;
	}
	
	public void updatePresentation() {
		// The data of the cached tokens is updated in place rather than by creating new token
		// objects.
		fHTMLTokenManager.resetTextAttributeToToken();
	}
	
	
	
	public void setupDocumentPartitioner(IDocument document, String partitioning) {
		IDocumentPartitioner partitioner = createDocumentPartitioner();
		
		// Documents that implement IDocumentExtension3 take the partitioner under the named
		// partitioning; other documents take one default partitioner.
		if (document instanceof IDocumentExtension3) {
			IDocumentExtension3 extension3= (IDocumentExtension3) document;				
			extension3.setDocumentPartitioner(partitioning, partitioner);
		} else {
			document.setDocumentPartitioner(partitioner);
		}
		// connect() runs after registration and lets the partitioner compute the document's
		// initial partitions.
		partitioner.connect(document);
	}

	
	public void setupDocumentPartitioner(IDocument document) {
		setupDocumentPartitioner(document,IDocumentExtension3.DEFAULT_PARTITIONING);
	}
	
	
	public IDocumentPartitioner createDocumentPartitioner() {
		// Each call makes a new DefaultPartitioner, but every one of them shares the single cached
		// HTMLPartitionScanner.
		return new DefaultPartitioner(getPartitionScanner(), HTMLPartitionScanner.PARTITION_TYPES);
	}
	
	public IPartitionTokenScanner getPartitionScanner() {
		if (fHTMLPartitionScanner == null) {
			fHTMLPartitionScanner = new HTMLPartitionScanner();
		}
		
		return fHTMLPartitionScanner;
	}
}
