package net.dradabex.tests.workbench;

import java.util.ArrayList;
import java.util.List;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.editors.html.HTMLSourceEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;

/** Opens the test page in the HTML editor and works the outline preference pages, for the outline tests. */
final class HtmlOutlines {

	static final String SOURCE = "<html>\n<body>\n<div id=\"main\">\n<p>text</p>\n</div>\n"
			+ "<table><tr><td>x</td></tr></table>\n</body>\n</html>\n";
	static final String OUTLINE_PAGE = "net.dradabex.internal.html.preference.HTMLOutlineViewPreferencePage";
	static final String QUICK_PAGE = "net.dradabex.internal.html.preference.HTMLQuickOutlinePreferencePage";

	private HtmlOutlines() {}

	/** a.html with SOURCE in a fresh project, opened in the HTML editor; its source editor */
	static HTMLSourceEditor open(String project) throws Exception {
		// switch to the HTML perspective without asking
		DradabexHTMLPlugin.getDefault().getPreferenceStore().setValue("_html_perspectives_autoopen_allways_quest", true);
		IFile file = Ui.file(Ui.project(project), "a.html", SOURCE);
		HTMLSourceEditor editor = Ui.sync(() -> ((HTMLEditor) IDE.openEditor(Ui.page(), file)).getSourceEditor());
		Ui.waitUntil("the parse", 10000, () -> !editor.getParseRunning()
				&& DradabexPlugin.getEngine().getParseInfomationRoot(editor.getFullPath()) != null);
		events();
		return editor;
	}

	/** gives the editor's delayed updates a moment, then lets the UI thread handle what is pending */
	static void events() throws Exception {
		Thread.sleep(200);
		Ui.events();
	}

	static ITextSelection selection(HTMLSourceEditor editor) throws Exception {
		return Ui.sync(() -> (ITextSelection) editor.getSelectionProvider().getSelection());
	}

	/** labels of the items below the given ones, one space of indent a level, expanded ones only */
	static List<String> labels(TreeItem[] items, String indent, List<String> into) {
		for (TreeItem item : items) {
			into.add(indent + item.getText());
			if (item.getExpanded()) labels(item.getItems(), indent + " ", into);
		}
		return into;
	}

	/** the indent of the label in a list from labels (the one-level layout adds its line), or -1 */
	static int depth(List<String> shown, String label) {
		for (String s : shown)
			if (s.trim().equals(label) || s.trim().startsWith(label + " (Line")) return s.indexOf(label);
		return -1;
	}

	static TreeItem item(TreeItem[] items, String label) {
		for (TreeItem item : items) {
			if (item.getText().equals(label)) return item;
			TreeItem found = item.getExpanded() ? item(item.getItems(), label) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Opens the preference page, sets "use the outline settings" when given, presses All on (true)
	 * or All off (false) when given, checks the tags named, and presses OK.
	 */
	static void setTags(String pageId, Boolean useOutline, Boolean allOn, String... tags) throws Exception {
		Ui.run(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pageId, new String[] { pageId }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				Control page = ((IPreferencePage) dialog.getSelectedPage()).getControl();
				List<Control> controls = controls(page, new ArrayList<>());
				for (Control c : controls) {
					if (useOutline != null && c instanceof Button && (c.getStyle() & SWT.CHECK) != 0) {
						((Button) c).setSelection(useOutline);
						c.notifyListeners(SWT.Selection, null);
					}
				}
				for (Control c : controls)
					if (allOn != null && c instanceof Button && ((Button) c).getText().equals(allOn ? "All on" : "All off"))
						c.notifyListeners(SWT.Selection, null);
				for (Control c : controls)
					if (c instanceof Table)
						for (TableItem row : ((Table) c).getItems())
							for (String tag : tags)
								if (row.getText(1).equals(tag)) row.setChecked(true);
				for (Control c : controls(dialog.getShell(), new ArrayList<>()))
					if (Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData())) c.notifyListeners(SWT.Selection, null);
			} finally {
				if (dialog.getShell() != null) dialog.close();
			}
		});
	}

	static List<Control> controls(Control control, List<Control> into) {
		into.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) controls(child, into);
		return into;
	}
}
