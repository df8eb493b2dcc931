/*
 * Variable entry for content assist. Its proposal inserts the syntax name, places the caret at
 * cursorPosition and carries no context information.
 */
package net.dradabex.internal.core.dictionary.php;

import net.dradabex.internal.core.dictionary.DradabexSyntax;

import org.eclipse.jface.text.contentassist.CompletionProposal;

public class PHPVariable extends DradabexSyntax{

	public CompletionProposal getCompletionProposal(int replacementOffset, int replacementLength, int cursorPosition) {
		CompletionProposal proposal = null;
		// Extra info shows the display string, a blank line, then the description.
		String additionalProposalInfo = getProposalItemString()+System.getProperty("line.separator")+System.getProperty("line.separator")+getDescription();
		proposal = new CompletionProposal(getSyntaxName(),replacementOffset, replacementLength, cursorPosition, getImage(), getProposalItemString(), null, additionalProposalInfo);
		return proposal;
	}
}
