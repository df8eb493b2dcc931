/*
 * Unwraps one HTML comment around the current selection and selects the resulting text; when the
 * selection is not a complete comment, the document stays unchanged.
 */
package net.dradabex.editors.html.actions;

import java.util.ResourceBundle;

import net.dradabex.editors.html.HTMLSourceEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * 選択範囲のHTMLブロックコメントを解除するアクション
 */
public class RemoveBlockCommentAction extends TextEditorAction {

	/**
	 * コンストラクタ
	 * @param bundle リソースバンドル
	 * @param prefix リソースキーの接頭辞
	 * @param editor 対象のエディタ
	 */
	public RemoveBlockCommentAction(ResourceBundle bundle, String prefix, HTMLSourceEditor editor) {
		super(bundle, prefix, editor);
	}

	/*
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		HTMLSourceEditor editor = (HTMLSourceEditor) getTextEditor();
		// Nothing happens without an editor or when the input cannot be edited.
		if (editor == null || !validateEditorInputState()) {
			return;
		}
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		String text = selection.getText();
		// Only a selection that begins with "<!--" and ends with "-->" (blanks around them aside)
		// is unwrapped.
		String trimmed = text.trim();
		// The length check rejects "<!-->", where both markers share characters; "<!---->", at 7
		// characters, is the shortest selection accepted.
		if (!trimmed.startsWith("<!--") || !trimmed.endsWith("-->") || trimmed.length() < 7) {
			return;
		}
		int start = text.indexOf("<!--");
		int end = text.lastIndexOf("-->");
		// The markers are found in the untrimmed text, so surrounding blanks stay: two spaces,
		// "<!--a-->" and a newline become two spaces, "a" and the newline.
		String uncommented = text.substring(0, start) + text.substring(start + 4, end) + text.substring(end + 3);
		try {
			document.replace(selection.getOffset(), selection.getLength(), uncommented);
			// The unwrapped text stays selected, so Add Block Comment can wrap it again at once.
			editor.selectAndReveal(selection.getOffset(), uncommented.length());
		} catch (BadLocationException e) {
		}
	}
}
