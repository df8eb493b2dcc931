/*
 * Shows the property tree of whichever editor is in front. The view listens to the workbench
 * window's part events. When an editor is activated or brought to the top, it asks that editor, or
 * an HTMLEditor's inner source editor, for a DradabexPropertyView adapter. A found adapter is
 * given the shared DradabexPropertyPageControlCreater, hooked to the editor's cursor moves and
 * shown; a null adapter, or an activation with no editor open, unhooks and hides it. One adapter
 * and its editor are held at a time, and the old one is unhooked before the next is hooked.
 */
package net.dradabex.view.html.propertyView.core;

import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.editors.html.HTMLEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.ViewPart;

/**
 * HTMLエディタのプロパティビューを格納する画面.
 *
 */
public class DradabexPropertyPage extends ViewPart implements IPartListener2 {
	/**
	 * コントロール作成クラス.
	 */
	private DradabexPropertyPageControlCreater pageCreater;

	/**
	 * Koebiのプロパティビュー.
	 */
	private DradabexPropertyView dradabexPropertyView;

	/**
	 * 現在アクティブになっているテキストエディタ.
	 */
	private AbstractDradabexSourceEditor activeDradabexEditor;

	/**
	 * 背景を設定するためのコンポーネント.
	 */
	private Composite panel;


	/**
	 * {@inheritDoc}.
	 */
	public void createPartControl(Composite parent) {
		pageCreater = new DradabexPropertyPageControlCreater();

		// Hiding this panel hides everything the creater draws into it.
		panel = new Composite(parent, SWT.NONE);

		pageCreater.createViewControl(panel);

		// Listening starts before the active editor is read, so an editor that is already open is
		// caught below and later ones arrive through the part events.
		getViewSite().getWorkbenchWindow().getPartService().addPartListener(this);

		final IWorkbenchPart part = getSite().getPage().getActiveEditor();

		if (part != null) {
			sendGetAdapter(part);
		}
	}


	/**
	 * アクティブになったエディタに合わせてビューを更新する.
	 */
	public void partActivated(IWorkbenchPartReference partRef) {
		final IWorkbenchPart workBenchPart = partRef.getPart(true);

		// Any activation, even of a part that is not an editor, empties the view once the page has
		// no editor left.
		if (getSite().getPage().getEditorReferences().length == 0) {
			showEmptyView();
		} else if (workBenchPart instanceof EditorPart) {
			sendGetAdapter(workBenchPart);
		}
	}


	/**
	 * エディタの種類に合わせてアダプタを獲得する.
	 *
	 * @param part エディタ
	 */
	private void sendGetAdapter(IWorkbenchPart part) {
		//HTMLエディタの場合は内部のソースエディタからアダプタを取得する
		if (part instanceof HTMLEditor) {
			final HTMLEditor htmlEditor = (HTMLEditor) part;
			part = htmlEditor.getSourceEditor();
		}

		// An adapter of another type leaves the current view as it is; only null empties it.
		final Object adapter = part.getAdapter(this.getClass());

		if (adapter instanceof DradabexPropertyView) {
			showPropertyView(part, adapter);
		} else if (adapter == null) {
			showEmptyView();
		}
	}

	/**
	 * 受け取ったビューを表示する.
	 *
	 * @param part エディタ
	 * @param adapter アダプタ
	 */
	private void showPropertyView(IWorkbenchPart part, Object adapter) {
		// 前回のリスナーを削除
		if (activeDradabexEditor != null) {
			//エディタが変わったら前回のエディタ情報を削除して新しいエディタ情報を付加する
			activeDradabexEditor.removeCursorPositionChangedListener(dradabexPropertyView);
		}

		// 新しいリスナーを追加
		dradabexPropertyView = ((DradabexPropertyView) adapter);
		// The view is given this page and the shared creater, and init then redraws the tree at
		// the view's last cursor offset.
		dradabexPropertyView.setPropertyPage(this);
		dradabexPropertyView.init(pageCreater);

		pageCreater.setPropertyView(dradabexPropertyView);
		pageCreater.setTargetEditor(dradabexPropertyView.getTargetEditor());

		// This cast assumes that every part returning a DradabexPropertyView adapter is an
		// AbstractDradabexSourceEditor.
		activeDradabexEditor = (AbstractDradabexSourceEditor) part;
		// The editor is remembered so this listener can be removed at the next switch, in
		// showEmptyView or in dispose.
		activeDradabexEditor.addCursorPositionChangedListener(dradabexPropertyView);

		panel.setVisible(true);
	}

	/**
	 * プロパティビューを空にして非表示にする.
	 */
	private void showEmptyView() {
		if (dradabexPropertyView != null) {
			activeDradabexEditor.removeCursorPositionChangedListener(dradabexPropertyView);
			dradabexPropertyView.clearTree(true);
			dradabexPropertyView = null;
			activeDradabexEditor = null;
		}
		panel.setVisible(false);
	}



	/**
	 * 現在のプロパティビューを返す.
	 *
	 * @return プロパティビュー
	 */
	public DradabexPropertyView getDradabexPropertyView() {
		return this.dradabexPropertyView;
	}

	/**
	 * {@inheritDoc}.
	 */
	public void setFocus() {
	}

	/**
	 * 破棄可能時に呼ばれる.
	 */
	public void dispose() {
		// The shared controls go first, then the part listener so no callback reaches a disposed
		// page, and last the current view is detached from its editor and disposed.
		pageCreater.dispose();

		getViewSite().getWorkbenchWindow().getPartService().removePartListener(this);

		if (activeDradabexEditor != null) {
			activeDradabexEditor.removeCursorPositionChangedListener(dradabexPropertyView);
		}

		if (dradabexPropertyView != null) {
			dradabexPropertyView.dispose();
		}
		super.dispose();
	}


	/**
	 * {@inheritDoc}.
	 *
	 */
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		// Unlike partActivated, bringing a part to the top never empties the view.
		final IWorkbenchPart workBenchPart = partRef.getPart(true);

		if (workBenchPart instanceof EditorPart) {
			sendGetAdapter(workBenchPart);
		}
	}


	/**.
	 * {@inheritDoc}
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
		//何もしない
	}

	/**.
	 * {@inheritDoc}
	 */
	public void partDeactivated(IWorkbenchPartReference partRef) {
		//何もしない
	}

	/**.
	 * {@inheritDoc}
	 */
	public void partOpened(IWorkbenchPartReference partRef) {
		//何もしない
	}

	/**.
	 * {@inheritDoc}
	 */
	public void partHidden(IWorkbenchPartReference partRef) {
		//何もしない
	}

	/**.
	 * {@inheritDoc}
	 */
	public void partVisible(IWorkbenchPartReference partRef) {
		//何もしない
	}

	/**.
	 * {@inheritDoc}
	 */
	public void partInputChanged(IWorkbenchPartReference partRef) {
		//何もしない
	}


	/**
	 * 渡されたKoebiテキストエディタをtargetKoebiエディタに格納する.
	 *
	 * @param editor 渡されるKoebiエディタ
	 */
	public void setTargetDradabexEditor(AbstractDradabexSourceEditor editor) {
		// Only the editor reference changes; the next switch or dispose unhooks the current view
		// from this editor.
		activeDradabexEditor = editor;
	}


}
