package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.Test;

/** The engine's parse trees of the workspace's .html/.htm/.php files. */
public class EngineFileListTest {

	/** the names of the tag, function and variable nodes of the file's tree, in tree order */
	private static List<String> names(DradabexEngine engine, IFile file) {
		List<String> names = new ArrayList<>();
		ParseInfomation root = engine.getParseInfomationRoot(file.getFullPath().toString());
		if (root != null) collect(root, names);
		return root == null ? null : names;
	}

	private static void collect(ParseInfomation node, List<String> names) {
		if (node.getParseLevel() == 2) names.add(node.getName());
		for (Object child : node.getChildren()) collect((ParseInfomation) child, names);
	}

	@Test
	public void followsAddedAndRemovedFiles() throws Exception {
		DradabexEngine engine = DradabexPlugin.getEngine();
		IProject project = Ui.project("engineFiles");
		IFile html = Ui.file(project, "a.html", "<div><span>a</span></div>");
		IFile htm = Ui.file(project, "dir/b.htm", "<table><tr><td>b</td></tr></table>");
		IFile php = Ui.file(project, "c.php", "<?php function greet() { $name = 1; } ?><div>c</div>");
		IFile txt = Ui.file(project, "d.txt", "<div>d</div>");
		Ui.waitUntil("the engine's trees", 10000, () -> names(engine, php) != null);
		assertEquals(List.of("DIV", "SPAN"), names(engine, html));
		assertEquals(List.of("TABLE", "TR", "TD"), names(engine, htm));
		assertEquals(List.of("greet", "$name", "DIV"), names(engine, php));
		assertEquals(null, names(engine, txt));

		htm.delete(true, null);
		Ui.waitUntil("the removed file gone", 10000, () -> names(engine, htm) == null);
	}

	@Test
	public void characterAcrossThe8KbReadKeepsTextAndOffsets() throws Exception {
		IProject project = Ui.project("engineBig");
		project.setDefaultCharset("UTF-8", null);
		// the three bytes of the first Japanese character are the 8191st to 8193rd of the file
		String text = "<div>" + "x".repeat(8185) + "\u65e5\u672c\u8a9e</div><span>\u3042</span>";
		IFile html = Ui.file(project, "big.html", text);
		Ui.waitUntil("the engine's tree", 10000, () -> names(DradabexPlugin.getEngine(), html) != null);
		// the engine that took in the added file, and one that scans the workspace as at the first start
		for (DradabexEngine engine : List.of(DradabexPlugin.getEngine(), new DradabexEngine())) {
			ParseInfomation root = engine.getParseInfomationRoot(html.getFullPath().toString());
			assertEquals(text, root.getTargetFileInfomation().getSourceText());
			ParseInfomation span = (ParseInfomation) ((ParseInfomation) root.getChildren().get(0)).getChildren().get(1);
			assertEquals("SPAN", span.getName());
			assertEquals(text.indexOf("<span>"), span.getStartOffset());
		}
	}

	@Test
	public void startScanPassesOverClosedProject() throws Exception {
		IFile open = Ui.file(Ui.project("engineOpen"), "x.html", "<div>x</div>");
		IProject closed = Ui.project("engineClosed");
		Ui.file(closed, "y.html", "<div>y</div>");
		closed.close(null);
		// without saved data the engine scans every project, as at the plug-in's first start
		File data = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".ParseObjectData").toFile();
		assertFalse(data.exists());
		DradabexEngine engine = new DradabexEngine();
		assertNotNull(names(engine, open));
		assertTrue(names(engine, open).contains("DIV"));
	}
}
