/*
 * Keeps the default line indent and adds one case for HTML comments, switched on by a preference
 * key that the editor must set; until the key is set, every command takes the default path.
 */
package net.dradabex.editors.html;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultAutoIndentStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;

/**
 * HTMLエディタ用自動インデント
 * 改行時は前の行のインデントを引き継ぎ、設定が有効なら"&lt;!--"の入力で"--&gt;"を補う。
 */
public class HTMLAutoIndentStrategy extends DefaultAutoIndentStrategy {

	/**
	 * プリファレンスストア
	 */
	private IPreferenceStore fStore;

	/**
	 * コメント自動補完のON/OFF設定キー
	 */
	private String fPreferenceKeyAutoComment;

	/**
	 * コンストラクタ
	 * @param store プリファレンスストア
	 */
	public HTMLAutoIndentStrategy(IPreferenceStore store) {
		super();
		fStore = store;
	}

	/**
	 * コメント自動補完のON/OFF設定キーをセットする。
	 * @param key
	 */
	public void setPreferenceKeyAutoComment(String key) {
		fPreferenceKeyAutoComment = key;
	}

	/**
	 * @see org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy#customizeDocumentCommand(org.eclipse.jface.text.IDocument, org.eclipse.jface.text.DocumentCommand)
	 */
	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		// Only a single '-' typed with nothing selected is considered, and only while the
		// preference is true.
		if (c.length == 0 && "-".equals(c.text) && fPreferenceKeyAutoComment != null
				&& fStore.getBoolean(fPreferenceKeyAutoComment)) {
			try {
				// The typed '-' completes "<!--": the closing "-->" follows it and the caret stays
				// between the two.
				if (c.offset >= 3 && d.get(c.offset - 3, 3).equals("<!-")) {
					// After "<!-" at offsets 0 to 2, typing '-' at 3 inserts "--->" and gives
					// "<!---->", with the caret at 4 between "<!--" and "-->"; shiftsCaret false
					// lets caretOffset take effect.
					c.text = "--->";
					c.caretOffset = c.offset + 1;
					c.shiftsCaret = false;
					return;
				}
			} catch (BadLocationException e) {
			}
		}
		// Every other command, and one whose text lookup fails, gets the inherited indent
		// handling.
		super.customizeDocumentCommand(d, c);
	}
}
