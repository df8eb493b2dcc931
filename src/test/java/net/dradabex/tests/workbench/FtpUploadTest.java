/*
 * Runs each FTP upload action of the resource context menu against a local server, then checks the
 * bytes that land in the server folder, the console text and the dialogs shown. Each test sets FTP
 * properties on a project with project, builds the action with delegate, and runs it on the
 * display thread with start without waiting for it. The test thread then answers what the run
 * opens: native untitled message boxes by xdotool key presses in box and finish, and the SWT
 * dialogs titled "FTP" and "FTP Upload" by widget events in answer or by a real mouse click in
 * click. Before each test the server folder is emptied and all consoles are removed; after the
 * class the folder is deleted.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import net.dradabex.ftp.properties.PropertyInfomation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.MessageConsole;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The FTP upload actions of the resource context menu, run as the workbench builds them, against
 * the local vsftpd that src/test/ftp/start.sh starts (host and account are the project's FTP
 * properties). Native message boxes are answered with xdotool.
 */
public class FtpUploadTest {

	/** this run's own folder on the server, so that runs at the same time keep apart */
	private static final Path UPLOAD = Paths.get("/home/dradabex/upload/run" + ProcessHandle.current().pid());
	/**
	 * Japanese text with a trailing newline; its UTF-8, Shift_JIS and EUC-JP bytes differ, so the
	 * server copy shows whether the file went as binary or in which encoding.
	 */
	private static final String TEXT = "\u65e5\u672c\u8a9e\u306e\u30c6\u30ad\u30b9\u30c8\n";
	/**
	 * Values passed to setSelectConsoleProperty. The tests tell them apart only by console text:
	 * SUMMARY yields "Dradabex FTP>>Uploaded" lines without "FTP>>STOR", COMMANDS_AND_REPLIES
	 * yields STOR, QUIT and server replies, and ERRORS is used where an ERROR line is awaited.
	 */
	private static final int SUMMARY = 129, COMMANDS_AND_REPLIES = 134, ERRORS = 128;

	@BeforeClass
	public static void startServer() throws Exception {
		// dradabex.root names the checkout root; a nonzero exit of start.sh fails the whole class
		// before any test runs.
		Process p = new ProcessBuilder("bash", System.getProperty("dradabex.root") + "/src/test/ftp/start.sh").inheritIO().start();
		assertEquals("start.sh", 0, p.waitFor());
		Files.createDirectories(UPLOAD);
		// The folder is given to the account the projects log in as, so the server can write into
		// it.
		own(UPLOAD);
	}

	@AfterClass
	public static void removeFolder() throws Exception {
		// The folder is emptied first because Files.delete fails on a directory that still has
		// entries.
		empty();
		Files.delete(UPLOAD);
	}

	private static void empty() throws Exception {
		try (Stream<Path> s = Files.walk(UPLOAD)) {
			// Reverse path order puts every entry before the folder that holds it, so each folder
			// is already empty when it is deleted; the upload folder itself is kept.
			for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator)
				if (!p.equals(UPLOAD)) Files.delete(p);
		}
	}

	@Before
	public void clean() throws Exception {
		empty();
		Ui.run(() -> {
			// With no consoles, console() returns null until an upload makes a new "Dradabex FTP"
			// console. Hiding the console view lets a test check that an upload shows it again.
			ConsolePlugin.getDefault().getConsoleManager().removeConsoles(ConsolePlugin.getDefault().getConsoleManager().getConsoles());
			if (Ui.page().findView(IConsoleConstants.ID_CONSOLE_VIEW) != null)
				Ui.page().hideView(Ui.page().findView(IConsoleConstants.ID_CONSOLE_VIEW));
			Ui.page().showView("org.eclipse.ui.views.ProblemView");
		});
	}

	@Test
	public void shiftJisUploadOfProjectCreatesFolders() throws Exception {
		// Policy 1 sets the manual-override (Ask) flag; the server folder starts empty here, so no
		// existing-file dialog is expected.
		IProject project = project("ftpsjis", true, 1, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		Ui.file(project, "dir/sub/a.txt", TEXT);
		project.getFolder("empty").create(true, true, null);
		upload("ShiftJis", project);
		assertArrayEquals(TEXT.getBytes("Shift_JIS"), Files.readAllBytes(UPLOAD.resolve("dir/sub/a.txt")));
		assertTrue(Files.isDirectory(UPLOAD.resolve("empty")));
		assertTrue(Files.exists(UPLOAD.resolve(".project")));
		// With SUMMARY, the console has the Uploaded line but no STOR command.
		String console = console("Dradabex FTP>>Uploaded a.txt");
		assertFalse(console, console.contains("FTP>>STOR"));
	}

	@Test
	public void binaryUploadOfFolderInPortMode() throws Exception {
		// pasv false also sets the port property, so this transfer runs in active mode.
		IProject project = project("ftpbin", false, 1, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		byte[] bytes = new byte[3000];
		// The cast wraps, so byte i holds i mod 256; for example, index 300 holds 44.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
		Ui.file(project, "img/logo.png", bytes);
		Ui.file(project, "img/icons/x.txt", TEXT);
		upload("Binary", project.getFolder("img"));
		assertArrayEquals(bytes, Files.readAllBytes(UPLOAD.resolve("img/logo.png")));
		// The folder goes up in binary mode, so even the .txt file keeps its UTF-8 bytes although
		// txt is a listed text extension.
		assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(UPLOAD.resolve("img/icons/x.txt")));
		console("Dradabex FTP>>Uploaded x.txt");
	}

	@Test
	public void distinctionSendsListedExtensionsAsTextAndQuits() throws Exception {
		IProject project = project("ftpdist", true, 1, "txt\n", "EUC-JP", COMMANDS_AND_REPLIES, UPLOAD.toString());
		// project() turned automatic console showing off; turning it back on lets the last
		// assertion see the console view reappear.
		new PropertyInfomation(project).setAutoShowConsoleProperty(true);
		IFile dat = Ui.file(project, "a.dat", TEXT), txt = Ui.file(project, "a.txt", TEXT);
		upload("Distinction", dat, txt);
		assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(UPLOAD.resolve("a.dat")));
		// a.dat is not in the list "txt\n", so it keeps its UTF-8 bytes, while a.txt is converted
		// to EUC-JP.
		assertArrayEquals(TEXT.getBytes("EUC-JP"), Files.readAllBytes(UPLOAD.resolve("a.txt")));
		String console = console("221 Goodbye.");
		assertTrue(console, console.contains("FTP>>STOR a.txt") && console.contains("FTP>>QUIT"));
		// With COMMANDS_AND_REPLIES, no summary lines are written.
		assertFalse(console, console.contains("Dradabex FTP>>"));
		assertNotNull(Ui.sync(() -> Ui.page().findView(IConsoleConstants.ID_CONSOLE_VIEW)));
	}

	@Test
	public void emptyHostAndBadTimeoutAreRefused() throws Exception {
		IProject project = project("ftpbad", true, 1, "txt\n", "Shift_JIS", SUMMARY, "");
		new PropertyInfomation(project).setHostProperty("");
		new PropertyInfomation(project).setTimeOutProperty("9x");
		IFile file = Ui.file(project, "a.txt", TEXT);
		// finish counts the message boxes the run opens: one for the empty host and one for the
		// timeout "9x". A null console shows that no transfer began.
		assertEquals("one box per refused setting", 2, finish(start(delegate("Default"), file)));
		assertNull("no upload started", console());
	}

	@Test
	public void refusedSelectionDoesNotStopNextUpload() throws Exception {
		IProject project = project("ftpeuc", true, 1, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		IFile file = Ui.file(project, "doc/a.txt", TEXT);
		IObjectActionDelegate euc = delegate("Euc");
		// A selection holding both a project and a file inside it draws one message box and no
		// upload; the same delegate instance is then expected to upload the folder normally.
		assertEquals("project with a file refused", 1, finish(start(euc, project, file)));
		AtomicBoolean done = start(euc, project.getFolder("doc"));
		box("Tab", "Return");
		assertEquals(0, finish(done));
		assertArrayEquals(TEXT.getBytes("EUC-JP"), Files.readAllBytes(UPLOAD.resolve("doc/a.txt")));
	}

	@Test
	public void refusedFolderIsReportedOnce() throws Exception {
		// With "/" as the first directory, the server will not let the upload change to or make
		// "dir", so one error box and one ERROR line are expected.
		IProject project = project("ftpmkd", true, 1, "txt\n", "Shift_JIS", ERRORS, "/");
		IFile file = Ui.file(project, "dir/a.txt", TEXT);
		AtomicBoolean done = start(delegate("ShiftJis"), file);
		box("Tab", "Return");
		assertEquals(1, finish(done));
		String console = console("ERROR>>Cannot change to or create a directory on the server.");
		// split counts occurrences: one occurrence gives two pieces, and 2 - 1 = 1; a repeated
		// message would give 2 or more.
		assertEquals(console, 1, console.split("Cannot change to or create").length - 1);
	}

	@Test
	public void consoleSelectionNeverSavedShowsEveryMessage() throws Exception {
		IProject project = project("ftpnoconsole", true, 1, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		// With the stored selection removed, the console shows the STOR command as well as the
		// summary line.
		project.setPersistentProperty(new QualifiedName("dradabex.net.ftp", "ckbtnSelectConsole"), null);
		upload("Binary", Ui.file(project, "a.txt", TEXT));
		String console = console("Dradabex FTP>>Uploaded a.txt");
		assertTrue(console, console.contains("FTP>>STOR a.txt"));
	}

	@Test
	public void dollarInFileNamesIsUploadedWithoutError() throws Exception {
		// Policy 2 overwrites without a dialog, and files() has put "old" copies of both names on
		// the server beforehand.
		IProject project = project("ftpdollar", true, 2, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		// both already on the server and one of them sent as text: every console line that names the file is written
		upload("Distinction", files(project, "A$1.txt", "A$1.dat"));
		assertEquals("new", Files.readString(UPLOAD.resolve("A$1.txt")));
		assertEquals("new", Files.readString(UPLOAD.resolve("A$1.dat")));
	}

	@Test
	public void existingFileDialogOverwritesRenamesSkipsOrCancels() throws Exception {
		IProject project = project("ftpexist", true, 1, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		// Each of the four names exists on the server as "old", so policy 1 opens the
		// existing-file dialog once per file, in selection order.
		IFile[] files = files(project, "a.txt", "b.txt", "c.txt", "d.txt");
		AtomicBoolean done = start(delegate("Binary"), files);
		box("Tab", "Return");
		// a.txt is overwritten by a real mouse click, b.txt is sent as b2.txt, c.txt is skipped,
		// and Cancel on d.txt ends the run with no error box.
		click("Overwrite");
		answer(null, "b2.txt", "Rename");
		click("Skip");
		answer(null, null, "Cancel");
		assertEquals(0, finish(done));
		String[][] expected = { { "a.txt", "new" }, { "b.txt", "old" }, { "b2.txt", "new" }, { "c.txt", "old" }, { "d.txt", "old" } };
		for (String[] e : expected) assertEquals(e[0], e[1], Files.readString(UPLOAD.resolve(e[0])));
	}

	@Test
	public void automaticPoliciesOverwriteOrSkipWithoutAsking() throws Exception {
		IProject project = project("ftpauto", true, 2, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		IFile file = files(project, "a.txt")[0];
		upload("Binary", file);
		assertEquals("new", Files.readString(UPLOAD.resolve("a.txt")));
		// The same project is switched to policy 3 (skip) and its local copy changed to "newer";
		// the server copy must stay "new".
		project(project, true, 3, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		Ui.file(project, "a.txt", "newer");
		upload("Binary", file);
		assertEquals("new", Files.readString(UPLOAD.resolve("a.txt")));
	}

	@Test
	public void progressDialogShowsFileAndSkipsOrStops() throws Exception {
		IProject project = project("ftpprogress", true, 1, "txt\n", "Shift_JIS", SUMMARY, UPLOAD.toString());
		IFile[] files = files(project, "a.txt", "b.txt", "c.txt");
		AtomicBoolean done = start(delegate("Binary"), files);
		box("Tab", "Return");
		Shell progress = shell("FTP Upload");
		Ui.waitUntil("file shown", 10000, () -> {
			String shown = "";
			for (Label label : FtpPropertyPageTest.all(progress, Label.class)) shown += label.getText() + "|";
			// Label texts are joined with "|" in tree order, so the file counter and the
			// transfer-mode label must be adjacent for the check to match.
			return shown.contains("|File 1 of 3|Transfer mode: Binary|");
		});
		// Each progress button is pressed while that file's existing-file dialog is open. The
		// expected contents show that "Skip This File" keeps a.txt old despite Overwrite, while
		// "Skip Remaining Files" still lets b.txt through and drops c.txt.
		answer("Skip This File", null, "Overwrite");
		answer("Skip Remaining Files", null, "Overwrite");
		assertEquals(0, finish(done));
		assertEquals("old|new|old", Files.readString(UPLOAD.resolve("a.txt")) + "|" + Files.readString(UPLOAD.resolve("b.txt")) + "|"
				+ Files.readString(UPLOAD.resolve("c.txt")));
		done = start(delegate("Binary"), files[2]);
		box("Tab", "Return");
		// Stop, pressed before Overwrite, leaves c.txt old and ends the run with no error box.
		answer("Stop", null, "Overwrite");
		assertEquals(0, finish(done));
		assertEquals("old", Files.readString(UPLOAD.resolve("c.txt")));
	}

	/** a fresh project with its FTP properties set as the property page stores them */
	private static IProject project(String name, boolean pasv, int policy, String extensions, String dataCharset, int console,
			String firstDir) throws Exception {
		IProject project = Ui.project(name);
		// The expected bytes assume the local files are UTF-8, so the project's default charset is
		// set to match.
		project.setDefaultCharset("UTF-8", null);
		return project(project, pasv, policy, extensions, dataCharset, console, firstDir);
	}

	/**
	 * Also used on an existing project to change its settings between two uploads.
	 */
	private static IProject project(IProject project, boolean pasv, int policy, String extensions, String dataCharset, int console,
			String firstDir) throws Exception {
		PropertyInfomation p = new PropertyInfomation(project);
		p.setHostProperty("127.0.0.1");
		p.setUserProperty("dradabex");
		p.setPassWdProperty("dradabex");
		p.setFirstDirProperty(firstDir);
		p.setTimeOutProperty("20");
		p.setPasvProperty(pasv);
		// The port flag is always the opposite of the passive flag.
		p.setPortProperty(!pasv);
		p.setFileNameEncordProperty("Shift_JIS");
		// Policies 1, 2 and 3 select Ask, automatic overwrite and skip; exactly one flag is true
		// for each of them.
		p.setManualOverRideProperty(policy == 1);
		p.setAutoOverRideProperty(policy == 2);
		p.setSkipProperty(policy == 3);
		p.setExtensionProperty(extensions);
		p.setFileDataEncordProperty(dataCharset);
		p.setSelectConsoleProperty(console);
		p.setAutoShowConsoleProperty(false);
		return project;
	}

	/** files "new" in the project and "old" on the server */
	private static IFile[] files(IProject project, String... names) throws Exception {
		IFile[] files = new IFile[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = Ui.file(project, names[i], "new");
			// Files.writeString returns the path, which is then given to the server account so
			// uploads can overwrite or rename the old copy.
			own(Files.writeString(UPLOAD.resolve(names[i]), "old"));
		}
		return files;
	}

	private static void own(Path path) throws Exception {
		Files.setOwner(path, FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName("dradabex"));
	}

	/** the delegate of the context menu action ftpUpload&lt;kind&gt;, built from its contribution */
	private static IObjectActionDelegate delegate(String kind) throws Exception {
		// Searches every popupMenus contribution for the action with id
		// net.dradabex.engine.ftpUpload plus kind, and builds its class through Ui.sync; the test
		// fails if no action matches.
		for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
			for (IConfigurationElement action : contribution.getChildren("action"))
				if (("net.dradabex.engine.ftpUpload" + kind).equals(action.getAttribute("id")))
					return Ui.sync(() -> (IObjectActionDelegate) action.createExecutableExtension("class"));
		throw new AssertionError("no action " + kind);
	}

	/** runs the action on the selection as the menu does; the flag is set when run returns */
	private static AtomicBoolean start(IObjectActionDelegate delegate, IResource... selection) {
		AtomicBoolean done = new AtomicBoolean();
		// asyncExec returns at once, leaving the test thread free to answer the dialogs run blocks
		// on. The finally block sets the flag even when run throws, so finish does not wait out
		// its limit.
		Display.getDefault().asyncExec(() -> {
			try {
				Action action = new Action() {};
				delegate.selectionChanged(action, new StructuredSelection(selection));
				delegate.run(action);
			} finally {
				done.set(true);
			}
		});
		return done;
	}

	private static void upload(String kind, IResource... selection) throws Exception {
		AtomicBoolean done = start(delegate(kind), selection);
		// Every successful upload first opens one message box, answered with Tab then Return,
		// before the transfer goes ahead; any further box counts as an error.
		box("Tab", "Return");
		assertEquals("error boxes", 0, finish(done));
	}

	/** waits for the run to end, closing the message boxes it opens; returns their number */
	private static int finish(AtomicBoolean done) throws Exception {
		// Polls every 200 ms for up to 60 s; each untitled box seen is answered with Return and
		// counted, and the test fails if the run has not ended by then.
		int boxes = 0;
		long end = System.currentTimeMillis() + 60000;
		while (!done.get()) {
			assertTrue("upload still running", System.currentTimeMillis() < end);
			if (!boxes().isEmpty()) {
				box("Return");
				boxes++;
			}
			Thread.sleep(200);
		}
		return boxes;
	}

	/** presses the keys on the next native message box (an untitled window) once it is up */
	private static void box(String... keys) throws Exception {
		// Waits up to 20 s for a box and uses the one with the highest window id. Focusing it with
		// --sync sends the keys to that window, and the last loop waits up to 5 s (50 x 100 ms)
		// for it to close without failing if it stays.
		long end = System.currentTimeMillis() + 20000;
		List<String> boxes;
		while ((boxes = boxes()).isEmpty()) {
			assertTrue("no message box", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		String top = boxes.get(boxes.size() - 1);
		List<String> args = new ArrayList<>(List.of("windowfocus", "--sync", top, "key"));
		args.addAll(List.of(keys));
		xdotool(args.toArray(new String[0]));
		for (int i = 0; i < 50 && boxes().contains(top); i++) Thread.sleep(100);
	}

	private static List<String> boxes() throws Exception {
		List<String> found = new ArrayList<>();
		// Visible windows of class SWT with a blank title count as message boxes; the empty piece
		// that leading whitespace can produce is skipped.
		for (String id : xdotool("search", "--onlyvisible", "--class", "SWT").split("\\s+"))
			if (!id.isEmpty() && xdotool("getwindowname", id).isBlank()) found.add(id);
		// Ids are sorted as numbers because a string sort would put "100" before "99".
		found.sort(Comparator.comparingLong(Long::parseLong));
		return found;
	}

	private static String xdotool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("xdotool"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child cannot block on a full pipe;
		// stderr is merged into it.
		String out = new String(p.getInputStream().readAllBytes(), Charset.defaultCharset());
		p.waitFor();
		return out;
	}

	/** the visible shell of that title, once it is up */
	private static Shell shell(String title) throws Exception {
		// A one-element array lets the lambda store its result; if several visible shells have the
		// title, the last one found wins.
		Shell[] found = new Shell[1];
		Ui.waitUntil(title, 20000, () -> {
			for (Shell shell : Display.getCurrent().getShells())
				if (shell.isVisible() && title.equals(shell.getText())) found[0] = shell;
			return found[0] != null;
		});
		return found[0];
	}

	/** answers the next existing-file dialog (renaming to the name given), first pressing the progress dialog's button given */
	private static void answer(String progressButton, String name, String label) throws Exception {
		// Both shells are found before any button is pressed, so the progress button is pressed
		// while this dialog is already open.
		Shell dialog = shell("FTP"), progress = shell("FTP Upload");
		Ui.run(() -> {
			if (progressButton != null) FtpPropertyPageTest.button(progress, progressButton).notifyListeners(SWT.Selection, null);
			if (name != null) FtpPropertyPageTest.all(dialog, Text.class).get(0).setText(name);
			FtpPropertyPageTest.button(dialog, label).notifyListeners(SWT.Selection, null);
		});
		// Waiting for disposal keeps the next call from finding this same dialog again.
		Ui.waitUntil("dialog closed", 5000, () -> dialog.isDisposed());
	}

	/** clicks the button of the next existing-file dialog with the mouse, once its four buttons show inside it */
	private static void click(String label) throws Exception {
		Shell dialog = shell("FTP");
		// The click needs every button wholly inside the client area; both its top-left and
		// bottom-right pixels are checked.
		Ui.waitUntil("four buttons inside the dialog", 5000, () -> {
			Rectangle area = dialog.getClientArea();
			for (String each : new String[] { "Overwrite", "Rename", "Skip", "Cancel" }) {
				Rectangle b = FtpPropertyPageTest.button(dialog, each).getBounds();
				if (!area.contains(b.x, b.y) || !area.contains(b.x + b.width - 1, b.y + b.height - 1)) return false;
			}
			return true;
		});
		String[] at = Ui.sync(() -> {
			Button button = FtpPropertyPageTest.button(dialog, label);
			// The button's centre is converted to screen coordinates, which xdotool expects.
			Point p = button.toDisplay(button.getSize().x / 2, button.getSize().y / 2);
			return new String[] { "" + p.x, "" + p.y };
		});
		// the pointer goes back where it was, since the window under it takes the keyboard focus here
		String[] was = xdotool("getmouselocation").replaceAll("[xy]:", "").split(" ");
		xdotool("mousemove", "--sync", at[0], at[1], "click", "1", "mousemove", "--sync", was[0], was[1]);
		Ui.waitUntil("dialog closed", 5000, () -> dialog.isDisposed());
	}

	/** the text of the last "Dradabex FTP" console, once it holds the line awaited */
	private static String console(String awaited) throws Exception {
		// Polls up to 10 s until a "Dradabex FTP" console exists and holds the awaited text.
		Ui.waitUntil(awaited, 10000, () -> console() != null && console().contains(awaited));
		return Ui.sync(() -> console());
	}

	private static String console() {
		String text = null;
		for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (c.getName().equals("Dradabex FTP")) text = ((MessageConsole) c).getDocument().get();
		return text;
	}
}
