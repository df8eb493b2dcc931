/*
 * Creates the new project wizard from its File > New registration, fills its first page, and
 * presses Finish to check the project it makes: location, nature and the auto-charset persistent
 * property. The dialog field holds the wizard opened by open(), which the helpers and cleanup use.
 * Other tests check that an uncreatable location shows an error and keeps the wizard open, and
 * that the name "dradabex" is refused in any case.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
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
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import net.dradabex.internal.core.DradabexNature;
import net.dradabex.wizards.Messages;

/** The new Dradabex project wizard, created from its File > New registration. */
public class DradabexProjectNewWizardTest {

	private static final QualifiedName AUTO_CHARSET = new QualifiedName("net.dradabex.engine", "__localname_autocharsetting");

	/**
	 * Set by open() and used by create() and cleanup.
	 */
	private WizardDialog dialog;

	private WizardDialog open() throws Exception {
		return Ui.sync(() -> {
			IWorkbench workbench = PlatformUI.getWorkbench();
			INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry()
					.findWizard("net.dradabex.wizards.project.DradabexProjectNewWizard").createWizard();
			wizard.init(workbench, StructuredSelection.EMPTY);
			dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog;
		});
	}

	private static <T extends Control> List<T> find(Control control, Class<T> type, int style) {
		List<T> found = new ArrayList<>();
		// A control matches only with all bits of the style; SWT.NONE is 0, so it matches every
		// Text.
		if (type.isInstance(control) && (control.getStyle() & style) == style) found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) found.addAll(find(child, type, style));
		return found;
	}

	private static Button button(WizardDialog dialog, int id) {
		for (Button button : find(dialog.getShell(), Button.class, SWT.PUSH))
			if (Integer.valueOf(id).equals(button.getData())) return button;
		throw new AssertionError("no button " + id);
	}

	private static void select(Button button, boolean selected) {
		button.setSelection(selected);
		// setSelection fires no event, so the page is notified explicitly.
		button.notifyListeners(SWT.Selection, null);
	}

	/** fills the page (name, location or null for the default, auto-charset box) and presses Finish */
	private IProject create(String name, String location, boolean autoCharset) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A project left from an earlier run is deleted so the name is free.
		if (project.exists()) project.delete(true, true, null);
		open();
		Ui.run(() -> {
			Control page = dialog.getCurrentPage().getControl();
			List<Text> texts = find(page, Text.class, SWT.NONE);
			List<Button> boxes = find(page, Button.class, SWT.CHECK);
			texts.get(0).setText(name);
			if (location != null) {
				// The first check box is "use default location"; clearing it enables the location
				// text.
				select(boxes.get(0), false); // use default location
				texts.get(1).setText(location);
			}
			// The last check box is the auto-charset option.
			select(boxes.get(boxes.size() - 1), autoCharset);
			Button finish = button(dialog, IDialogConstants.FINISH_ID);
			// The page's error message is put in the assert text to show why Finish is disabled.
			assertTrue("finish enabled: " + ((WizardPage) dialog.getCurrentPage()).getErrorMessage(), finish.isEnabled());
			finish.notifyListeners(SWT.Selection, null);
		});
		// The shell becomes null once the wizard has finished and closed.
		Ui.waitUntil("wizard closed", 10000, () -> dialog.getShell() == null);
		return project;
	}

	@Test
	public void createsProjectWithNatureAndProperty() throws Exception {
		IProject project = create("dradabexWizardDefault", null, true);
		assertTrue(project.isOpen());
		// With no location given the project sits directly under the workspace root.
		assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append(project.getName()), project.getLocation());
		assertTrue(project.getNature("net.dradabex.engine.dradabexNature") instanceof DradabexNature);
		assertEquals("__autocharsetting_enable", project.getPersistentProperty(AUTO_CHARSET));

		// The "custom" directory does not exist yet, so the wizard must create it.
		File dir = new File(Files.createTempDirectory("dradabexWizard").toFile(), "custom");
		project = create("dradabexWizardCustom", dir.getAbsolutePath(), false);
		assertTrue(project.isOpen());
		assertEquals(new Path(dir.getAbsolutePath()), project.getLocation());
		// The .project file proves the project was made at the custom location.
		assertTrue(new File(dir, ".project").isFile());
		assertTrue(project.hasNature("net.dradabex.engine.dradabexNature"));
		assertEquals("__autocharsetting_disable", project.getPersistentProperty(AUTO_CHARSET));
	}

	@Test
	public void locationThatCannotBeMadeShowsErrorAndKeepsWizardOpen() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dradabexWizardNoPlace");
		// A regular file is used as the parent, so the "custom" directory under it cannot be
		// created.
		File file = Files.createTempFile("dradabexWizard", ".txt").toFile();
		String title = Messages.getString("DradabexProjectNewWizard.windowTitle");
		open();
		try {
			Ui.run(() -> {
				Control page = dialog.getCurrentPage().getControl();
				List<Text> texts = find(page, Text.class, SWT.NONE);
				texts.get(0).setText(project.getName());
				select(find(page, Button.class, SWT.CHECK).get(0), false); // use default location
				texts.get(1).setText(new File(file, "custom").getAbsolutePath());
				Button finish = button(dialog, IDialogConstants.FINISH_ID);
				assertTrue("finish enabled: " + ((WizardPage) dialog.getCurrentPage()).getErrorMessage(), finish.isEnabled());
				// the error dialog blocks
				Display.getCurrent().asyncExec(() -> finish.notifyListeners(SWT.Selection, null));
			});
			// The error dialog shares the wizard's title, so the wizard's own shell is excluded.
			Ui.waitUntil("the error dialog", 10000, () -> Arrays.stream(Display.getCurrent().getShells())
					.anyMatch(s -> s != dialog.getShell() && title.equals(s.getText()) && s.isVisible()));
			Ui.run(() -> {
				for (Shell s : Display.getCurrent().getShells()) if (s != dialog.getShell() && title.equals(s.getText())) s.close();
			});
			assertTrue("the wizard stays open", Ui.sync(() -> dialog.getShell() != null));
			// The failed create leaves no project in the workspace.
			assertFalse(project.exists());
		} finally {
			Ui.run(() -> {
				if (dialog.getShell() != null) dialog.close();
			});
			file.delete();
			if (project.exists()) project.delete(true, true, null);
		}
	}

	@Test
	public void refusesTheNameDradabex() throws Exception {
		open();
		try {
			// Both spellings are refused, so the check ignores case.
			for (String name : new String[] { "dradabex", "DradaBex" }) {
				Ui.run(() -> {
					find(dialog.getCurrentPage().getControl(), Text.class, SWT.NONE).get(0).setText(name);
					assertEquals(name, Messages.getString("DradabexProjectWizardFirstPage.1"),
							((WizardPage) dialog.getCurrentPage()).getErrorMessage());
					assertFalse(name, button(dialog, IDialogConstants.FINISH_ID).isEnabled());
				});
			}
			// Refusal makes no project of that name.
			assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("dradabex").exists());
		} finally {
			Ui.run(() -> dialog.close());
		}
	}
}
