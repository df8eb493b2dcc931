package net.dradabex.internal.html.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;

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
		
		// The descriptor is built by hand with only the perspective id, using a workbench-internal
		// class.
		PerspectiveDescriptor perspectiveDescriptor = new PerspectiveDescriptor("net.dradabex.perspective.htmlBasicPective", "", null);
		
		try {
			Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().setPerspective(perspectiveDescriptor);
		} catch (NullPointerException nullExption)
		{
			nullExption.printStackTrace();
		}
			
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
