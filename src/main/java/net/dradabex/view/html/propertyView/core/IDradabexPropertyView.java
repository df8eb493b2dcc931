package net.dradabex.view.html.propertyView.core;

import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.internal.core.eventListener.CursorPositionChangeEvent;
import net.dradabex.internal.core.eventListener.ICursorPositionChangedListener;
import net.dradabex.internal.html.eventListener.IPropertyValueChangedListener;

import org.eclipse.core.runtime.ListenerList;

/**
 * DradabexPropertyView用インターフェース
 */
public interface IDradabexPropertyView extends ICursorPositionChangedListener {
	/** ListenerListを保持 */
	static ListenerList listeners = new ListenerList();
	
	/** カーソル変動イベント処理 */
	public abstract void cursorPositionChange(CursorPositionChangeEvent event);
	
	/**
	 * PL登録
	 * @param listener
	 */
	public abstract void addPropertyValueChangedListener(IPropertyValueChangedListener listener);
	
	/**
	 * PL発行
	 * @param information
	 */
	public abstract void firePropertyValueChange(ParseInfomation information);
	
	/** PL着脱 */
	public abstract void removePropertyValueChangedListener(IPropertyValueChangedListener listener);
	
	/**
	 * PropertyPageControlCreator のセット
	 * @param pageControlCreater
	 */
	public abstract void init(DradabexPropertyPageControlCreater pageControlCreater);
}
