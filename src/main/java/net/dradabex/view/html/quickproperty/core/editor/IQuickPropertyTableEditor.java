package net.dradabex.view.html.quickproperty.core.editor;

/**
 * クイックプロパティテーブルに登録されるエディタを意味する。 定義する決まりのメソッドは集めているだけ。
 * 
 */
public interface IQuickPropertyTableEditor {
	// テキストフィールドの文字列を全選択
	void selectAll();
}
