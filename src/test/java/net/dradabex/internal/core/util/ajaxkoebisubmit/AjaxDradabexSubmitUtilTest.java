/*
 * Feeds sample paths and a PHP-partitioned document to the static helpers, then checks the text
 * they return and the offset they find.
 */
package net.dradabex.internal.core.util.ajaxkoebisubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;
import org.junit.Test;

/**
 * The include blocks name the files "Create include files" writes, an inserted block is found
 * again, and the PHP insert point is the line after the one that opens the PHP partition.
 */
public class AjaxDradabexSubmitUtilTest {

	@Test
	public void blocksNameTheCopiedFilesRelativeToTheProjectRoot() {
		// The second argument is the indent, which shows up as the tab before the tag.
		String html = AjaxDradabexSubmitUtil.createHtmlIncludeScript("/shop/pages", "\t");
		assertTrue(html, html.contains("\t<script language=\"JavaScript\" type=\"text/javascript\" src=\"./../"
				+ AjaxDradabexSubmitUtil.COPY_JAVASCRIPT_FILENAME + "\"></script>"));
		// A file in /shop/pages is one folder below /shop, so each src climbs one level with
		// ./../, and the second script carries the project name as .shop.js.
		assertTrue(html, html.contains("src=\"./../.shop.js\""));

		// A file at the project folder itself gives paths starting with ./ and no climb, and an
		// empty indent adds nothing.
		String php = AjaxDradabexSubmitUtil.createPhpIncludeScript("/shop", "");
		assertTrue(php, php.contains("include(\"./" + AjaxDradabexSubmitUtil.COPY_PHP_FILENAME + "\");"));
		assertTrue(php, php.contains("include(\"./.shop.php\");"));
	}

	@Test
	public void findsExactlyOneGeneratedBlock() {
		String block = AjaxDradabexSubmitUtil.createHtmlIncludeScript("/shop", "");
		assertTrue(AjaxDradabexSubmitUtil.findIncludeScript("<head>\n" + block + "</head>"));
		assertFalse(AjaxDradabexSubmitUtil.findIncludeScript("<head></head>"));
		// Two copies of the block count as not found, so exactly one copy is required.
		assertFalse(AjaxDradabexSubmitUtil.findIncludeScript(block + block));
	}

	@Test
	public void phpInsertPointIsTheLineAfterThePhpOpening() {
		IDocument document = phpDocument("<html>\n<?php\n$a = 1;\n?>\n</html>\n");
		// The expected offset is just past the newline that ends the <?php line: 6 + 1 + 5 + 1 =
		// 13.
		assertEquals("<html>\n<?php\n".length(), AjaxDradabexSubmitUtil.analysePhpScriptInsertPoint(document));

		// A document without a PHP partition gives -1.
		assertEquals(-1, AjaxDradabexSubmitUtil.analysePhpScriptInsertPoint(phpDocument("<html></html>\n")));
	}

	/** A document partitioned as the PHP editor does it: "<?php ... ?>" is "__php_default". */
	private static IDocument phpDocument(String text) {
		RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
		scanner.setPredicateRules(new IPredicateRule[] {
				new MultiLineRule("<?php", "?>", new Token("__php_default")) });
		IDocument document = new Document(text);
		// Only __php_default is a legal type, so all other text gets the document's default
		// content type.
		IDocumentPartitioner partitioner = new FastPartitioner(scanner, new String[] { "__php_default" });
		// Connecting lets the partitioner scan the text, and setting it on the document makes the
		// partition queries use it.
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
		return document;
	}
}
