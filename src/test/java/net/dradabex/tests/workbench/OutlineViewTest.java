/*
 * Exercises the HTML outline page of an editor opened through HtmlOutlines, reading the tree back
 * as a list of labels in which HtmlOutlines.depth gives a tag's level, negative when the tag is
 * absent. Each test opens its own project, fetches the outline page shown for that editor, and
 * then drives it with selection events, toolbar actions or preference changes. Editors are closed
 * after every test without saving. Nodes for viewer calls are looked up in the engine's parse tree
 * for the editor's file, so those tests work with the same objects the viewer holds.
 */
package net.dradabex.tests.workbench;

import static net.dradabex.tests.workbench.HtmlOutlines.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLSourceEditor;
import net.dradabex.internal.core.engine.parse.ParseInfomation;
import net.dradabex.view.core.outlineView.action.OutlineViewCollapseAllAction;
import net.dradabex.view.core.outlineView.action.OutlineViewCollapseFromSelectionAction;
import net.dradabex.view.core.outlineView.action.OutlineViewExpandAllAction;
import net.dradabex.view.core.outlineView.action.OutlineViewExpandFromSelectionAction;
import net.dradabex.view.html.outlineView.HtmlOutlineView;
import net.dradabex.view.html.outlineView.filter.action.HtmlOutlineFilterAction;
import net.dradabex.view.html.outlineView.filter.action.HtmlOutlineTreeLayoutAction;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.After;
import org.junit.Test;

/** The Outline view of an HTML file: its tag tree, caret following, clicks, toolbar and preference page. */
public class OutlineViewTest {

	/**
	 * Both are set by open for each test; outline is the page the Outline view shows for this
	 * editor.
	 */
	private HTMLSourceEditor editor;
	private HtmlOutlineView outline;

	private void open(String project) throws Exception {
		editor = HtmlOutlines.open(project);
		// The Outline view keeps a page per editor; getCurrentPage is the page of the editor just
		// opened.
		outline = Ui.sync(() -> (HtmlOutlineView) ((ContentOutline) Ui.page().showView(IPageLayout.ID_OUTLINE)).getCurrentPage());
		// the editor tells the outline its caret 500 ms after opening; the reveal must not come after a collapse
		Thread.sleep(600);
		// Runs pending UI events, so the outline has handled the caret update before a test reads
		// or changes it.
		HtmlOutlines.events();
	}

	@After
	public void close() throws Exception {
		// Closes without saving, so each test starts with no editor open and leaves its files
		// unchanged.
		Ui.run(() -> Ui.page().closeAllEditors(false));
	}

	private List<String> shown() throws Exception {
		// Runs on the UI thread, since SWT widgets may only be read there.
		return Ui.sync(() -> HtmlOutlines.labels(outline.getTreeViewer().getTree().getItems(), "", new ArrayList<>()));
	}

	private List<String> shownExpanded() throws Exception {
		// expandAll first, so items below collapsed nodes are created and their labels counted
		// too.
		Ui.run(() -> outline.getTreeViewer().expandAll());
		return shown();
	}

	/** a user's click (double: and double click) on the item of that label */
	private void click(String label, boolean twice) throws Exception {
		Ui.run(() -> {
			Tree tree = outline.getTreeViewer().getTree();
			TreeItem item = HtmlOutlines.item(tree.getItems(), label);
			// setSelection alone fires no event, so Selection is sent by hand, followed by
			// DefaultSelection when twice is set, the pair a real double click produces.
			tree.setSelection(item);
			Event e = new Event();
			e.item = item;
			tree.notifyListeners(SWT.Selection, e);
			if (twice) tree.notifyListeners(SWT.DefaultSelection, e);
		});
	}

	private String selectedNode() throws Exception {
		return Ui.sync(() -> {
			// The viewer's elements are ParseInfomation nodes; an empty selection or any other
			// element gives null.
			Object first = ((StructuredSelection) outline.getTreeViewer().getSelection()).getFirstElement();
			return first instanceof ParseInfomation ? ((ParseInfomation) first).getName() : null;
		});
	}

	/** the page's toolbar action of that type (and tooltip, where there are two) */
	private IAction toolbar(Class<?> type, String tooltip) throws Exception {
		return Ui.sync(() -> {
			// Matches on type and, if one is given, on tooltip, because the layout and filter
			// actions each appear twice with the same class; the first match is returned.
			for (IContributionItem item : outline.getSite().getActionBars().getToolBarManager().getItems())
				if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem) item).getAction())
						&& (tooltip == null || tooltip.equals(((ActionContributionItem) item).getAction().getToolTipText())))
					return ((ActionContributionItem) item).getAction();
			throw new AssertionError("no " + type.getSimpleName());
		});
	}

	/** presses the toolbar button: a radio one is checked first, as the tool item does */
	private void press(IAction action) throws Exception {
		Ui.run(() -> {
			// run alone would leave a radio action's checked state unchanged, unlike a real click.
			if (action.getStyle() == IAction.AS_RADIO_BUTTON) action.setChecked(true);
			action.run();
		});
		// Pending events are run after the press, so the viewer has refreshed before the tree is
		// read.
		HtmlOutlines.events();
	}

	private ParseInfomation node(String name) throws Exception {
		// The engine keys its parse trees by the file's workspace path string, of the form
		// /project/file.
		ParseInfomation root = DradabexPlugin.getEngine().getParseInfomationRoot(editor.getFile().getFullPath().toString());
		return find(root, name);
	}

	private static ParseInfomation find(ParseInfomation info, String name) {
		// Depth first, and only nodes with parse level 2 can match; the first match is returned,
		// and null means none.
		if (info.getParseLevel() == 2 && info.getName().equals(name)) return info;
		for (Object child : info.getChildren()) {
			ParseInfomation found = find((ParseInfomation) child, name);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void outlineShowsTagTreeFollowsCaretAndMovesTheEditor() throws Exception {
		open("outlineTree");
		// Polls until TD appears, expanding each time, because the tree may still be empty while
		// the file is parsed.
		Ui.waitUntil("tag tree", 5000, () -> HtmlOutlines.depth(shownExpanded(), "TD") >= 0);
		List<String> tree = shown();
		int body = HtmlOutlines.depth(tree, "BODY");
		// Nesting is checked relative to BODY's level: DIV and TABLE one level below it, P and TR
		// two, TD three.
		assertTrue(tree.toString(), body > 0 && HtmlOutlines.depth(tree, "DIV id=main") == body + 1
				&& HtmlOutlines.depth(tree, "P") == body + 2 && HtmlOutlines.depth(tree, "TABLE") == body + 1
				&& HtmlOutlines.depth(tree, "TR") == body + 2 && HtmlOutlines.depth(tree, "TD") == body + 3);

		// The +1 puts the caret inside the tag, just after its "<", where it must select the P
		// node.
		Ui.run(() -> editor.selectAndReveal(SOURCE.indexOf("<p>") + 1, 0));
		Ui.waitUntil("P selected at the caret", 5000, () -> "P".equals(selectedNode()));
		Ui.run(() -> editor.selectAndReveal(SOURCE.indexOf("<td>") + 1, 0));
		Ui.waitUntil("TD selected at the caret", 5000, () -> "TD".equals(selectedNode()));

		click("TABLE", false);
		// A single click must move the editor's selection to the start of the tag, the offset of
		// "<table>" in the source.
		assertEquals(SOURCE.indexOf("<table>"), HtmlOutlines.selection(editor).getOffset());

		click("DIV id=main", true);
		ITextSelection selected = HtmlOutlines.selection(editor);
		// A double click must select the whole element, from its start tag through its end tag,
		// including the inner text and newlines.
		assertEquals("<div id=\"main\">\n<p>text</p>\n</div>", selected.getText());
	}

	@Test
	public void toolbarExpandsCollapsesSwitchesLayoutAndIdFilter() throws Exception {
		open("outlineToolbar");
		TreeViewer viewer = outline.getTreeViewer();
		// Taken from the engine before any layout change; the viewer is queried with these same
		// objects.
		ParseInfomation table = node("TABLE"), tr = node("TR");

		press(toolbar(OutlineViewCollapseAllAction.class, null));
		// After collapse all, only the single root item is visible.
		assertEquals(1, shown().size());
		press(toolbar(OutlineViewExpandAllAction.class, null));
		assertTrue(HtmlOutlines.depth(shown(), "TD") > 0);

		// The true argument reveals the selection, so the TABLE item exists before the
		// from-selection actions work on it.
		Ui.run(() -> viewer.setSelection(new StructuredSelection(table), true));
		press(toolbar(OutlineViewCollapseFromSelectionAction.class, null));
		// Collapsing from TABLE must also collapse its child TR, and expanding from it must reopen
		// both.
		assertFalse(Ui.sync(() -> viewer.getExpandedState(table) || viewer.getExpandedState(tr)));
		press(toolbar(OutlineViewExpandFromSelectionAction.class, null));
		assertTrue(Ui.sync(() -> viewer.getExpandedState(table) && viewer.getExpandedState(tr)));

		// one level: every tag right under the <HTML> node
		press(toolbar(HtmlOutlineTreeLayoutAction.class, "Show one level per element"));
		List<String> flat = shownExpanded();
		int div = HtmlOutlines.depth(flat, "DIV id=main");
		// In the one-level layout, P and TD must sit at the same level as DIV instead of below it.
		assertTrue(flat.toString(), div > 0 && HtmlOutlines.depth(flat, "P") == div && HtmlOutlines.depth(flat, "TD") == div);
		press(toolbar(HtmlOutlineTreeLayoutAction.class, "Show the full tag tree"));
		List<String> full = shownExpanded();
		// Back in the full tree, P is again one level below its DIV.
		assertEquals(HtmlOutlines.depth(full, "DIV id=main") + 1, HtmlOutlines.depth(full, "P"));

		// only elements with an id, and those above them
		press(toolbar(HtmlOutlineFilterAction.class, "Show only elements with an id"));
		List<String> ids = shownExpanded();
		// DIV id=main must stay, while P and TABLE, which carry no id, must be gone.
		assertTrue(ids.toString(), HtmlOutlines.depth(ids, "DIV id=main") > 0 && HtmlOutlines.depth(ids, "P") < 0
				&& HtmlOutlines.depth(ids, "TABLE") < 0);
		press(toolbar(HtmlOutlineFilterAction.class, "Show all elements"));
		assertTrue(HtmlOutlines.depth(shownExpanded(), "TABLE") > 0);
	}

	@Test
	public void preferencePageHidesTagsAndOutlineFollowsAfterOk() throws Exception {
		open("outlinePrefs");
		try {
			// Applies the outline preference page so that only P is to be shown; afterwards P must
			// be listed and TABLE and TD not.
			HtmlOutlines.setTags(HtmlOutlines.OUTLINE_PAGE, null, false, "P");
			List<String> onlyP = shownExpanded();
			assertTrue(onlyP.toString(), HtmlOutlines.depth(onlyP, "P") > 0 && HtmlOutlines.depth(onlyP, "TABLE") < 0
					&& HtmlOutlines.depth(onlyP, "TD") < 0);
		} finally {
			// Restored in finally, so later tests see every tag even when the assertion fails.
			HtmlOutlines.setTags(HtmlOutlines.OUTLINE_PAGE, null, true);
		}
		// After the restore, TD must be back, showing that the outline follows the page again.
		assertTrue(HtmlOutlines.depth(shownExpanded(), "TD") > 0);
	}

	/** the caret moved while the engine has lost the file: clicks must still reach the editor */
	@Test
	public void clicksStillMoveTheEditorAfterTheEngineLostTheFile() throws Exception {
		open("outlineLostFile");
		// Clears the selection, so any later selection can only come from the caret or the click.
		Ui.run(() -> outline.getTreeViewer().setSelection(StructuredSelection.EMPTY));
		// The caret move below happens while the engine holds no parse tree for this file.
		DradabexPlugin.getEngine().removeFile(editor.getFile());
		try {
			Ui.run(() -> editor.selectAndReveal(SOURCE.indexOf("text"), 0));
			// Longer than the 500 ms caret delay, so the outline's update runs while the file is
			// still removed.
			Thread.sleep(1500);
			HtmlOutlines.events();
		} finally {
			// Re-added in finally, so a failure cannot leave the file unknown to the engine for
			// the steps that follow.
			DradabexPlugin.getEngine().addFile(editor.getFile());
		}
		Ui.run(() -> outline.getTreeViewer().expandAll());
		click("TABLE", false);
		assertEquals(SOURCE.indexOf("<table>"), HtmlOutlines.selection(editor).getOffset());
	}
}
