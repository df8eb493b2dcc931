package net.dradabex.editors.core.actions;

import java.io.FileNotFoundException;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.editors.core.Messages;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

/**
 * Jumps between the two halves of the paired element at the caret, scrolling to the target. It
 * asks for the element containing the caret. If the caret is inside the element's opening part, it
 * goes to the pair's start; otherwise it goes to the element's start. A missing file ends quietly,
 * while no element or an unpaired one shows a status-line error.
 */
public class JumpPairDivisionAction extends AbstractDradabexEditorOperation {

	private static final int DIV_IS_START = 0;
	private static final int DIV_IS_END = 1;
	
	public JumpPairDivisionAction(AbstractDradabexSourceEditor editor) {
		super(editor);
	}

	public void doOperation() {
		int nowOffset = getNowCursorPosition();

		ParseInfomation parse;
		try {
			parse = DradabexPlugin.getEngine().getParseInfomationTarget(getTargetEditor().getFullPath(),nowOffset);
		} catch (FileNotFoundException e) {
			return;
		}
		
		if (parse == null){
			showError(Messages.getString("JumpPairDivisionAction.0"));
			return;
		}
		
		
		
		if (parse.getHasPair()){
			int divCategory;
			// E.g. with start 10, end 15 and the pair at 40, a caret at 12 goes to 40 and a caret
			// at 42 goes to 10.
			if (parse.getStartOffset() <= nowOffset && nowOffset < parse.getEndOffset()){
				divCategory = DIV_IS_START;
			}else{
				divCategory = DIV_IS_END;
			}
			switch (divCategory){
				case DIV_IS_START:	{
					moveToCursor(parse.getStartOffsetPair(),true);
					break;
				}
				case DIV_IS_END:	{
					moveToCursor(parse.getStartOffset(),true);
					break;
				}	
			}
		}else{
			showError(Messages.getString("JumpPairDivisionAction.0"));
			return;
		}
	}	
}
