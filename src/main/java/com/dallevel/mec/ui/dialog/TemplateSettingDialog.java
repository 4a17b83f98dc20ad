/*
 * Lists the template names returned by OCUtil.getTemplate in a one-column table and deletes the
 * selected one through OCUtil.deleteTemplate. createDialogArea lays out a heading label, the table
 * and a Delete button on a three-column grid, then fills the table. create hides OK and relabels
 * Cancel as Close. name and value are stored only by the three-argument constructor and returned
 * by the getters.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class TemplateSettingDialog extends Dialog {

	private static final String LOGIN = "login";
	private static final String BROWSE = "browse";
	private Composite control;
	private String name;
	private String value;
	private Button btnNewButton;
	private Table table;
	private TableViewer tableViewer;
	private TableColumn tblclmnName;
	private TableViewerColumn tableViewerColumn;
	private Label lblNewLabel;

	public TemplateSettingDialog(Shell parent) {
		super(parent);
	}

	public TemplateSettingDialog(Shell shell, String name) {
		super(shell);
	}

	public TemplateSettingDialog(Shell shell, String name, String value) {
		super(shell);
		this.name = name;
		this.value = value;
	}

	@Override
	public void create() {
		// The buttons exist only after super.create(), so both getButton calls must follow it.
		super.create();
		getButton(OK).setVisible(false);
		this.getButton(CANCEL).setText("Close");
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Template Management Dialog");
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		control = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) control.getLayout();
		// Three columns, so the label spans all three, the table takes two and the Delete button
		// sits in the last one.
		gridLayout.numColumns = 3;

		lblNewLabel = new Label(control, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false, 3, 1));
		lblNewLabel.setText("managing templates ");

		tableViewer = new TableViewer(control, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		table.setLayoutData(gd_table);

		tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		tblclmnName = tableViewerColumn.getColumn();
		tblclmnName.setWidth(368);
		tblclmnName.setText("name");

		btnNewButton = new Button(control, SWT.NONE);
		btnNewButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btnNewButton.setText("Delete");
		btnNewButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex returns -1 when no row is selected, which leads to the warning
				// instead.
				int selectionIndex = table.getSelectionIndex();
				if (selectionIndex > -1) {
					EditorUtil.changeCursorWait(getShell());
					String oc_path = PathUtil.getOCHome();
					// The row's text is the template name passed to deleteTemplate.
					TableItem item = table.getItem(table.getSelectionIndex());
					OCUtil.deleteTemplate(oc_path, item.getText());
					// Removing the row directly keeps the table in step without reloading the list
					// from OCUtil.
					table.remove(table.getSelectionIndex());
					EditorUtil.changeCursorArrow(getShell());
				} else {
					EditorUtil.openWarningMessage("Please select template");
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		getShell().setImage(COREPlugin.getImage(LOGIN));
		initailize();
		return control;
	}

	/**
	 * Adds one TableItem per name, in list order; the loop needs getTemplate to return a non-null
	 * list.
	 */
	private void initailize() {

		String ocHome = PathUtil.getOCHome();
		List<String> templates = OCUtil.getTemplate(ocHome);
		for (String template : templates) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(template);
		}

	}

	/**
	 * Only closes the dialog; nothing is read from the widgets.
	 */
	@Override
	protected void okPressed() {
		close();
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
}
