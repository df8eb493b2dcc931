package net.dradabex.tests.workbench;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import net.dradabex.DradabexPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The plug-in's start as Eclipse runs it (the test fragment's start-up hook activates the bundle).
 * Named to run first, so the error log holds the start and nothing of the other tests.
 */
public class ActivatorStartTest {

	@Test
	public void startCreatesEngineSetsWindowIconsAndLogsNoError() throws Exception {
		assertNotNull("engine", DradabexPlugin.getEngine());
		Image icon = Ui.sync(() -> DradabexPlugin.getDefault().getImageRegistry().get("icons/core/DRADABEX_RED_FEATURE.gif"));
		assertNotNull("window icon", icon);
		Ui.run(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
				assertSame(icon, window.getShell().getImage());
		});
		File log = Platform.getLogFileLocation().toFile();
		String text = log.isFile() ? Files.readString(log.toPath()) : "";
		for (String entry : text.split("!ENTRY "))
			if (entry.matches("(?s)\\S+ 4 .*") && entry.contains("net.dradabex"))
				fail("error logged: " + entry);
	}
}
