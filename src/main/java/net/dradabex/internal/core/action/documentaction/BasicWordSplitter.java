/*
 * Finds the word under the caret of a source editor. It fetches the document behind the editor's
 * input, then asks DocumentReader for the word at the caret's widget offset converted to a model
 * offset.
 */
package net.dradabex.internal.core.action.documentaction;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.util.DocumentReader;

import org.eclipse.jface.text.IDocument;

/**
 * 基本となる単語分割クラス
 * 
 * ＃単語の分割アルゴリズムはDocumentReaderクラスによるものです。
 */
public class BasicWordSplitter implements IWordSplitter {

	/*
	 * （非 Javadoc）
	 * @see net.dradabex.internal.core.action.documentaction.IWordSplitter#splitWord(net.dradabex.editors.core.AbstractDradabexSourceEditor)
	 */
	public String splitWord(AbstractDradabexSourceEditor editor) {
		IDocument currentDocument = innerGetDocumentFromEditor( editor );
		DocumentReader reader = new DocumentReader( currentDocument );
			
		// 単語を取得
		String selectWord = reader.getSelectWord( editor.getNowWidgetOffset2ModelOffset() );
		return selectWord;
	}
	
	/**
	 * @param editor 対象のテキストエディタ
	 * @return アクティブエディタに関連付けられたIDocumentを返します。
	 */
	protected IDocument innerGetDocumentFromEditor(AbstractDradabexSourceEditor editor) {
		// Protected so a subclass can supply the document some other way; the provider lookup
		// depends on the editor's current input.
		return editor.getDocumentProvider().getDocument( editor.getEditorInput() );
	}
}
