/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.tm.terminal.view.ui.manager.ConsoleManager (TM Terminal). It holds only the
 * members the project calls: getInstance() and showConsoleView(String, String).
 */
package org.eclipse.tm.terminal.view.ui.manager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the Terminals view.
 */
public final class ConsoleManager {

	private static final ConsoleManager INSTANCE = new ConsoleManager();

	private ConsoleManager() {
	}

	public static ConsoleManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Shows the view with this id (and secondary id, which may be null) in the active workbench
	 * page and returns it; null when there is no workbench page or the view cannot be shown.
	 * Runs on the UI thread, waiting for it when called from another thread.
	 */
	public IViewPart showConsoleView(String id, String secondaryId) {
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display.isDisposed())
			return null;
		if (Display.getCurrent() == display)
			return show(id, secondaryId);
		IViewPart[] result = new IViewPart[1];
		display.syncExec(() -> result[0] = show(id, secondaryId));
		return result[0];
	}

	private static IViewPart show(String id, String secondaryId) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null && workbench.getWorkbenchWindowCount() > 0)
			window = workbench.getWorkbenchWindows()[0];
		IWorkbenchPage page = window != null ? window.getActivePage() : null;
		if (page == null)
			return null;
		try {
			return page.showView(id, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			return null;
		}
	}
}
