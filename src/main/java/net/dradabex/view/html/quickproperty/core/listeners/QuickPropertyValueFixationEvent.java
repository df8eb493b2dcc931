package net.dradabex.view.html.quickproperty.core.listeners;

import java.util.EventObject;

/**
 * クイックプロパティの値が確定されたイベント
 */
public class QuickPropertyValueFixationEvent extends EventObject {

	private String oldValue;
	private String newValue;
	private String propertyName;
	private boolean doFixation;

	/**
	 * コンストラクタ
	 * @param source 値を確定したエディタ
	 */
	public QuickPropertyValueFixationEvent(Object source) {
		super(source);
	}

	/**
	 * 確定前の値を取得する
	 * @return 確定前の値
	 */
	public String getOldValue() {
		return this.oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	/**
	 * 確定された値を取得する
	 * @return 確定された値
	 */
	public String getNewValue() {
		return this.newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	/**
	 * プロパティ名を取得する
	 * @return プロパティ名
	 */
	public String getPropertyName() {
		return this.propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * true when the value is to be written to the source at once, not only kept in the table.
	 * @return 反映確定を行うかどうか
	 */
	public boolean isDoFixation() {
		return this.doFixation;
	}

	public void setDoFixation(boolean doFixation) {
		this.doFixation = doFixation;
	}
}
