/*
 * Opens the auto-charset property pages the way the Properties dialog does, sets their check box
 * or radio buttons by position, presses OK and reads the persistent property the page stored on
 * the project or file. All dialog work runs on the UI thread, and every dialog is closed in a
 * finally block so a failed assert leaves no shell behind.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The auto-charset property pages on a project and on a file, opened as the Properties dialog opens them. */
public class CharsetPropertyPageTest {

	/**
	 * The pages store their choice under this qualified name as a persistent resource property.
	 */
	private static final QualifiedName AUTO_CHARSET = new QualifiedName("net.dradabex.engine", "__localname_autocharsetting");

	/** opens the property dialog of the element on the page, sets its buttons and presses OK */
	private static void setOnPage(IResource element, String pageId, int style, boolean... selections) throws Exception {
		Ui.run(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), element, pageId, null, null);
			assertNotNull("property page " + pageId, dialog);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				// The number of buttons of that style must match the selections given, so a
				// changed page layout fails here.
				List<Button> buttons = buttons(((IPreferencePage) dialog.getSelectedPage()).getControl(), style);
				assertEquals(selections.length, buttons.size());
				for (int i = 0; i < selections.length; i++) buttons.get(i).setSelection(selections[i]);
				// OK is searched among push buttons of the whole dialog shell, since it sits
				// outside the page.
				press(buttons(dialog.getShell(), SWT.PUSH), IDialogConstants.OK_ID);
			} finally {
				// OK normally disposes the shell, so close() runs only when it did not.
				if (dialog.getShell() != null) dialog.close();
			}
		});
	}

	private static List<Button> buttons(Control control, int style) {
		List<Button> found = new ArrayList<>();
		// A button matches when it has any bit of the style.
		if (control instanceof Button && (control.getStyle() & style) != 0) found.add((Button) control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) found.addAll(buttons(child, style));
		return found;
	}

	private static void press(List<Button> buttons, int id) {
		for (Button button : buttons)
			if (Integer.valueOf(id).equals(button.getData())) {
				// A null event suffices since the pages' listeners take no event fields.
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		throw new AssertionError("no button " + id);
	}

	private static boolean checkBoxShown(IProject project) throws Exception {
		return Ui.sync(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project,
					"net.dradabex.internal.core.preference.DradabexEditorProjectPropertyPage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				List<Button> boxes = buttons(((IPreferencePage) dialog.getSelectedPage()).getControl(), SWT.CHECK);
				// True only for exactly one check box that is checked.
				return boxes.size() == 1 && boxes.get(0).getSelection();
			} finally {
				dialog.close();
			}
		});
	}

	@Test
	public void projectPageStoresTheCheckBox() throws Exception {
		IProject project = Ui.project("charsetProjectPage");
		String page = "net.dradabex.internal.core.preference.DradabexEditorProjectPropertyPage";
		// A new project shows its single check box already checked.
		assertTrue("check box shown and checked by default", checkBoxShown(project));
		setOnPage(project, page, SWT.CHECK, false);
		assertEquals("__autocharsetting_disable", project.getPersistentProperty(AUTO_CHARSET));
		setOnPage(project, page, SWT.CHECK, true);
		assertEquals("__autocharsetting_enable", project.getPersistentProperty(AUTO_CHARSET));
	}

	@Test
	public void filePageStoresFollowEnableDisable() throws Exception {
		IFile file = Ui.file(Ui.project("charsetFilePage"), "a.html", "<html></html>");
		String page = "net.dradabex.internal.core.preference.DradabexEditorFilePropertyPage";
		// The radios in creation order are follow-project, enable and disable, as the stored
		// values here and below show.
		setOnPage(file, page, SWT.RADIO, false, true, false);
		assertEquals("__autocharsetting_enable", file.getPersistentProperty(AUTO_CHARSET));
		setOnPage(file, page, SWT.RADIO, false, false, true);
		assertEquals("__autocharsetting_disable", file.getPersistentProperty(AUTO_CHARSET));
		setOnPage(file, page, SWT.RADIO, true, false, false);
		assertEquals("__autocharsetting_followprojectsetting", file.getPersistentProperty(AUTO_CHARSET));
	}
}
