/*
 * Checks the problem markers of the engine's own type that the pair-tag check places on HTML
 * files. An unclosed tag must get exactly one warning on its line, and closed tags or closed
 * script blocks must get none. Files created together in one workspace operation must each get
 * their own marker. Markers are read straight from the files after waiting or settling, so parsing
 * must already have run.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/** The pair-tag checker's markers, made when the Dradabex editor has the engine parse a file. */
public class PairTagMarkerTest {

	private static final String TYPE = "net.dradabex.engine.dradabexProblem";

	@Test
	public void unclosedTagGetsWarningOnItsLineAndClosedOneNone() throws Exception {
		IFile good = HtmlEditors.file("pairTag", "good.html", "<p>one</p>\n<div>\ntwo\n</div>\n");
		IFile bad = Ui.file(good.getProject(), "bad.html", "<p>one</p>\n<b>two</b>\n<div>\nthree\n");
		try {
			HtmlEditors.open(good);
			HtmlEditors.open(bad);
			// Excluding subtypes (false) counts only markers of exactly this type.
			Ui.waitUntil("a marker", 10000, () -> bad.findMarkers(TYPE, false, IResource.DEPTH_ZERO).length > 0);
			IMarker[] markers = bad.findMarkers(TYPE, false, IResource.DEPTH_ZERO);
			assertEquals(1, markers.length);
			String message = markers[0].getAttribute(IMarker.MESSAGE, "");
			assertTrue(message, message.toUpperCase().contains("DIV"));
			// Marker lines are 1-based, so the <div> on the third line gives 3.
			assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
			assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
			// Being a subtype of the platform's problem marker is what lists it among problems.
			assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM));
			assertEquals(0, good.findMarkers(TYPE, false, IResource.DEPTH_ZERO).length);
		} finally {
			Ui.run(() -> Ui.page().closeAllEditors(false));
		}
	}

	/** the markers of the file as "LINE:MESSAGE" */
	private static List<String> markers(IFile file) throws Exception {
		List<String> found = new ArrayList<>();
		for (IMarker marker : file.findMarkers(TYPE, false, IResource.DEPTH_ZERO))
			found.add(marker.getAttribute(IMarker.LINE_NUMBER, -1) + ":" + marker.getAttribute(IMarker.MESSAGE, "").toUpperCase());
		// A null comparator sorts in natural order, so the comparison does not depend on the order
		// markers are returned in.
		found.sort(null);
		return found;
	}

	@Test
	public void filesAddedInOneOperationGetTheirOwnMarkers() throws Exception {
		IProject project = Ui.project("pairTagMany");
		String[] tags = { "div", "table", "strong" };
		IFile[] files = new IFile[12];
		List<String> logged = new ArrayList<>();
		ILogListener log = (status, plugin) -> {
			// Any entry logged by a net.dradabex bundle, whatever its severity, fails the test at
			// the end.
			if (status.getPlugin().startsWith("net.dradabex")) logged.add(status.toString());
		};
		Platform.addLogListener(log);
		try {
			// All twelve files are created in one workspace operation, so their additions reach
			// listeners in a single resource change event.
			ResourcesPlugin.getWorkspace().run(monitor -> {
				for (int i = 0; i < files.length; i++) {
					String text = "<p>line</p>\n".repeat(i) + (i % 2 == 0 ? "<" + tags[i / 2 % 3] + ">\nopen\n" : "<div>closed</div>\n");
					files[i] = project.getFile("f" + i + ".html");
					files[i].create(new java.io.ByteArrayInputStream(text.getBytes()), true, null);
				}
			}, null);
			Ui.settle();
			for (int i = 0; i < files.length; i++) {
				List<String> markers = markers(files[i]);
				if (i % 2 == 1) assertEquals(files[i].getName(), List.of(), markers);
				else {
					assertEquals(files[i].getName() + " " + markers, 1, markers.size());
					// The open tag follows i lines, so its marker must be on line i + 1, e.g. 3
					// for f2.html.
					assertTrue(files[i].getName() + " " + markers, markers.get(0).startsWith((i + 1) + ":")
							&& markers.get(0).contains(tags[i / 2 % 3].toUpperCase()));
				}
			}
		} finally {
			Platform.removeLogListener(log);
		}
		assertEquals(List.of(), logged);
	}

	@Test
	public void closedScriptsGetNoMarkerAndLeaveOtherWarningsAsTheyAre() throws Exception {
		String closed = "<html>\n<head>\n<script type=\"text/javascript\">\nvar a = 1;\n</script>\n</head>\n"
				+ "<body><div>x</div>\n<SCRIPT>if (a < 2) document.write(\"b\");</SCRIPT>\n</body>\n</html>\n";
		IFile good = HtmlEditors.file("pairTagScript", "good.html", closed);
		IFile bad = Ui.file(good.getProject(), "bad.html", closed.replace("<div>x</div>", "<div>x"));
		IFile plain = Ui.file(good.getProject(), "plain.html", "<html>\n<head>\n\n\n\n</head>\n<body><div>x\n\n</body>\n</html>\n");
		Ui.settle();
		assertEquals(List.of(), markers(good));
		List<String> expected = markers(plain);
		assertTrue(expected.toString(), expected.contains("7:<DIV> HAS NO END TAG."));
		// bad.html must match plain.html exactly: the scripts, including the "<" inside the
		// uppercase SCRIPT, must add no marker and change none.
		assertEquals(expected, markers(bad));
	}
}
