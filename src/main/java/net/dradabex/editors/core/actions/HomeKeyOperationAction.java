/*
 * On Home, moves the caret between its line's first non-blank character and the line start. The
 * caret is selected without scrolling, then the widget is asked to show it.
 */
package net.dradabex.editors.core.actions;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

public class HomeKeyOperationAction extends AbstractDradabexEditorOperation {

	
	public HomeKeyOperationAction(AbstractDradabexSourceEditor editor) {
		super(editor);
	}

	public void doOperation() {
		IDocument document = getTargetEditor().getDradabexSourceViewer().getDocument();
		int nowOffset = getNowCursorPosition();
		int charStartOffset = -1;
		int lineStartOffset;
		String lineText;
			
		try {
			int nowLine = getNowCursorLine();
			lineStartOffset = document.getLineOffset(nowLine);
			int lineLength = document.getLineLength(nowLine);
			
			lineText = document.get(lineStartOffset,lineLength);
			// The scanned text includes the line delimiter, which is not a space or tab. So only a
			// blank-only line without a delimiter leaves charStartOffset at -1.
			for (int i = 0; i < lineText.length(); i++){
				char ch = lineText.charAt(i);
				if (!(ch == ' ' || ch == '\t')){
					charStartOffset = lineStartOffset + i;
					break;
				}
			}
			
			
		} catch (BadLocationException e) {
			e.printStackTrace();
			return;
		}
		
		
		// toggle between the first non-blank character and the start of the line
		int toOffset;
		if (charStartOffset == -1){
			toOffset = lineStartOffset;	
		}else{
			// E.g. for "  x" starting at offset 100, a caret at 102 goes to 100 and any other
			// caret goes to 102.
			if (charStartOffset == nowOffset){
				toOffset = lineStartOffset;
			}else{
				toOffset = charStartOffset;
			}
		}
		
		
		moveToCursor(toOffset,false);
		getTargetEditor().getDradabexSourceViewer().getTextWidget().showSelection();
	}

}
