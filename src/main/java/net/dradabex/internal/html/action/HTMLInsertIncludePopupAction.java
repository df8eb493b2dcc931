/*
 * Popup action for a selected file. It inserts the include script just after the end of the file's
 * HEAD element. selectionChanged and setActivePart store the chosen IFile and the part, and run
 * reads both. run stops when the parse engine is busy, when the editor can't be opened, or when
 * the document already contains the script. It then finds HEAD in the engine's parse tree and
 * inserts a line separator followed by the script.
 */
package net.dradabex.internal.html.action;

import java.util.ArrayList;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.editors.html.HTMLSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;

public class HTMLInsertIncludePopupAction extends Action implements
		IObjectActionDelegate {
	/** 選択中リソースを保持 */
	protected IFile targetFile;
	/** ターゲットとなったワークベンチパートを保持 */
	protected IWorkbenchPart targetWorkbenchPart;

	/** コンストラクタ */
	public HTMLInsertIncludePopupAction() {
		super();
	}
	
	/**
	 * アクションの実行処理
	 */
	public void run(IAction action) {
		// This check runs first, so nothing is opened while the engine is parsing.
		if (checkEngineRunnning()){
			return;
		}

		IEditorPart editorPart = openEditorTargetFile("net.dradabex.editors.html.HtmlEditor");
		if (editorPart == null){
			//エディタを開けなかった
			return;
		}
		// The cast requires the editor chosen for the file to be an HTMLEditor; the text is read
		// through its source page's document provider.
		HTMLEditor htmlEditor = (HTMLEditor)editorPart;
		HTMLSourceEditor htmlSourceEditor = htmlEditor.getSourceEditor();
		IDocument document = htmlSourceEditor.getDocumentProvider().getDocument(htmlSourceEditor.getEditorInput());
		
		// Returning here keeps a repeated run from inserting the script a second time.
		boolean scriptExists = AjaxDradabexSubmitUtil.findIncludeScript(document.get());
		
		if(scriptExists){
			//スクリプトは既に挿入済みのためスルー
			return;
		}
		
		// 挿入位置取得
		//ソースエディタからツリーを取得
		ParseInfomation parseRoot = DradabexPlugin.getEngine().getParseInfomationRoot(htmlSourceEditor.getFullPath());
		//<HEAD>タグまで検索
		ParseInfomation parsePoint = findForNameTag("HEAD", parseRoot);
		if(parsePoint == null){
			//失敗
			IStatusLineManager statusLine = htmlEditor.getEditorSite().getActionBars().getStatusLineManager();
			// A document with no HEAD node shows an error in the editor's status line and is left
			// unchanged.
			statusLine.setErrorMessage(Messages.getString("HTMLInsertIncludePopupAction.2"));
			return;
		}
		
		//<HEAD>タグの終了位置に挿入する
		int insertOffset = parsePoint.getEndOffset();
		// removeLastSegments(1) drops the file name, so the include is built from the containing
		// folder: /proj/web/index.html gives /proj/web.
		String includeSource = AjaxDradabexSubmitUtil.createHtmlIncludeScript(this.targetFile.getFullPath().removeLastSegments(1).toString(),"");
		try {
			document.replace(insertOffset, 0, System.getProperty("line.separator"));
			// The script goes right after the separator; with an end offset of 120 and a
			// two-character separator, it starts at 122. If the second replace fails, the
			// separator from the first stays in the document.
			document.replace(insertOffset + System.getProperty("line.separator").length(), 0, includeSource);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		return;
	}
	
	/**
	 * Koebiエンジンの実行状態を確認する
	 * @return 実行中:true、そうでない:false
	 */
	protected boolean checkEngineRunnning(){
		boolean running = DradabexPlugin.getEngine().getRunning();
		if (running){
			// Requires setActivePart to have been called, because targetWorkbenchPart supplies the
			// window whose status line shows the message.
			WorkbenchWindow window = (WorkbenchWindow) this.targetWorkbenchPart.getSite().getWorkbenchWindow();
			IStatusLineManager statusLine = window.getActionBars().getStatusLineManager();
			statusLine.setErrorMessage("構文解析中は利用できません。");
		}
		return running;
	}
	
	/**
	 * 指定したタグ名のParseInfoを再帰的に検索する
	 * @param tagName: 参照先のタグ名
	 * @param parse: 走査対象のParseInfo
	 * @return 見つかったParseInfo、見つからない場合はnull
	 */
	protected ParseInfomation findForNameTag(String tagName, ParseInfomation parse){
		// Both sides are lowercased, so HEAD matches a node named head. The search checks the node
		// before its children, in list order, and returns the first match.
		if(parse.getName().toLowerCase().equals(tagName.toLowerCase())){
			return parse;
		}
		ArrayList childs = parse.getChildren();
		for(int i = 0; i < childs.size(); i++){
			ParseInfomation child = (ParseInfomation)childs.get(i);
			ParseInfomation result = this.findForNameTag(tagName, child);
			if(result != null){
				return result;
			}
		}
		return null;
	}
	
	/**
	 * 選択中のリソースを開く
	 * @param openEditorID  開くエディタのID（未使用）
	 * @return 開いたエディタ、失敗時はnull
	 */
	protected final IEditorPart openEditorTargetFile(String openEditorID) {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editorPart = null;
		try {
			editorPart = IDE.openEditor(page, this.targetFile);
		} catch (PartInitException e) {
			// run treats this null as a reason to stop without changing anything.
			return null;
		}
		return editorPart;
	}
	
	/**
	 * 選択変更時に対象ファイルを保持する
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection stSelection = (IStructuredSelection) selection;
			Object[] objects = stSelection.toArray();
			//2つ以上のオブジェクトは選択されていない
			if (objects.length == 1 && objects[0] instanceof IFile) {
				// If more than one object is selected, or the object is not a file, targetFile
				// keeps its previous value.
				this.targetFile = (IFile) objects[0];
			}
	
		}
	}
	
	/**
	 * 接合するワークベンチのセッター
	 * @param action: <q>null可</q>
	 * @param targetPart: 接合するワークベンチ
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetWorkbenchPart = targetPart;
	}
}
