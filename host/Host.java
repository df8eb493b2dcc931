/*
 * Turns the jars under the build directory into an Equinox install under BUILD/host and runs the
 * IDE workbench from it in a child JVM, returning that JVM's exit status. main parses the options,
 * and assemble must run before launch: it empties and refills host/plugins, writes
 * configuration/config.ini listing the bundles, and returns the launcher jar that launch needs.
 * Jars that have an OSGi manifest are copied or get a patched manifest. Jars without one get a
 * generated manifest under a name from NAMES or TEST_NAMES. launch starts Xvfb when DISPLAY is
 * empty, waits for the workbench with an optional timeout and stops that Xvfb afterwards.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.*;

/**
 * Assembles the Eclipse 4.26 IDE workbench from the bundles Maven copied into BUILD/deps, installs the
 * plug-in (BUILD/net.dradabex.engine-*.jar, and the test fragment with --tests) and launches it on a
 * workspace. Without a DISPLAY it starts Xvfb on a free display first.
 *
 * java host/Host.java [--build DIR] [--data WORKSPACE] [--tests] [--php-stub] [--timeout SECONDS]
 *                     [--log FILE] [-Dname=value ...]
 */
public class Host {

	/** bundle names for the jars on Maven Central that carry no OSGi manifest */
	static final Map<String, String> NAMES = Map.of(
			"batik-css", "org.apache.batik.css", "batik-util", "org.apache.batik.util",
			"batik-i18n", "org.apache.batik.i18n", "batik-constants", "org.apache.batik.constants",
			"batik-shared-resources", "org.apache.batik.shared.resources",
			"xmlgraphics-commons", "org.apache.xmlgraphics", "xml-apis-ext", "org.w3c.dom.svg",
			"commons-io", "org.apache.commons.io", "commons-logging", "org.apache.commons.logging",
			"javax.inject", "javax.inject");
	/**
	 * Names for test-only jars that have no manifest; without --tests these artifacts are skipped
	 * before their manifest is read.
	 */
	static final Map<String, String> TEST_NAMES = Map.of("junit", "org.junit", "hamcrest-core", "org.hamcrest.core");
	/** annotation-only jars, not needed at run time */
	static final List<String> SKIP = List.of("animal-sniffer-annotations", "osgi.annotation", "org.osgi.namespace.");
	static final List<String> STARTS = List.of("org.apache.felix.scr@2:start", "org.eclipse.equinox.common@2:start",
			"org.eclipse.equinox.event@2:start", "org.eclipse.core.runtime@start");

	/**
	 * Each option that takes a value reads the next argument, and an unknown argument that does
	 * not start with -D stops the run with IllegalArgumentException.
	 */
	public static void main(String[] args) throws Exception {
		Path build = Paths.get("target"), data = null, log = null;
		boolean tests = false, phpStub = false;
		long timeout = 0;
		List<String> props = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--build": build = Paths.get(args[++i]); break;
			case "--data": data = Paths.get(args[++i]); break;
			case "--log": log = Paths.get(args[++i]); break;
			case "--timeout": timeout = Long.parseLong(args[++i]); break;
			case "--tests": tests = true; break;
			case "--php-stub": phpStub = true; break;
			default:
				// -D arguments go unchanged to the child JVM ahead of -jar, so they become system
				// properties of the workbench.
				if (!args[i].startsWith("-D")) throw new IllegalArgumentException(args[i]);
				props.add(args[i]);
			}
		}
		// The install is rebuilt under BUILD/host on every run, and the workspace defaults to
		// BUILD/workspace.
		Path home = build.resolve("host");
		if (data == null) data = build.resolve("workspace");
		Path launcher = assemble(build, home, tests, phpStub);
		// The workbench's exit status becomes this process's status, or 124 when --timeout stopped
		// it.
		System.exit(launch(home, launcher, data.toAbsolutePath(), props, timeout, log));
	}

	static Path assemble(Path build, Path home, boolean tests, boolean phpStub) throws IOException {
		Path plugins = home.resolve("plugins"), conf = home.resolve("configuration");
		// Deleting first keeps bundles from an earlier run out of plugins; Files.copy below still
		// fails when two jars map to the same name and version.
		delete(home);
		Files.createDirectories(plugins);
		Files.createDirectories(conf);
		List<Path> jars = new ArrayList<>();
		// Dependencies are sorted by file name, so the bundle list in config.ini comes out in the
		// same order on each run.
		try (Stream<Path> s = Files.list(build.resolve("deps"))) { s.sorted().forEach(jars::add); }
		try (Stream<Path> s = Files.list(build)) {
			// Only engine jars at the top of the build directory are added, and the -tests jar
			// only with --tests.
			s.filter(p -> p.getFileName().toString().matches("net\\.dradabex\\.engine-.*\\.jar"))
					.filter(p -> tests || !p.toString().endsWith("-tests.jar")).forEach(jars::add);
		}
		List<String> bundles = new ArrayList<>();
		Path launcher = null;
		for (Path jar : jars) {
			String file = jar.getFileName().toString();
			// Strips the version: "batik-css-1.16.jar" gives "batik-css", while
			// "net.dradabex.engine-1.0.0-tests.jar" keeps the suffix as
			// "net.dradabex.engine-tests".
			String artifact = file.replaceFirst("-[0-9][^-]*(-tests)?\\.jar$", "$1");
			// SKIP entries are prefixes, so "org.osgi.namespace." drops every artifact whose name
			// starts with it.
			if (SKIP.stream().anyMatch(artifact::startsWith)) continue;
			if (!tests && TEST_NAMES.containsKey(artifact)) continue;
			Manifest mf;
			// The jar is closed again before it is copied or rewritten.
			try (JarFile jf = new JarFile(jar.toFile())) { mf = jf.getManifest(); }
			Attributes main = mf == null ? null : mf.getMainAttributes();
			String bsn = main == null ? null : main.getValue("Bundle-SymbolicName");
			Path target;
			if (bsn == null) {
				String name = NAMES.getOrDefault(artifact, TEST_NAMES.get(artifact));
				if (name == null) throw new IllegalStateException("no bundle name for " + file);
				// The version is the part of the file name between the artifact's dash and ".jar":
				// "batik-css-1.16.jar" gives "1.16", which is normalised to "1.16.0".
				String version = osgiVersion(file.substring(artifact.length() + 1, file.length() - 4));
				target = plugins.resolve(name + "_" + version + ".jar");
				// Only xml-apis-ext imports org.w3c.css.sac instead of exporting it.
				rewrite(jar, target, generated(jar, name, version, artifact.equals("xml-apis-ext")));
				bsn = name;
			} else {
				// Directives such as ";singleton:=true" are cut off, so the bare name can be
				// compared and used in the file name.
				bsn = bsn.split(";")[0].trim();
				String version = main.getValue("Bundle-Version");
				// The bundle is renamed to javax.annotation in the manifest that rewrite writes,
				// and its file name follows the new name.
				if (bsn.equals("jakarta.annotation-api")) {
					main.putValue("Bundle-SymbolicName", bsn = "javax.annotation");
					target = plugins.resolve(bsn + "_" + version + ".jar");
					rewrite(jar, target, mf);
				} else if (bsn.equals("org.apache.commons.jxpath")) {
					// The listed packages become optional imports, so the bundle can resolve
					// without them.
					main.putValue("Import-Package", optional(main.getValue("Import-Package"),
							"javax.servlet", "org.jdom", "org.apache.commons.beanutils"));
					target = plugins.resolve(bsn + "_" + version + ".jar");
					rewrite(jar, target, mf);
				} else {
					target = plugins.resolve(bsn + "_" + version + ".jar");
					// Unchanged bundles are copied as they are, signature files included.
					Files.copy(jar, target);
				}
				if (bsn.equals("org.eclipse.equinox.launcher")) launcher = target;
				// The framework and the launcher are kept out of osgi.bundles; the launcher jar is
				// remembered for launch.
				if (bsn.equals("org.eclipse.osgi") || bsn.equals("org.eclipse.equinox.launcher")) continue;
				// Fragments are listed without a start setting, since a fragment is never started
				// itself.
				if (main.getValue("Fragment-Host") != null) { bundles.add("reference:file:" + target.getFileName()); continue; }
			}
			String prefix = bsn + "@";
			String start = STARTS.stream().filter(s -> s.startsWith(prefix)).findFirst().orElse(null);
			// Entries give the file name relative to plugins, the framework's own directory, e.g.
			// "reference:file:NAME_VERSION.jar@2:start".
			bundles.add("reference:file:" + target.getFileName() + (start == null ? "" : start.substring(start.indexOf('@'))));
		}
		// The stub path is resolved against the current working directory, not the build
		// directory, and gets no start setting.
		if (phpStub) bundles.add("reference:file:" + Paths.get("stubs/net.dradabex.php").toAbsolutePath());
		// The application, default start level 4 and customization file are fixed here; -clean at
		// launch discards cached state, so this file is read afresh.
		Files.writeString(conf.resolve("config.ini"), "osgi.bundles=" + String.join(",", bundles) + "\n"
				+ "osgi.bundles.defaultStartLevel=4\n"
				+ "eclipse.application=org.eclipse.ui.ide.workbench\n"
				+ "eclipse.pluginCustomization=" + conf.resolve("plugin_customization.ini").toAbsolutePath() + "\n");
		Files.writeString(conf.resolve("plugin_customization.ini"), "org.eclipse.urischeme/processedSchemes=eclipse+command\n");
		return launcher;
	}

	static int launch(Path home, Path launcher, Path data, List<String> props, long timeout, Path log) throws Exception {
		Map<String, String> env = new HashMap<>(System.getenv());
		Process xvfb = null;
		if (env.getOrDefault("DISPLAY", "").isEmpty()) {
			// Picks a display from 90 to 489 and steps past numbers whose lock file exists, e.g.
			// 150 taken moves on to 151.
			int n = 90 + new Random().nextInt(400);
			while (Files.exists(Paths.get("/tmp/.X" + n + "-lock"))) n++;
			xvfb = new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1600x1000x24", "-nolisten", "tcp")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// Waits at most 100 × 50 ms = 5 s for the display socket, then goes on whether or not
			// it has appeared.
			for (int i = 0; i < 100 && !Files.exists(Paths.get("/tmp/.X11-unix/X" + n)); i++) Thread.sleep(50);
			env.put("DISPLAY", ":" + n);
		}
		List<String> cmd = new ArrayList<>();
		// The workbench runs on the same Java installation as this program.
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		cmd.add("-Xmx2g");
		cmd.addAll(props);
		cmd.addAll(List.of("-jar", launcher.toString(), "-configuration", home.resolve("configuration").toAbsolutePath().toString(),
				"-data", data.toString(), "-application", "org.eclipse.ui.ide.workbench", "-nosplash", "-consoleLog", "-clean"));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		// The environment is replaced whole, so the child sees the DISPLAY chosen above.
		pb.environment().clear();
		pb.environment().putAll(env);
		// With --log, output and errors go to that file after its parent directories are created;
		// otherwise they share this console.
		if (log != null) { Files.createDirectories(log.toAbsolutePath().getParent()); pb.redirectOutput(log.toFile()); }
		else pb.inheritIO();
		Process eclipse = pb.start();
		try {
			// A timeout of zero or less waits without limit.
			if (timeout <= 0) return eclipse.waitFor();
			if (eclipse.waitFor(timeout, java.util.concurrent.TimeUnit.SECONDS)) return eclipse.exitValue();
			System.err.println("workbench still running after " + timeout + " s: stopped");
			// A workbench still running at the timeout is killed, and its end is awaited before
			// 124 is returned.
			eclipse.destroyForcibly().waitFor();
			return 124;
		} finally {
			// Xvfb is stopped however launch ends, including on an exception.
			if (xvfb != null) xvfb.destroy();
		}
	}

	/**
	 * Builds a manifest for a plain jar: every package holding a class is exported at the jar's
	 * version, e.g. "org/apache/commons/io/FileUtils.class" adds "org.apache.commons.io", and
	 * classes outside any package are ignored. DynamicImport-Package * lets the bundle load other
	 * packages at run time without declared imports.
	 */
	static Manifest generated(Path jar, String name, String version, boolean importSac) throws IOException {
		TreeSet<String> packages = new TreeSet<>();
		try (JarFile jf = new JarFile(jar.toFile())) {
			jf.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class") && n.contains("/"))
					.forEach(n -> packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.')));
		}
		// For xml-apis-ext the org.w3c.css.sac packages are imported rather than exported, so they
		// come from another bundle.
		if (importSac) packages.removeIf(p -> p.startsWith("org.w3c.css.sac"));
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", name);
		a.putValue("Bundle-Version", version);
		if (!packages.isEmpty()) a.putValue("Export-Package", packages.stream().map(p -> p + ";version=\"" + version + "\"").collect(Collectors.joining(",")));
		if (importSac) a.putValue("Import-Package", "org.w3c.css.sac");
		a.putValue("DynamicImport-Package", "*");
		return mf;
	}

	static String optional(String imports, String... prefixes) {
		List<String> out = new ArrayList<>();
		// Splits on commas outside double quotes, so a clause like javax.servlet;version="[2.4,3)"
		// stays whole; imports must not be null.
		for (String clause : imports.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
			String pkg = clause.split(";")[0].trim();
			// A clause whose package starts with one of the prefixes gains ";resolution:=optional"
			// unless it already has a resolution directive, and the other clauses pass unchanged.
			out.add(Arrays.stream(prefixes).anyMatch(pkg::startsWith) && !clause.contains("resolution:=")
					? clause + ";resolution:=optional" : clause);
		}
		return String.join(",", out);
	}

	/**
	 * Copies each entry into a new jar that starts with the given manifest.
	 */
	static void rewrite(Path from, Path to, Manifest mf) throws IOException {
		try (JarFile in = new JarFile(from.toFile()); JarOutputStream out = new JarOutputStream(Files.newOutputStream(to), mf)) {
			for (JarEntry e : Collections.list(in.entries())) {
				String n = e.getName();
				// The old manifest and signature files are dropped, because the new manifest no
				// longer matches what was signed and keeping them would fail verification.
				if (n.equalsIgnoreCase("META-INF/MANIFEST.MF") || n.matches("(?i)META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) continue;
				out.putNextEntry(new JarEntry(n));
				in.getInputStream(e).transferTo(out);
				out.closeEntry();
			}
		}
	}

	/**
	 * Keeps the first three parts split on dots and dashes, using 0 for missing or non-numeric
	 * ones: "1.16" gives "1.16.0", "2.0-beta" gives "2.0.0" and "1.3.04" gives "1.3.4".
	 */
	static String osgiVersion(String v) {
		String[] p = v.split("[.-]");
		int[] n = new int[3];
		for (int i = 0; i < 3 && i < p.length; i++) n[i] = p[i].matches("\\d+") ? Integer.parseInt(p[i]) : 0;
		return n[0] + "." + n[1] + "." + n[2];
	}

	/**
	 * A missing directory is a no-op; otherwise reverse path order puts each child before its
	 * parent, so every directory is empty when it is deleted.
	 */
	static void delete(Path dir) throws IOException {
		if (!Files.exists(dir)) return;
		try (Stream<Path> s = Files.walk(dir)) {
			for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
		}
	}
}
