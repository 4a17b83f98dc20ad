/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.tm.terminal.view.core.interfaces.ITerminalService (TM Terminal). It holds only
 * the members the project calls: openConsole, terminateConsole and the Done callback.
 */
package org.eclipse.tm.terminal.view.core.interfaces;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * Opens and ends terminal consoles described by a properties map.
 */
public interface ITerminalService {

	/**
	 * Told when an open or terminate request has been handled.
	 */
	interface Done {
		void done(IStatus status);
	}

	/**
	 * Starts a local shell and shows it in the Terminals view. Properties read: "title",
	 * "process.working_dir" and "encoding". done may be null.
	 */
	void openConsole(Map<String, Object> properties, Done done);

	/**
	 * Ends the shell started for the same properties map. done may be null.
	 */
	void terminateConsole(Map<String, Object> properties, Done done);
}
