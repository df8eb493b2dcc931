/*
 * Describes one HTML tag for content assist. It holds the tag name from the superclass, whether a
 * closing tag is paired with it, a list of attribute objects and a version range.
 * getProposalItemString builds the opening tag, plus the closing tag when paired, optionally
 * passing the name through the inherited proposalConverter. getCompletionProposal inserts that
 * text and moves the caret two characters further than the given position.
 */
package net.dradabex.internal.core.dictionary.html;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.dradabex.internal.core.dictionary.DradabexSyntax;

import org.eclipse.jface.text.contentassist.CompletionProposal;

public class HTMLTag extends DradabexSyntax {
    /** タグペアの有無 true:あり false:なし */
    private boolean hasPairTag;

    /** プロパティ */
    private ArrayList tagPropertys;

    /** 有効版From */
    private BigDecimal versionFrom;

    /** 有効版To */
    private BigDecimal versionTo;

    /*
     * (非 Javadoc)
     * 
     * @see net.dradabex.internal.core.dictionary.DradabexSyntax#getProposalItemString()
     */
    public String getProposalItemString() {
        StringBuffer bf = new StringBuffer();
        bf.append("<");
        // When the inherited converter is set, its output replaces the raw name; the same choice
        // is repeated for the closing tag so both halves match.
        if (proposalConverter == null) {
            bf.append(super.getSyntaxName());
        } else {
            bf.append(proposalConverter.convert(super.getSyntaxName()));
        }
        bf.append(">");
        // Example: name div with hasPairTag true gives <div></div>; with false it gives just
        // <div>.
        if (hasPairTag) {
            bf.append("</");
            if (proposalConverter == null) {
                bf.append(super.getSyntaxName());
            } else {
                bf.append(proposalConverter.convert(super.getSyntaxName()));
            }
            bf.append(">");
        }

        return bf.toString();
    }

    /*
     * (非 Javadoc)
     * 
     * @see net.dradabex.internal.core.dictionary.DradabexSyntax#getCompletionProposal(int, int,
     * int)
     */
    public CompletionProposal getCompletionProposal(int replacementOffset,
            int replacementLength, int cursorPosition) {
        String additionalProposalInfo = "";
        // The caret is set two characters past the given cursorPosition, counted from
        // replacementOffset; with cursorPosition 3 for <div></div> it lands at 5, right after
        // <div>. getProposalItemString runs twice, once for the inserted text and once for the
        // identical display text.
        CompletionProposal proposal =
                new CompletionProposal(getProposalItemString(),
                        replacementOffset,
                        replacementLength,
                        cursorPosition + 2,
                        getImage(),
                        getProposalItemString(),
                        null,
                        additionalProposalInfo);

        return proposal;
    }

    /**
     * コンストラクタ
     */
    public HTMLTag() {
        /* NO OPERATION */
    }

    /**
     * プロパティの追加
     * 
     * @param prop
     *            プロパティ
     */
    public void addProperty(HTMLTagProperty prop) {
        // The list is created on first use, so getTagPropertys returns null until addProperty or
        // setTagPropertys is called; duplicates are appended without checks.
        if (tagPropertys == null) {
            tagPropertys = new ArrayList();
        }
        tagPropertys.add(prop);
    }

    /**
     * タグペアの有無のgetter
     * 
     * @return タグペアの有無
     */
    public boolean isHasPairTag() {
        return hasPairTag;
    }

    /**
     * プロパティのリストのgetter
     * 
     * @return プロパティリスト
     */
    public ArrayList getTagPropertys() {
        // Returns the live list, or null if none was ever set or added.
        return tagPropertys;
    }

    /**
     * 有効版Fromのgetter
     * 
     * @return versionFrom
     */
    public BigDecimal getVersionFrom() {
        return versionFrom;
    }

    /**
     * 有効版Toのgetter
     * 
     * @return versionTo
     */
    public BigDecimal getVersionTo() {
        return versionTo;
    }

    /**
     * タグペアの有無のsetter
     * 
     * @param hasPairTag
     *            タグペアの有無
     */
    public void setHasPairTag(boolean hasPairTag) {
        this.hasPairTag = hasPairTag;
    }

    /**
     * タグプロパティリストのsetter
     * 
     * @param tagPropertys
     */
    public void setTagPropertys(ArrayList tagPropertys) {
        // Replaces the list by reference; later addProperty calls append to the list passed in
        // here.
        this.tagPropertys = tagPropertys;
    }

    /**
     * 有効版Fromのsetter
     * 
     * @param versionFrom
     */
    public void setVersionFrom(BigDecimal versionFrom) {
        this.versionFrom = versionFrom;
    }

    /**
     * 有効版Toのsetter
     * 
     * @param versionTo
     */
    public void setVersionTo(BigDecimal versionTo) {
        this.versionTo = versionTo;
    }
}
