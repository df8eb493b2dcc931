/*
 * Describes one HTML attribute for content assist, with its value, input type, a map of input
 * limits and a category. The proposal inserts the attribute name followed by an equals sign and an
 * empty pair of quotes, and moves the caret two characters past the given position. The popup
 * shows only the bare name, with no image.
 */
package net.dradabex.internal.core.dictionary.html;

import java.util.HashMap;

import net.dradabex.internal.core.dictionary.DradabexSyntax;

import org.eclipse.jface.text.contentassist.CompletionProposal;

public class HTMLTagProperty extends DradabexSyntax {
    /** プロパティ値 */
    private String value;

    /** inputタイプ */
    private String inputType;

    /** 入力数範囲 */
    private HashMap inputLimitList;

    /** プロパティカテゴリ */
    private String property_category;

    /*
     * (非 Javadoc)
     * 
     * @see net.dradabex.internal.core.dictionary.DradabexSyntax#getProposalItemString()
     */
    public String getProposalItemString() {
        StringBuffer bf = new StringBuffer();
        bf.append(super.getSyntaxName());
        // Example: name href gives href="" as the inserted text.
        bf.append("=\"\"");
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

        // With cursorPosition equal to the name length, say 4 for href, the caret lands at 6,
        // between the two quotes. Unlike the tag entry, no image is passed and the display string
        // is the bare name without the equals sign and quotes.
        CompletionProposal proposal =
                new CompletionProposal(getProposalItemString(),
                        replacementOffset,
                        replacementLength,
                        cursorPosition + 2,
                        null,
                        super.getSyntaxName(),
                        null,
                        additionalProposalInfo);

        return proposal;
    }

    /**
     * コンストラクタ
     */
    public HTMLTagProperty() {
        /* NO OPERATION */
    }

    /**
     * 入力数範囲のgetter
     * 
     * @return HashMap InputLimitList
     */
    public HashMap getInputLimitList() {
        // Returned as stored and may be null; nothing in this class sets the keys or values of
        // this raw map.
        return inputLimitList;
    }

    /**
     * inputタイプのgetter
     * 
     * @return inputType
     */
    public String getInputType() {
        return inputType;
    }

    /**
     * プロパティ値のgetter
     * 
     * @return プロパティ値
     */
    public String getValue() {
        return value;
    }

    /**
     * 入力数範囲のsetter
     * 
     * @param inputLimitList
     */
    public void setInputLimitList(HashMap inputLimitList) {
        this.inputLimitList = inputLimitList;
    }

    /**
     * inputタイプのsetter
     * 
     * @param inputType
     */
    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    /**
     * プロパティ値のsetter
     * 
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The category is only stored; it plays no part in the proposal text.
     */
    public String getProperty_category() {
        return property_category;
    }

    public void setProperty_category(String property_category) {
        this.property_category = property_category;
    }
}
