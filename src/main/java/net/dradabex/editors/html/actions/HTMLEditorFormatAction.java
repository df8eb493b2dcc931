package net.dradabex.editors.html.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * アクティブなHTMLエディタのドキュメントをフォーマットするアクション
 * ビューアのフォーマッタ(DradabexContentFormatter)を使う。
 */
public class HTMLEditorFormatAction extends Action {

	/**
	 * コンストラクタ
	 * @param text メニューに表示する名前
	 */
	public HTMLEditorFormatAction(String text) {
		super(text);
	}

	/*
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// The action is built for the context menu of the active editor, so that editor is the one
		// formatted.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = (window == null) ? null : window.getActivePage();
		IEditorPart editor = (page == null) ? null : page.getActiveEditor();
		if (editor == null) {
			return;
		}
		ITextOperationTarget target = (ITextOperationTarget) editor.getAdapter(ITextOperationTarget.class);
		if (target != null && target.canDoOperation(ISourceViewer.FORMAT)) {
			target.doOperation(ISourceViewer.FORMAT);
		}
	}
}
