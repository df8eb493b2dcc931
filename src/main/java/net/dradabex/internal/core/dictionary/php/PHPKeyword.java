/*
 * Keyword entry for content assist. Its proposal inserts the syntax name with the caret at
 * cursorPosition and no context information, and its extra info is the display string, a blank
 * line and the description.
 */
package net.dradabex.internal.core.dictionary.php;

import java.math.BigDecimal;

import net.dradabex.internal.core.dictionary.DradabexSyntax;

import org.eclipse.jface.text.contentassist.CompletionProposal;

public class PHPKeyword extends DradabexSyntax{
	
	/**
	 * Optional version bounds, set and read only through the accessors; nothing in this class
	 * compares them.
	 */
	private BigDecimal versionFrom;
	
	private BigDecimal versionTo;
	
	public CompletionProposal getCompletionProposal(int replacementOffset, int replacementLength, int cursorPosition) {
		CompletionProposal proposal = null;
		String additionalProposalInfo = getProposalItemString()+System.getProperty("line.separator")+System.getProperty("line.separator")+getDescription();
		proposal = new CompletionProposal(getSyntaxName(),replacementOffset, replacementLength, cursorPosition, getImage(), getProposalItemString(), null, additionalProposalInfo);
		return proposal;
	}

	public BigDecimal getVersionFrom() {
		return versionFrom;
	}

	public BigDecimal getVersionTo() {
		return versionTo;
	}

	public void setVersionFrom(BigDecimal versionFrom) {
		this.versionFrom = versionFrom;
	}

	public void setVersionTo(BigDecimal versionTo) {
		this.versionTo = versionTo;
	}

}
