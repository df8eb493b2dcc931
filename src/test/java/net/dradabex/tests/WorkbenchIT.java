/*
 * Builds every test row before any test runs: each run launches a host program in a child JVM,
 * reads the results file that run writes, and turns each line into a name and an optional failure
 * text. The single test then fails with that text or passes when it is null.
 */
package net.dradabex.tests;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Starts the assembled workbench with the plug-in and its test fragment twice on one workspace (the
 * second start runs the Restart tests only) and reports each workbench test as one test here.
 */
@RunWith(Parameterized.class)
public class WorkbenchIT {

	@Parameters(name = "{0}")
	public static List<Object[]> results() throws Exception {
		Path build = Paths.get(System.getProperty("buildDir", "target")).toAbsolutePath();
		Path dir = build.resolve("workbench");
		// Wiping the directory keeps an earlier build's workspace and results out of this one,
		// while both runs share dir/ws.
		delete(dir);
		Files.createDirectories(dir);
		List<Object[]> rows = new ArrayList<>();
		String only = System.getProperty("tests.workbench", "");
		for (int run = 1; run <= 2; run++) {
			// With a filter set that does not mention Restart, for example Foo, only run 1
			// happens.
			if (run == 2 && !only.isEmpty() && !only.contains("Restart")) break;
			Path results = dir.resolve("results" + run + ".txt"), log = dir.resolve("run" + run + ".log");
			List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"host/Host.java", "--build", build.toString(), "--data", dir.resolve("ws").toString(), "--tests",
					"--timeout", "1500", "--log", log.toString(),
					"-Ddradabex.test.results=" + results, "-Ddradabex.test.run=" + run,
					"-Ddradabex.test.classes=" + only,
					"-Ddradabex.root=" + new File("").getAbsolutePath(),
					"-Ddradabex.stubs=" + new File("stubs").getAbsolutePath()));
			// The child's output goes straight to the build output, and the exit code is used only
			// in the message below.
			int exit = new ProcessBuilder(cmd).inheritIO().start().waitFor();
			// A missing results file counts as no lines.
			List<String> lines = Files.exists(results) ? Files.readAllLines(results, StandardCharsets.UTF_8) : List.of();
			for (String line : lines) {
				// The limit of 3 lets the failure text keep its own tabs, and a line with fewer
				// than two fields, such as END, makes no row.
				String[] f = line.split("\t", 3);
				// Escapes are undone as \n to a newline and \\ to a backslash, so a\nb becomes a,
				// a line break, then b.
				if (f.length >= 2) rows.add(new Object[] { "run " + run + ": " + f[1], f.length > 2 ? f[2].replace("\\n", "\n").replace("\\\\", "\\") : null });
			}
			// Without the END line the workbench stopped early, and one failing row per run
			// reports the exit code and log path.
			if (!lines.contains("END"))
				rows.add(new Object[] { "run " + run + ": workbench", "the workbench ended (exit " + exit + ") before its tests did; see " + log });
		}
		return rows;
	}

	private final String failure;

	/**
	 * The name is used only by the {0} display name and is not stored.
	 */
	public WorkbenchIT(String name, String failure) {
		this.failure = failure;
	}

	@Test
	public void passes() {
		if (failure != null) fail(failure);
	}

	private static void delete(Path dir) throws Exception {
		if (!Files.exists(dir)) return;
		try (Stream<Path> s = Files.walk(dir)) {
			// Reverse order puts deeper paths first, so files and subfolders are deleted before
			// the folders that contain them.
			for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
		}
	}
}
