/*
 * Opens a local shell in the terminal view and closes that view's tabs. openTerminal fills the
 * public static properties map with the launcher id, title, working folder and encoding, then
 * passes it to the terminal service; the map is replaced on every call.
 */
package com.dallevel.mec.ui.util;

import java.util.HashMap;
import java.util.Map;

import javax.smartcardio.CardException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.tm.terminal.view.core.TerminalServiceFactory;
import org.eclipse.tm.terminal.view.core.interfaces.ITerminalService;
import org.eclipse.tm.terminal.view.ui.activator.UIPlugin;
import org.eclipse.tm.terminal.view.ui.manager.ConsoleManager;
import org.eclipse.tm.terminal.view.ui.tabs.TabFolderManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.WorkbenchEncoding;

public class TerminalUtil {

	public static Map<String, Object> properties;
	private static boolean isOpenTerminal;

	public static void openTerminal() throws CardException {

		properties = new HashMap<String, Object>();

		properties.put("delegateId", "org.eclipse.tm.terminal.connector.local.launcher.local");
		
		String terminalTitle = "LocalTerminal";
		
		String initialCwd = UIPlugin.getScopedPreferences().getString("terminals.localTerminalInitialCwd");
		 String cwd = null;

		 // Only an unset, blank or userhome preference leads to the home folder; any other value
		 // leaves cwd null, so process.working_dir is left out.
		 if (initialCwd == null || "userhome".equals(initialCwd) || "".equals(initialCwd.trim())) { //$NON-NLS-1$ //$NON-NLS-2$
	            cwd = System.getProperty("user.home"); //$NON-NLS-1$
	        }
		 
		   if (cwd != null && !"".equals(cwd)) {  //$NON-NLS-1$
	            properties.put("process.working_dir", cwd);
	        }
		 
		 properties.put("title", terminalTitle);
		 
		 if (!properties.containsKey("encoding")) {  //$NON-NLS-1$
	            String encoding = null;
	            // macOS and Windows get UTF-8; other systems use the workbench default encoding.
	            if ("macosx".equals(Platform.getOS()) || "win32".equals(Platform.getOS())) { //$NON-NLS-1$ //$NON-NLS-2$
	                encoding = "UTF-8";//$NON-NLS-1$
	            } else {
	                encoding = WorkbenchEncoding.getWorkbenchDefaultEncoding();
	            }
	            if (encoding != null && !"".equals(encoding)) { //$NON-NLS-1$
	                properties.put("encoding", encoding);
	            }
	        }
		
		 // The callback only prints a line; the status it receives is not checked.
		 ITerminalService.Done done = new 
		  ITerminalService.Done() {
			@Override public void done(IStatus done) {
			  System.out.println("in done"); 
			 }
		  };
		
		  // When no terminal service is available, nothing opens and no error is raised.
		  ITerminalService terminal = TerminalServiceFactory.getService(); if(terminal
		  !=null) { 
			  terminal.openConsole(properties, done);
		  }
		 
		
	}

	public static void closeConsole() throws CardException {

		// showConsoleView brings the terminals view up first, so the adapters below are asked of a
		// shown view.
		final IViewPart view = ConsoleManager.getInstance().showConsoleView("org.eclipse.tm.terminal.view.ui.TerminalsView", null);
		TabFolderManager manager = view.getAdapter(TabFolderManager.class);
		// Terminated tabs go through the manager first; the loop then disposes every remaining
		// tab, running or not.
		manager.removeTerminatedItems();
		
		CTabFolder tabFolder = view.getAdapter(CTabFolder.class);
		if (tabFolder == null)
			return;
		
		for (CTabItem item : tabFolder.getItems()) {
			if (!item.isDisposed())
				item.dispose();
		}

	
	}

}
