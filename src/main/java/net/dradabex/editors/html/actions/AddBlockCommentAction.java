package net.dradabex.editors.html.actions;

import java.util.ResourceBundle;

import net.dradabex.editors.html.HTMLSourceEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * 選択範囲をHTMLのブロックコメントで囲むアクション
 */
public class AddBlockCommentAction extends TextEditorAction {

	/**
	 * コンストラクタ
	 * @param bundle リソースバンドル
	 * @param prefix リソースキーの接頭辞
	 * @param editor 対象のエディタ
	 */
	public AddBlockCommentAction(ResourceBundle bundle, String prefix, HTMLSourceEditor editor) {
		super(bundle, prefix, editor);
	}

	/*
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		HTMLSourceEditor editor = (HTMLSourceEditor) getTextEditor();
		if (editor == null || !validateEditorInputState()) {
			return;
		}
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		String comment = "<!--" + selection.getText() + "-->";
		try {
			document.replace(selection.getOffset(), selection.getLength(), comment);
			// The whole comment stays selected, so Remove Block Comment can take it back at once.
			editor.selectAndReveal(selection.getOffset(), comment.length());
		} catch (BadLocationException e) {
		}
	}
}
