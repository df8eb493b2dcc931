/*
 * Orders completion proposals alphabetically by display string.
 */
package net.dradabex.editors.core.contentAssist;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class CompletionProposalComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        
        // A null proposal counts as an empty string, so it sorts before every non-empty display
        // string.
        String s1= o1 != null ? ((ICompletionProposal) o1).getDisplayString() : ""; //$NON-NLS-1$
        String s2= o2 != null ?((ICompletionProposal) o2).getDisplayString() : ""; //$NON-NLS-1$
        
        return s1.compareTo(s2);
    }
}
