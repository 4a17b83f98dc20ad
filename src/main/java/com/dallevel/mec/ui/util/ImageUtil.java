package com.dallevel.mec.ui.util;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageUtil {

	/**
	 * A new image of the given size drawn from src, or null when there is no src.
	 */
	public static Image resize(Image src, int width, int height) {
		if (src == null)
			return null;
		// The caller owns the new image and must dispose it; src is left as it was.
		return new Image(Display.getDefault(), src.getImageData().scaledTo(width, height));
	}

}
