/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.tm.terminal.view.core.TerminalServiceFactory (TM Terminal). It holds only the
 * member the project calls: getService().
 */
package org.eclipse.tm.terminal.view.core;

import org.eclipse.tm.terminal.view.core.interfaces.ITerminalService;
import org.eclipse.tm.terminal.view.ui.services.TerminalService;

/**
 * Gives the single terminal service.
 */
public final class TerminalServiceFactory {

	private static final ITerminalService SERVICE = new TerminalService();

	private TerminalServiceFactory() {
	}

	public static ITerminalService getService() {
		return SERVICE;
	}
}
