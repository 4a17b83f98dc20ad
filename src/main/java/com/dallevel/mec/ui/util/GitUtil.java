/*
 * Reads a Git address either from the spec.source.git.uri path of a JSON object or from the url
 * key of a properties file.
 */
package com.dallevel.mec.ui.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONObject;

public class GitUtil {

	/**
	 * Returns "" when spec.source is null, or when any key on the path is missing, because the
	 * lookup then throws and the catch returns "".
	 */
	public static String getGitUrl(JSONObject app_obj) {

		String gitUrl = null;

		try {

			JSONObject spec = app_obj.getJSONObject("spec");
			if (spec.isNull("source")) {
				return "";
			}
			JSONObject source = spec.getJSONObject("source");
			JSONObject git = source.getJSONObject("git");

			gitUrl = git.getString("uri");
			return gitUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Returns "" if the file can't be read and null if it has no url key.
	 */
	public static String getGitRepository(File file) {

		Properties props = new Properties();
		String property = "";
		try {
			FileInputStream fis = new FileInputStream(file);
			props.load(new BufferedInputStream(fis));
			property = props.getProperty("url");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return property;
	}
}
