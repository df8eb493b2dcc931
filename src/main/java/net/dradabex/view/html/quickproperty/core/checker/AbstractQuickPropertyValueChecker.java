/*
 * Base for value checkers that adds a modal error-dialog helper, leaving check and getErrorMessage
 * to subclasses.
 */
package net.dradabex.view.html.quickproperty.core.checker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

public abstract class AbstractQuickPropertyValueChecker implements
		IQuickPropertyValueChecker {
	/**
	 * エラーメッセージを表示する.
	 *
	 * @param title
	 * @param message
	 */
	protected void showErrorMessage (String title , String message){
		// Display.getCurrent() is null off the UI thread, so this must be called from there.
		MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell(),
				SWT.ICON_ERROR | SWT.SYSTEM_MODAL);
		msgBox.setMessage(message);
		msgBox.setText(title);
		msgBox.open();
	}
}
