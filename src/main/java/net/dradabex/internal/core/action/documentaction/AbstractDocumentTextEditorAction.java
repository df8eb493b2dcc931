package net.dradabex.internal.core.action.documentaction;

import java.util.ResourceBundle;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;

import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * 選択した単語のドキュメントを表示する機能に関するアクションクラスです。
 */
abstract class AbstractDocumentTextEditorAction extends TextEditorAction {
	
	/** 単語分割クラス */
	protected IWordSplitter wSplitter;
	
	/**
	 * ドキュメントを表示する場合に呼び出されます。
	 * サブクラスではこのメソッドにドキュメント表示ロジックを実装してください。
	 * 
	 * @param documentName 表示するドキュメント名（ユーザが選択した単語）
	 */
	abstract void doShowDocument(String documentName);
	
	/**
	 * コンストラクタ
	 * 
	 * @param bundle リソースバンドル
	 * @param prefix プレフィックス
	 * @param editor 対象のエディタ
	 * @param wordSplitter 単語分割処理のためのクラス
	 */
	protected AbstractDocumentTextEditorAction(ResourceBundle bundle, String prefix,
			ITextEditor editor, IWordSplitter wordSplitter) {
		super(bundle, prefix, editor);
		wSplitter = wordSplitter;
	}
	
	/*
	 * （非 Javadoc）
	 * @see org.eclipse.ui.texteditor.TextEditorAction#run()
	 */
	public final void run() {
		// run is final, so subclasses act only through doShowDocument, which receives whatever
		// word the current splitter returns.
		super.run();
		// The editor passed to the constructor must be an AbstractDradabexSourceEditor, or this cast
		// throws ClassCastException.
		String selectedWord = wSplitter.splitWord((AbstractDradabexSourceEditor)getTextEditor());
		doShowDocument(selectedWord);
	}
	
	/**
	 * @return 単語分割クラス
	 */
	public final IWordSplitter getWordSplitter() {
		return wSplitter;
	}
	
	/**
	 * @param wSplitter 単語分割クラス
	 */
	public final void setWordSplitter(IWordSplitter wSplitter) {
		// The new splitter is used from the next run onward.
		this.wSplitter = wSplitter;
	}
}
