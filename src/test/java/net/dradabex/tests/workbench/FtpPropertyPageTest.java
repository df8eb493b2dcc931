/*
 * Opens the project's FTP property page in the workbench's property dialog and edits it by setting
 * widget values and firing selection events directly. It then presses OK, checks the project's
 * persistent properties under the "dradabex.net.ftp" qualifier, and reopens the page to see them
 * shown again. The static helpers open, press, button and all are also used by FtpUploadTest,
 * which finds the widgets of its own dialogs with button and all. Widgets are found by a
 * depth-first walk of the control tree, so indexes such as "the fifth Text" or "the second Combo"
 * depend on the page's layout order.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/** The FTP property page of a project stores its settings as the project's persistent properties and shows them again. */
public class FtpPropertyPageTest {

	/**
	 * The id passed to createPropertyDialogOn, which makes this page the selected one when the
	 * dialog opens.
	 */
	static final String PAGE = "net.dradabex.engine.ftpPropertyPage";

	@Test
	public void storesAndShowsSettings() throws Exception {
		IProject project = Ui.project("ftppage");
		Ui.run(() -> {
			PreferenceDialog dialog = open(project);
			Control page = ((IPreferencePage) dialog.getSelectedPage()).getControl();
			List<Text> texts = all(page, Text.class);
			// A fresh project shows the page's defaults: "90" in the fifth text field (the one
			// later stored as textTimeOut), passive mode, the Ask policy, and "*.htm" first in the
			// extension list.
			assertEquals("90", texts.get(4).getText());
			assertTrue(button(page, "PASV (passive)").getSelection());
			assertTrue(button(page, "Ask").getSelection());
			assertEquals("*.htm", all(page, org.eclipse.swt.widgets.List.class).get(0).getItem(0));
			String[] values = { "127.0.0.1", "dradabex", "secret", "/home/dradabex/upload", "30" };
			// In tree order, the first five text fields take host, user, password, first directory
			// and timeout; the stored table below maps them to textHost through textTimeOut.
			for (int i = 0; i < values.length; i++) texts.get(i).setText(values[i]);
			// setSelection fires no selection event in SWT, so both radio buttons of each pair are
			// set by hand; the stored values then expect btnPasv False and btnPort True.
			button(page, "PASV (passive)").setSelection(false);
			button(page, "PORT (active)").setSelection(true);
			button(page, "Ask").setSelection(false);
			button(page, "Skip").setSelection(true);
			// Index 1 of the second combo is expected to store "EUC-JP" as comboFileDataEncord and
			// to show "EUC" when the page is reopened.
			all(page, Combo.class).get(1).select(1);
			texts.get(5).setText("dat");
			// Adding with "dat" in the field appends "*.dat". Adding again with an empty field
			// appends "(no extension)", which is stored as the empty line before the final newline
			// of listEncord.
			button(page, "Add").notifyListeners(SWT.Selection, null);
			texts.get(5).setText("");
			button(page, "Add").notifyListeners(SWT.Selection, null);
			// With only "FTP commands" unchecked and the other console boxes left at their
			// defaults, the page is expected to store "133" as ckbtnSelectConsole.
			button(page, "FTP commands").setSelection(false);
			button(page, "Show the console when an upload starts").setSelection(false);
			// OK closes the first dialog, so this block does not close it; the second dialog is
			// only read, so it is closed in a finally block.
			press(dialog, IDialogConstants.OK_ID);
		});
		// Each pair is a property key and its expected string. Booleans are stored as
		// "True"/"False", and the extension list is stored with one newline-terminated line per
		// extension, beginning with the defaults htm through txt.
		String[][] stored = { { "textHost", "127.0.0.1" }, { "textUser", "dradabex" }, { "textPassWd", "secret" },
				{ "textFirstDir", "/home/dradabex/upload" }, { "textTimeOut", "30" }, { "btnPasv", "False" }, { "btnPort", "True" },
				{ "btnManualOverRide", "False" }, { "btnSkip", "True" }, { "comboFileNameEncord", "Shift_JIS" },
				{ "comboFileDataEncord", "EUC-JP" }, { "listEncord", "htm\nhtml\nphp\ninc\ntpl\ncss\njs\ntxt\ndat\n\n" },
				{ "ckbtnSelectConsole", "133" }, { "ckbtnAuto", "False" } };
		for (String[] s : stored)
			assertEquals(s[0], s[1], project.getPersistentProperty(new QualifiedName("dradabex.net.ftp", s[0])));
		Ui.run(() -> {
			PreferenceDialog dialog = open(project);
			try {
				Control page = ((IPreferencePage) dialog.getSelectedPage()).getControl();
				List<String> shown = new ArrayList<>();
				for (Text text : all(page, Text.class)) shown.add(text.getText());
				// Six text fields in all: the five settings and the extension entry field, which
				// is empty again after Add.
				assertEquals(Arrays.asList("127.0.0.1", "dradabex", "secret", "/home/dradabex/upload", "30", ""), shown);
				assertTrue(button(page, "PORT (active)").getSelection());
				assertFalse(button(page, "PASV (passive)").getSelection());
				assertTrue(button(page, "Skip").getSelection());
				assertEquals("EUC", all(page, Combo.class).get(1).getText());
				String[] items = all(page, org.eclipse.swt.widgets.List.class).get(0).getItems();
				// Only the last two items are compared, since the default extensions come before
				// the added ones.
				assertArrayEquals(new String[] { "*.dat", "(no extension)" }, Arrays.copyOfRange(items, items.length - 2, items.length));
				assertTrue(button(page, "Summary").getSelection());
				assertFalse(button(page, "FTP commands").getSelection());
				assertTrue(button(page, "Server replies").getSelection());
				assertFalse(button(page, "Show the console when an upload starts").getSelection());
			} finally {
				dialog.close();
			}
		});
	}

	@Test
	public void okKeepsAnEncodingTheListDoesNotHaveAndStoresTheRest() throws Exception {
		IProject project = Ui.project("ftppageutf8");
		QualifiedName fileName = new QualifiedName("dradabex.net.ftp", "comboFileNameEncord");
		// UTF-8 is set directly as the file-name encoding, a value the page's first combo does not
		// list.
		project.setPersistentProperty(fileName, "UTF-8");
		Ui.run(() -> {
			PreferenceDialog dialog = open(project);
			Control page = ((IPreferencePage) dialog.getSelectedPage()).getControl();
			// The combo has no item for the stored value, so it shows empty text.
			assertEquals("", all(page, Combo.class).get(0).getText());
			all(page, Text.class).get(4).setText("30");
			press(dialog, IDialogConstants.OK_ID);
			// A null shell means OK passed the page's checks and the dialog closed.
			assertTrue(dialog.getShell() == null);
		});
		// Pressing OK must not replace the unlisted value with the combo's empty text, while the
		// timeout edit is still stored.
		assertEquals("UTF-8", project.getPersistentProperty(fileName));
		assertEquals("30", project.getPersistentProperty(new QualifiedName("dradabex.net.ftp", "textTimeOut")));
	}

	/**
	 * With setBlockOnOpen(false), open returns at once, so the test can drive the dialog on the
	 * same thread; the caller must close it or press OK.
	 */
	static PreferenceDialog open(IProject project) {
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, project, PAGE, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * JFace dialogs keep each button's id as Integer data, so the button is matched on getData;
	 * its selection listeners are fired, and the test fails if no button carries the id.
	 */
	static void press(PreferenceDialog dialog, int id) {
		for (Button button : all(dialog.getShell(), Button.class))
			if (Integer.valueOf(id).equals(button.getData())) {
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		throw new AssertionError("no button " + id);
	}

	/**
	 * Returns the first Button in tree order whose text equals the label exactly; this covers
	 * push, radio and check buttons alike.
	 */
	static Button button(Control parent, String label) {
		for (Button button : all(parent, Button.class))
			if (label.equals(button.getText())) return button;
		throw new AssertionError("no button " + label);
	}

	/**
	 * Collects the control and its descendants that are of the type, each parent before its
	 * children in getChildren order; a control that is not a Composite ends the recursion.
	 */
	static <T> List<T> all(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) found.addAll(all(child, type));
		return found;
	}
}
