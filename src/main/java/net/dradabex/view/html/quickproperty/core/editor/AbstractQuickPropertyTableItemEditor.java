/*
 * Base SWT composite for editing one property in the quick property table. It remembers the
 * property name and its value at creation. dataCheck runs the registered checkers over a proposed
 * value and, on failure, writes the failing checker's message into the information control's
 * caption. Subclasses report a confirmed or pending value by firing a fixation event to registered
 * listeners, carrying both old and new values.
 */
package net.dradabex.view.html.quickproperty.core.editor;

import java.util.ArrayList;

import net.dradabex.view.html.quickproperty.core.AbstractHtmlQuickPropertyInformationControl;
import net.dradabex.view.html.quickproperty.core.checker.IQuickPropertyValueChecker;
import net.dradabex.view.html.quickproperty.core.listeners.IQuickPropertyValueFixationListener;
import net.dradabex.view.html.quickproperty.core.listeners.QuickPropertyValueFixationEvent;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractQuickPropertyTableItemEditor extends Composite
		implements IQuickPropertyTableEditor {

	/**
	 * These listeners are notified by fireQuickPropertyValueFixationEvent, and ListenerList keeps
	 * one entry per listener.
	 */
	protected ListenerList listeners = new ListenerList();

	private ArrayList checkers = new ArrayList();

	protected String name;

	/**
	 * This is the value at creation time; every fixation event reports it as the old value.
	 */
	protected String value;

	/**
	 * プロパティ確定用のキーコード (SWT.ARROW_LEFT).
	 */
	protected static final int KEYCODE_PROPERTY_FIXATION = 16777219;

	/**
	 * プロパティ確定用のキー状態 (SWT.CTRL).
	 */
	protected static final int KEYSTATE_PROPERTY_FIXATION = 262144;

	private AbstractHtmlQuickPropertyInformationControl infomationControl;

	public AbstractQuickPropertyTableItemEditor(Composite parent, int style,
			String propertyName, String propertyValue,
			AbstractHtmlQuickPropertyInformationControl infomationControl) {
		super(parent, style);
		this.name = propertyName;
		this.value = propertyValue;
		this.infomationControl = infomationControl;
	}

	public void addQuickPropertyValueFixationListener(
			IQuickPropertyValueFixationListener listener) {
		this.listeners.add(listener);
	}

	public void removeQuickPropertyValueFixationListener(
			IQuickPropertyValueFixationListener listener) {
		this.listeners.remove(listener);
	}

	protected AbstractHtmlQuickPropertyInformationControl getQuickPropertyInfomationControl() {
		return infomationControl;
	}

	protected void fireQuickPropertyValueFixationEvent(final String newValue,
			final boolean fixation) {
		// getListeners returns an array copy, so listeners added or removed during firing do not
		// change this pass.
		Object[] objects = listeners.getListeners();
		final QuickPropertyValueFixationEvent event = new QuickPropertyValueFixationEvent(
				this);

		event.setOldValue(value);
		event.setPropertyName(name);
		event.setNewValue(newValue);
		event.setDoFixation(fixation);

		for (int i = 0; i < objects.length; i++) {
			final IQuickPropertyValueFixationListener listener = (IQuickPropertyValueFixationListener) objects[i];
			ISafeRunnable job = new ISafeRunnable() {
				public void handleException(Throwable exception) {
				}

				public void run() throws Exception {
					listener.propertyValueFixation(event);
				}
			};
			// An exception from one listener goes to the empty handleException, so the remaining
			// listeners still run.
			SafeRunner.run(job);
		}
	}

	/**
	 * データチェックを行う. 正しくない場合にはfalseを返す。
	 * 
	 * @return
	 */
	public boolean dataCheck(String newValue) {
		for (int i = 0; i < checkers.size(); i++) {
			IQuickPropertyValueChecker checker = (IQuickPropertyValueChecker) checkers
					.get(i);
			// Checkers run in the order they were added, and the first failure stops the loop, so
			// later checkers are not consulted. With no checkers every value passes.
			boolean state = checker.check(name, newValue);
			if (!state) {
				infomationControl.captionInfomationChange(checker
						.getErrorMessage(),
						AbstractHtmlQuickPropertyInformationControl.CAPTIONINFO_COLOR_ERROR,
						true);
				return false;
			}
		}
		return true;

	}

	/**
	 * プロバティデータチェッカを追加する.
	 * 
	 * @param checker
	 */
	public void addQuickPropertyValueChecker(IQuickPropertyValueChecker checker) {
		this.checkers.add(checker);
	}
}
