package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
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
			Ui.waitUntil("a marker", 10000, () -> bad.findMarkers(TYPE, false, IResource.DEPTH_ZERO).length > 0);
			IMarker[] markers = bad.findMarkers(TYPE, false, IResource.DEPTH_ZERO);
			assertEquals(1, markers.length);
			String message = markers[0].getAttribute(IMarker.MESSAGE, "");
			assertTrue(message, message.toUpperCase().contains("DIV"));
			assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
			assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
			assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM));
			assertEquals(0, good.findMarkers(TYPE, false, IResource.DEPTH_ZERO).length);
		} finally {
			Ui.run(() -> Ui.page().closeAllEditors(false));
		}
	}
}
