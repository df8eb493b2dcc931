/*
 * Base for validators that track the span of installed context information and leave validity
 * checks to subclasses while changing no presentation.
 */
package net.dradabex.editors.core.contentAssist;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public abstract class AbstractContextInformationValidator implements IContextInformationValidator, IContextInformationPresenter {

    protected int fStartOffset;
	protected int fEndOffset;
    
    public AbstractContextInformationValidator() {
        super();
    }
    
	public void install(IContextInformation info, ITextViewer viewer, int offset) {
		fEndOffset= offset;
		// The span ends at the install offset and starts one display-string length earlier, e.g.
		// offset 20 with "max(a)" gives 14 to 20.
		fStartOffset= offset - info.getInformationDisplayString().length();
	}

    public abstract boolean isContextInformationValid(int offset); 
	
	public boolean updatePresentation(int offset, TextPresentation presentation) {
		// False tells the viewer the presentation was not changed.
		return false;
	}
}
