/*
 * Small replacement written for this project, part of the stand-in for the outside TM Terminal
 * API (org.eclipse.tm.terminal.view.*). It is the ITerminalService that
 * TerminalServiceFactory.getService() returns, with only openConsole and terminateConsole.
 */
package org.eclipse.tm.terminal.view.ui.services;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.tm.terminal.view.core.interfaces.ITerminalService;
import org.eclipse.tm.terminal.view.ui.activator.UIPlugin;
import org.eclipse.tm.terminal.view.ui.manager.ConsoleManager;
import org.eclipse.tm.terminal.view.ui.tabs.TabFolderManager;
import org.eclipse.tm.terminal.view.ui.view.TerminalsView;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Starts local shells and shows each in a tab of the Terminals view.
 */
public class TerminalService implements ITerminalService {

	private record Started(Map<String, Object> properties, LocalShell shell) {
	}

	private final List<Started> started = new ArrayList<>();

	/**
	 * Any "delegateId" property is ignored. This stub always starts a local shell, while TM
	 * Terminal's service builds the connector through that launcher delegate.
	 */
	@Override
	public void openConsole(Map<String, Object> properties, Done done) {
		String title = text(properties, "title"); //$NON-NLS-1$
		if (title == null)
			title = "Terminal"; //$NON-NLS-1$
		String workingDir = text(properties, "process.working_dir"); //$NON-NLS-1$
		LocalShell shell;
		try {
			shell = new LocalShell(title, workingDir != null ? new File(workingDir) : null,
					charset(text(properties, "encoding"))); //$NON-NLS-1$
		} catch (IOException e) {
			finish(done, new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, "Could not start the local shell", e)); //$NON-NLS-1$
			return;
		}
		synchronized (started) {
			started.add(new Started(properties, shell));
		}
		showInView(title, shell);
		finish(done, Status.OK_STATUS);
	}

	@Override
	public void terminateConsole(Map<String, Object> properties, Done done) {
		List<LocalShell> toEnd = new ArrayList<>();
		synchronized (started) {
			for (Iterator<Started> it = started.iterator(); it.hasNext();) {
				Started entry = it.next();
				if (entry.properties() == properties) {
					toEnd.add(entry.shell());
					it.remove();
				} else if (entry.shell().isTerminated()) {
					it.remove();
				}
			}
		}
		for (LocalShell shell : toEnd)
			shell.terminate();
		finish(done, Status.OK_STATUS);
	}

	private static String text(Map<String, Object> properties, String key) {
		Object value = properties != null ? properties.get(key) : null;
		return value != null && !value.toString().isBlank() ? value.toString() : null;
	}

	private static Charset charset(String name) {
		try {
			if (name != null)
				return Charset.forName(name);
		} catch (IllegalArgumentException e) {
			// unknown encoding: use the default
		}
		return Charset.defaultCharset();
	}

	private static void finish(Done done, IStatus status) {
		if (done != null)
			done.done(status);
	}

	/**
	 * Adds a tab for the shell on the UI thread, later; without a workbench window the shell
	 * runs with no tab.
	 */
	private static void showInView(String title, LocalShell shell) {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display display = PlatformUI.getWorkbench().getDisplay();
		try {
			display.asyncExec(() -> {
				IViewPart view = ConsoleManager.getInstance().showConsoleView(TerminalsView.ID, null);
				TabFolderManager manager = view != null ? view.getAdapter(TabFolderManager.class) : null;
				if (manager != null)
					manager.addItem(title, shell);
			});
		} catch (SWTException e) {
			// the display is gone
		}
	}
}
