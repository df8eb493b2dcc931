/*
 * Workbench-window action that switches the active page to the perspective registered under a
 * fixed id. dispose, init and selectionChanged do nothing.
 */
package net.dradabex.internal.html.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.Workbench;

/**
 * 構文支援用パースペクティブを開きます。
 *
 */
public class HtmlPerspectiveOpenAction implements
		IWorkbenchWindowActionDelegate {
	public HtmlPerspectiveOpenAction() {
		super();
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		
		// The descriptor the perspective registry holds for the id, from which the perspective is
		// created.
		IPerspectiveDescriptor perspectiveDescriptor = Workbench.getInstance().getPerspectiveRegistry().findPerspectiveWithId("net.dradabex.perspective.htmlBasicPective");
		
		try {
			// If there is no active window or page, the NullPointerException is printed, and an
			// error dialog with no parent shell reports that the perspective could not be opened.
			Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().setPerspective(perspectiveDescriptor);
		} catch (NullPointerException nullExption)
		{
			nullExption.printStackTrace();
			MessageDialog.openError(null, "HTML Perspective",
					"The perspective could not be opened.");
		}
			
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
