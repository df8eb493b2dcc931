/*
 * Types into the HTML editor one key event at a time and checks text and caret against the typing
 * preferences: closing brackets and quotes, indent kept on a new line, the comment end, and Tab or
 * Shift+Tab with spaces or a tab. Every test opens through open, which turns assist
 * auto-activation off first. close restores all five keys.
 */
package net.dradabex.tests.workbench;

import static net.dradabex.tests.workbench.HtmlEditors.caret;
import static net.dradabex.tests.workbench.HtmlEditors.html;
import static net.dradabex.tests.workbench.HtmlEditors.text;
import static net.dradabex.tests.workbench.HtmlEditors.type;
import static org.junit.Assert.assertEquals;

import net.dradabex.editors.html.HTMLEditor;

import org.eclipse.swt.SWT;
import org.junit.After;
import org.junit.Test;

/** Typing in the HTML editor: closing brackets and quotes, indent on a new line, comment closing, Tab and Shift+Tab. */
public class HtmlEditorTypingTest {

	/**
	 * Tests use these by index: 0 for auto-activation, 1 for brackets, 2 for strings, 3 for
	 * comments, 4 for tab as spaces.
	 */
	private static final String[] KEYS = { "_htmleditor_codeassist_isautoactivation", "_htmleditor_codeassist_close_brackets",
			"_htmleditor_codeassist_close_strings", "_htmleditor_codeassist_close_htmlcomment", "_htmleditor_usetabspace" };

	private static HTMLEditor open(String project, String content) throws Exception {
		Ui.run(() -> html().setValue(KEYS[0], false)); // no proposal popup while typing '<'
		return HtmlEditors.open(HtmlEditors.file(project, "a.html", content));
	}

	@After
	public void close() throws Exception {
		HtmlEditors.reset(KEYS);
	}

	@Test
	public void closesBracketsAndQuotesAsThePreferencesSay() throws Exception {
		HTMLEditor editor = open("typeBrackets", "<p></p>\n");
		caret(editor, 3);
		type(editor, "(\"");
		assertEquals("<p>(\"\")</p>\n", text(editor));
		// At 3 the '(' gets its ')' and the quote its partner, so the caret ends between the
		// quotes at 3 + 1 + 1 = 5.
		assertEquals(5, caret(editor));
		Ui.run(() -> {
			html().setValue(KEYS[1], false);
			html().setValue(KEYS[2], false);
		});
		type(editor, "['");
		// With both closings off, "['" goes in as typed.
		assertEquals("<p>(\"['\")</p>\n", text(editor));
	}

	@Test
	public void newLineKeepsTheIndentAndCommentsGetTheirEnd() throws Exception {
		HTMLEditor editor = open("typeIndent", "    <p>x</p>\n");
		caret(editor, 12);
		type(editor, "\r<!--");
		assertEquals("    <p>x</p>\n    <!---->\n", text(editor));
		// The new line starts at 13, its four-space indent runs to 16, and "<!--" fills 17 to 20,
		// so the caret sits at 21 before the "-->".
		assertEquals(21, caret(editor));
		Ui.run(() -> html().setValue(KEYS[3], false));
		type(editor, "\r<!--");
		// The Enter at 21 pushes the earlier "-->" onto an indented line, and the new "<!--" goes
		// before it unclosed.
		assertEquals("    <p>x</p>\n    <!--\n    <!---->\n", text(editor));
	}

	@Test
	public void tabAndShiftTabIndentAsTheTabPreferencesSay() throws Exception {
		HTMLEditor editor = open("typeTab", "ab\n        c\n");
		caret(editor, 1);
		type(editor, "\t");
		// Tab at column 1 fills to column 4 with three spaces.
		assertEquals("a   b\n        c\n", text(editor));
		caret(editor, 12);
		type(editor, SWT.TAB, '\t', SWT.SHIFT);
		// Offset 12 lies inside the eight-space indent; Shift+Tab removes one four-space level.
		assertEquals("a   b\n    c\n", text(editor));
		Ui.run(() -> html().setValue(KEYS[4], false));
		caret(editor, 0);
		type(editor, "\t");
		assertEquals("\ta   b\n    c\n", text(editor));
		Ui.run(() -> html().setValue(KEYS[4], true));
		caret(editor, 7);
		type(editor, SWT.TAB, '\t', SWT.SHIFT);
		// "\ta   b\n" is 7 characters, so offset 7 starts the "    c" line, which loses its
		// remaining indent.
		assertEquals("\ta   b\nc\n", text(editor));
	}
}
