/*
 * Drives the property view that lists the attributes of the tag at the HTML editor's caret. open
 * builds a project with a settings file and index.html, waits for the engine's parse tree, shows
 * the view, opens the editor with the caret in the input tag, and waits for the rows to appear.
 * The tests then work the view's tool items, its in-place text editor and its double-click
 * handling by sending the SWT events a user would cause. After every test, the two preference keys
 * the tool items change are reset and the view is hidden, so each test starts from a view built on
 * the defaults.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.internal.html.IPropertyCategory;
import net.dradabex.view.html.Messages;
import net.dradabex.view.html.propertyView.core.DradabexPropertyPage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The property view on the caret tag of the HTML editor: grouped rows and their toggle, editing in
 * place, and the double click on an Ajax event with and without the net.dradabex.php stand-in.
 */
public class PropertyViewTest {

	/**
	 * The input tag carries id btn, type text and value a; the tests look up those rows by name.
	 */
	static final String HTML = "<html>\n<head>\n<title>t</title>\n</head>\n<body>\n<input id=\"btn\" type=\"text\" value=\"a\">\n</body>\n</html>\n";
	/** the stored settings of the input: SubmitType ajax for its id */
	static final String INFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DradabexInfomation><Html name=\"/%s/index.html\">"
			+ "<Id name=\"btn\"><SubmitType value=\"ajax\"/></Id></Html></DradabexInfomation>\n";

	/**
	 * Set by open on the UI thread and read by document().
	 */
	private HTMLEditor editor;

	@After
	public void tearDown() throws Exception {
		Ui.run(() -> {
			IPreferenceStore store = DradabexPlugin.getDefault().getPreferenceStore();
			// Reset because the grouping and mode tool items write these keys.
			store.setToDefault("_propertyView_categoryDefault");
			store.setToDefault("_propertyView_showPropertyDefault");
			Ui.page().closeAllEditors(false);
			// a new view takes the toggles from the preferences again
			IViewPart view = Ui.page().findView("net.dradabex.view.html.DradabexPropertyPage");
			if (view != null) Ui.page().hideView(view);
		});
	}

	/** opens index.html of a fresh project in the HTML editor with the caret in the input tag; gives the view's tree */
	private Tree open(String projectName) throws Exception {
		IProject project = Ui.project(projectName);
		// The %s takes the project name, so for project propView the stored entry names
		// /propView/index.html.
		Ui.file(project, ".DradabexInfomation", String.format(INFO, projectName));
		IFile file = Ui.file(project, "index.html", HTML);
		// The engine must have parsed the file before the view and the editor are shown.
		Ui.waitUntil("the engine's tree", 10000, () -> DradabexPlugin.getEngine().getParseInfomationRoot(file.getFullPath().toString()) != null);
		DradabexPropertyPage view = Ui.sync(() -> {
			PlatformUI.getWorkbench().showPerspective("net.dradabex.perspective.htmlBasicPective", Ui.page().getWorkbenchWindow());
			DradabexPropertyPage page = (DradabexPropertyPage) Ui.page().showView("net.dradabex.view.html.DradabexPropertyPage");
			editor = (HTMLEditor) IDE.openEditor(Ui.page(), file);
			// The +3 puts the caret inside the word input, just after "<in", so the tag at the
			// caret is the input.
			editor.selectAndReveal(HTML.indexOf("<input") + 3, 0);
			return page;
		});
		// getDradabexPropertyView is checked for null before the id row is searched for.
		Ui.waitUntil("the input's rows", 10000, () -> view.getDradabexPropertyView() != null
				&& find(view.getDradabexPropertyView().getPageControlCreater().getTableTree().getItems(), "id") != null);
		return Ui.sync(() -> view.getDradabexPropertyView().getPageControlCreater().getTableTree());
	}

	/** the row of that name, at any depth */
	static TreeItem find(TreeItem[] items, String name) {
		// Searches depth first by the text of column 0; the first match is returned, and null
		// means no such row.
		for (TreeItem item : items) {
			if (item.getText(0).equals(name)) return item;
			TreeItem found = find(item.getItems(), name);
			if (found != null) return found;
		}
		return null;
	}

	private static List<String> names(TreeItem[] items) {
		List<String> names = new ArrayList<>();
		for (TreeItem item : items) names.add(item.getText(0));
		return names;
	}

	/** presses the view's tool item the way a click does: a radio item deselects its group first */
	private static void press(Tree tree, int index, boolean selected) {
		// The tool bar is the first child of the tree's parent, and index is the tool item's
		// position in it.
		ToolItem[] items = ((ToolBar) tree.getParent().getChildren()[0]).getItems();
		// notifyListeners does not perform SWT's radio deselection, so every radio item is cleared
		// by hand before one is set.
		if ((items[index].getStyle() & SWT.RADIO) != 0)
			for (ToolItem item : items) if ((item.getStyle() & SWT.RADIO) != 0) item.setSelection(false);
		items[index].setSelection(selected);
		items[index].notifyListeners(SWT.Selection, new Event());
	}

	private String document() throws Exception {
		return Ui.sync(() -> editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
	}

	@Test
	public void showsCaretTagGroupedAndToggleDropsGroups() throws Exception {
		Tree tree = open("propView");
		Ui.run(() -> {
			TreeItem id = find(tree.getItems(), "id");
			assertEquals("btn", id.getText(1));
			assertEquals(IPropertyCategory.CATEGORY_COMMON_NAME, id.getParentItem().getText(0));
			assertEquals("a", find(tree.getItems(), "value").getText(1));
			List<String> groups = List.of(IPropertyCategory.CATEGORY_ACTION_NAME, IPropertyCategory.CATEGORY_COMMON_NAME,
					IPropertyCategory.CATEGORY_OTHER_NAME, IPropertyCategory.CATEGORY_STYLE_NAME);
			assertTrue(names(tree.getItems()).toString(), groups.containsAll(names(tree.getItems())));
			// the HTML mode leaves out the event groups
			assertNull(find(tree.getItems(), "onclickAjax"));
			// Deselecting item 0 turns the grouping off; the flat list is then waited for rather
			// than asserted at once.
			press(tree, 0, false);
		});
		Ui.waitUntil("the flat list", 5000, () -> find(tree.getItems(), "id").getParentItem() == null);
		Ui.run(() -> {
			assertFalse(names(tree.getItems()).contains(IPropertyCategory.CATEGORY_COMMON_NAME));
			// The toggle must also be stored in the preferences, as false.
			assertFalse(DradabexPlugin.getDefault().getPreferenceStore().getBoolean("_propertyView_categoryDefault"));
			press(tree, 0, true);
		});
		Ui.waitUntil("the groups again", 5000, () -> find(tree.getItems(), "id").getParentItem() != null);
	}

	@Test
	public void editingValueInPlaceRewritesTheTag() throws Exception {
		Tree tree = open("propEdit");
		// The editor must have started with the old value, "a".
		assertEquals("a", editInPlace(tree, "value", "b"));
		Ui.waitUntil("the rewritten tag", 10000, () -> document().contains("value=\"b\""));
		String html = document();
		// The tag must be rewritten in place: id stays, and value="a" is gone.
		assertTrue(html, html.contains("id=\"btn\"") && !html.contains("value=\"a\""));
		Ui.waitUntil("the row's new value", 5000, () -> "b".equals(find(tree.getItems(), "value").getText(1)));
	}

	@Test
	public void editingWithAnEmptySettingsFileStillRewritesTheTag() throws Exception {
		Tree tree = open("propBadInfo");
		// Replaces the settings file with an empty one after the view is open, so the parse that
		// follows cannot read it.
		Ui.file(ResourcesPlugin.getWorkspace().getRoot().getProject("propBadInfo"), ".DradabexInfomation", "");
		Ui.settle();
		// a settings file that cannot be read must not leave the engine waiting on the UI thread for a parse that failed
		editInPlace(tree, "value", "b");
		Ui.waitUntil("the rewritten tag", 10000, () -> document().contains("value=\"b\""));
	}

	/** opens the row's in-place editor with Enter, types the value and confirms it with Enter; returns the text the editor started with */
	private static String editInPlace(Tree tree, String row, String value) throws Exception {
		Ui.run(() -> {
			tree.setSelection(find(tree.getItems(), row));
			// KeyDown with '\r' is sent twice: on the tree to open the editor, then on the text to
			// confirm the new value.
			Event enter = new Event();
			enter.character = '\r';
			tree.notifyListeners(SWT.KeyDown, enter);
		});
		return Ui.sync(() -> {
			Text text = null;
			// The in-place editor is a Text child of the tree; the visible one is taken, the last
			// one if several are visible.
			for (Control child : tree.getChildren()) if (child instanceof Text && child.isVisible()) text = (Text) child;
			String before = text.getText();
			text.setText(value);
			Event enter = new Event();
			enter.character = '\r';
			text.notifyListeners(SWT.KeyDown, enter);
			return before;
		});
	}

	/** double-clicks the onclickAjax row in the both mode; asynchronously, since a message box may block */
	private AtomicBoolean doubleClickAjaxEvent(Tree tree) throws Exception {
		// Pressing item 3 switches to the mode in which the onclickAjax row is listed.
		Ui.run(() -> press(tree, 3, true));
		Ui.waitUntil("the Ajax event row", 5000, () -> find(tree.getItems(), "onclickAjax") != null);
		Event click = new Event();
		click.button = 1;
		// Left button and a click count of 2, the fields a real double click carries.
		click.count = 2;
		// scrolled into view, and laid out where a click finds it
		Ui.waitUntil("the Ajax event row shown", 5000, () -> {
			TreeItem item = find(tree.getItems(), "onclickAjax");
			tree.showItem(item);
			// Aims 2 px inside the row's first cell, halfway down it, and retries until getItem at
			// that point returns this row, meaning the layout has settled.
			Rectangle row = item.getBounds(0);
			click.x = row.x + 2;
			click.y = row.y + row.height / 2;
			return tree.getItem(new Point(click.x, click.y)) == item;
		});
		AtomicBoolean done = new AtomicBoolean();
		Ui.run(() -> {
			// Pressing item 3 must have stored 3 as the shown-property mode.
			assertEquals(3, DradabexPlugin.getDefault().getPreferenceStore().getInt("_propertyView_showPropertyDefault"));
			// Queued rather than run now, because the handler may open a modal message box whose
			// loop would block; done becomes true only once the handler returns.
			Display.getCurrent().asyncExec(() -> {
				tree.notifyListeners(SWT.MouseDoubleClick, click);
				done.set(true);
			});
		});
		return done;
	}

	@Test
	public void ajaxEventDoubleClickWithStubOpensScriptAndInsertsInclude() throws Exception {
		// Installs by reference the net.dradabex.php bundle from the directory named by the
		// dradabex.stubs system property, and uninstalls it in finally.
		Bundle stub = FrameworkUtil.getBundle(getClass()).getBundleContext()
				.installBundle("reference:file:" + System.getProperty("dradabex.stubs") + "/net.dradabex.php");
		try {
			stub.start();
			Tree tree = open("propAjax");
			AtomicBoolean done = doubleClickAjaxEvent(tree);
			// The handler has returned and another editor has become active, which must be the
			// script.
			Ui.waitUntil("the script editor", 10000, () -> done.get() && Ui.page().getActiveEditor() != editor);
			IFile script = Ui.sync(() -> ((IFileEditorInput) Ui.page().getActiveEditor().getEditorInput()).getFile());
			assertEquals("/propAjax/index.php", script.getFullPath().toString());
			assertTrue(script.exists());
			String html = document();
			// The include ending in .dradabex.js must be inside the head, after <head> and before
			// <body>.
			assertTrue(html, html.indexOf(".dradabex.js") > html.indexOf("<head>") && html.indexOf(".dradabex.js") < html.indexOf("<body>"));
			IFile info = script.getProject().getFile(".DradabexInfomation");
			String stored = Ui.read(info);
			// The settings file must record the event and btn_onclickAjax, which joins the id btn
			// and the event name.
			assertTrue(stored, stored.contains("onclickAjax") && stored.contains("btn_onclickAjax"));
		} finally {
			stub.uninstall();
		}
	}

	@Test
	public void ajaxEventDoubleClickWithoutStubShowsMessage() throws Exception {
		Tree tree = open("propNoPhp");
		AtomicBoolean done = doubleClickAjaxEvent(tree);
		// The open box is found through Display's private modalDialog field, polled every 50 ms
		// for up to 10 s.
		Field modal = Display.class.getDeclaredField("modalDialog");
		modal.setAccessible(true);
		long end = System.currentTimeMillis() + 10000;
		while (!(modal.get(Display.getDefault()) instanceof MessageBox)) {
			assertTrue("no message box", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// The message must be the view's localized text for key
		// DradabexPropertyPageTreeItemEditor.1.
		assertEquals(Messages.getString("DradabexPropertyPageTreeItemEditor.1"), ((MessageBox) modal.get(Display.getDefault())).getMessage());
		// The box runs its own modal loop, so Return is sent from outside with the xdotool command
		// until the queued handler returns, allowing another 10 s past the first deadline.
		while (!done.get()) {
			assertTrue("the message box did not close", System.currentTimeMillis() < end + 10000);
			new ProcessBuilder("xdotool", "key", "Return").start().waitFor();
			Thread.sleep(500);
		}
		// Without the bundle, no script file may be created.
		assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("propNoPhp").getFile("index.php").exists());
	}
}
