/*
 * Answers the viewer's two-step hover requests, asking for the hover region first and then its
 * text, and keeps a reference to the editor it was created for.
 */
package net.dradabex.editors.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.ui.IFileEditorInput;

/**
 * Text hover for a Dradabex source editor; the editor supplies the file whose problem markers are
 * looked up.
 */
public class DradabexTextHover implements ITextHover {

	protected AbstractDradabexSourceEditor fEditor;
	
	
	protected DradabexTextHover(){
		
	}
	
	/**
	 * Chains to the protected no-argument constructor, which leaves the editor unset, then stores
	 * the editor; a subclass using the no-argument form must set fEditor itself.
	 */
	public DradabexTextHover(AbstractDradabexSourceEditor editor) {
		this();
		fEditor = editor;
	}	
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		return "hogehgoe";
	}

	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		return new Region(1,10);
	}

	
	
	private IMarker[] getMarkers(){
		
		try {
			IFileEditorInput input = (IFileEditorInput)fEditor.getEditorInput();
			IFile file = input.getFile();
			return file.findMarkers("net.dradabex.engine.dradabexProblem",true,0);
		} catch (CoreException e) {
		}
		return null;
	}


}
