package com.dallevel.mec.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A button of the Create App wizard's first page: an image with its text below, drawn on a
 * canvas; listeners are added as on any control. The button owns the image it is given: the one
 * it replaces and its last one are disposed.
 */
public class ImageButton extends Canvas {

	private Image image;
	private String text = "";

	public ImageButton(Composite parent, int style) {
		// Always created with SWT.NONE, whatever style is given.
		super(parent, SWT.NONE);
		addPaintListener(e -> paint(e.gc));
		addDisposeListener(e -> {
			if (image != null)
				image.dispose();
		});
	}

	public void setImage(Image image) {
		if (this.image != null)
			this.image.dispose();
		this.image = image;
		redraw();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}

	private void paint(GC gc) {
		Point size = getSize();
		int top = 0;
		// Skips an image that was disposed from outside, since drawing it would throw.
		if (image != null && !image.isDisposed()) {
			Rectangle bounds = image.getBounds();
			// The image is centred: for a width of 100 and an image 48 wide, x is 26. Wider images
			// start at 0.
			gc.drawImage(image, Math.max(0, (size.x - bounds.width) / 2), 0);
			top = bounds.height;
		}
		Point extent = gc.textExtent(text);
		// The text goes two pixels below the image, but moves up so it stays inside when the
		// canvas is too short.
		gc.drawText(text, Math.max(0, (size.x - extent.x) / 2), Math.min(top + 2, Math.max(0, size.y - extent.y)), true);
	}

}
