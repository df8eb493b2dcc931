/*
 * Tests the quick property popup of the HTML editor by building a fresh project with an info file
 * and an HTML page, opening the page with the caret in the input tag and running the command. The
 * helper open waits for the engine's tree, the parse, window activation, the popup and its dialog
 * context, in that order, before any key is sent. Rows are found by their two-space-indented name
 * in column 0, and keys are delivered as synthetic KeyDown events. The popup field is set by open
 * and disposed in tearDown.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.view.html.quickproperty.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

/**
 * The quick property popup of the HTML editor: the caret tag's attributes, a changed value written
 * back, an id that is not half-width refused, and the events stored for an entered id.
 */
public class QuickPropertyTest {

	/**
	 * Info file written before the page; %s takes the project name. It gives id btn a SubmitType
	 * of ajax and stores for id other an onclickAjax event of other_click, which the events test
	 * reads.
	 */
	private static final String INFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DradabexInfomation><Html name=\"/%s/index.html\">"
			+ "<Id name=\"btn\"><SubmitType value=\"ajax\"/></Id>"
			+ "<Id name=\"other\"><Event name=\"onclickAjax\" value=\"other_click\"/></Id></Html></DradabexInfomation>\n";

	private HTMLEditor editor;
	/**
	 * Left null until open finds the popup; tearDown disposes it only if it is still open.
	 */
	private Shell popup;

	@After
	public void tearDown() throws Exception {
		Ui.run(() -> {
			if (popup != null && !popup.isDisposed()) popup.dispose();
			Ui.page().closeAllEditors(false);
		});
	}

	/** opens index.html of a fresh project with the caret in the input tag and runs the quick property command; gives its table */
	private Table open(String projectName) throws Exception {
		IProject project = Ui.project(projectName);
		Ui.file(project, ".DradabexInfomation", String.format(INFO, projectName));
		IFile file = Ui.file(project, "index.html", PropertyViewTest.HTML);
		// The page's tree must exist in the engine before the editor opens, otherwise the popup
		// could have no element to show.
		Ui.waitUntil("the engine's tree", 10000, () -> DradabexPlugin.getEngine().getParseInfomationRoot(file.getFullPath().toString()) != null);
		Ui.run(() -> {
			PlatformUI.getWorkbench().showPerspective("net.dradabex.perspective.htmlBasicPective", Ui.page().getWorkbenchWindow());
			editor = (HTMLEditor) IDE.openEditor(Ui.page(), file);
			// Three characters past the start of "<input", so the caret lies inside the tag and
			// the popup's title names INPUT.
			editor.selectAndReveal(PropertyViewTest.HTML.indexOf("<input") + 3, 0);
		});
		// The command is run only after the editor's parse has finished.
		Ui.waitUntil("the parse", 10000, () -> !editor.getParseRunning());
		// the popup takes the focus only from an active window, which an earlier test's dialog may have left without it
		Ui.run(() -> editor.getSite().getShell().forceActive());
		Ui.waitUntil("the window active", 10000, () -> Display.getCurrent().getActiveShell() == editor.getSite().getShell());
		Ui.run(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("net.dradabex.command.quickproperty", null));
		// The popup is recognised by a CLabel whose text is this message with $TAG$ replaced by
		// the tag name.
		String title = Messages.getString("HtmlQuickPropertyInformationControl.0").replace("$TAG$", "INPUT");
		// Only direct children of each shell are checked, and the shell must also be visible.
		Ui.waitUntil("the quick property", 10000, () -> {
			for (Shell shell : Display.getCurrent().getShells())
				for (Control c : shell.getChildren())
					if (c instanceof CLabel && title.equals(((CLabel) c).getText()) && shell.isVisible()) popup = shell;
			return popup != null;
		});
		// keys reach it only once the workbench has taken its activation: until then the editor's key
		// bindings (Ctrl+Right is next word) still apply
		Ui.waitUntil("the quick property active", 10000, () -> Display.getCurrent().getActiveShell() == popup
				&& PlatformUI.getWorkbench().getService(IContextService.class).getActiveContextIds().contains(IContextService.CONTEXT_ID_DIALOG));
		return Ui.sync(() -> (Table) child(popup, Table.class));
	}

	/**
	 * Direct children only, first match or null; nested controls are not searched.
	 */
	private static Control child(Composite parent, Class<?> type) {
		for (Control c : parent.getChildren()) if (type.isInstance(c)) return c;
		return null;
	}

	/**
	 * Property names in column 0 carry two leading spaces, so the match adds them.
	 */
	private static TableItem row(Table table, String name) {
		for (TableItem item : table.getItems()) if (item.getText(0).equals("  " + name)) return item;
		return null;
	}

	private static void key(Control control, int keyCode, int stateMask, char character) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.stateMask = stateMask;
		e.character = character;
		control.notifyListeners(SWT.KeyDown, e);
	}

	/** opens the row's cell editor with Ctrl+Right, types the value and presses Enter; gives the cell editor */
	private static Composite type(Table table, String name, String value) {
		table.setSelection(row(table, name));
		// Ctrl+Right on the table opens the cell editor, which then appears as a Composite child
		// of the table holding a Text.
		key(table, SWT.ARROW_RIGHT, SWT.CTRL, '\0');
		Composite cell = (Composite) child(table, Composite.class);
		Text text = (Text) child(cell, Text.class);
		text.setText(value);
		// Enter on the Text commits the value; the cell is returned so callers can check whether
		// the value was refused.
		key(text, SWT.CR, 0, '\r');
		return cell;
	}

	private String document() throws Exception {
		return Ui.sync(() -> editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
	}

	@Test
	public void changedValueRewritesTheTag() throws Exception {
		Table table = open("quickValue");
		Ui.run(() -> {
			assertEquals("btn", row(table, "id").getText(1));
			assertEquals("a", row(table, "value").getText(1));
			type(table, "value", "c");
			assertEquals("c", row(table, "value").getText(1));
			// A second Enter, on the table itself after the cell has closed, closes the popup and
			// writes the values into the tag.
			key(table, SWT.CR, 0, '\r');
		});
		Ui.waitUntil("the popup closed", 5000, () -> popup.isDisposed());
		String html = document();
		// The new value must be written while the id attribute keeps its value.
		assertTrue(html, html.contains("value=\"c\"") && html.contains("id=\"btn\""));
	}

	@Test
	public void idNotHalfWidthIsRefusedWithItsMessage() throws Exception {
		Table table = open("quickId");
		Ui.run(() -> {
			// A value made of characters that are not half-width, which the checker refuses.
			Composite cell = type(table, "id", "\uff42\uff54\uff4e");
			// A refused value leaves the cell editor open rather than committing.
			assertFalse("the cell editor stays open", cell.isDisposed());
			Text caption = null;
			// The message is shown in a read-only Text child of the popup; the last such child is
			// taken.
			for (Control c : popup.getChildren()) if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) != 0) caption = (Text) c;
			assertNotNull(caption);
			assertEquals(Messages.getString("HalfCharStringChecker.0"), caption.getText());
			assertEquals("btn", row(table, "id").getText(1));
			// Escape on the table discards the edit, so the document must still hold the original
			// id.
			key(table, SWT.ESC, 0, (char) SWT.ESC);
		});
		assertTrue(document().contains("id=\"btn\""));
	}

	@Test
	public void enteredIdShowsTheEventsStoredForIt() throws Exception {
		Table table = open("quickEvents");
		Ui.run(() -> {
			// Empty while the id is btn; after entering "other" the row shows the event stored for
			// that id in the info file.
			assertEquals("", row(table, "onclickAjax").getText(1));
			type(table, "id", "other");
			assertEquals("other_click", row(table, "onclickAjax").getText(1));
		});
	}
}
