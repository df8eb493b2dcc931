/*
 * Eclipse popup action that writes a JavaScript include file and then a PHP include file into a
 * selected project. The workbench calls selectionChanged and setActivePart before run. Those calls
 * record the target project and the part whose shell will own any error dialog. run passes the
 * recorded project to AjaxDradabexSubmitUtil. Both writes sit in one try block, so if the
 * JavaScript file fails the PHP file is not attempted.
 */
package net.dradabex.internal.core.action;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * プロジェクトにインクルードファイル（JavaScript、PHP）を作成するポップアップアクション
 */
public class AjaxDradabexSubmitCreateIncludeFilePopupAction extends Action implements IObjectActionDelegate {

	/**
	 * Set only by selectionChanged, and only when exactly one IProject is selected; it stays null
	 * until then.
	 */
	protected IProject targetProject;
	protected IWorkbenchPart targetWorkbenchPart;
	
	public AjaxDradabexSubmitCreateIncludeFilePopupAction() {
		super();
	}
	
	public void run(IAction action) {
		try {
			AjaxDradabexSubmitUtil.createIncludeJavascriptFile(targetProject, true);
			AjaxDradabexSubmitUtil.createIncludePHPFile(targetProject, true);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is an IOException, so both branches print the trace and show
			// the same dialog.
			e.printStackTrace();
			showError(e);
		} catch (IOException e) {
			e.printStackTrace();
			showError(e);
		}
		
	}

	private void showError(IOException e) {
		// Without a recorded part, a null parent shell is passed to the dialog.
		Shell shell = targetWorkbenchPart != null ? targetWorkbenchPart.getSite().getShell() : null;
		MessageDialog.openError(shell, "Create Include File", "Could not create the include files: " + e.getMessage());
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetWorkbenchPart = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if(selection instanceof IStructuredSelection) {
			IStructuredSelection stSelection = (IStructuredSelection)selection;
			Object[] objects = stSelection.toArray();
			// An empty or multi-item selection leaves the previously recorded project unchanged.
			if(objects.length != 1) return;
			if(objects[0] instanceof IProject) {
				targetProject = (IProject)objects[0];
			}
		}
	}
}
