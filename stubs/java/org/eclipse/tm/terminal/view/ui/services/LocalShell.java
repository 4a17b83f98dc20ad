/*
 * Small replacement written for this project, part of the stand-in for the outside TM Terminal
 * API (org.eclipse.tm.terminal.view.*). It is not a published TM class: it holds the local
 * shell process behind a console opened through ITerminalService.openConsole.
 */
package org.eclipse.tm.terminal.view.ui.services;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A local shell process: its output is read on a background thread and handed to a listener;
 * lines can be written to its standard input.
 */
public class LocalShell {

	/**
	 * Told about the shell's output and its end, on the reading thread.
	 */
	public interface Listener {
		void output(String text);

		void terminated();
	}

	private final Process process;
	private final Writer stdin;
	private final StringBuilder pending = new StringBuilder();
	private Listener listener;
	private boolean terminated;

	/**
	 * Starts $SHELL (or /bin/sh; the command interpreter on Windows) in the given directory,
	 * which may be null, exchanging text with it in the given charset.
	 */
	public LocalShell(String title, File directory, Charset charset) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(shellCommand());
		builder.redirectErrorStream(true);
		if (directory != null && directory.isDirectory())
			builder.directory(directory);
		process = builder.start();
		stdin = new OutputStreamWriter(process.getOutputStream(), charset);
		Thread reader = new Thread(() -> readOutput(charset), "Terminal: " + title); //$NON-NLS-1$
		reader.setDaemon(true);
		reader.start();
		process.onExit().thenRun(this::markTerminated);
	}

	private static String shellCommand() {
		if (File.separatorChar == '\\') {
			String comSpec = System.getenv("ComSpec"); //$NON-NLS-1$
			return comSpec != null ? comSpec : "cmd.exe"; //$NON-NLS-1$
		}
		String shell = System.getenv("SHELL"); //$NON-NLS-1$
		if (shell != null && new File(shell).canExecute())
			return shell;
		return "/bin/sh"; //$NON-NLS-1$
	}

	private void readOutput(Charset charset) {
		try (Reader reader = new InputStreamReader(process.getInputStream(), charset)) {
			char[] chars = new char[4096];
			int count;
			while ((count = reader.read(chars)) != -1)
				output(new String(chars, 0, count));
		} catch (IOException e) {
			// the stream is closed when the process ends
		}
	}

	private synchronized void output(String text) {
		if (listener != null)
			listener.output(text);
		else
			pending.append(text);
	}

	private synchronized void markTerminated() {
		if (terminated)
			return;
		terminated = true;
		if (listener != null)
			listener.terminated();
	}

	/**
	 * Sets the listener and returns the output read before it was set.
	 */
	public synchronized String attach(Listener newListener) {
		String text = pending.toString();
		pending.setLength(0);
		listener = newListener;
		return text;
	}

	/**
	 * Writes one line to the shell's standard input.
	 */
	public void sendLine(String line) {
		synchronized (stdin) {
			try {
				stdin.write(line);
				stdin.write('\n');
				stdin.flush();
			} catch (IOException e) {
				// the shell has ended
			}
		}
	}

	public synchronized boolean isTerminated() {
		return terminated;
	}

	/**
	 * Ends the shell and whatever it started; forced if it is still running two seconds later.
	 */
	public void terminate() {
		synchronized (stdin) {
			try {
				stdin.close();
			} catch (IOException e) {
				// already closed
			}
		}
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
		CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS).execute(() -> {
			if (process.isAlive()) {
				process.descendants().forEach(ProcessHandle::destroyForcibly);
				process.destroyForcibly();
			}
		});
		markTerminated();
	}
}
