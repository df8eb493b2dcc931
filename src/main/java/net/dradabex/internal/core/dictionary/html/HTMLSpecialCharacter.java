/*
 * Holds one special-character dictionary entry and turns it into an Eclipse content-assist
 * proposal. The entry's list ID, character type, original character, decimal and hexadecimal
 * notations and version range are only stored and returned by their accessors. The proposal text
 * is the inherited syntax name alone. getCompletionProposal builds its replacement and display
 * strings from getProposalItemString.
 */
package net.dradabex.internal.core.dictionary.html;

import java.math.BigDecimal;

import net.dradabex.internal.core.dictionary.DradabexSyntax;

import org.eclipse.jface.text.contentassist.CompletionProposal;

/**
 * Unlike the tag and attribute entries in this package, the proposal adds no brackets or quotes
 * around the name.
 */
public class HTMLSpecialCharacter extends DradabexSyntax {
    /** 特殊文字リストID */
    private String charId;

    /** 文字区分 */
    private String specialCharType;

    /** 置き換え前文字 */
    private String originalChar;

    /** 10進数表記 */
    private String decimalNotation;

    /** 16進数表記 */
    private String hexadecimalNotation;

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
        // The result is exactly the syntax name from the superclass; no converter is applied here.
        StringBuffer bf = new StringBuffer();
        bf.append(super.getSyntaxName());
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
        // Passed as an empty string rather than null for the additional-info argument.
        String additionalProposalInfo = "";
        // The cursor position is passed on unchanged, and JFace counts it from replacementOffset;
        // for example, offset 100 and cursorPosition 5 put the caret at 105. The display string is
        // the same text as the replacement, and no context information is given.
        CompletionProposal proposal =
                new CompletionProposal(getProposalItemString(),
                        replacementOffset,
                        replacementLength,
                        cursorPosition,
                        getImage(),
                        getProposalItemString(),
                        null,
                        additionalProposalInfo);
        return proposal;
    }

    /**
     * コンストラクタ
     */
    public HTMLSpecialCharacter() {
        /* NO OPERATION */
    }

    /**
     * 特殊文字リストIDのgetter
     *
     * @return 特殊文字リストID
     */
    public String getCharId() {
        return charId;
    }

    /**
     * 特殊文字リストIDのsetter
     *
     * @param charId
     *            特殊文字リストID
     */
    public void setCharId(String charId) {
        this.charId = charId;
    }

    /**
     * 10進数表記のgetter
     *
     * @return 10進数表記
     */
    public String getDecimalNotation() {
        return decimalNotation;
    }

    /**
     * 10進数表記のsetter
     *
     * @param decimalNotation
     *            10進数表記
     */
    public void setDecimalNotation(String decimalNotation) {
        // Stored as given; nothing here parses it or checks that it agrees with the hexadecimal
        // form.
        this.decimalNotation = decimalNotation;
    }

    /**
     * 16進数表記のgetter
     *
     * @return 16進数表記
     */
    public String getHexadecimalNotation() {
        return hexadecimalNotation;
    }

    /**
     * 16進数表記のsetter
     *
     * @param hexadecimalNotation
     *            16進数表記
     */
    public void setHexadecimalNotation(String hexadecimalNotation) {
        // Stored as given, with no format check against the decimal notation.
        this.hexadecimalNotation = hexadecimalNotation;
    }

    /**
     * 置き換え前文字のgetter
     *
     * @return 置き換え前文字
     */
    public String getOriginalChar() {
        return originalChar;
    }

    /**
     * 置き換え前文字のsetter
     *
     * @param originalChar
     *            置き換え前文字
     */
    public void setOriginalChar(String originalChar) {
        this.originalChar = originalChar;
    }

    /**
     * 文字区分のgetter
     *
     * @return 文字区分
     */
    public String getSpecialCharType() {
        return specialCharType;
    }

    /**
     * 文字区分のsetter
     *
     * @param specialCharType
     *            文字区分
     */
    public void setSpecialCharType(String specialCharType) {
        this.specialCharType = specialCharType;
    }

    /**
     * 有効版Fromのgetter
     *
     * @return 有効版From
     */
    public BigDecimal getVersionFrom() {
        // The From and To bounds are only stored and returned here; no check that From does not
        // exceed To is made in this class.
        return versionFrom;
    }

    /**
     * 有効版Fromのsetter
     *
     * @param versionFrom
     *            有効版From
     */
    public void setVersionFrom(BigDecimal versionFrom) {
        this.versionFrom = versionFrom;
    }

    /**
     * 有効版Toのgetter
     *
     * @return 有効版To
     */
    public BigDecimal getVersionTo() {
        return versionTo;
    }

    /**
     * 有効版Toのsetter
     *
     * @param versionTo
     *            有効版To
     */
    public void setVersionTo(BigDecimal versionTo) {
        this.versionTo = versionTo;
    }

}
