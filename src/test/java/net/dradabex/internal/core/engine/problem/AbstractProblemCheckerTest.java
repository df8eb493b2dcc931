/*
 * Builds a do-nothing checker over a text and asks it for the 1-based line of an offset.
 */
package net.dradabex.internal.core.engine.problem;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The line number a problem marker gets from its offset. */
public class AbstractProblemCheckerTest {

	private static int line(String text, int offset) {
		AbstractProblemChecker checker = new AbstractProblemChecker(null, text) {
			public int checkProblem(boolean addErrorItem) {
				return 0;
			}
		};
		return checker.getLineNumber(offset);
	}

	@Test
	public void countsLfCrLfAndCrLineEnds() {
		assertEquals(1, line("a\nb\nc", 0));
		assertEquals(3, line("a\nb\nc", 4));
		assertEquals(3, line("a\r\nb\r\nc", 6));
		assertEquals(3, line("a\rb\rc", 4));
		assertEquals(4, line("a\nb\r\nc\rd", 7));
	}
}
