/*
 * Resolves folders the plugin needs: the workspace root, the install folder, and the oc location
 * stored under the OC_LOCATION preference key.
 */
package com.dallevel.mec.ui.util;

import com.dallevel.mec.ui.COREPlugin;

import java.io.File;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;

public class PathUtil {
	public static final String OC_LOCATION	= "oc_location";
	public static final String USERNAME = "user_name";
	public static final String PASSWORD = "pass_word";
	public static final String SERVER = "server";

	public static final String MAINTAIN = "maintain";
	public static final String CHROME_PATH = "chromepath";
	
	public static String getWorkspacePath() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		File workspaceDirectory = workspace.getRoot().getLocation().toFile();

		return workspaceDirectory.getAbsolutePath();
	}
		
	/**
	 * Turns the install URL into a backslash path, so file:/C:/eclipse/ becomes C:\eclipse\.
	 */
	public static String getEclipseHome() {
		String eclipsePath = "";
		eclipsePath = Platform.getInstallLocation().getURL().toString().replace("file:/", "");
		eclipsePath = eclipsePath.replace("/", "\\");

		return eclipsePath;
	}

	/**
	 * Returns "" when the plugin is not active or the preference is empty.
	 */
	public static String getOCHome() {
		
		if(COREPlugin.getDefault()!=null) {
			
			String location = COREPlugin.getDefault().getPreferenceStore().getString(OC_LOCATION);
			
			if(location!=null && !location.equals(""))
				return location;
			else
				return "";
		}else
			return "";
	}

	
}
