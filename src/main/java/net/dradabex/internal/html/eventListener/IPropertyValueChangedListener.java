package net.dradabex.internal.html.eventListener;

/**
 * ﾌﾟﾛﾊﾟﾃｨ情報が変更されたことを通知するためのＩ／Ｆ
 */
public interface IPropertyValueChangedListener {
	/**
	 * ﾌﾟﾛﾊﾟﾃｨの情報が変更されたことを通知する
	 * @param event ﾌﾟﾛﾊﾟﾃｨ情報が変更されたイベント
	 */
	public void propertyValueChanged(PropertyValueChangeEvent event);
}
