/*
 * Supplies the property tree for one source editor. It is built per editor, registers itself for
 * cursor moves and preference changes, and is later handed the shared
 * DradabexPropertyPageControlCreater through init. Each cursor move redraws the tree at the new
 * offset and records the bounds of the parsed range under the cursor, which
 * firePropertyValueChange then sends to property-value listeners. A change to either of two
 * property-view preferences rebuilds the tree from the information stored in the table.
 */
package net.dradabex.view.html.propertyView.core;

import java.io.FileNotFoundException;
import java.util.HashMap;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.core.AbstractDradabexSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.eventListener.CursorPositionChangeEvent;
import net.dradabex.internal.html.eventListener.IPropertyValueChangedListener;
import net.dradabex.internal.html.eventListener.PropertyValueChangeEvent;
import net.dradabex.internal.html.preference.IHTMLPreferenceConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWTException;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * HTMLエディタのプロパティを起動させるビュー.
 *
 */
public class DradabexPropertyView extends AbstractDradabexPropertyView implements IPropertyChangeListener,
		IHTMLPreferenceConstants {

	/**
	 * 最終的にアクティブになっていたIWorkbenchPartReference.
	 */
	private IWorkbenchPartReference lastWorkBench;

	/**
	 * アクティブなエディタの情報を一時保存するハッシュマップ.
	 */
	private HashMap parts;


	/**
	 * プロパティ画面の描画をおこなうクラス.
	 */
	private DradabexPropertyPageControlCreater pageControlCreater;


	/**
	 * Koebiエディタのエディタの中身.
	 */
	private ISourceViewer targetSourceViewer;

	/**
	 * Koebiエディタ.
	 */
	private AbstractDradabexSourceEditor targetEditor;

	/**
	 * Koebiのプロパティページ.
	 */
	private DradabexPropertyPage propertyPage;

	/**
	 * プロパティを表示する際に使われるオフセット.
	 */
	private int nowOffset = 1;

	/**
	 * パースインフォメーションの開始位置の格納場所.
	 */
	private int startOffset = 1;

	/**
	 * パースインフォメーションの終了位置の格納場所.
	 */
	private int endOffset = 1;





	/**
	 * このビューを保持しているプロパティ画面を設定する.
	 *
	 * @param page このビューを保持しているプロパティ画面
	 */
	public void setPropertyPage(DradabexPropertyPage page) {
		this.propertyPage = page;
	}



	/**
	 * コンストラクタ.
	 *
	 * @param targetViewer テキストを含んでいるビュー
	 * @param targetEditor 呼び出し元であるソースエディタ
	 */
	public DradabexPropertyView(ISourceViewer targetViewer,
			AbstractDradabexSourceEditor targetEditor) {

		targetSourceViewer = targetViewer;
		this.targetEditor = targetEditor;

		parts = new HashMap();

		// The view follows preference changes from the moment it is built; dispose removes this
		// listener again.
		final IPreferenceStore prefernceStore = DradabexPlugin.getDefault().getPreferenceStore();
		prefernceStore.addPropertyChangeListener(this);

		//カーソル位置の変更を受け取るため、Koebiソースエディタにリスナーとして登録する
		targetEditor.addCursorPositionChangedListener(this);
	}

	/**
	 * ツリーの中身を作成する.
	 *
	 * @param pageControlCreater 画面に設置するツリーを作るためのクラス
	 */
	public void init(DradabexPropertyPageControlCreater pageControlCreater) {
		this.pageControlCreater = pageControlCreater;
		// dispose takes the preference listener away, and a view shown again gets it back here.
		DradabexPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		// Before any cursor move nowOffset is still 1, so the first tree is built at offset 1;
		// later calls reuse the last cursor offset.
		getPageControlCreater().updateTree(targetEditor, nowOffset);
	}

	/**
	 * 画面が破棄されたときの処理を記述する.
	 */
	public void dispose() {
		if (targetEditor != null) {
			targetEditor.removeCursorPositionChangedListener(this);
		}
		DradabexPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}

	/**
	 * このビューが選択されたときの処理.
	 */
	public void setFocus() {
		//何もしない
	}


	/**
	 * このビューに表示している中身を受け取ったboolean値次第で作り直すまたは削除する.
	 *
	 * @param remove 削除命令
	 */
	public void clearTree(boolean remove) {
		pageControlCreater.clearTree(remove);
	}

	/**
	 * プロパティビューに変更が検知されたことを伝えるメソッド.
	 *
	 * @param information プロパティの情報
	 */
	@SuppressWarnings("unchecked")
	public void firePropertyValueChange(ParseInfomation information) {

		// リスナーにイベントを通知
		final PropertyValueChangeEvent propertyValueChangeEvent = new PropertyValueChangeEvent(
				this, startOffset, endOffset, information);

		//addしたリスナを取得する
		final Object[] listenerObjects = super.listeners.getListeners();

		//リスナの数だけまわす
		for (int i = 0; i < listenerObjects.length; i++) {
			//リスナをIPropertyValueChangedListenerにキャストする
			final IPropertyValueChangedListener propertyValueChangedListener
				= (IPropertyValueChangedListener) listenerObjects[i];

			//イベントを飛ばす
			//インナークラスの内部でfinalな変数しかPlatformで走らせることができないためこのような
			//処理を記述している
			final ISafeRunnable job = new ISafeRunnable() {
				// An exception thrown by a listener is passed here and nothing more is done with
				// it, so it neither stops the loop nor reaches the caller.
				public void handleException(Throwable exception) {

				}

				public void run() throws Exception {
					propertyValueChangedListener
						.propertyValueChanged(propertyValueChangeEvent);

				}
			};

			// Each listener runs in its own safe run, so one failing listener does not keep the
			// rest from the event. All of them get the same event, built with the offsets from the
			// last successful cursor lookup. Every registered listener must implement
			// IPropertyValueChangedListener, or the cast above throws before dispatch.
			Platform.run(job);
		}
	}


	/**
	 * プロパティに変化があったときに動く処理.
	 *
	 * @param event プロパティ変現イベント
	 */
	public void propertyChange(PropertyChangeEvent event) {

		//プロパティイベントを獲得する
		final String eventType = event.getProperty();

		//設定のなかからpropertyViewのカテゴリ一覧表示と全表示の値が変わっていたらツリーを再動かし設定を
		//反映させる
		if ("_propertyView_categoryDefault".equals(eventType)
			|| "_propertyView_showPropertyDefault".equals(eventType)) {

			// The shown information is read from the table before clearTree(false), so the same
			// range can be redrawn with the new preference values; with none stored, the table is
			// left empty.
			final ParseInfomation information
				= (ParseInfomation) pageControlCreater.getTable().getData();

			//画面を削除し再度生成する
			clearTree(false);
			if (information != null) {
				pageControlCreater.createTableTreeNodes(information);
			}
		}

	}



	/**
	 * {@inheritDoc}.
	 */
	public void cursorPositionChange(CursorPositionChangeEvent event) {
		// The tree is redrawn for the editor that fired the event before the parse lookup, so it
		// changes even when the lookup below finds nothing.
		this.pageControlCreater.updateTree((AbstractDradabexSourceEditor) event.getSource(), event.getOffset());

		// 開始位置・終了位置をきりとる
		nowOffset = event.getOffset();

		// The cast needs a file-backed editor input, and the file's full workspace path is the key
		// handed to the parse engine.
		final IFile file = ((IFileEditorInput) targetEditor.getEditorInput())
				.getFile();

		ParseInfomation info;
		try {

			info = DradabexPlugin.getEngine().getParseInfomationTarget(
					file.getFullPath().toString(), nowOffset);

		} catch (final FileNotFoundException e) {
			info = null;
		}

		// On a missing file or no parsed range, the earlier start and end offsets and viewer are
		// kept. For example, a cursor at 120 inside a range spanning 100 to 150 stores 100 and 150
		// for the next firePropertyValueChange.
		if (info == null) {
			return;
		}

		startOffset = info.getStartOffset();
		endOffset = info.getEndOffset();
		targetSourceViewer = event.getViewer();
	}

	/**
	 * ツリーを生成するための自作クラスを返す.
	 *
	 * @return ツリーを生成するための自作クラス
	 */
	public DradabexPropertyPageControlCreater getPageControlCreater() {
		return pageControlCreater;
	}

	/**
	 * Koebiエディタを返す.
	 *
	 * @return Koebiエディタ
	 */
	public AbstractDradabexSourceEditor getTargetEditor() {
		return targetEditor;
	}


	/**
	 * 渡されたbool値がfalseの場合、このビューの中身を削除する.
	 *
	 * @param isClosable 作成するか削除するか
	 */
	public void setEnabled(boolean isClosable) {
		// Only false acts: it removes all tree items and the stored information, and an
		// SWTException, such as one from a disposed widget, is printed and ignored. true does
		// nothing.
		if (!isClosable) {
			try {
				pageControlCreater.getTableTree().removeAll();
				pageControlCreater.getTable().setData(null);
			} catch (final SWTException e) {
				e.printStackTrace();
			}
		}
	}
}
