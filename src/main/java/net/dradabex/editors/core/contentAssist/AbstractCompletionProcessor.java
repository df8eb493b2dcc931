/*
 * Supplies content-assist completion proposals for Dradabex source editors.
 * computeCompletionProposals takes the non-whitespace text just before the caret as a qualifier.
 * computeStructureProposals turns each syntax entry the provider returns for that qualifier into a
 * proposal, after first refreshing user-defined syntax from the editor file's parse information
 * when an editor is attached. The proposals are then sorted by display string. Context information
 * is not offered, and a nested wrapper lets existing context information carry its own position.
 */
package net.dradabex.editors.core.contentAssist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.dictionary.DradabexSyntax;
import net.dradabex.internal.core.dictionary.SyntaxProvider;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationExtension;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractCompletionProcessor implements IContentAssistProcessor {

    /**
     * Shared syntax source; when an editor is set it is refreshed with user-defined entries before
     * every lookup.
     */
    protected SyntaxProvider fSyntaxProvider;
    protected CompletionProposalComparator fComparator;
	/**
	 * Stays null with the one-argument constructor, in which case the parse-information refresh is
	 * skipped.
	 */
	protected AbstractDradabexSourceEditor fEditor;
    /**
     * Null until the setter is called; the getter hands back this same array reference.
     */
    protected char[] fProposalAutoActivationSet;
    
    public AbstractCompletionProcessor (SyntaxProvider syntaxProvider) {
        fSyntaxProvider = syntaxProvider;
        fComparator = new CompletionProposalComparator();
        fEditor=null;
    }
    public AbstractCompletionProcessor (SyntaxProvider syntaxProvider,AbstractDradabexSourceEditor editor) {
    		// Chaining keeps the comparator creation in one place.
    		this(syntaxProvider);
    		fEditor=editor;
    }
    
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {

		// For a document "foo ba" with the caret at offset 6 the qualifier is "ba".
		String previousWord=getQualifier(viewer.getDocument(), offset);
    		
        List result=new ArrayList();
        
        computeStructureProposals(previousWord , offset, result);
        
        // The list is raw, so each element is cast while copying into the array that is sorted and
        // returned.
        ICompletionProposal[] proposals = new ICompletionProposal[result.size()];
        for (int i= 0; i < result.size(); i++)
            proposals[i]= (ICompletionProposal) result.get(i);
        return sortProposals(proposals);
    }

    protected ICompletionProposal[] sortProposals(ICompletionProposal[] proposals) {
        Arrays.sort(proposals, fComparator);
        return proposals;
    }

    /**
     * Each proposal replaces the typed qualifier: with qualifier "ba" at offset 6 the replacement
     * starts at 4 and covers 2 characters.
     */
    protected void computeStructureProposals(String qualifier, int documentOffset, List propList) {
    		if(fEditor!=null){
    			fEditor.getFile();
    			String filePath=fEditor.getFullPath();
    			// Parse information is looked up by the editor's full path so user-defined names
    			// from that file become proposals.
    			ParseInfomation parse=DradabexPlugin.getEngine().getParseInfomationRoot(filePath);
    			fSyntaxProvider.updateUserDefineSyntaxList(parse);
    		}
        ArrayList qualifiedSyntax = fSyntaxProvider.getQualifiedSyntaxList(qualifier);
        Iterator iterator=qualifiedSyntax.iterator(); //Dradabex structure info
        while(iterator.hasNext()) {
            CompletionProposal proposal = null;
            DradabexSyntax syntax = (DradabexSyntax)iterator.next();
            // The cursor value passed on is the syntax name length, e.g. 6 for a six-character
            // name.
            int cursor=syntax.getSyntaxName().length();
            proposal = syntax.getCompletionProposal(documentOffset-qualifier.length(), qualifier.length(), cursor);
            // Entries that yield no proposal are skipped rather than added as null.
            if(proposal!=null){
                propList.add(proposal);
            }
		}
    }
    
    
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
        // Null signals that this processor provides no context information.
        return null;
    }
    
    public char[] getCompletionProposalAutoActivationCharacters() {
		return fProposalAutoActivationSet;
    }
    
    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }
    
    public String getErrorMessage() {
        return null;
    }
    
    public IContextInformationValidator getContextInformationValidator() {
        return null;
    }
    
    public void setCompletionProposalAutoActivationCharacters(char[] activationSet) {
        fProposalAutoActivationSet = activationSet;
    }
	
	// Returns the text between the last whitespace (or document start) and the offset
	protected String getQualifier(IDocument document,int documentOffset ){
		StringBuffer buf= new StringBuffer();
		char c;
		try{
		// Walks backwards one character at a time; for "a bc" at offset 4 it reads 'c', 'b', then
		// stops at the space and reverses "cb" to "bc".
		while(true){
			documentOffset--;
			c=document.getChar(documentOffset);
			if(Character.isWhitespace(c)){
				return buf.reverse().toString();
			}
			buf.append(c);
		}
		} catch (BadLocationException e){
			return buf.reverse().toString();
		}
		
	}

    /**
     * Delegates display text and image to the wrapped information while keeping a separately
     * settable position.
     */
    protected static class ContextInformationWrapper implements IContextInformation, IContextInformationExtension {
        private final IContextInformation fContextInformation;
        private int fPosition;
        public ContextInformationWrapper(IContextInformation contextInformation) {
            fContextInformation = contextInformation;
        }
        public String getContextDisplayString() {
            return fContextInformation.getContextDisplayString();
        }        
        public Image getImage() {
            return fContextInformation.getImage();
        }
        public String getInformationDisplayString() {
            return fContextInformation.getInformationDisplayString();
        }
        public int getContextInformationPosition() {
            // Zero until setContextInformationPosition is called.
            return fPosition;
        }
        public void setContextInformationPosition(int position) {
            fPosition= position;
        }
        /**
         * Compares the wrapped information against another wrapper's wrapped information, or
         * directly against any other object.
         */
        public boolean equals(Object object) {
            if (object instanceof ContextInformationWrapper)
                return fContextInformation.equals(((ContextInformationWrapper) object).fContextInformation);
            else
                return fContextInformation.equals(object);
        }
    }
}
