/*
 * Base for commands that act on one Dradabex source editor, fixed at construction. Subclasses read
 * the caret as an offset, move or select through the source viewer, change text through its
 * document and report problems on the editor's status line.
 */
package net.dradabex.editors.core.actions;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

abstract class AbstractDradabexEditorOperation {


	private AbstractDradabexSourceEditor	targetEditor;
	
	public AbstractDradabexEditorOperation(AbstractDradabexSourceEditor editor){
		targetEditor = editor;
	}



	protected int getNowCursorPosition(){
		return targetEditor.getNowWidgetOffset2ModelOffset();
	}
	
	
	protected int getNowCursorLine() throws BadLocationException{
		// Maps the caret offset to a 0-based document line and throws when the offset lies outside
		// the document.
		return getTargetEditor().getDradabexSourceViewer().getDocument().getLineOfOffset(
		getNowCursorPosition());
	}
	
	
	protected AbstractDradabexSourceEditor getTargetEditor(){
		return targetEditor;
	}
	
	
	protected String getFullPath(){
		return targetEditor.getFullPath();
	}

	protected void showError(String message){
		IStatusLineManager statusLine = getTargetEditor().getEditorSite().getActionBars(
		).getStatusLineManager();							
		statusLine.setErrorMessage(message);
	}
	
	
	protected void moveToCursor(int pos,boolean doScroll){
		selectRange(pos,0,doScroll);
	}
	
	
	protected void selectRange(int startPos,int length,boolean doScroll){
		// With scrolling, the range indication is set with the caret moved to its start, which
		// reveals it. Without scrolling, only the selection changes and the view may stay where it
		// is.
		if (doScroll){
			targetEditor.getDradabexSourceViewer().setRangeIndication(startPos,length,true);	
		}else{
			targetEditor.getDradabexSourceViewer().setSelectedRange(startPos,length);
		}
	}



	protected void insertCurrentCursorText(String insertText) throws BadLocationException{
		insertEditorText(getNowCursorPosition(),insertText);
	}
	
	
	protected void insertEditorText(int offset,String insertString) throws BadLocationException{
		replaceEditorText(offset,0,insertString);
	}
	
	
	
	protected void replaceEditorText(int offset,int length,String replaceString) throws BadLocationException{
		IDocument document = targetEditor.getDradabexSourceViewer().getDocument();
		try {
			document.replace(offset,length,replaceString);
			// The caret is read again after the edit and advanced by the replacement's length, not
			// computed from offset; e.g. a caret at 10 with "abc" goes to 13.
			targetEditor.getDradabexSourceViewer().setSelectedRange(
			getNowCursorPosition() + replaceString.length(), 0);
		} catch (BadLocationException e) {
			throw e;
		}	
	}
	
	
}
