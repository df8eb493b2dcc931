/*
 * Writes sample bytes to temporary files and checks the charset name the detector returns for
 * them, along with the counting done by one Shift_JIS checker.
 */
package net.dradabex.internal.core.util.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

import net.dradabex.internal.core.util.encode.linux.sjis.SJISEncodeChecker;

public class CharSetUtilTest {

	/** kana, full-width letters, level-1 and level-2 kanji */
	private static final String JAPANESE = "<html><head><title>\u65e5\u672c\u8a9e\u306e\u30da\u30fc\u30b8</title></head>"
			+ "<body><p>\u3053\u308c\u306f\uff28\uff34\uff2d\uff2c\u306e\u30c6\u30b9\u30c8\u3067\u3059\u3002"
			+ "\u9b31\u84bc\u3068\u3057\u305f\u68ee\u3002</p></body></html>";

	private static String charSetOf(byte[] content) throws Exception {
		// The detector reads by path, so each sample needs a real file, and the file is removed
		// when the JVM exits.
		File file = File.createTempFile("charset", ".html");
		file.deleteOnExit();
		Files.write(file.toPath(), content);
		return CharSetUtil.getCharSet(file.getPath());
	}

	@Test
	public void namesTheCharsetOfJapaneseText() throws Exception {
		for (String name : new String[] { "UTF-8", "Shift_JIS", "EUC-JP" }) {
			String found = charSetOf(JAPANESE.getBytes(name));
			// Both names go through Charset.forName, so any alias of the expected charset also
			// passes.
			assertEquals(name, Charset.forName(name), Charset.forName(found));
		}
	}

	@Test
	public void answersNullForAsciiOnly() throws Exception {
		// Bytes that are all ASCII read the same in all three charsets, and the detector then
		// answers null.
		assertNull(charSetOf("<html><body><p>Hello, world 123</p></body></html>".getBytes("US-ASCII")));
	}

	@Test
	public void countsEachOccurrenceAndFillsOnlyTheMatch() throws Exception {
		// \u9ad8 is 8D 82 in Shift_JIS and \u3044 is 82 A2: the kana after the kanji still counts
		SJISEncodeChecker checker = new SJISEncodeChecker();
		assertEquals(checker.check("\u9ad8".getBytes("Shift_JIS")) + checker.check("\u3044".getBytes("Shift_JIS")),
				checker.check("\u9ad8\u3044".getBytes("Shift_JIS")));
		// a one-byte sequence first found past the start fills its own byte alone
		byte[] source = { 5, 7, 5 };
		// The count is 1, and the source array is changed in place, which is why the next
		// assertion reads source itself.
		assertEquals(1, checker.countSequence(source, new byte[] { 7 }, true));
		assertArrayEquals(new byte[] { 5, -1, 5 }, source);
	}
}
