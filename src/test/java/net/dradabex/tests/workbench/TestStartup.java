/*
 * Runs the workbench tests when the workbench calls earlyStartup, but only if
 * dradabex.test.results names an output file. The test classes are the *Test classes of this
 * package in the bundle, narrowed by dradabex.test.classes and, in the second run, to those
 * starting with Restart, then sorted by name. A listener writes a PASS or FAIL line for each test
 * and END once all classes have run. The workbench is then closed, with a timed halt as a
 * fallback.
 */
package net.dradabex.tests.workbench;

import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the workbench tests of this package once the workbench is up, writes one line a test to the
 * file named by dradabex.test.results, and closes the workbench.
 */
public class TestStartup implements IStartup {

	public void earlyStartup() {
		String results = System.getProperty("dradabex.test.results");
		// Without the property nothing runs, so a normal start of the workbench is not affected.
		if (results == null) return;
		// Autoflush on println, so each line reaches the file as soon as it is written.
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(results), StandardCharsets.UTF_8), true)) {
			JUnitCore junit = new JUnitCore();
			junit.addListener(new RunListener() {
				private final List<Description> failed = new ArrayList<>();
				public void testFailure(Failure failure) {
					failed.add(failure.getDescription());
					// Backslashes are doubled before newlines become \n, so the added escapes are
					// not doubled again; tabs become spaces so the tab-separated record stays on
					// one line.
					out.println("FAIL\t" + name(failure.getDescription()) + "\t" + failure.getTrace().replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "  "));
				}
				public void testAssumptionFailure(Failure failure) {
					// Assumption failures are only recorded, so such a test gets neither a PASS
					// nor a FAIL line.
					failed.add(failure.getDescription());
				}
				public void testFinished(Description d) {
					if (!failed.contains(d)) out.println("PASS\t" + name(d));
				}
			});
			for (Class<?> c : testClasses()) junit.run(c);
			out.println("END");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// If the workbench has not exited within 60 seconds, the JVM is halted with status 3;
			// being a daemon, this thread does not itself keep the JVM alive.
			Thread halt = new Thread(() -> {
				try { Thread.sleep(60000); } catch (InterruptedException ignore) {}
				Runtime.getRuntime().halt(3);
			});
			halt.setDaemon(true);
			halt.start();
			// The close is queued on the UI thread, because earlyStartup is called off it.
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	private static String name(Description d) {
		return d.getTestClass().getSimpleName() + "." + d.getMethodName();
	}

	/** the classes named by dradabex.test.classes, or all; in the second run only the Restart ones */
	private List<Class<?>> testClasses() throws ClassNotFoundException {
		String only = System.getProperty("dradabex.test.classes", "");
		// A blank or missing property gives null, which means every class is kept.
		List<String> wanted = only.isBlank() ? null : Arrays.asList(only.split(","));
		List<Class<?>> classes = new ArrayList<>();
		List<URL> entries = Collections.list(FrameworkUtil.getBundle(TestStartup.class)
				.findEntries("net/dradabex/tests/workbench", "*Test.class", false));
		for (URL url : entries) {
			// For an entry ending in QuickOutlineTest.class, file is that name and simple is
			// QuickOutlineTest.
			String file = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
			String simple = file.substring(0, file.length() - ".class".length());
			if (wanted != null && !wanted.contains(simple)) continue;
			if (Ui.secondRun() && !simple.startsWith("Restart")) continue;
			classes.add(Class.forName("net.dradabex.tests.workbench." + simple));
		}
		// Sorted by fully qualified name, so the run order does not depend on the order
		// findEntries returns.
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		return classes;
	}
}
