/*
 * Serves as its own source editor: only the outline page adapter comes from
 * getAdapterFromHtmlEditor, and every other adapter comes from the inherited getAdapter.
 */
package net.dradabex.editors.html;

import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * HTMLエディタ (.html/.htm)
 * ソースエディタそのものであり、アウトラインページを渡す。
 * マーカーへの移動やテキストエディタのアダプタはソースエディタが受け持つ。
 */
public class HTMLEditor extends HTMLSourceEditor {

	/**
	 * ソースエディタを返す
	 * @return ソースエディタ
	 */
	public HTMLSourceEditor getSourceEditor() {
		return this;
	}

	/**
	 * アウトラインページはソースエディタから取得する
	 */
	public Object getAdapter(Class adapter) {
		if (IContentOutlinePage.class.equals(adapter)) {
			return getAdapterFromHtmlEditor(adapter);
		}
		return super.getAdapter(adapter);
	}
}
