/*
 * Builds and sizes SWT tables: styles a viewer's table, adds centered or aligned columns with a
 * header text and width, and packs columns to their content.
 */
package com.dallevel.mec.ui.util;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.SWTResourceManager;

public class TableUtil {

	/**
	 * pack sets each column to the width of its widest cell or header, replacing the width given
	 * when it was created.
	 */
	public static void resizeColumnInTable(Table table) {
		TableColumn[] columns = table.getColumns();
		for (TableColumn column : columns) {
			column.pack();
		}
	}
	
	public static Table createTable(TableViewer buildtableViewer) {
		
		Table table_builds = buildtableViewer.getTable();

		table_builds.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.BOLD));

		table_builds.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_builds.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_builds.setLinesVisible(true);
		table_builds.setHeaderVisible(true);
		// Fills and grabs space in both directions and spans two columns and two rows of the
		// parent's GridLayout.
		table_builds.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2));
		
		return table_builds;
	}
	
	
	public static TableViewerColumn createTableVeiwerColumn(TableViewer buildtableViewer, String name, int width) {
		
		TableViewerColumn nameBuildColumn = new TableViewerColumn(buildtableViewer, SWT.CENTER);
		TableColumn tblclmnName = nameBuildColumn.getColumn();
		tblclmnName.setAlignment(SWT.CENTER);
		tblclmnName.setWidth(width);
		tblclmnName.setText(name);
		return nameBuildColumn;
	}
	
	public static TableColumn createTableColumn(Table table_builds, String name, int width) {
		
		TableColumn tblclmnDuration = new TableColumn(table_builds, SWT.CENTER);
		tblclmnDuration.setAlignment(SWT.CENTER);
		tblclmnDuration.setWidth(width);
		tblclmnDuration.setText(name);
		return tblclmnDuration;
	}
	
	/**
	 * Unlike the three-argument form, this one is resizable and its closing pack call fits the
	 * column to its content, so the width argument only holds until then.
	 */
	public static TableColumn createTableColumn(Table table_builds, String name, int width, int align) {
		
		TableColumn tblclmnDuration = new TableColumn(table_builds, align);
		tblclmnDuration.setAlignment(align);
		tblclmnDuration.setWidth(width);
		tblclmnDuration.setText(name);
		tblclmnDuration.setResizable(true);
		
		tblclmnDuration.pack();
		
		return tblclmnDuration;
	}
}
