/*
 * Gives the source viewer its tab width and indent prefixes from two preference keys that the
 * owning editor sets after construction. A key left null sends its method to the
 * TextSourceViewerConfiguration default. Since getIndentPrefixes asks getTabWidth for the width, a
 * changed tab size also changes the space indent.
 */
package net.dradabex.editors.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * Koebiソースビューア設定の共通部
 * タブ幅とインデント文字列を、設定されたプリファレンスキーから取得する。
 */
public class DradabexSourceViewerConfiguration extends TextSourceViewerConfiguration {

	/**
	 * タブ幅の設定キー
	 */
	private String fPreferenceKeyTabSize;

	/**
	 * タブをスペースにするかの設定キー
	 */
	private String fPreferenceKeyTabUseSpace;

	/**
	 * コンストラクタ
	 * @param preferenceStore プリファレンスストア
	 */
	public DradabexSourceViewerConfiguration(IPreferenceStore preferenceStore) {
		super(preferenceStore);
	}

	/**
	 * タブ幅の設定キーをセットする。
	 * @param key
	 */
	public void setTabSizePreferenceKey(String key) {
		this.fPreferenceKeyTabSize = key;
	}

	/**
	 * タブをスペースにするかの設定キーをセットする。
	 * @param key
	 */
	public void setTabUseSpacePreferenceKey(String key) {
		this.fPreferenceKeyTabUseSpace = key;
	}

	/**
	 * 設定ストアを返す
	 */
	public IPreferenceStore getPreferenceStore() {
		return fPreferenceStore;
	}

	/**
	 * タブ幅を設定キーから取得する
	 */
	public int getTabWidth(ISourceViewer sourceViewer) {
		if (fPreferenceKeyTabSize == null) {
			return super.getTabWidth(sourceViewer);
		}
		// Read on every call, so a changed preference applies at the next query; an unset key
		// gives the store's default of 0.
		return fPreferenceStore.getInt(fPreferenceKeyTabSize);
	}

	/**
	 * インデント文字列を返す。
	 * タブをスペースにする設定のときは、タブ幅分のスペースを先頭にする。
	 */
	public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
		if (fPreferenceKeyTabUseSpace == null) {
			return super.getIndentPrefixes(sourceViewer, contentType);
		}
		// Entry tabWidth holds tabWidth spaces; the first entry is the one used to indent.
		String[] indentPrefixes = getIndentPrefixesForTab(getTabWidth(sourceViewer));
		if (fPreferenceStore.getBoolean(fPreferenceKeyTabUseSpace)) {
			int length = indentPrefixes.length;
			String first = indentPrefixes[0];
			// Swaps the tab and the spaces: with width 4 the array has six entries, a tab first
			// and four spaces at index 4, so after the swap indenting inserts four spaces.
			indentPrefixes[0] = indentPrefixes[length - 2];
			indentPrefixes[length - 2] = first;
		}
		return indentPrefixes;
	}
}
