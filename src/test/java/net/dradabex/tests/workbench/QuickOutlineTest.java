/*
 * Tests the quick outline popup by running its command with the caret at a chosen offset, finding
 * the popup shell by polling, then driving its tree and filter text with synthetic SWT events. The
 * test sets the editor field before calling popup, which reads it. The first test covers
 * selection, filtering and both ways of choosing an element. The second test changes the popup's
 * preference page and compares the tags each setting shows. After each test all editors are
 * closed.
 */
package net.dradabex.tests.workbench;

import static net.dradabex.tests.workbench.HtmlOutlines.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.dradabex.editors.html.HTMLSourceEditor;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

/** The quick outline popup opened by its command, and its preference page. */
public class QuickOutlineTest {

	/**
	 * Set by each test before popup() is called, since popup moves this editor's caret and runs
	 * the command on its site.
	 */
	private HTMLSourceEditor editor;

	@After
	public void close() throws Exception {
		// Closes without saving, so the next test starts from a page with no editors.
		Ui.run(() -> Ui.page().closeAllEditors(false));
	}

	/** runs the command with the caret at the given offset; the popup's shell */
	private Shell popup(int caret) throws Exception {
		// The caret move and the command run on the UI thread; the popup may show only later,
		// hence the poll that follows.
		Ui.run(() -> {
			editor.selectAndReveal(caret, 0);
			editor.getSite().getService(IHandlerService.class).executeCommand("net.dradabex.command.quickoutline", null);
		});
		// One-element array because the lambda cannot assign a local; the scan keeps the last
		// matching shell.
		Shell[] found = new Shell[1];
		// A shell counts as the popup when it has a parent shell, is visible, and holds both a
		// tree and a text; the top-level workbench window has no parent and is skipped.
		Ui.waitUntil("quick outline popup", 5000, () -> {
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.getParent() != null && shell.isVisible() && find(shell, Tree.class) != null && find(shell, Text.class) != null) found[0] = shell;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Gives the first control of the type in the list HtmlOutlines.controls fills for this
	 * control, or null when none matches.
	 */
	private static <T> T find(Control control, Class<T> type) {
		for (Control c : HtmlOutlines.controls(control, new ArrayList<>()))
			if (type.isInstance(c)) return type.cast(c);
		return null;
	}

	private static List<String> shown(Shell popup) {
		return HtmlOutlines.labels(find(popup, Tree.class).getItems(), "", new ArrayList<>());
	}

	/**
	 * The text of the selected item only when exactly one is selected; none or several give null.
	 */
	private static String selected(Shell popup) {
		TreeItem[] selection = find(popup, Tree.class).getSelection();
		return selection.length == 1 ? selection[0].getText() : null;
	}

	@Test
	public void commandOpensPopupTypingFiltersEnterOrClickMovesTheEditor() throws Exception {
		editor = HtmlOutlines.open("quickOutline");
		// One past the '<', so the caret lies inside the p tag.
		Shell popup = popup(SOURCE.indexOf("<p>") + 1);
		Ui.run(() -> {
			assertEquals("the element at the caret", "P", selected(popup));
			List<String> tree = shown(popup);
			assertTrue(tree.toString(), HtmlOutlines.depth(tree, "TD") == HtmlOutlines.depth(tree, "P") + 1);

			// Typing "ta" selects the first match; P stays in the tree but is marked with visible
			// set to false instead of being removed.
			find(popup, Text.class).setText("ta");
			assertEquals("first match", "TABLE", selected(popup));
			TreeItem p = HtmlOutlines.item(find(popup, Tree.class).getItems(), "P");
			assertEquals("a miss is greyed", Boolean.FALSE, p.getData("visible"));

			// Enter is sent as a KeyDown to the filter text with both character and keyCode set;
			// the popup must dispose itself in response.
			Event enter = new Event();
			enter.character = SWT.CR;
			enter.keyCode = SWT.CR;
			find(popup, Text.class).notifyListeners(SWT.KeyDown, enter);
			assertTrue("closed", popup.isDisposed());
		});
		// Read after the popup has gone: the editor selection must span the whole table element
		// from its start tag.
		ITextSelection table = HtmlOutlines.selection(editor);
		assertEquals(SOURCE.indexOf("<table>"), table.getOffset());
		assertEquals("<table><tr><td>x</td></tr></table>", table.getText());

		Shell again = popup(SOURCE.indexOf("<p>") + 1);
		Ui.run(() -> {
			Tree tree = find(again, Tree.class);
			TreeItem div = HtmlOutlines.item(tree.getItems(), "DIV id=main");
			tree.setSelection(div);
			// The selection event goes first so the popup takes the div as chosen before the
			// mouse-up arrives.
			tree.notifyListeners(SWT.Selection, new Event());
			Rectangle at = div.getBounds();
			Event click = new Event();
			click.button = 1;
			// Button 1 released 2 pixels in from the item's left edge and at its vertical middle,
			// so the point falls inside the div row.
			click.x = at.x + 2;
			click.y = at.y + at.height / 2;
			tree.notifyListeners(SWT.MouseUp, click);
			assertTrue("closed", again.isDisposed());
		});
		assertEquals(SOURCE.indexOf("<div"), HtmlOutlines.selection(editor).getOffset());
	}

	@Test
	public void preferencePageOwnTagsOrTheOutlineSetting() throws Exception {
		editor = HtmlOutlines.open("quickOutlinePrefs");
		try {
			// With the page's own tag list set to TD, the popup shows TD; the assertions read a
			// depth below zero as P not being shown.
			HtmlOutlines.setTags(HtmlOutlines.QUICK_PAGE, false, false, "TD");
			Shell own = popup(0);
			List<String> tags = Ui.sync(() -> shown(own));
			Ui.run(own::close);
			assertTrue(tags.toString(), HtmlOutlines.depth(tags, "TD") > 0 && HtmlOutlines.depth(tags, "P") < 0);

			// Switched to the outline's setting, P must appear.
			HtmlOutlines.setTags(HtmlOutlines.QUICK_PAGE, true, null);
			Shell outline = popup(0);
			tags = Ui.sync(() -> shown(outline));
			Ui.run(outline::close);
			assertTrue(tags.toString(), HtmlOutlines.depth(tags, "P") > 0);
		} finally {
			// Runs whether or not the assertions pass, putting the quick page back through the
			// same two calls so later tests see it reset.
			HtmlOutlines.setTags(HtmlOutlines.QUICK_PAGE, false, true);
			HtmlOutlines.setTags(HtmlOutlines.QUICK_PAGE, true, null);
		}
	}
}
