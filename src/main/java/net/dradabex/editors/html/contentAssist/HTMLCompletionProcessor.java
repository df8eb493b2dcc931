/*
 * Computes HTML content-assist proposals in three modes: tag names typed after '<', attribute
 * names inside a tag that is already open, and entity or general syntax names otherwise.
 * getQualifier scans backwards from the caret, returns the text to complete and records the mode
 * in three fields. computeStructureProposals then reads those fields, so it must run after
 * getQualifier for the same caret. Proposals come from the syntax provider, which is first
 * refreshed with the user-defined syntax parsed from the editor's file.
 */
package net.dradabex.editors.html.contentAssist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.editors.core.contentAssist.AbstractCompletionProcessor;
import net.dradabex.internal.core.dictionary.DradabexSyntax;
import net.dradabex.internal.core.dictionary.SyntaxProvider;
import net.dradabex.internal.core.dictionary.html.HTMLSyntaxProvider;
import net.dradabex.internal.core.dictionary.html.HTMLTag;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class HTMLCompletionProcessor extends AbstractCompletionProcessor {
    
    /**
     * True when the qualifier was typed directly after '<'. In that case the tag list is used
     * instead of the general syntax list, and the replacement range also covers the bracket.
     */
    private boolean isOpenBracketInput;
    
    /**
     * Name of the tag whose attributes are being completed. An empty value means tag or general
     * completion; getQualifier resets it on every call.
     */
    private String inputedTagName = "";
    
    /**
     * Set when the backward scan reached a partition where assist is disabled;
     * computeStructureProposals then adds no proposals at all.
     */
    private boolean isStoped = false;
    
    /**
     * コンストラクタ
     * @param synProvider
     */
    public HTMLCompletionProcessor(SyntaxProvider synProvider){
        super(synProvider);
    }
    
    /**
     * コンストラクタ
     * @param synProvider
     * @param editor
     */
    public HTMLCompletionProcessor(SyntaxProvider synProvider, AbstractDradabexSourceEditor editor){
        super(synProvider, editor);
    }

    /**
     * @see net.dradabex.editors.core.contentAssist.AbstractCompletionProcessor#computeStructureProposals(java.lang.String, int, java.util.List)
     */
    @Override
    protected void computeStructureProposals(String strQualifier, int intOffset, List listProposals) {
        Iterator iterator;
        CompletionProposal proposal;

        if (isStoped) return;
        
        // Refreshes the provider's user-defined entries from the parse root of this file, so names
        // declared in the document can be proposed. Without an editor, only the entries the
        // provider already holds are used.
        if (fEditor != null) {
            fEditor.getFile();
            String filePath = fEditor.getFullPath();
            ParseInfomation parse = DradabexPlugin.getEngine().getParseInfomationRoot(filePath);
            fSyntaxProvider.updateUserDefineSyntaxList(parse);
        }
        
        if (inputedTagName.equals("")) {
            if (isOpenBracketInput) { //"<"を入力した
                ArrayList qualifiedSyntaxList = ((HTMLSyntaxProvider)fSyntaxProvider).getQualifiedTagList(strQualifier);
                iterator = qualifiedSyntaxList.iterator();
            } else {
                ArrayList qualifiedSyntaxList = fSyntaxProvider.getQualifiedSyntaxList(strQualifier);
                iterator = qualifiedSyntaxList.iterator();
            }
    
        } else { //オプション指定の補完
            ArrayList list = fSyntaxProvider.getUniqueNameSyntaxList(inputedTagName);
            // An unknown tag name, or one whose first match is not an HTMLTag, yields no attribute
            // proposals.
            if (list.size() <= 0 || !(list.get(0) instanceof HTMLTag)) return;
            HTMLTag tag = (HTMLTag) list.get(0);
            ArrayList qualifiedSyntaxList = ((HTMLSyntaxProvider)fSyntaxProvider).getQualifiedPropertyList(tag, strQualifier, false);
            iterator = qualifiedSyntaxList.iterator();
        }
        
        while (iterator.hasNext()) {
            
            proposal = null;
            
            DradabexSyntax syntax = (DradabexSyntax)iterator.next();
            
            // The full syntax name's length is passed as the cursor argument of each proposal.
            int cursor = syntax.getSyntaxName().length();
            int strInsertLength,  strInsertOffset;
            
            // Example: with the caret at 10 after typing "<di", the qualifier is "di", so the
            // replacement starts at 7 and spans 3 characters, which includes the '<'. For "&am"
            // the qualifier already holds the '&', so the plain branch covers it.
            if (isOpenBracketInput) {
                strInsertOffset = intOffset - strQualifier.length() - 1; //strQualifierの一つ前の括弧"<"もoffsetに含めて、かつ、strQualifierの先頭までもoffsetに含める
                strInsertLength = strQualifier.length() + 1; //strInsertOffsetに<が含まれているため、置き換え長さにも<を含める。
            } else {
                strInsertOffset = intOffset - strQualifier.length(); //strQualifierの先頭までもoffsetに含める
                strInsertLength = strQualifier.length();
            }

            proposal = syntax.getCompletionProposal(strInsertOffset, strInsertLength, cursor);
                            
            listProposals.add(proposal);
        }
    }
    
    public char[] getCompletionProposalAutoActivationCharacters() {
        return super.getCompletionProposalAutoActivationCharacters();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.text.contentassist.IContentAssistProcessor#getContextInformationValidator()
     */
    public IContextInformationValidator getContextInformationValidator() {
        // A new validator is created on each request.
        return new HTMLContextInformationValidator();
    }
    
    /**
     * 補完対象文字列を取得する
     * <タグ指定の補完>
     * -open bracket --> '<'
     * <オプション指定の補完>
     * -inputed tag name '<'無し
     * <特殊文字の補完>
     * -open bracket --> '&'
     *          
     * ### return　immediately condition ####
     * 1.every next ">" 2.every next "<" or "&"
     */
    protected String getQualifier(IDocument doc, int offset) {
        // Characters are appended while walking backwards, so the buffer is reversed before it is
        // used.
        StringBuffer bf = new StringBuffer(); //補完対象取得用（文字列を後ろから取得するため）
        boolean isWhitespaceChk = false;
        // All three mode fields are reset first, so a result from an earlier caret position never
        // carries over into this one.
        inputedTagName = "";
        isStoped = false;
        isOpenBracketInput = false;
        
        try {
            while (offset >= 1) {
                offset--;
                char c = doc.getChar(offset);                
                
                // A '>' reached before any '<' means the caret is outside an open tag, so nothing
                // is completed.
                if (c == '>') {
                    this.isOpenBracketInput = false;
                    return "";
                } else if (isDisablePosition(doc, offset)) {
                    this.isStoped = true;
                    return "";
                } else if (Character.isWhitespace(c)) { //whitespaceを入力した
                    this.isOpenBracketInput = false;
                    // Whitespace shows the caret is past the tag name, so reaching '<' later
                    // switches to attribute completion.
                    isWhitespaceChk = true;
                } else if (c == '<') {
                    if (isWhitespaceChk) {
                        //オプション指定の補完
                        String typed = bf.reverse().toString().replaceAll("\\s", " "); // tab and line break count as a blank
                        inputedTagName = (typed.substring(0, typed.indexOf(" "))); // <aaa abc ←abcすでに入力してる？
                        return typed.substring(typed.lastIndexOf(" ")).trim(); //入力補完対象を返す
                    } else {
                        this.isOpenBracketInput = true;    
                        return bf.reverse().toString();  // タグ指定の補完
                    } 
                } else if (c == ';') {
                    // Once whitespace has been seen, a ';' ends the scan with no qualifier. Before
                    // any whitespace it is kept as an ordinary character.
                    if (isWhitespaceChk) {
                        this.isOpenBracketInput = false;    
                        return "";  // 補完しない
                    }
                
                } else if (c == '&') {
                    // Entity completion keeps the '&' inside the qualifier, so no bracket
                    // adjustment is applied to the replacement range.
                    this.isOpenBracketInput = false;
                    return ("&" + bf.reverse().toString());
                }
                bf.append(c);
            }
        } catch (BadLocationException e) {
            return bf.reverse().toString();
        }
        
        // Reaching the start of the document without meeting a delimiter yields no qualifier.
        return "";
    }
    
    private boolean isDisablePosition(IDocument doc, int offset) {
        
        try {
            // A zero-length partitioning at the offset gives the partition holding that character,
            // and only the first region's type is checked.
            ITypedRegion[] regions = doc.computePartitioning(offset, 0);

            if (regions[0].getType().equals("__html_tags") 
                || regions[0].getType().equals("__html_string")
                || regions[0].getType().equals("__dftl_partition_content_type")) {
                return false;
            }
        } catch (BadLocationException e) {
        }
        // A partitioning failure is also treated as a disabled position.
        return true;
    }

}
