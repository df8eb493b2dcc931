/*
 * Drives the new-HTML-file window action through the real widgets of its wizard. A project with a
 * pages folder is created, and that folder is selected in the Project Explorer. The action is then
 * queued so this test can find the wizard's shell, try a taken name and a free one in the name
 * field, and fire Finish itself. Error statuses logged meanwhile are collected, and the new file
 * and the active editor are checked once the wizard has closed.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** "New HTML File" from its window action: the wizard starts in the selected folder, refuses a name in use and opens the new file. */
public class NewHtmlFileActionTest {

	/**
	 * Collects, depth first, every widget of the given type in the control's subtree, the control
	 * itself included. Children are visited in getChildren order, so index 0 and index 1 of the
	 * result are the first two matching fields as the page lists them.
	 */
	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) found.addAll(find(child, type));
		return found;
	}

	/**
	 * Identifies Finish by the button id that JFace dialogs store as the button's data, not by its
	 * label, so the lookup does not depend on the language. Fails the test if no button carries
	 * that id.
	 */
	private static Button finish(WizardDialog dialog) {
		for (Button button : find(dialog.getShell(), Button.class))
			if (Integer.valueOf(IDialogConstants.FINISH_ID).equals(button.getData())) return button;
		throw new AssertionError("no Finish button");
	}

	@Test
	public void createsFileInSelectedFolderAndRefusesNameInUse() throws Exception {
		// in the HTML perspective the editor opens without asking to switch
		Ui.run(() -> PlatformUI.getWorkbench().showPerspective("net.dradabex.perspective.htmlBasicPective", Ui.page().getWorkbenchWindow()));
		IProject project = Ui.project("newHtmlTest");
		Ui.file(project, "pages/old.html", "<html></html>\n");
		Ui.settle();
		// The folder selected here is what the wizard must offer as its starting folder, checked
		// as "newHtmlTest/pages" below.
		Ui.run(() -> ((ISetSelectionTarget) Ui.page().showView("org.eclipse.ui.navigator.ProjectExplorer"))
				.selectReveal(new StructuredSelection(project.getFolder("pages"))));
		// Only ERROR statuses logged between here and the listener's removal are kept; the check
		// after the wizard expects none.
		List<IStatus> errors = new ArrayList<>();
		ILogListener log = (status, plugin) -> { if (status.getSeverity() == IStatus.ERROR) errors.add(status); };
		Platform.addLogListener(log);
		// asyncExec returns at once, so the wizard's modal loop runs while this test keeps polling
		// for it instead of blocking until the wizard closes.
		Display.getDefault().asyncExec(() -> Contributions.windowAction("net.dradabex.engine.newHtmlFileAction").run());
		// One-element array so the polling lambda can hand the dialog it finds back out.
		WizardDialog[] dialog = new WizardDialog[1];
		Ui.waitUntil("wizard", 20000, () -> {
			// A JFace window stores itself as its shell's data, which is how the wizard is picked
			// out from the other open shells.
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.getData() instanceof WizardDialog) dialog[0] = (WizardDialog) shell.getData();
			return dialog[0] != null;
		});
		try {
			Ui.run(() -> {
				List<Text> texts = find(dialog[0].getCurrentPage().getControl(), Text.class);
				assertEquals("folder from the selection", "newHtmlTest/pages", texts.get(0).getText());
				// "old" plus .html names pages/old.html, which already exists, so both the error
				// message and a disabled Finish are expected.
				texts.get(1).setText("old");
				assertNotNull(((WizardPage) dialog[0].getCurrentPage()).getErrorMessage());
				assertFalse("name in use refused", finish(dialog[0]).isEnabled());
				texts.get(1).setText("fresh");
				assertTrue(finish(dialog[0]).isEnabled());
				// notifyListeners only runs the button's selection listeners, which is why
				// Finish's enabled state was asserted first.
				finish(dialog[0]).notifyListeners(SWT.Selection, null);
			});
			// Once the wizard has finished, its shell is gone and getShell returns null.
			Ui.waitUntil("wizard closed", 10000, () -> dialog[0].getShell() == null);
		} finally {
			// Closes the dialog if an assertion left it open, so no stray modal shell is left
			// behind for later tests.
			Ui.run(() -> { if (dialog[0].getShell() != null) dialog[0].close(); });
			Platform.removeLogListener(log);
		}
		// Comparing the string form puts any logged statuses into the failure message.
		assertEquals("errors logged", "[]", errors.toString());
		// The typed name "fresh" must have produced pages/fresh.html in the selected folder.
		IFile file = project.getFile("pages/fresh.html");
		assertTrue(file.exists());
		IEditorPart editor = Ui.sync(() -> Ui.page().getActiveEditor());
		// The new file must be the active editor's input, opened in the editor with that site id.
		assertEquals("net.dradabex.editors.html.HtmlEditor", editor.getSite().getId());
		assertEquals(file, ((IFileEditorInput) editor.getEditorInput()).getFile());
		Ui.run(() -> Ui.page().closeAllEditors(false));
	}
}
