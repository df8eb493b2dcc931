/*
 * Builds the navigator's popup menu for an HTML file the way the workbench contributes object
 * actions, runs "Insert Include Script" from it, and reads the text of the HTMLEditor left active.
 * One test expects the block from AjaxDradabexSubmitUtil right after <head>, inserted only once
 * over two runs. The other expects a file without <head> to stay unchanged while the status line
 * shows the action's message. All editors are closed without saving after each test.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.ObjectActionContributorManager;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;
import net.dradabex.internal.core.util.ajaxkoebisubmit.AjaxDradabexSubmitUtil;
import net.dradabex.internal.html.action.Messages;

/** "Insert Include Script" from the popup menu of an HTML file. */
public class HTMLInsertIncludePopupActionTest {

	/**
	 * The expected text puts the platform line separator between the <head> tag and the include
	 * block.
	 */
	private static final String SEP = System.getProperty("line.separator");

	/** builds the popup menu of the file as the workbench does for the navigator and runs the action */
	private static void runOn(IFile file) throws Exception {
		// in the HTML perspective the editor opens without asking to switch
		Ui.run(() -> PlatformUI.getWorkbench().showPerspective("net.dradabex.perspective.htmlBasicPective", Ui.page().getWorkbenchWindow()));
		// Waits up to 20 s for the engine's parse tree of the file, so the action runs only after
		// the engine has parsed it.
		Ui.waitUntil("parse of " + file, 20000,
				() -> DradabexPlugin.getEngine().getParseInfomationRoot(file.getFullPath().toString()) != null);
		Ui.run(() -> {
			IWorkbenchPart part = Ui.page().showView("org.eclipse.ui.navigator.ProjectExplorer");
			MenuManager menu = new MenuManager();
			menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			ISelectionProvider selection = new ISelectionProvider() {
				public ISelection getSelection() { return new StructuredSelection(file); }
				public void setSelection(ISelection s) {}
				public void addSelectionChangedListener(ISelectionChangedListener l) {}
				public void removeSelectionChangedListener(ISelectionChangedListener l) {}
			};
			// Object actions are added to the MB_ADDITIONS group; the selection provider always
			// reports the one file.
			ObjectActionContributorManager.getManager().contributeObjectActions(part, menu, selection, new HashSet<>());
			// .htm and .html files have separate contributions, so the id is chosen by the file's
			// extension.
			String id = file.getName().endsWith(".htm") ? "net.dradabex.engine.htmInsertInclude" : "net.dradabex.engine.htmlInsertInclude";
			IAction action = Contributions.find(menu, id);
			assertNotNull("popup action on " + file, action);
			action.run();
		});
	}

	private static IDocument document() throws Exception {
		return Ui.sync(() -> {
			HTMLEditor editor = (HTMLEditor) Ui.page().getActiveEditor();
			// The document is taken from the source editor's own provider and input, so the test
			// sees the edited text, not the file on disk.
			return editor.getSourceEditor().getDocumentProvider().getDocument(editor.getSourceEditor().getEditorInput());
		});
	}

	/**
	 * Depth-first search for a CLabel whose text equals the message exactly.
	 */
	private static boolean shows(Control control, String text) {
		if (control instanceof CLabel && text.equals(((CLabel) control).getText())) return true;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				if (shows(child, text)) return true;
		return false;
	}

	@After
	public void tearDown() throws Exception {
		// closeAllEditors(false) drops the unsaved edits, so they are never written to the file.
		Ui.run(() -> Ui.page().closeAllEditors(false));
	}

	@Test
	public void insertsIncludeBlockAfterHeadOnce() throws Exception {
		IProject project = Ui.project("includeTest");
		String source = "<html>\n<head>\n<title>t</title>\n</head>\n<body></body>\n</html>\n";
		IFile file = Ui.file(project, "web/a.htm", source);
		runOn(file);
		// For this source, "<html>\n" is 7 characters long, so "<head>" starts at 7 and head is
		// 13; the rest then begins with "\n<title>".
		int head = source.indexOf("<head>") + "<head>".length();
		// The script gets the full path of the file's folder, "/includeTest/web", and an empty
		// second argument.
		String expected = source.substring(0, head) + SEP + AjaxDradabexSubmitUtil.createHtmlIncludeScript("/includeTest/web", "")
				+ source.substring(head);
		assertEquals(expected, document().get());

		// A second run on the same file must leave the text as it is.
		runOn(file);
		assertEquals("inserted once", expected, document().get());
	}

	@Test
	public void fileWithoutHeadGetsStatusMessage() throws Exception {
		IProject project = Ui.project("includeNoHead");
		String source = "<html>\n<body>text</body>\n</html>\n";
		IFile file = Ui.file(project, "b.html", source);
		runOn(file);
		assertEquals(source, document().get());
		String message = Messages.getString("HTMLInsertIncludePopupAction.2");
		// The message comes from the action's Messages bundle; the status line's controls are
		// searched until a CLabel shows it, for up to 5 s.
		Ui.waitUntil("status message", 5000, () -> shows(
				((WorkbenchWindow) Ui.page().getWorkbenchWindow()).getStatusLineManager().getControl(), message));
	}
}
