/*
 * Builds the shared layout for list pages in a three-column grid: a shaded header with a title
 * label and a "Learn more" link, a filter text box with a grey italic hint, and a full-row-select
 * table wrapped in a JFace TableViewer. Subclasses call createPartControl first, then use the
 * protected fields to set the title, add the link's listener and create columns. The filter box
 * swaps its hint in and out on focus changes but does no filtering here.
 */
package com.dallevel.mec.ui.editors.service;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateParentOnlyCompositeControl {
	/**
	 * These protected fields stay null until createPartControl runs; after that, subclasses read
	 * them directly.
	 */
	protected Table table;
	protected Text txtFilterByLabel;
	protected Composite composite_images;
	protected Label lblName;
	protected Link link;
	protected TableViewer tableViewer;

	/**
	 * Returns the same parent it was given, not the inner composite it builds, even though all the
	 * new widgets are children of that inner composite.
	 */
	public Composite createPartControl(Composite composite) {
		final Composite composite_is;
		// The parent is kept in composite_images so subclasses can reach it.
		composite_images = composite;
		composite_is = new Composite(composite, SWT.NONE);
		composite_is.setLayout(new GridLayout(3, false));
		
		// The header band spans all three columns, and its two-column grid puts the title and the
		// link on one line.
		Composite composite_1 = new Composite(composite_is, SWT.NONE);
		composite_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		composite_1.setLayout(new GridLayout(2, false));
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		gd_composite_1.heightHint = 41;
		gd_composite_1.widthHint = 451;
		composite_1.setLayoutData(gd_composite_1);

		lblName = new Label(composite_1, SWT.NONE);
		lblName.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 13, SWT.BOLD));
		lblName.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		lblName.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));

		link = new Link(composite_1, SWT.NONE);
		link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false, 1, 1));
		link.setLinkForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
		link.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND));
		link.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		link.setText("<a>Learn more</a>");

		txtFilterByLabel = new Text(composite_is, SWT.BORDER);
		txtFilterByLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		txtFilterByLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		txtFilterByLabel.setText("Filter by label");
		txtFilterByLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// On focus loss, the grey hint returns only when the box is empty, so typed text is never
		// replaced.
		txtFilterByLabel.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if ("".equals(txtFilterByLabel.getText())) {
					txtFilterByLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
					// The hint set here, "Filter by keyword", differs from the initial "Filter by
					// label"; the FocusIn check clears either.
					txtFilterByLabel.setText("Filter by keyword");
					txtFilterByLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
				}
			}
		});

		txtFilterByLabel.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				// Clears only the exact hint texts, so typed input is kept on refocus.
				if ("Filter by keyword".equals(txtFilterByLabel.getText()) || "Filter by label".equals(txtFilterByLabel.getText())) {
					txtFilterByLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					txtFilterByLabel.setText("");
				}
			}

		});
		
		// The table spans all three columns and grabs space both ways, so it fills whatever room
		// the header and filter leave.
		tableViewer = new TableViewer(composite_is, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.BOLD));
		table.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table.setHeaderBackground(
				SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		return composite;
	}
}
