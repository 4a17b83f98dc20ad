/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.tm.terminal.view.ui.activator.UIPlugin (TM Terminal). It holds only the member
 * the project calls: getScopedPreferences().getString(key). It is not a bundle activator.
 */
package org.eclipse.tm.terminal.view.ui.activator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * Reads the terminal preferences of node "org.eclipse.tm.terminal.view.ui".
 */
public final class UIPlugin {

	public static final String PLUGIN_ID = "org.eclipse.tm.terminal.view.ui"; //$NON-NLS-1$

	private static final ScopedPreferences PREFERENCES = new ScopedPreferences();

	private UIPlugin() {
	}

	public static ScopedPreferences getScopedPreferences() {
		return PREFERENCES;
	}

	/**
	 * String look-ups in the platform preferences (instance scope first) of the terminal node.
	 */
	public static final class ScopedPreferences {

		private ScopedPreferences() {
		}

		/**
		 * Returns the stored value, or "" when the key is unknown.
		 */
		public String getString(String key) {
			IPreferencesService service = Platform.getPreferencesService();
			if (key == null || service == null)
				return ""; //$NON-NLS-1$
			return service.getString(PLUGIN_ID, key, "", null); //$NON-NLS-1$
		}
	}
}
