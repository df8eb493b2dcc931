package net.dradabex.wizards.html;

import net.dradabex.DradabexPlugin;
import net.dradabex.wizards.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

/**
 * Wizard that creates a new .html file in the folder the user picks and opens it in the HTML
 * editor. Nobody calls init, so the start folder comes from the workbench's current selection.
 */
public class HtmlNewWizard extends Wizard {
	/** HTMLエディタのID */
	private static final String HTML_EDITOR_ID = "net.dradabex.editors.html.HtmlEditor"; //$NON-NLS-1$

	/** ファイル作成ページ */
	private WizardNewFileCreationPage fFilePage;

	/**
	 * コンストラクタ
	 */
	public HtmlNewWizard() {
		super.setWindowTitle(Messages.getString("HtmlNewWizard.windowTitle")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		// The page refuses a name that already exists in the chosen folder, and adds ".html" to a
		// name without it.
		fFilePage = new WizardNewFileCreationPage("htmlNewFilePage", getWorkbenchSelection()); //$NON-NLS-1$
		fFilePage.setTitle(Messages.getString("HtmlNewWizard.title")); //$NON-NLS-1$
		fFilePage.setDescription(Messages.getString("HtmlNewWizard.description")); //$NON-NLS-1$
		fFilePage.setImageDescriptor(DradabexPlugin.getDefault().getImageRegistry().getDescriptor("icons/core/DRADABEX_WIZARD.gif")); //$NON-NLS-1$
		fFilePage.setFileExtension("html"); //$NON-NLS-1$
		super.addPage(fFilePage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		IFile file = fFilePage.createNewFile();
		if (file == null) {
			return false;
		}
		try {
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, HTML_EDITOR_ID);
		} catch (PartInitException e) {
			DradabexPlugin.getDefault().log(e);
		}
		return true;
	}

	/**
	 * ワークベンチで選択中のリソースを取得する（なければ空）
	 */
	private IStructuredSelection getWorkbenchSelection() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				return (IStructuredSelection) selection;
			}
		}
		return StructuredSelection.EMPTY;
	}
}
