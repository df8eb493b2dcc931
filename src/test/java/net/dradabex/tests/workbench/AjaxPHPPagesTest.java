/*
 * Drives the Dradabex project property pages through real, non-blocking property dialogs and
 * checks each change twice: in the project's scoped preference store and by running the php
 * command line on the settings file the pages write. Every test opens a dialog with open(),
 * changes controls on the UI thread through Ui.run, and presses dialog buttons with press(), which
 * fires Selection on the button whose data holds the dialog id. Dialogs that block (the profile
 * editor, its warnings, the deserialize error) are opened through asyncExec, so the test thread
 * can poll for their shells with Ui.waitUntil. php() and run() start external processes and fail
 * the test on a nonzero exit code, so a php binary must be on the path.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.dradabex.ajax.Messages;
import net.dradabex.ajax.preference.PropertyPageKDBC;
import net.dradabex.ajax.preference.PropertyPageKDBCDialog;
import net.dradabex.internal.core.dictionary.kdbc.KDBCUtil;
import net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.Test;

/**
 * The Ajax/PHP, KDBC and Log project property pages store their values in the project's
 * "dradabex.kdbc" preferences and write .&lt;project&gt;.php; "Create include files" puts the runtime
 * files into a project, and a PHP page with the generated include block runs with them.
 */
public class AjaxPHPPagesTest {

	/**
	 * Page ids are this prefix plus a suffix, so open(project, "KDBC") asks for
	 * "net.dradabex.engine.propertyPageKDBC".
	 */
	private static final String PAGE = "net.dradabex.engine.propertyPage";
	/** prints the log settings of the PHP file as enabled|directory|line end in hex|clear */
	private static final String LOG = "$l = $_DRADABEX['LOG']; echo var_export($l['ENABLED'], true), '|', $l['DIR_PATH'], '|', bin2hex($l['NEW_LINE_CODE']), '|', var_export($l['CLEAR'], true);";

	@Test
	public void ajaxPhpPageStoresSettingsAndWritesPhpFile() throws Exception {
		IProject project = Ui.project("ajaxphp");
		PreferenceDialog dialog = open(project, "AjaxPHP");
		Ui.run(() -> {
			// Indexes follow creation order from all(), which skips invisible controls, so hiding
			// a combo would shift every index after it.
			List<Combo> combos = all(page(dialog), Combo.class);
			combos.get(0).select(2);	// OS encoding UTF-8
			combos.get(1).select(1);	// time zone UTC
			combos.get(2).select(1);	// language English
			combos.get(3).select(2);	// source encoding UTF-8
			// The asserts below read the stored values, so they only hold once OK has made the
			// page store them and write the PHP file.
			press(dialog.getShell(), IDialogConstants.OK_ID);
		});
		// A fresh store on the same project scope and qualifier sees what the page saved.
		ScopedPreferenceStore prefs = new ScopedPreferenceStore(new ProjectScope(project), "dradabex.kdbc");
		assertEquals("UTF-8", prefs.getString("os_encode"));
		assertEquals("TZ=UTC0", prefs.getString("time_zone"));
		assertEquals("English", prefs.getString("src_language"));
		assertEquals("UTF-8", prefs.getString("src_encode"));
		// substr from offset 3 drops the "TZ=" prefix, so the stored "TZ=UTC0" prints as "UTC0";
		// this shows the PHP file carries the same value as the store.
		assertEquals("UTC0", php(project, "echo substr($_DRADABEX['TIME_ZONE'], 3);"));
	}

	@Test
	public void kdbcPageAddsEditsAndRemovesProfilesThroughItsDialog() throws Exception {
		IProject project = Ui.project("kdbc");
		PreferenceDialog dialog = open(project, "KDBC");
		Shell shell = dialog.getShell();
		// The dollar sign, double quote and backslash must come back unchanged from PHP, so the
		// written file has to keep them literal.
		String password = "p$w\"d\\";

		Shell profile = openProfileDialog(shell, "PropertyPageKDBC.ButtonNew", PropertyPageKDBCDialog.DIALOG_NEW_TITLE);
		// Field order is profile name, server, database name, user, password, matching fill's
		// index order.
		fill(profile, "main", "", "", "", "");
		// With only a name, the refusal lists all four missing-field messages joined in this
		// order.
		assertEquals(PropertyPageKDBCDialog.MSG_DB_SERVER + PropertyPageKDBCDialog.MSG_DB_NAME
				+ PropertyPageKDBCDialog.MSG_DB_UID + PropertyPageKDBCDialog.MSG_DB_PASS, refusal(profile));
		fill(profile, "", "localhost", "shop", "user", password);
		assertEquals(PropertyPageKDBCDialog.MSG_KDBC_PROFILE, refusal(profile));
		fill(profile, "my_db", "localhost", "shop", "user", password);
		// "my_db" fails the symbol check while "main" below passes.
		assertEquals(PropertyPageKDBCDialog.MSG_KDBCPROFILE_HALFSIZE_SYMBOL_CHECK, refusal(profile));
		fill(profile, "main", "localhost", "shop", "user", password);
		Ui.run(() -> press(profile, IDialogConstants.OK_ID));
		// The table fills only after the profile dialog closes, so the count is polled rather than
		// read at once.
		Ui.waitUntil("the new profile in the table", 10000, () -> table(dialog).getItemCount() == 1);
		// The PHP file already holds the profile here, before OK is pressed on the property page.
		assertEquals(password, php(project, "echo $_DRADABEX['KDBC']['main']['DB_PASS'];"));

		Shell again = openProfileDialog(shell, "PropertyPageKDBC.ButtonNew", PropertyPageKDBCDialog.DIALOG_NEW_TITLE);
		fill(again, "main", "db2", "shop", "user", "pw");
		// A second profile with an existing name is refused, and the dialog is cancelled so the
		// table keeps one row.
		assertEquals(PropertyPageKDBCDialog.MSG_KEBCPROFILE_REPERTITION, refusal(again));
		Ui.run(() -> press(again, IDialogConstants.CANCEL_ID));

		Shell edit = openProfileDialog(shell, "PropertyPageKDBC.ButtonEdit", PropertyPageKDBCDialog.DIALOG_EDIT_TITLE);
		Ui.run(() -> {
			// Text index 1 is the server field, the same position fill() writes the server to.
			all(edit, Text.class).get(1).setText("db2");
			press(edit, IDialogConstants.OK_ID);
		});
		// Column 3 of the table shows the server, so the edit is seen there.
		Ui.waitUntil("the edited profile in the table", 10000, () -> "db2".equals(table(dialog).getItem(0).getText(3)));
		// Server and database name are echoed space-separated, so "db2 shop" proves the edit
		// reached the file and the name stayed.
		assertEquals("db2 shop", php(project, "$p = $_DRADABEX['KDBC']['main']; echo $p['DB_SERVER'], ' ', $p['DB_NAME'];"));

		Ui.run(() -> button(shell, Messages.getString("PropertyPageKDBC.ButtonRemove")).notifyListeners(SWT.Selection, new Event()));
		assertEquals(0, (int) Ui.sync(() -> table(dialog).getItemCount()));
		// The key may be absent once no profile is left, so isset guards count and both cases
		// print 0.
		assertEquals("0", php(project, "echo isset($_DRADABEX['KDBC']) ? count($_DRADABEX['KDBC']) : 0;"));
		Ui.run(() -> press(shell, IDialogConstants.OK_ID));
	}

	@Test
	public void kdbcPageWithUnreadableProfilesShowsErrorAndEmptyTable() throws Exception {
		IProject project = Ui.project("kdbcbad");
		ScopedPreferenceStore prefs = new ScopedPreferenceStore(new ProjectScope(project), "dradabex.kdbc");
		// "1,2,3" is stored as the profile list; the page cannot deserialize it when it opens.
		prefs.setValue("kdbc_profile", "1,2,3");
		prefs.save();
		Shell window = Ui.page().getWorkbenchWindow().getShell();
		// the page shows its error while the dialog is created, so that runs asynchronously
		AtomicReference<PreferenceDialog> dialog = new AtomicReference<>();
		// open() returns only after the error dialog is dismissed, so dialog.set runs late and the
		// page wait below checks for null first.
		Ui.run(() -> Display.getCurrent().asyncExec(() -> {
			PreferenceDialog d = PreferencesUtil.createPropertyDialogOn(window, project, PAGE + "KDBC", null, null);
			d.setBlockOnOpen(false);
			d.open();
			dialog.set(d);
		}));
		try {
			// The error shell is found by title and visibility alone.
			Ui.waitUntil("the error dialog", 10000, () -> error() != null);
			Ui.run(() -> {
				assertTrue(all(error(), Label.class).stream().anyMatch(l -> PropertyPageKDBC.ERRDIALOG_DESERIALIZE.equals(l.getText())));
				press(error(), IDialogConstants.OK_ID);
			});
			Ui.waitUntil("the page", 10000, () -> dialog.get() != null && dialog.get().getSelectedPage() instanceof PropertyPageKDBC);
			assertEquals(0, (int) Ui.sync(() -> table(dialog.get()).getItemCount()));
		} finally {
			Ui.run(() -> {
				if (error() != null) error().close();
			});
			// Pending events are processed between closing the error and the dialog so a queued
			// asyncExec cannot reopen anything after cleanup.
			Ui.events();
			Ui.run(() -> {
				if (dialog.get() != null) dialog.get().close();
			});
		}
	}

	@Test
	public void logPageStoresWritesAndRestoresDefaults() throws Exception {
		IProject project = Ui.project("logpage");
		PreferenceDialog dialog = open(project, "Log");
		Ui.run(() -> {
			// Radio 0 turns logging on and radio 1 turns it off, as the stored "enabled" value
			// below shows.
			List<Button> radios = radios(page(dialog));
			radios.get(0).setSelection(false);
			radios.get(1).setSelection(true);
			// setSelection fires no event, so the page learns of the change only through this
			// explicit Selection notification.
			radios.get(1).notifyListeners(SWT.Selection, new Event());
			// The "$app" must reach PHP literally; the LOG output below checks it was not taken as
			// a variable.
			all(page(dialog), Text.class).get(0).setText("/var/log/$app");
			all(page(dialog), Combo.class).get(0).select(2);	// LF
			all(page(dialog), Combo.class).get(1).select(1);	// keep the log
			press(dialog.getShell(), IDialogConstants.OK_ID);
		});
		ScopedPreferenceStore prefs = new ScopedPreferenceStore(new ProjectScope(project), "dradabex.kdbc");
		assertFalse(prefs.getBoolean("enabled"));
		assertEquals("/var/log/$app", prefs.getString("dir_path"));
		assertEquals("LF", prefs.getString("new_line_code"));
		assertFalse(prefs.getBoolean("clear"));
		// LOG prints enabled, directory, line end as hex and clear, so "0a" is the LF chosen in
		// the combo.
		assertEquals("false|/var/log/$app|0a|false", php(project, LOG));

		PreferenceDialog reopened = open(project, "Log");
		// The Restore Defaults button is found by the JFace label string, so the test follows the
		// platform's wording.
		Ui.run(() -> button(reopened.getShell(), JFaceResources.getString("defaults")).notifyListeners(SWT.Selection, new Event()));
		// Defaults select the first radio again, which re-enables the directory text checked next.
		assertEquals(Arrays.asList(true, false), Ui.sync(() -> Arrays.asList(radios(page(reopened)).get(0).getSelection(), radios(page(reopened)).get(1).getSelection())));
		assertTrue(Ui.sync(() -> all(page(reopened), Text.class).get(0).isEnabled()));
		// The defaults reach the PHP file without pressing OK: logging on, directory "./", CRLF
		// ("0d0a") and clear on.
		assertEquals("true|./|0d0a|true", php(project, LOG));
		// Cancel leaves the stored values as Restore Defaults already wrote them.
		Ui.run(() -> press(reopened.getShell(), IDialogConstants.CANCEL_ID));
	}

	@Test
	public void kdbcUtilCreatesSettingsFileFromTemplate() throws Exception {
		IProject project = Ui.project("tpl");
		KDBCUtil util = new KDBCUtil(project);
		// The template file is written under the project root as "." + project name + ".php".
		util.createKDBCTemplateFile();
		assertTrue(util.isKDBCIniFileExists());
		// The template keys its profile by the project name, here "tpl".
		assertTrue(util.getKDBCIniFileSource().contains("$_DRADABEX['KDBC']['tpl']['DB_TYPE']"));
		// php -l runs in the project directory, so the relative ".tpl.php" names the template.
		assertTrue(run(project.getLocation().toFile(), "php", "-l", ".tpl.php").startsWith("No syntax errors"));
	}

	@Test
	public void createIncludeFilesPutsRuntimeFilesThatTheIncludeBlockLoads() throws Exception {
		IProject project = Ui.project("incl");
		// The action is looked up by id in the popupMenus extensions and its delegate class
		// instantiated, as the workbench does for the context menu.
		IConfigurationElement action = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
				.flatMap(c -> Arrays.stream(c.getChildren("action")))
				.filter(a -> "net.dradabex.engine.ajaxDradabexSubmitCreateIncludeFile".equals(a.getAttribute("id"))).findFirst().get();
		IObjectActionDelegate delegate = (IObjectActionDelegate) action.createExecutableExtension("class");
		Ui.run(() -> {
			// An empty Action stands in for the menu action the delegate receives.
			Action proxy = new Action() {};
			delegate.selectionChanged(proxy, new StructuredSelection(project));
			delegate.run(proxy);
		});
		assertTrue(project.getFile(AjaxDradabexSubmitUtil.COPY_JAVASCRIPT_FILENAME).exists());
		assertTrue(project.getFile(AjaxDradabexSubmitUtil.COPY_PHP_FILENAME).exists());

		// The settings template supplies the single profile the page below counts.
		new KDBCUtil(project).createKDBCTemplateFile();
		Ui.file(project, "pages/index.php", "<?php\n" + AjaxDradabexSubmitUtil.createPhpIncludeScript("/incl/pages", "")
				+ "echo count($_DRADABEX['KDBC']);\n?>");
		// php runs from the pages directory so the include block resolves relative to the page;
		// "1" is the template's one profile.
		assertEquals("1", run(project.getLocation().append("pages").toFile(), "php", "index.php"));
	}

	// ---- helpers

	private static PreferenceDialog open(IProject project, String page) throws Exception {
		// The window shell parents each dialog.
		Shell window = Ui.page().getWorkbenchWindow().getShell();
		// With blocking off, open() returns at once and the dialog stays up for the test to drive.
		return Ui.sync(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(window, project, PAGE + page, null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog;
		});
	}

	private static Composite page(PreferenceDialog dialog) {
		// The page's top control is a Composite, which all() walks.
		return (Composite) ((PreferencePage) dialog.getSelectedPage()).getControl();
	}

	private static Table table(PreferenceDialog dialog) {
		// The KDBC page has one visible table, so the first found is its profile list.
		return all(page(dialog), Table.class).get(0);
	}

	/** presses the New or Edit button asynchronously, since the profile dialog blocks, and gives its shell */
	private static Shell openProfileDialog(Shell page, String buttonKey, String title) throws Exception {
		// The profile dialog blocks in its own loop, so the button press is posted with asyncExec
		// and Ui.run returns.
		Ui.run(() -> {
			Button button = button(page, Messages.getString(buttonKey));
			Display.getCurrent().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
		});
		// The title check alone could match a shell not yet shown, so visibility is waited for
		// too.
		Ui.waitUntil(title, 10000, () -> Arrays.stream(Display.getCurrent().getShells()).anyMatch(s -> title.equals(s.getText()) && s.isVisible()));
		// The first shell with the title is returned, so only one profile dialog may be open at a
		// time.
		return Ui.sync(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> title.equals(s.getText())).findFirst().get());
	}

	/** the KDBC page's error dialog, or null */
	private static Shell error() {
		// Display.getCurrent() is null off the UI thread, so this needs to run on it.
		return Arrays.stream(Display.getCurrent().getShells())
				.filter(s -> PropertyPageKDBC.ERRDIALOG_TITLE.equals(s.getText()) && s.isVisible()).findFirst().orElse(null);
	}

	private static void fill(Shell profile, String... texts) throws Exception {
		Ui.run(() -> {
			List<Text> fields = all(profile, Text.class);
			// Fewer texts than fields leave the remaining fields as they are.
			for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
		});
	}

	/** presses OK on a profile dialog whose checks refuse it; gives the warning's text, closes it and checks the dialog stays */
	private static String refusal(Shell profile) throws Exception {
		// The warning is a native MessageBox that blocks, so OK is pressed asynchronously.
		Ui.run(() -> Display.getCurrent().asyncExec(() -> press(profile, IDialogConstants.OK_ID)));
		// The MessageBox cannot be found among shells, so the Display's private modalDialog field
		// is read by reflection to see it.
		Field modal = Display.class.getDeclaredField("modalDialog");
		modal.setAccessible(true);
		// One 10-second deadline covers both waiting for the warning and waiting for it to close.
		long end = System.currentTimeMillis() + 10000;
		while (!(modal.get(Display.getDefault()) instanceof MessageBox)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("no warning shown");
			Thread.sleep(50);
		}
		String message = ((MessageBox) modal.get(Display.getDefault())).getMessage();
		// The native box is closed by sending Return through xdotool, retried every 700 ms until
		// the field is null.
		while (modal.get(Display.getDefault()) != null) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the warning did not close");
			Thread.sleep(700);
			if (modal.get(Display.getDefault()) != null) run(null, "xdotool", "key", "Return");
		}
		// The profile shell must survive a refused OK, which shows the checks blocked closing.
		assertFalse(Ui.sync(() -> profile.isDisposed()));
		return message;
	}

	private static void press(Shell shell, int id) {
		for (Button b : all(shell, Button.class)) {
			// JFace stores each dialog button's id as an Integer in its data, so that is compared
			// instead of labels.
			if (Integer.valueOf(id).equals(b.getData())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + id);
	}

	private static Button button(Shell shell, String text) {
		return all(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static List<Button> radios(Composite page) {
		List<Button> radios = new ArrayList<>();
		// A button counts as a radio when its style has the RADIO bit.
		for (Button b : all(page, Button.class)) if ((b.getStyle() & SWT.RADIO) != 0) radios.add(b);
		return radios;
	}

	/** the controls of a type under a composite, in creation order */
	@SuppressWarnings("unchecked")
	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			// Invisible controls are skipped but their children are still searched.
			if (type.isInstance(c) && c.isVisible()) found.add((T) c);
			if (c instanceof Composite) found.addAll(all((Composite) c, type));
		}
		return found;
	}

	/** runs the code with the project's settings file included and gives what it prints; the file must be valid PHP */
	private static String php(IProject project, String code) throws Exception {
		// The settings file sits at the project root as "." + project name + ".php", e.g.
		// ".kdbc.php".
		File settings = project.getLocation().append("." + project.getName() + ".php").toFile();
		// Linting first makes a syntax error fail here with php's message instead of in the
		// include.
		assertTrue(run(null, "php", "-l", settings.getPath()).startsWith("No syntax errors"));
		// The settings path is passed as argv[1], so the path is never quoted inside the PHP code.
		return run(null, "php", "-r", "include $argv[1]; " + code, settings.getPath());
	}

	private static String run(File dir, String... command) throws Exception {
		// Standard error joins standard output so PHP errors show in the assert message; a null
		// dir runs in the current directory.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The failure message names the command and its output when the exit code is not 0.
		assertEquals(String.join(" ", command) + ": " + out, 0, process.waitFor());
		return out.trim();
	}
}
