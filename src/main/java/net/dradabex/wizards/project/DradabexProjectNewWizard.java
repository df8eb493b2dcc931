/*
 * Creates a workspace project with the Dradabex nature from one page, then stores the page's
 * automatic character setting as a persistent property of that project. init turns on the progress
 * monitor and addPages builds the page, so both run before finishing. performFinish runs
 * createProject inside a workspace-modify operation, then looks the project up again by the name
 * entered on the page. Finish is enabled only while the page reports itself complete.
 */
package net.dradabex.wizards.project;

import java.lang.reflect.InvocationTargetException;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.wizards.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This class is a wizard to create Dradabex Projects
 */
public class DradabexProjectNewWizard extends Wizard implements INewWizard {
	/**
	 * first page of the project creation process
	 */
	private DradabexProjectWizardFirstPage fFirstPage;
	
	private Shell shell;
	
	private DradabexEngine fEngine;
	
	/**
	 * creates a new wizard for dradabex projects
	 */
	public DradabexProjectNewWizard() {
		// Page settings are read from and saved to the plugin's shared dialog settings.
		setDialogSettings(DradabexPlugin.getDefault().getDialogSettings());
		super.setWindowTitle(Messages.getString("DradabexProjectNewWizard.windowTitle")); //$NON-NLS-1$
		fEngine = DradabexPlugin.getEngine();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		ImageRegistry imageRegistry = DradabexPlugin.getDefault().getImageRegistry();
		super.addPages();
		
		fFirstPage = new DradabexProjectWizardFirstPage(Messages.getString("DradabexProjectNewWizard.title")); //$NON-NLS-1$
		fFirstPage.setTitle(Messages.getString("DradabexProjectNewWizard.windowTitle")); //$NON-NLS-1$
		fFirstPage.setDescription(Messages.getString("DradabexProjectNewWizard.description")); //$NON-NLS-1$
		// The icon is looked up by path key in the plugin registry; an unregistered key gives a
		// null descriptor and the page shows no image.
		fFirstPage.setImageDescriptor(imageRegistry.getDescriptor("icons/core/DRADABEX_WIZARD.gif")); //$NON-NLS-1$
		super.addPage(fFirstPage);
	}

	public void init(IWorkbench aWorkbench, IStructuredSelection aSelection) {
		shell = aWorkbench.getActiveWorkbenchWindow().getShell();
		
		// Lets the container show a progress bar while performFinish runs the operation.
		super.setNeedsProgressMonitor(true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		try {
			WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor aMonitor) {
					// A missing monitor is replaced so createProject can call the monitor without
					// null checks.
					createProject(aMonitor != null ? aMonitor : new NullProgressMonitor());
				}
			};
			// Runs in the UI thread (fork false) and can be cancelled, which surfaces as
			// InterruptedException.
			getContainer().run(false, true, op);
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(fFirstPage.getProjectName());
			// The qualifier and local name form the property key; the two values written below
			// mark the setting as enabled or disabled.
			QualifiedName qn = new QualifiedName("net.dradabex.engine", "__localname_autocharsetting"); //$NON-NLS-1$ //$NON-NLS-2$
			// The persistent property needs an existing, open project. A failed creation in
			// createProject ends the operation with an InvocationTargetException.
			if (fFirstPage.isAutoCharSetting())
				project.setPersistentProperty(qn, "__autocharsetting_enable"); //$NON-NLS-1$
			else
				project.setPersistentProperty(qn, "__autocharsetting_disable"); //$NON-NLS-1$
		} catch (InvocationTargetException x) {
			// A failed creation is shown, and returning false keeps the wizard open.
			MessageDialog.openError(getShell(), Messages.getString("DradabexProjectNewWizard.windowTitle"), x.getTargetException().getMessage()); //$NON-NLS-1$
			return false;
		} catch (InterruptedException x) {
			// Cancelling keeps the wizard open and shows no message.
			return false;
		} catch (CoreException e) {
			// Failing to store the property is only printed, and the wizard still closes by
			// returning true.
			e.printStackTrace();
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	public boolean canFinish() {
		return fFirstPage.isPageComplete();
	}
	
	/**
	 * Creates a new dradabex project
	 */
	protected void createProject(IProgressMonitor aMonitor) {
		// Of the 50 announced units only 10 are reported, and done in the finally block completes
		// the bar.
		aMonitor.beginTask("creatingProject", 50); //$NON-NLS-1$
		try {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			aMonitor.subTask("creatingDirectories"); //$NON-NLS-1$
			IProject project = root.getProject(fFirstPage.getProjectName());
			IProjectDescription description = ResourcesPlugin.getWorkspace()
					.newProjectDescription(project.getName());
			// A location is set only when it differs from the workspace location, so the default
			// case puts the project under the workspace root.
			if (!Platform.getLocation().equals(fFirstPage.getLocationPath()))
				description.setLocation(fFirstPage.getLocationPath());

			description.setNatureIds(new String[]{"net.dradabex.engine.dradabexNature"}); //$NON-NLS-1$
			project.create(description, aMonitor);
			aMonitor.worked(10);
			// The project must be created before it can be opened, and the property written later
			// needs it open.
			project.open(aMonitor);
			DradabexPlugin.getDefault().getWorkspaceRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException x) {
			x.printStackTrace();
			// execute declares no checked exceptions, so the failure is rethrown unchecked to
			// reach performFinish.
			throw new RuntimeException(x.getMessage(), x);
		} finally {
			aMonitor.done();
		}
	}

}
