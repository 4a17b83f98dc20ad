/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.wb.swt.SWTResourceManager (WindowBuilder). It holds only the members
 * the project calls: getColor(int) and getFont(String, int, int).
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out colours and fonts, cached so each is made once. Callers never dispose them.
 */
public class SWTResourceManager {

	private static final Map<Integer, Color> colors = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();

	private SWTResourceManager() {
	}

	/**
	 * Returns the display's system colour for an SWT.COLOR_* id.
	 */
	public static synchronized Color getColor(int systemColorId) {
		Color color = colors.get(systemColorId);
		if (color == null) {
			color = display().getSystemColor(systemColorId);
			colors.put(systemColorId, color);
		}
		return color;
	}

	/**
	 * Returns a font with the given name, height in points and SWT style (SWT.NORMAL, SWT.BOLD,
	 * SWT.ITALIC).
	 */
	public static synchronized Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(display(), name, height, style);
			fonts.put(key, font);
		}
		return font;
	}

	private static Display display() {
		// Off the UI thread this stub falls back to Display.getDefault(), while WindowBuilder's
		// getColor uses Display.getCurrent() only.
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}
}
