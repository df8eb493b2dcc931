/*
 * Drives the HTML editor through its commands, its context menu and content assist, then checks
 * caret offsets or the document text. Each test opens a page in a fresh project through
 * HtmlEditors. Commands run by id on the active part through execute. Menu items are reached by
 * showing the text widget's menu and selecting one by label prefix. Assist types text and then
 * asks for proposals. After each test, close shuts the editors and puts the tag format preference
 * back to its default, so the lower-case setting made in one test does not reach the next.
 */
package net.dradabex.tests.workbench;

import static net.dradabex.tests.workbench.HtmlEditors.caret;
import static net.dradabex.tests.workbench.HtmlEditors.execute;
import static net.dradabex.tests.workbench.HtmlEditors.html;
import static net.dradabex.tests.workbench.HtmlEditors.text;
import static net.dradabex.tests.workbench.HtmlEditors.type;
import static net.dradabex.tests.workbench.HtmlEditors.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.internal.core.dictionary.html.HTMLTag;

import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.junit.After;
import org.junit.Test;

/** The HTML editor's commands, its context menu (format, block comments) and content assist. */
public class HtmlEditorCommandsTest {

	/**
	 * Expected offsets come from indexOf on this string, so the first "div>" must stay in the
	 * indented <div> and "<p>two" must stay after </div>.
	 */
	private static final String PAGE = "<html>\n<body>\n    <div>\n    <p>one</p>\n    </div>\n<p>two</p>\n</body>\n</html>\n";

	@After
	public void close() throws Exception {
		// Besides this key, reset also restores the perspective question preference that
		// HtmlEditors.file sets.
		HtmlEditors.reset("__htmleditor_codeassist_tagformat");
	}

	/** shows the editor's context menu as a right click does, selects the item of that label, and says whether it was enabled */
	private static boolean menu(HTMLEditor editor, String label) throws Exception {
		// The lambda's boolean becomes the result, so callers learn whether the item was enabled.
		return Ui.sync(() -> {
			Menu menu = viewer(editor).getTextWidget().getMenu();
			// The Show notification lets the menu's own listeners build or update the items before
			// they are scanned.
			menu.notifyListeners(SWT.Show, new Event());
			try {
				for (MenuItem item : menu.getItems())
					if (item.getText().startsWith(label)) {
						// A disabled item is only reported, never selected, so a false return
						// means nothing ran.
						if (item.isEnabled()) item.notifyListeners(SWT.Selection, new Event());
						return item.isEnabled();
					}
				// This is thrown inside the try, so the menu is still hidden when no label
				// matches.
				throw new AssertionError("no menu item " + label);
			} finally {
				// Hide is sent on every path, including a failed assertion, which leaves the
				// widget's menu closed for the next call.
				menu.notifyListeners(SWT.Hide, new Event());
			}
		});
	}

	@Test
	public void smartHomeGoesToTheIndentThenToTheLineStart() throws Exception {
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdHome", "a.html", PAGE));
		// This checks that the command is bound to Home in the editor's active context, not only
		// that the command exists.
		assertEquals("the key in the editor's context", "Home", Ui.sync(() -> PlatformUI.getWorkbench()
				.getService(IBindingService.class).getBestActiveBindingFormattedFor("net.dradabex.engine.homekeyoperation")));
		// In PAGE, "<div>" sits on the third line, which starts at 14 after four spaces. "div>" is
		// found at 19, so the caret starts at 21, inside the tag name.
		caret(editor, PAGE.indexOf("div>") + 2);
		execute("net.dradabex.engine.homekeyoperation");
		// The first press stops at the indent, offset 18, the '<'.
		assertEquals(PAGE.indexOf("<div>"), caret(editor));
		execute("net.dradabex.engine.homekeyoperation");
		// The second press goes on to the line start, offset 14.
		assertEquals(PAGE.indexOf("    <div>"), caret(editor));
	}

	@Test
	public void jumpsToThePairTagAndToTheNextAndPreviousElement() throws Exception {
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdJump", "a.html", PAGE));
		// The caret is inside the opening tag, one character after its '<'.
		caret(editor, PAGE.indexOf("<div>") + 1);
		execute("net.dradabex.engine.jumppairdivisionaction");
		// The pair jump lands on the '<' of the closing tag.
		assertEquals(PAGE.indexOf("</div>"), caret(editor));
		execute("net.dradabex.engine.jumpnextdivisionaction");
		assertEquals(PAGE.indexOf("<p>two"), caret(editor));
		// The id is used as registered; the previous jump returns from "<p>two" to the start of
		// </div>.
		execute("net.dradabex.engine.jumppreviewdivisionaction");
		assertEquals(PAGE.indexOf("</div>"), caret(editor));
	}

	@Test
	public void insertsDateAndTimeWithTheCaretAfterThemBelowAFold() throws Exception {
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdDate", "a.html", PAGE));
		Ui.run(() -> {
			// The editor hands out its projection model through getAdapter.
			ProjectionAnnotationModel model = (ProjectionAnnotationModel) editor.getAdapter(ProjectionAnnotationModel.class);
			for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
				Annotation fold = (Annotation) it.next();
				// Only the fold whose position starts exactly at the '<' of <div> is collapsed.
				if (model.getPosition(fold).offset == PAGE.indexOf("<div>")) model.collapse(fold);
			}
		});
		// A shorter widget text proves the fold is collapsed, so widget offsets and document
		// offsets now differ below it.
		assertTrue("folded", Ui.sync(() -> viewer(editor).getTextWidget().getCharCount() < PAGE.length()));
		int at = PAGE.indexOf("<p>two");
		// at is a document offset; setSelectedRange on the viewer takes model offsets, so the
		// caret lands before "<p>two" even though it is folded above.
		caret(editor, at);
		execute("net.dradabex.engine.insertnowdateaction");
		execute("net.dradabex.engine.insertnowtimeaction");
		// 15 characters are a 10-character date and a 5-character time, as the pattern spells out.
		String inserted = text(editor).substring(at, at + 15);
		assertTrue(inserted, inserted.matches("\\d{4}/\\d\\d/\\d\\d\\d\\d:\\d\\d"));
		// The caret ends after both inserts, which shows the time went in after the date and not
		// before it.
		assertEquals(at + 15, caret(editor));
	}

	@Test
	public void outlineCommandsExpandAndCollapseTheOutlinePage() throws Exception {
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdOutline", "a.html", PAGE));
		Ui.run(() -> {
			// The editor is activated again after showView, so the outline commands go to the
			// editor as the active part.
			Ui.page().showView(IPageLayout.ID_OUTLINE);
			Ui.page().activate(editor);
		});
		// The tree is filled after the parse, so the test polls for up to 10 seconds until it has
		// items.
		Ui.waitUntil("the outline", 10000, () -> editor.getOutlineViewContents() != null
				&& editor.getOutlineViewContents().getTreeViewer().getTree().getItemCount() > 0);
		execute("net.dradabex.engine.outlineexpandallaction");
		assertTrue(Ui.sync(() -> editor.getOutlineViewContents().getTreeViewer().getExpandedElements().length > 0));
		execute("net.dradabex.engine.outlinecollapseallaction");
		// The cast unboxes the Integer from sync so assertEquals compares numbers rather than
		// objects.
		assertEquals(0, (int) Ui.sync(() -> editor.getOutlineViewContents().getTreeViewer().getExpandedElements().length));
	}

	@Test
	public void formatIsOfferedOnlyWithoutPairTagProblems() throws Exception {
		// The <div> is never closed, a pair tag problem, so Format should be offered disabled.
		HTMLEditor broken = HtmlEditors.open(HtmlEditors.file("cmdFormatBad", "a.html", "<html><body><div></body></html>"));
		assertFalse(menu(broken, "Format"));
		// Closing first leaves the second editor as the only one, so the menu belongs to it.
		HtmlEditors.closeAll();
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdFormat", "a.html", "<html><body><p>x</p></body></html>"));
		assertTrue(menu(editor, "Format"));
		// The input is one line, so any newline shows that the format ran.
		assertTrue(text(editor), text(editor).contains("\n"));
	}

	@Test
	public void formatWritesWhatFollowsTheRootTagOnce() throws Exception {
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdFormatTail", "a.html",
				"<html><body><p>x</p></body></html>\n<!-- end -->\n<p>tail</p>\n"));
		assertTrue(menu(editor, "Format"));
		String formatted = text(editor);
		assertTrue(formatted, formatted.endsWith("</html>\n<!-- end -->\n<p>tail</p>\n"));
		// The first and last index are equal only when the comment appears exactly once.
		assertEquals(formatted, formatted.indexOf("<!-- end -->"), formatted.lastIndexOf("<!-- end -->"));
	}

	@Test
	public void blockCommentIsAddedAndRemoved() throws Exception {
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdComment", "a.html", PAGE));
		// The selection covers "<p>two</p>" exactly, which is what the comment commands wrap and
		// unwrap.
		Ui.run(() -> viewer(editor).setSelectedRange(PAGE.indexOf("<p>two"), "<p>two</p>".length()));
		// The boolean is ignored here; a disabled item leaves the text unchanged, and the next
		// assertion fails.
		menu(editor, "Add Block Comment");
		assertEquals(PAGE.replace("<p>two</p>", "<!--<p>two</p>-->"), text(editor));
		menu(editor, "Remove Block Comment");
		// Removing restores PAGE character for character, so adding must not have touched the
		// indent or line ends.
		assertEquals(PAGE, text(editor));
	}

	/** types the text at the caret and asks for content assist as Ctrl+Space does; a single proposal goes in at once */
	private static void assist(HTMLEditor editor, String typed) throws Exception {
		Ui.run(() -> {
			int at = viewer(editor).getSelectedRange().x;
			// The text goes straight into the document, not through key events, so no auto edit or
			// auto-activation fires before the proposal request.
			viewer(editor).getDocument().replace(at, 0, typed);
			viewer(editor).setSelectedRange(at + typed.length(), 0);
		});
		execute("org.eclipse.ui.edit.text.contentAssist.proposals");
	}

	@Test
	public void contentAssistProposesTagsAttributesAndEntities() throws Exception {
		String page = "<html>\n<body>\n\n</body>\n</html>\n";
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdAssist", "a.html", page));
		// indexOf("\n\n") + 1 is the start of the empty line between the body tags.
		caret(editor, page.indexOf("\n\n") + 1);
		// With the default tag format, the single proposal goes in as "<TABLE></TABLE>".
		assist(editor, "<tabl");
		Ui.run(() -> html().setValue("__htmleditor_codeassist_tagformat", "__lower"));
		// The caret is placed just before "\n</body>", so each later insert lands after the
		// previous one on the same line.
		caret(editor, text(editor).indexOf("\n</body>"));
		assist(editor, "<tabl");
		// This puts the caret right after "<table", inside the lower-case tag, where "bord"
		// completes to an attribute.
		caret(editor, text(editor).indexOf("<table>") + "<table".length());
		assist(editor, "\tbord");
		caret(editor, text(editor).indexOf("\n</body>"));
		assist(editor, "&am");
		// In order, the upper-case table, the lower-case table with border="", and the entity all
		// sit on the former empty line.
		assertEquals("<html>\n<body>\n<TABLE></TABLE><table\tborder=\"\"></table>&amp;\n</body>\n</html>\n", text(editor));
	}

	@Test
	public void assistInPlainTextAtTheStartAfterATagCompletionKeepsTheText() throws Exception {
		// The document is a single newline; offset 1 is after it, and 0 is before it.
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("cmdAssistStart", "a.html", "\n"));
		caret(editor, 1);
		// After the newline, "<tab" has one proposal, which goes in at once as "<TABLE></TABLE>".
		assist(editor, "<tab");
		caret(editor, 0);
		// At the start of the text, "tab" is plain text and its proposals open in a popup.
		assist(editor, "tab");
		type(editor, SWT.CR, '\r', 0); // takes the first proposal of the popup
		// The expected text keeps the typed "tab" in front of the chosen entity and leaves the
		// earlier table untouched.
		assertEquals("tab&AElig;\n<TABLE></TABLE>", text(editor));
	}

	@Test
	public void attributeCompletionInATagWithoutAttributesProposesNone() throws Exception {
		// A bare HTMLTag made with no arguments has no attributes, so prefix "b" must give an
		// empty list.
		assertTrue(Ui.sync(() -> DradabexPlugin.getDefault().getHTMLSyntaxProvider()
				.getQualifiedPropertyList(new HTMLTag(), "b", false).isEmpty()));
	}
}
