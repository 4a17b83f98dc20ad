/*
 * Two SWT drawing sketches. main opens its own Display and Shell, paints a red filled rectangle at
 * (30,40), 400 by 200, on a canvas, and runs the event loop until the shell is disposed. run
 * instead takes the workbench's active shell, sets a cross cursor and wires up a drag. mouseDown
 * fixes startDrag, each mouseMove updates endDrag and asks for a redraw, the paint listener draws
 * the rectangle between the two points, and mouseUp draws the final rectangle and clears both.
 */
package com.dallevel.mec.ui.digital.model;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class Test {
	private static boolean drag = false;
	private static int startX, startY, endX, endY;

	public static void main(String[] args) {
		// This first snippet displays a non-interactive Canvas and draws a
		// rectangle on this canvas.
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Canvas Example");
		shell.setLayout(new FillLayout());
		final Canvas canvas = new Canvas(shell, SWT.NONE);
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_RED));
				e.gc.fillRectangle(30, 40, 400, 200);

			}
		});
		shell.open();
		// Dispatches pending events, sleeps when there are none, and stops once the shell is
		// disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();

	}

	/**
	 * Shared by the listeners in run; both null means no drag is under way, and the paint listener
	 * draws only when both are set.
	 */
	Point startDrag;
	Point endDrag;

	public void makeRectangle(int startX, int startY, int endX, int endY,
			Shell shell) {
		// The GC is made on the shell, whose coordinates the mouse points are in.
		GC gc = new GC(shell);
		// The corners are normalized so any drag direction works: start (50,80) and end (20,30)
		// give x 20, y 30, width 30 and height 50.
		gc.drawRectangle(Math.min(startX, endX), Math.min(startY, endY),
				Math.abs(startX - endX), Math.abs(startY - endY));
		gc.dispose();

	}

	public void run(IAction action) {

		final Display display = PlatformUI.getWorkbench().getDisplay();
		final Shell shell = display.getActiveShell();
		final Cursor crossCursor = display.getSystemCursor(SWT.CURSOR_CROSS);
		shell.setCursor(crossCursor);
		shell.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				if (startDrag != null && endDrag != null) {
					makeRectangle(startDrag.x, startDrag.y, endDrag.x,
							endDrag.y, shell);
					System.out.println("In paintlistener StartDrag:"
							+ startDrag + "  " + "end drag:" + endDrag);
				}
			}
		});
		shell.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				startDrag = new Point(e.x, e.y);
				// Start and end begin as the same point, so a paint before any move draws a
				// zero-size rectangle.
				endDrag = startDrag;
				System.out.println("In mouse Down StartDrag:" + startDrag + "  "
						+ "end drag:" + endDrag);
			}

			public void mouseUp(MouseEvent e) {
				makeRectangle(startDrag.x, startDrag.y, e.x, e.y, shell);
				System.out.println("In mouse Up StartDrag:" + startDrag + "  "
						+ "end drag:" + endDrag);
				System.out.println(e.x + "  " + e.y);

				startDrag = null;
				endDrag = null;

			}
		});
		shell.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent me) {
				endDrag = new Point(me.x, me.y);
				System.out.println("In mouse move StartDrag:" + startDrag + "  "
						+ "end drag:" + endDrag);
				// redraw queues a paint event, which runs the paint listener above with the new
				// endDrag.
				shell.redraw();
			}
		});

	}

}
