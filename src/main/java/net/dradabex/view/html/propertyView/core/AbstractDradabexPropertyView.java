/*
 * Base for property views that keeps listeners for changes made in the view, which subclasses can
 * notify through the public list, and leaves enabling to subclasses.
 */
package net.dradabex.view.html.propertyView.core;

import net.dradabex.internal.html.eventListener.IPropertyValueChangedListener;

import org.eclipse.core.runtime.ListenerList;

/**
 * プロパティ画面実装の抽象クラス
 *
 */
public abstract class AbstractDradabexPropertyView implements IDradabexPropertyView {

    /** プロパティ画面からの変更を通知する */
    public ListenerList listeners = new ListenerList();

    public void addPropertyValueChangedListener(IPropertyValueChangedListener listener) {
        // Eclipse's ListenerList ignores a listener that is already registered, so adding one
        // twice notifies it once.
        listeners.add(listener);
    }

    public void removePropertyValueChangedListener(IPropertyValueChangedListener listener) {
        listeners.remove(listener);
    }

    public abstract void setEnabled(boolean value);
}
