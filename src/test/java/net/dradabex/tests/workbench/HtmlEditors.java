package net.dradabex.tests.workbench;

import net.dradabex.DradabexHTMLPlugin;
import net.dradabex.DradabexPlugin;
import net.dradabex.editors.html.HTMLEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;

/** Opens HTML files in the editor the workbench picks for them and drives it as a user would. */
final class HtmlEditors {

	private HtmlEditors() {}

	static IPreferenceStore html() {
		return DradabexHTMLPlugin.getDefault().getPreferenceStore();
	}

	/** a fresh project with one file; the editor switches perspective without asking */
	static IFile file(String project, String name, String content) throws Exception {
		Ui.run(() -> html().setValue("_html_perspectives_autoopen_allways_quest", true));
		IProject p = Ui.project(project);
		return Ui.file(p, name, content);
	}

	/** opens the file as IDE.openEditor does and waits until the engine has parsed it */
	static HTMLEditor open(IFile file) throws Exception {
		Object part = Ui.sync(() -> IDE.openEditor(Ui.page(), file));
		if (!(part instanceof HTMLEditor)) throw new AssertionError("opened in " + part);
		HTMLEditor editor = (HTMLEditor) part;
		Ui.events();
		Ui.waitUntil("the parse", 10000, () -> !editor.getParseRunning()
				&& DradabexPlugin.getEngine().getParseInfomationRoot(editor.getFullPath()) != null);
		return editor;
	}

	static ISourceViewer viewer(HTMLEditor editor) {
		return editor.getDradabexSourceViewer();
	}

	static String text(HTMLEditor editor) throws Exception {
		return Ui.sync(() -> viewer(editor).getDocument().get());
	}

	static int caret(HTMLEditor editor) throws Exception {
		return Ui.sync(() -> viewer(editor).getSelectedRange().x);
	}

	static void caret(HTMLEditor editor, int offset) throws Exception {
		Ui.run(() -> viewer(editor).setSelectedRange(offset, 0));
	}

	/** a key pressed in the text widget: verify-key listeners, auto edits, then the widget */
	static void type(HTMLEditor editor, int keyCode, char character, int stateMask) throws Exception {
		Ui.run(() -> {
			Event e = new Event();
			e.keyCode = keyCode;
			e.character = character;
			e.stateMask = stateMask;
			viewer(editor).getTextWidget().notifyListeners(SWT.KeyDown, e);
		});
	}

	static void type(HTMLEditor editor, String chars) throws Exception {
		for (char c : chars.toCharArray()) type(editor, c == '\t' ? SWT.TAB : c == '\r' ? SWT.CR : c, c, 0);
	}

	/** runs the command as its key binding does, on the active part */
	static void execute(String commandId) throws Exception {
		Ui.run(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null));
	}

	static void closeAll() throws Exception {
		Ui.run(() -> Ui.page().closeAllEditors(false));
	}

	/** after a test: closes the editors and puts back the preferences it set */
	static void reset(String... keys) throws Exception {
		closeAll();
		Ui.run(() -> {
			html().setToDefault("_html_perspectives_autoopen_allways_quest");
			for (String key : keys) html().setToDefault(key);
		});
	}
}
