/*
 * Runs real processes through the thread and waits on a one-slot queue for the completion event
 * that the listener receives.
 */
package net.dradabex.internal.core.cli;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The thread runs a command and hands its standard output and exit code to its listeners; a
 * command that cannot be started is reported with exit code -1.
 */
public class CliExecutableThreadTest {

	@Test
	public void handsOutputAndExitCodeToListeners() throws Exception {
		// The command writes to both streams and exits with 3, so the asserts show that only
		// stdout reaches the response and that a non-zero exit still counts as success.
		CliExecuteEvent event = run(new String[] { "sh", "-c", "echo out; echo err >&2; exit 3" });
		assertEquals(CliExecuteEvent.STATE_SUCCESS, event.getStatus());
		// The response keeps the line separator that echo prints.
		assertEquals("out" + System.getProperty("line.separator"), event.getCommandResponse());
		assertEquals(3, event.getExitCode());
	}

	@Test
	public void reportsACommandThatCannotStart() throws Exception {
		CliExecuteEvent event = run(new String[] { "/nonexistent/command" });
		assertEquals(CliExecuteEvent.STATE_EXCEPTION_IN_CREATEPROCESS, event.getStatus());
		assertEquals(-1, event.getExitCode());
	}

	private static CliExecuteEvent run(String[] command) throws InterruptedException {
		// The queue holds the one completion event, and add throws if a second event arrives while
		// the first is still queued.
		final BlockingQueue<CliExecuteEvent> events = new ArrayBlockingQueue<CliExecuteEvent>(1);
		CliExecutableThread thread = new CliExecutableThread(command);
		// The listener is registered before start so that it cannot miss the event.
		thread.addCliExecuteEventListener(new ICliExecuteEventListener() {
			public void cliExecuteCompleted(CliExecuteEvent state) {
				events.add(state);
			}
		});
		thread.start();
		// The call waits up to 30 seconds, and a null result becomes a failure that names the
		// command.
		CliExecuteEvent event = events.poll(30, TimeUnit.SECONDS);
		if (event == null) {
			throw new AssertionError("no event from " + String.join(" ", command));
		}
		return event;
	}
}
