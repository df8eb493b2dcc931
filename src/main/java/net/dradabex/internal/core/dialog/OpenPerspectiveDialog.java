/*
 * Message dialog with an extra check box below the message. An inner listener copies the box's
 * state into a field on every toggle. getChecked can therefore be read after open returns, once
 * the widgets are disposed.
 */
package net.dradabex.internal.core.dialog;

import net.dradabex.internal.core.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 注意ダイアログの機能拡張版、チェックボックス付き
 */
public class OpenPerspectiveDialog extends MessageDialog {

	/**
	 * Created in createCustomArea, which the dialog calls while building its contents.
	 */
	private Button check;
	/**
	 * False until the user toggles the box; it keeps the last state after the dialog closes.
	 */
	private boolean checked;
	
	public OpenPerspectiveDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
	}
	
	protected Control createCustomArea(Composite parent) {
		check = new Button(parent, SWT.CHECK);
		check.setText(Messages.getString("OpenPerspectiveDialog.CheckText"));
		check.addSelectionListener(new CheckBoxSelectionListener());
		// Returns the parent rather than the check box as the custom area.
		return parent;
	}
	
	public boolean getChecked() {
		return checked;
	}

	public class CheckBoxSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			Button btn = (Button)e.getSource();
			// The source is the check box, because this listener is registered only on it.
			checked = btn.getSelection();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
	}
}
