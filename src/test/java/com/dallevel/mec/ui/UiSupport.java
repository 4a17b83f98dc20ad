package com.dallevel.mec.ui;

import static org.junit.jupiter.api.Assertions.fail;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.view.ProjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * What the tests share: the event loop, the shells the plug-in opens, and the oc stand-in
 * (stubs/oc, the workbench's oc_location) for setting up and checking the cluster's state.
 */
public final class UiSupport {

	private UiSupport() {
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Runs the event loop until the condition holds; fails after 30 seconds. The queue is emptied
	 * between two checks: a slow check (an oc call) would else leave an event each time, and
	 * readAndDispatch runs the other threads' syncExec only when it finds none.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The condition is checked before the deadline, so one that turns true late still passes.
		// fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			while (display().readAndDispatch())
				;
			sleep(20);
		}
	}

	/** Runs the event loop for the given time. */
	public static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Sleeps only when no event was waiting.
		while (System.currentTimeMillis() < end)
			if (!display().readAndDispatch())
				sleep(20);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The visible shell with this title, or null. */
	public static Shell shell(String title) {
		// Returns the first match in getShells order; hidden or disposed shells are passed over.
		for (Shell shell : display().getShells())
			if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText()))
				return shell;
		return null;
	}

	/**
	 * Runs the action on the shell with this title as soon as it opens, so that a test can go on
	 * past code that blocks in a modal dialog.
	 */
	public static void whenOpens(String title, Consumer<Shell> action) {
		// Must be called on the UI thread, as timerExec is. It polls every 100 ms, and if the
		// shell never opens, polling goes on until the display ends.
		display().timerExec(100, new Runnable() {
			public void run() {
				Shell shell = shell(title);
				if (shell == null)
					display().timerExec(100, this);
				else
					action.accept(shell);
			}
		});
	}

	/** Every control of this type below parent, depth first. */
	public static <T> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Each parent comes before its children, in getChildren order.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(controls((Composite) child, type));
		}
		return found;
	}

	/** Presses the first button below root with this label (mnemonic marks aside). */
	public static void press(Composite root, String label) {
		// Throws NoSuchElementException when no button matches. Only the listeners run, so a check
		// or radio button's selection is not changed.
		controls(root, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label.replace("&", "")))
				.findFirst().get().notifyListeners(SWT.Selection, new Event());
	}

	/** Whether the login dialog that COREPlugin opens at start was seen by closeLoginDialog. */
	public static boolean loginDialogSeen;

	/** Closes the login dialog that COREPlugin opens at start, if it is still open. */
	public static void closeLoginDialog() {
		Shell login = shell("MEC Login");
		if (login != null) {
			// Set only here and never reset, so it stays true for later tests.
			loginDialogSeen = true;
			login.close();
		}
		// Lets the close be processed before the test goes on.
		spin(100);
	}

	/** Runs the oc stand-in with these arguments and returns what it printed. */
	public static String oc(String arguments) {
		return OCUtil.getCmd(PathUtil.getOCHome() + " " + arguments);
	}

	/** Logs in to the stand-in as its seed user, with the preferences the login dialog keeps. */
	public static void login() {
		// Stored first, as the login dialog would, so code reading user_name sees the same user.
		COREPlugin.getDefault().getPreferenceStore().setValue("user_name", "developer");
		oc("login https://127.0.0.1:8443  -u=developer --password=developer --insecure-skip-tls-verify=true");
	}

	public static ProjectView projectView() {
		try {
			// Opens the view if needed. PartInitException becomes unchecked, so tests need no
			// throws clause.
			return (ProjectView) page().showView(ProjectView.ID);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}
}
