package net.dradabex.tests.workbench;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/** Finds the actions the workbench built from plugin.xml in its menus. */
final class Contributions {

	private Contributions() {}

	/** the action of that id in the manager or its sub-menus, through the workbench's wrappers; null if absent */
	static IAction find(IContributionManager manager, String id) {
		for (IContributionItem item : manager.getItems()) {
			IContributionItem inner = item;
			while (inner instanceof SubContributionItem) inner = ((SubContributionItem) inner).getInnerItem();
			if (id.equals(inner.getId()) && inner instanceof ActionContributionItem) return ((ActionContributionItem) inner).getAction();
			if (inner instanceof IContributionManager) {
				IAction found = find((IContributionManager) inner, id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** the window action of that id in the menu bar of the active window (call on the UI thread) */
	static IAction windowAction(String id) {
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IAction action = find(window.getActionBars().getMenuManager(), id);
		if (action == null) throw new AssertionError("no window action " + id);
		return action;
	}
}
