package com.dallevel.mec.ui.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.json.JSONObject;

public class FileUtil {

	/**
	 * Lets the user pick a file; returns its path, or null when the dialog is cancelled.
	 */
	public static String openFileDialog(Shell shell) {
		// open blocks until the user closes the dialog.
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		return dialog.open();
	}

	/**
	 * Writes a temporary copy of the template file whose metadata.name is the given name, and
	 * returns the copy's path; the original file is left as it was. Returns "" when the file
	 * cannot be read as a JSON template.
	 */
	public static String UpdateFile(String templatePath, String name) {
		try {
			JSONObject template = new JSONObject(Files.readString(new File(templatePath).toPath(), StandardCharsets.UTF_8));
			// A template without a metadata object throws JSONException here, and the method then
			// returns "".
			template.getJSONObject("metadata").put("name", name);
			// The prefix needs at least three characters: a one-character name gives "a-",
			// createTempFile throws, and "" is returned. A random part in the file name keeps
			// calls with the same name apart.
			File copy = File.createTempFile(name + "-", ".json");
			// The JSON is written indented by two spaces.
			Files.writeString(copy.toPath(), template.toString(2), StandardCharsets.UTF_8);
			return copy.getAbsolutePath();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return "";
		}
	}

}
