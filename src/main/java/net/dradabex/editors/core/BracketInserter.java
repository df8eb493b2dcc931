package net.dradabex.editors.core;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;

/**
 * 括弧や文字列の自動補完を行うキーリスナ
 * 開き括弧や引用符の入力で閉じる文字を補い、カーソルをその間に置く。
 * Tabキーはエディタのインデント処理に渡す。
 */
public class BracketInserter implements VerifyKeyListener {

	/**
	 * 対象のエディタ
	 */
	private AbstractDradabexSourceEditor fEditor;

	/**
	 * 括弧を補完するか
	 */
	private boolean fCloseBrackets = true;

	/**
	 * 文字列を補完するか
	 */
	private boolean fCloseStrings = true;

	/**
	 * コンストラクタ
	 * @param editor 対象のエディタ
	 */
	public BracketInserter(AbstractDradabexSourceEditor editor) {
		fEditor = editor;
	}

	/**
	 * 括弧の自動補完のON/OFFをセットする
	 * @param enabled
	 */
	public void setCloseBracketsEnabled(boolean enabled) {
		fCloseBrackets = enabled;
	}

	/**
	 * 文字列の自動補完のON/OFFをセットする
	 * @param enabled
	 */
	public void setCloseStringsEnabled(boolean enabled) {
		fCloseStrings = enabled;
	}

	/*
	 * @see org.eclipse.swt.custom.VerifyKeyListener#verifyKey(org.eclipse.swt.events.VerifyEvent)
	 */
	public void verifyKey(VerifyEvent event) {
		if (!event.doit) {
			return;
		}

		// Tab and Shift+Tab go to the editor's space indent; when it does not take the key, the
		// widget inserts the tab as usual.
		if (event.character == '\t' && (event.stateMask & (SWT.MOD1 | SWT.MOD3)) == 0) {
			if (fEditor.tabIndentOperation(event.stateMask)) {
				event.doit = false;
			}
			return;
		}

		char closing;
		switch (event.character) {
		case '(':
			if (!fCloseBrackets) return;
			closing = ')';
			break;
		case '[':
			if (!fCloseBrackets) return;
			closing = ']';
			break;
		case '{':
			if (!fCloseBrackets) return;
			closing = '}';
			break;
		case '"':
		case '\'':
			if (!fCloseStrings) return;
			closing = event.character;
			break;
		default:
			return;
		}

		if (!fEditor.validateEditorInputState()) {
			return;
		}
		ISourceViewer viewer = fEditor.getDradabexSourceViewer();
		IDocument document = viewer.getDocument();
		Point selection = viewer.getSelectedRange();
		try {
			// The pair replaces the selection, and the caret lands between the two characters.
			document.replace(selection.x, selection.y, new String(new char[] { event.character, closing }));
			viewer.setSelectedRange(selection.x + 1, 0);
			event.doit = false;
		} catch (BadLocationException e) {
		}
	}
}
