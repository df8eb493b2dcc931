package net.dradabex.internal.html.action;

import net.dradabex.wizards.html.HtmlNewWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Opens the new HTML file wizard from either a window or a view contribution. The lifecycle
 * methods do nothing.
 */
public class NewHtmlFileAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		HtmlNewWizard htmlWizard = new HtmlNewWizard();
		// Parented to the current display's active shell. Display.getCurrent returns null off the
		// UI thread, so this must run there.
		WizardDialog wDialog = new WizardDialog(Display.getCurrent()
				.getActiveShell(), htmlWizard);
		// A JFace dialog blocks in open until the wizard ends, and the dialog is closed by then.
		wDialog.open();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}



	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {

	}

}
