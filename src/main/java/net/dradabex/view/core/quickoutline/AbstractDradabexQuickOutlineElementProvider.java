/*
 * Builds quick outline content for a source editor by passing the editor's file path and the
 * subject offset to the plugin engine, which returns parse information for that offset. getSubject
 * marks the offset, getInformation returns the source text of that parse element, and
 * getInformation2 returns the element itself, falling back to the file's root element. The editor
 * input must be a file editor input, because both lookups cast it.
 */
package net.dradabex.view.core.quickoutline;

import java.io.FileNotFoundException;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.IInformationProviderExtension;
import org.eclipse.ui.IFileEditorInput;

public abstract class AbstractDradabexQuickOutlineElementProvider implements IInformationProvider,
        IInformationProviderExtension {

	private AbstractDradabexSourceEditor editor;

	public AbstractDradabexQuickOutlineElementProvider(AbstractDradabexSourceEditor editor) {
		super();
		this.editor = editor;
	}

	/** {@inheritDoc} */
	public IRegion getSubject(ITextViewer textViewer, int offset) {
		// The subject is the single character at the offset, so the engine lookups use only its
		// offset.
		return new Region(offset, 1);
	}

	/** {@inheritDoc} */
	public String getInformation(ITextViewer textViewer, IRegion subject) {
		String info = null;
		IPath path = ((IFileEditorInput) editor.getEditorInput()).getFile().getFullPath();
		ParseInfomation infomation;
		try {
			infomation = DradabexPlugin.getEngine().getParseInfomationTarget(path.toString(),
					subject.getOffset());
		} catch (FileNotFoundException e) {
			// If the engine cannot find the file, no information is shown.
			return null;
		}
		if (infomation == null) {
			return null;
		}
		try {
			// The length is the end offset minus the start offset, so start 10 and end 25 copy 15
			// characters.
			info = textViewer.getDocument().get(infomation.getStartOffset(),
					infomation.getEndOffset() - infomation.getStartOffset());
		} catch (BadLocationException e) {
		}
		// Still null when that range lies outside the viewer's document.
		return info;
	}

	/** {@inheritDoc} */
	public Object getInformation2(ITextViewer textViewer, IRegion subject) {
		IPath path = ((IFileEditorInput) editor.getEditorInput()).getFile().getFullPath();
		ParseInfomation infomation;
		try {
			infomation = DradabexPlugin.getEngine().getParseInfomationTarget(path.toString(),
					subject.getOffset());
		} catch (FileNotFoundException e) {
			return null;
		}
		if (infomation == null) {
			// With no element at the offset, the outline opens on the whole file's root element.
			infomation = DradabexPlugin.getEngine().getParseInfomationRoot(path.toString());
		}
		return infomation;
	}

}
