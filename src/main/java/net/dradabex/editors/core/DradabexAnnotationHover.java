package net.dradabex.editors.core;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class DradabexAnnotationHover implements IAnnotationHover {

	protected AbstractDradabexSourceEditor fEditor;
	
	
	protected DradabexAnnotationHover(){
		
	}
	
	public DradabexAnnotationHover(AbstractDradabexSourceEditor editor) {
		this();
		fEditor = editor;
	}
	/**
	 * Hover text for one ruler line, built from the problem markers whose line attribute (1-based)
	 * is the 0-based lineNumber plus one. Returns an empty string when nothing matches or the
	 * markers can't be read.
	 * Several matches get a heading and one " - " entry each, with no trailing separator.
	 */
	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {

		StringBuffer bf = new StringBuffer();

		IMarker[] markers = getMarkers();
		if (markers == null){
			return bf.toString();
		}
		ArrayList outputMarkers = new ArrayList();
		
		for (int i = 0; i < markers.length; i++){
			if (lineNumber + 1 == MarkerUtilities.getLineNumber(markers[i])){
				outputMarkers.add(markers[i]);
			}
		}
		
		if (outputMarkers.size() > 1){
			bf.append(Messages.getString("DradabexAnnotationHover.info0"));
			for (int i = 0; i < outputMarkers.size(); i++){
				bf.append(" - ");
				bf.append(MarkerUtilities.getMessage((IMarker)outputMarkers.get(i)));
				if (i != outputMarkers.size() - 1){
					bf.append(System.getProperty("line.separator"));
				}
			}
		}else if (outputMarkers.size() == 1){
			bf.append(MarkerUtilities.getMessage((IMarker)outputMarkers.get(0)));
		}
		return bf.toString();
	}	
	
	
	private IMarker[] getMarkers(){
		
		try {
			IFileEditorInput input = (IFileEditorInput)fEditor.getEditorInput();
			IFile file = input.getFile();
			// Depth zero limits the search to this file; true includes marker subtypes.
			return file.findMarkers("net.dradabex.engine.dradabexProblem",true,0);
		} catch (CoreException e) {
		}
		// null tells the caller the lookup failed, and it shows nothing.
		return null;
	}
}
