/*
 * Checks the two routes into the HTML perspective: the question asked when an HTML file opens in
 * another perspective, whose check box is stored in the ALWAYS preference, and the window action.
 * Editors are opened asynchronously so the test thread can poll for the question and answer it.
 * tearDown restores the preference and returns to the resource perspective with no editors open.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.internal.core.Messages;
import net.dradabex.internal.core.dialog.OpenPerspectiveDialog;

/** The HTML perspective: asked for when an HTML file opens elsewhere, and opened by its window action. */
public class HtmlPerspectiveTest {

	private static final String HTML_PERSPECTIVE = "net.dradabex.perspective.htmlBasicPective";
	/**
	 * When true, an HTML file switches to the perspective without the question.
	 */
	private static final String ALWAYS = "_html_perspectives_autoopen_allways_quest";

	private static String perspective() throws Exception {
		return Ui.sync(() -> Ui.page().getPerspective().getId());
	}

	private static void resourcePerspective() throws Exception {
		Ui.run(() -> {
			IWorkbenchPage page = Ui.page();
			// Editors are closed before the switch, so the next open is fresh.
			page.closeAllEditors(false);
			PlatformUI.getWorkbench().showPerspective("org.eclipse.ui.resourcePerspective", page.getWorkbenchWindow());
		});
		assertEquals("org.eclipse.ui.resourcePerspective", perspective());
	}

	/** opens the file in its editor later on the UI thread, since the editor may ask first */
	private static void open(IFile file) {
		// The question blocks the UI thread while it is shown, so the open runs later there and
		// never inside the test's own UI call.
		Display.getDefault().asyncExec(() -> {
			try {
				IDE.openEditor(Ui.page(), file);
			} catch (Exception e) {
				// asyncExec takes a Runnable, so a checked failure is wrapped to escape it.
				throw new RuntimeException(e);
			}
		});
	}

	/** the shell of the open perspective question, or null (call on the UI thread) */
	private static Shell question() {
		// The question is found by its shell's data being an OpenPerspectiveDialog.
		for (Shell shell : Display.getCurrent().getShells())
			if (shell.getData() instanceof OpenPerspectiveDialog) return shell;
		return null;
	}

	private static Button find(Control control, int style, Object data) {
		// The search is depth-first and returns the first button with a matching style bit; null
		// data matches any button.
		if (control instanceof Button && (control.getStyle() & style) != 0 && (data == null || data.equals(control.getData())))
			return (Button) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				Button found = find(child, style, data);
				if (found != null) return found;
			}
		return null;
	}

	@After
	public void tearDown() throws Exception {
		Ui.run(() -> DradabexHTMLPlugin.getDefault().getPreferenceStore().setToDefault(ALWAYS));
		resourcePerspective();
	}

	@Test
	public void openingHtmlFileAsksThenSwitchesWithoutAsking() throws Exception {
		IProject project = Ui.project("perspectiveTest");
		IFile file = Ui.file(project, "a.html", "<html><head></head><body></body></html>\n");
		resourcePerspective();
		open(file);
		Shell[] shell = new Shell[1];
		// The one-element array lets the polling lambda hand the found shell back.
		Ui.waitUntil("perspective question", 20000, () -> (shell[0] = question()) != null);
		Ui.run(() -> {
			Button box = find(shell[0], SWT.CHECK, null);
			// This checks the box is the one with the dialog's "don't ask again" text before it is
			// set.
			assertEquals(Messages.getString("OpenPerspectiveDialog.CheckText"), box.getText());
			box.setSelection(true);
			box.notifyListeners(SWT.Selection, null);
			// Pressing the push button with id 0 accepts the switch after the box is checked.
			find(shell[0], SWT.PUSH, Integer.valueOf(0)).notifyListeners(SWT.Selection, null);
		});
		Ui.waitUntil("HTML perspective", 20000, () -> HTML_PERSPECTIVE.equals(Ui.page().getPerspective().getId()));
		Ui.run(() -> {
			IPreferenceStore store = DradabexHTMLPlugin.getDefault().getPreferenceStore();
			assertTrue("don't ask again stored", store.getBoolean(ALWAYS));
			IWorkbenchPage page = Ui.page();
			// These views are expected to be in the HTML perspective's layout.
			for (String view : new String[] { "org.eclipse.ui.views.ResourceNavigator", IPageLayout.ID_OUTLINE,
					"net.dradabex.view.html.DradabexPropertyPage", IPageLayout.ID_PROBLEM_VIEW })
				assertNotNull(view, page.findViewReference(view));
		});

		// with the box checked, the next HTML file switches at once
		resourcePerspective();
		open(file);
		// The second open must switch with no question at any point the poll sees.
		Ui.waitUntil("HTML perspective without question", 20000,
				() -> HTML_PERSPECTIVE.equals(Ui.page().getPerspective().getId()) && question() == null);
	}

	@Test
	public void windowActionOpensPerspectiveTheWindowDoesNotHave() throws Exception {
		resourcePerspective();
		// The HTML perspective is closed without saving and without closing the page, so the
		// action has to reopen it.
		Ui.run(() -> Ui.page().closePerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId(HTML_PERSPECTIVE), false, false));
		assertFalse(Ui.sync(() -> Arrays.stream(Ui.page().getOpenPerspectives()).anyMatch(p -> HTML_PERSPECTIVE.equals(p.getId()))));
		// The contributed window action is run directly rather than through a menu.
		Ui.run(() -> Contributions.windowAction("net.dradabex.engine.htmlPerspectiveOpenAction").run());
		Ui.waitUntil("HTML perspective", 20000, () -> HTML_PERSPECTIVE.equals(Ui.page().getPerspective().getId()));
	}
}
