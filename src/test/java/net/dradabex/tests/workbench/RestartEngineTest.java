package net.dradabex.tests.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.dradabex.DradabexPlugin;
import net.dradabex.internal.core.engine.DradabexEngine;
import net.dradabex.internal.core.engine.parse.FileInfomation;
import net.dradabex.internal.core.engine.parse.ParseInfomation;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.Document;
import org.junit.Test;

/**
 * The plug-in's stop saves the engine's trees and its next start loads them: the first run gives the
 * engine a text that is not on disk (as an editor does), the second finds that text again.
 */
public class RestartEngineTest {

	private static final String PATH = "/restartEngine/page.html";

	private static final String EDITED = "<div>edited <b>before</b> the restart</div>";

	@Test
	public void stopSavesTreesAndNextStartLoadsThem() throws Exception {
		DradabexEngine engine = DradabexPlugin.getEngine();
		if (!Ui.secondRun()) {
			Ui.file(Ui.project("restartEngine"), "page.html", "<p>on disk</p>");
			Ui.waitUntil("the engine's tree", 10000, () -> engine.getParseInfomationRoot(PATH) != null);
			engine.update(PATH, new Document(EDITED));
			return;
		}
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getLocation().append(".ParseObjectData").toFile().isFile());
		FileInfomation info = (FileInfomation) engine.getFileList().get(PATH);
		assertNotNull(info);
		assertEquals(EDITED, info.getSourceText());
		ParseInfomation html = (ParseInfomation) info.getPraseRoot().getChildren().get(0);
		assertEquals("DIV", ((ParseInfomation) html.getChildren().get(0)).getName());
	}
}
