/*
 * Opens a fixed page in the HTML editor and checks what the open editor shows: syntax colours from
 * the preferences, fold annotations, the line number ruler, the box around the partner tag, the
 * caret restored on reopen, the detected charset in the status line, and the ruler hover. Colours
 * are read back from the text widget's style ranges. The partner box is checked by painting the
 * widget into an image and sampling one pixel. After each test, close restores every colour
 * preference the tests set and shuts the editors.
 */
package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Iterator;

import net.dradabex.editors.core.AbstractDradabexSourceViewer;
import net.dradabex.editors.core.CharCodeDisplayContributionItem;
import net.dradabex.editors.html.HTMLEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

/** Opening .html files in the HTML editor: colours, folding, partner tag, line numbers, caret, charset, ruler hover. */
public class HtmlEditorTest {

	/**
	 * Each region the tests probe appears once: a two-line comment, a tag with a quoted attribute
	 * value, a paragraph holding "text" and a script block.
	 */
	private static final String PAGE = "<html>\n<body>\n<!-- a\n b -->\n<div class=\"c\">\n<p>text</p>\n</div>\n"
			+ "<script>\nvar a = 1;\n</script>\n</body>\n</html>\n";

	@After
	public void close() throws Exception {
		HtmlEditors.reset("_html_color_ForegroundTags", "_html_color_ForegroundString", "_html_color_ForegroundComment",
				"_html_textcolor_forground_script", "_htmleditor_machingcharcolor");
	}

	/**
	 * The offset is the first occurrence of text plus delta; with no range or no foreground the
	 * result is null, so the assertion fails cleanly instead of throwing.
	 */
	private static RGB colourAt(HTMLEditor editor, String text, int delta) throws Exception {
		return Ui.sync(() -> {
			StyleRange range = HtmlEditors.viewer(editor).getTextWidget().getStyleRangeAtOffset(PAGE.indexOf(text) + delta);
			return range == null || range.foreground == null ? null : range.foreground.getRGB();
		});
	}

	@Test
	public void opensColouredFromThePreferences() throws Exception {
		Ui.run(() -> {
			// Colours are stored as "r,g,b" strings, one preference per token kind.
			HtmlEditors.html().setValue("_html_color_ForegroundTags", "10,20,30");
			HtmlEditors.html().setValue("_html_color_ForegroundString", "40,50,60");
			HtmlEditors.html().setValue("_html_color_ForegroundComment", "70,80,90");
			HtmlEditors.html().setValue("_html_textcolor_forground_script", "100,110,120");
		});
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("editorColours", "a.html", PAGE));
		// "<div" + 1 is the 'd' of the tag name.
		assertEquals(new RGB(10, 20, 30), colourAt(editor, "<div", 1));
		// "\"c\"" + 1 is the c inside the quoted value.
		assertEquals(new RGB(40, 50, 60), colourAt(editor, "\"c\"", 1));
		// "<!--" + 5 is the 'a' of the comment text, past the marker and the space.
		assertEquals(new RGB(70, 80, 90), colourAt(editor, "<!--", 5));
		assertEquals(new RGB(100, 110, 120), colourAt(editor, "var", 0));
	}

	@Test
	public void foldsBoxesThePartnerTagAndNumbersTheLines() throws Exception {
		// The matching colour is set to magenta so the sampled pixel can be compared exactly.
		Ui.run(() -> HtmlEditors.html().setValue("_htmleditor_machingcharcolor", "255,0,255"));
		HTMLEditor editor = HtmlEditors.open(HtmlEditors.file("editorPaint", "a.html", PAGE));

		boolean[] folds = Ui.sync(() -> {
			ProjectionAnnotationModel model = (ProjectionAnnotationModel) editor.getAdapter(ProjectionAnnotationModel.class);
			// The flags are for div, comment and script, in that order; |= keeps a hit whatever
			// order the annotations come in.
			boolean[] found = new boolean[3];
			for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
				Position p = model.getPosition((org.eclipse.jface.text.source.Annotation) it.next());
				found[0] |= p.offset == PAGE.indexOf("<div");
				found[1] |= p.offset == PAGE.indexOf("<!--");
				found[2] |= p.offset == PAGE.indexOf("<script");
			}
			return found;
		});
		assertTrue("div, comment and script fold", folds[0] && folds[1] && folds[2]);

		assertTrue("line numbers", Ui.sync(() -> {
			CompositeRuler ruler = (CompositeRuler) editor.getAdapter(IVerticalRulerInfo.class);
			for (Iterator<?> it = ruler.getDecoratorIterator(); it.hasNext();) {
				Object column = it.next(); // the editors' contributed line number column
				// The column is matched by simple class name and queried by reflection, so only a
				// class named LineNumberColumn counts.
				if (column.getClass().getSimpleName().equals("LineNumberColumn"))
					return (Boolean) column.getClass().getMethod("isShowingLineNumbers").invoke(column);
			}
			return false;
		}));

		// With the caret inside the <div name, the editor boxes the partner </div>.
		HtmlEditors.caret(editor, PAGE.indexOf("<div") + 1);
		RGB edge = Ui.sync(() -> {
			StyledText text = HtmlEditors.viewer(editor).getTextWidget();
			int end = PAGE.indexOf("</div>");
			// getTextBounds takes an inclusive end, hence the minus one to cover the six
			// characters of </div>.
			Rectangle box = text.getTextBounds(end, end + "</div>".length() - 1);
			Rectangle area = text.getClientArea();
			Image image = new Image(text.getDisplay(), area.width, area.height);
			GC gc = new GC(image);
			try {
				Event e = new Event();
				e.gc = gc;
				e.width = area.width;
				e.height = area.height;
				// A Paint event carrying the image's GC makes the widget draw into the offscreen
				// image instead of the screen.
				text.notifyListeners(SWT.Paint, e);
			} finally {
				// The GC is disposed before the image data is read, and the image right after, so
				// neither outlives the check.
				gc.dispose();
			}
			ImageData data = image.getImageData();
			image.dispose();
			// The pixel at the box's left edge, halfway down, should lie on the box's left line.
			return data.palette.getRGB(data.getPixel(box.x, box.y + box.height / 2));
		});
		assertEquals("the box around </div>", new RGB(255, 0, 255), edge);
	}

	@Test
	public void restoresTheCaretOnReopen() throws Exception {
		IFile file = HtmlEditors.file("editorCaret", "a.html", PAGE);
		HTMLEditor editor = HtmlEditors.open(file);
		HtmlEditors.caret(editor, PAGE.indexOf("text"));
		// Closing all editors and reopening the same file should bring the caret back to the start
		// of "text".
		HtmlEditors.closeAll();
		assertEquals(PAGE.indexOf("text"), HtmlEditors.caret(HtmlEditors.open(file)));
	}

	@Test
	public void detectsTheCharsetOnOpenAndShowsItInTheStatusLine() throws Exception {
		String japanese = "<html><body><p>\u65e5\u672c\u8a9e\u306e\u30da\u30fc\u30b8\u3067\u3059\u3002</p></body></html>";
		HtmlEditors.closeAll(); // the status line item is made for the first file an HTML editor opens
		// A placeholder readme.txt creates the project; j.html is then written with EUC-JP bytes,
		// so the encoding must be detected from content.
		IFile file = Ui.file(HtmlEditors.file("editorCharset", "readme.txt", "").getProject(), "j.html", japanese.getBytes("EUC-JP"));
		HTMLEditor editor = HtmlEditors.open(file);
		// The text equals the Java string only once the bytes have been decoded as EUC-JP.
		Ui.waitUntil("EUC-JP text read as such", 10000, () -> HtmlEditors.viewer(editor).getDocument().get().equals(japanese));
		// Comparing Charset objects accepts any alias spelling of the same charset.
		assertEquals(Charset.forName("EUC-JP"), Charset.forName(file.getCharset()));
		String shown = Ui.sync(() -> {
			IStatusLineManager status = editor.getEditorSite().getActionBars().getStatusLineManager();
			// update(true) refreshes the contribution items before the shown charset is read.
			status.update(true);
			return ((CharCodeDisplayContributionItem) status.find(AbstractDradabexSourceViewer.CHARCODECONTRIBUTIONITEM_ID)).getCharCodeString();
		});
		assertEquals(Charset.forName("EUC-JP"), Charset.forName(shown));
	}

	@Test
	public void rulerHoverListsTheMarkersOfTheLine() throws Exception {
		IFile file = HtmlEditors.file("editorHover", "a.html", PAGE);
		HTMLEditor editor = HtmlEditors.open(file);
		String[] messages = { "first on line 3", "second on line 3", "on line 4" };
		// Marker line numbers count from 1.
		int[] lines = { 3, 3, 4 };
		for (int i = 0; i < 3; i++) {
			IMarker marker = file.createMarker("net.dradabex.engine.dradabexProblem");
			marker.setAttribute(IMarker.LINE_NUMBER, lines[i]);
			marker.setAttribute(IMarker.MESSAGE, messages[i]);
		}
		String hover = Ui.sync(() -> {
			// The hover is private to SourceViewer, so it is read from the field by reflection.
			Field field = SourceViewer.class.getDeclaredField("fAnnotationHover");
			field.setAccessible(true);
			return ((IAnnotationHover) field.get(HtmlEditors.viewer(editor))).getHoverInfo(HtmlEditors.viewer(editor), 2);
		});
		assertTrue(hover, hover.contains(messages[0]) && hover.contains(messages[1]));
		assertFalse(hover, hover.contains(messages[2]));
	}
}
