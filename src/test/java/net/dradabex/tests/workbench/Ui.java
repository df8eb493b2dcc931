package net.dradabex.tests.workbench;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Assert;

/**
 * Helpers for the tests that run inside the workbench: they run on a worker thread and reach the UI
 * thread through these.
 */
public final class Ui {

	public interface Block<T> { T run() throws Exception; }
	public interface Action { void run() throws Exception; }

	private Ui() {}

	/** runs the block on the UI thread and returns its value; what it throws is thrown here */
	public static <T> T sync(Block<T> block) throws Exception {
		AtomicReference<T> value = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				value.set(block.run());
			} catch (Throwable e) {
				error.set(e);
			}
		});
		Throwable e = error.get();
		if (e instanceof Exception) throw (Exception) e;
		if (e instanceof Error) throw (Error) e;
		return value.get();
	}

	public static void run(Action action) throws Exception {
		sync(() -> { action.run(); return null; });
	}

	/** polls the condition on the UI thread until it holds; fails after the time given */
	public static void waitUntil(String what, long millis, Block<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!Boolean.TRUE.equals(sync(condition))) {
			if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/**
	 * waits (30 s at most) for the background jobs other than the one the tests run in, then lets the
	 * UI thread handle what is pending
	 */
	public static void settle() throws Exception {
		Job self = Job.getJobManager().currentJob();
		long end = System.currentTimeMillis() + 30000;
		for (int i = 0; i < 3; i++) {
			while (System.currentTimeMillis() < end && Arrays.stream(Job.getJobManager().find(null))
					.anyMatch(job -> job != self && job.getState() != Job.SLEEPING)) Thread.sleep(50);
			events();
			Thread.sleep(100);
		}
	}

	/** a fresh open project of that name */
	public static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) project.delete(true, true, null);
		project.create(null);
		project.open(null);
		return project;
	}

	/** lets the UI thread handle the events that are pending */
	public static void events() throws Exception {
		run(() -> { while (Display.getCurrent().readAndDispatch()) ; });
	}

	/** creates or rewrites the file, with its folders, as UTF-8 bytes */
	public static IFile file(IProject project, String path, String content) throws Exception {
		return file(project, path, content.getBytes(StandardCharsets.UTF_8));
	}

	public static IFile file(IProject project, String path, byte[] content) throws Exception {
		IFile file = project.getFile(path);
		mkdirs(file.getParent());
		if (file.exists()) file.setContents(new ByteArrayInputStream(content), true, false, null);
		else file.create(new ByteArrayInputStream(content), true, null);
		return file;
	}

	private static void mkdirs(IContainer container) throws Exception {
		if (container.getType() != IResource.FOLDER || container.exists()) return;
		mkdirs(container.getParent());
		((IFolder) container).create(true, true, null);
	}

	public static String read(IFile file) throws Exception {
		file.refreshLocal(IResource.DEPTH_ZERO, null);
		try (var in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static IWorkbenchPage page() throws Exception {
		return sync(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			return (window != null ? window : PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getActivePage();
		});
	}

	/** true in the integration test's second start of the workbench on the same workspace */
	public static boolean secondRun() {
		return "2".equals(System.getProperty("dradabex.test.run"));
	}
}
