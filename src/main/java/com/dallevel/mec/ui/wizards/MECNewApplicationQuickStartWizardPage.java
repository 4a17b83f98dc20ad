/*
 * A wizard page that shows a template's parameters in a Name/Value table, with Edit, Reset and
 * ResetAll buttons and a project combo filled from OC_Builds_Util.getProjectList.
 * initialize_parameters takes the template name from the row selected in the previous page's
 * table. It has the TemplateQuickStartModel singleton load that template's parameters, then adds
 * one row per parameter and stores name, value, description and generate as item data. One
 * MECSelection listener class serves the table and all three buttons and branches on a key string.
 * Edit records new values in edit_list, while Reset and ResetAll restore values from the
 * singleton's list.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.dialog.QuickStartDialog;
import com.dallevel.mec.ui.model.ProjectModel;
import com.dallevel.mec.ui.model.TemplateQuickStartModel;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OC_Builds_Util;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class MECNewApplicationQuickStartWizardPage extends WizardPage {

	private ISelection selection;
	private Combo cmb_project;
	private String projectName;
	private Table table_parameters;
	private Button btnReset;
	private Button btnResetall;
	private Label lbl_details_name;
	private Label lbl_details_description;
	/**
	 * Maps a parameter name to the last value entered through Edit; only the Edit case writes to
	 * it.
	 */
	private HashMap<String, String> edit_list= new HashMap<String, String>();
	/**
	 * The singleton's parameter list as loaded by initialize_parameters.
	 */
	private List<TemplateQuickStartModel> list;
	
	
	public MECNewApplicationQuickStartWizardPage(ISelection selection) {
		super("wizardPage");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.dallevel.mec.ui", "icons/mec.png"));
		setTitle("Template Parameters");
		setDescription("Edit the parameter values to be substitued into the template.");
		this.selection = selection;
		setPageComplete(false);
		
	}

	/**
	 * The project name given here is selected in the combo at the end of createControl.
	 */
	public MECNewApplicationQuickStartWizardPage(ISelection selection, String _name) {
		super("wizardPage");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.dallevel.mec.ui", "icons/mec.png"));
		setTitle("Create Application");
		setDescription("Please select an image or template");
		this.selection = selection;
		projectName = _name;
		setPageComplete(false);
	}
	
	
	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Three columns: label, control and a third column that holds the buttons beside the
		// table.
		container.setLayout(new GridLayout(3, false));
		
		Label lblOpenshiftProject = new Label(container, SWT.NONE);
		lblOpenshiftProject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblOpenshiftProject.setText("*OpenShift project:");
		
		cmb_project = new Combo(container, SWT.READ_ONLY);
		cmb_project.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// This filler fills the combo row's third cell, so the table starts on a new row.
		new Label(container, SWT.NONE);
		
		TableViewer tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		table_parameters = tableViewer.getTable();
		table_parameters.setTouchEnabled(true);
		table_parameters.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_parameters.setForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_FOREGROUND));
		table_parameters.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_parameters.setLinesVisible(true);
		table_parameters.setHeaderVisible(true);
		// The table spans two columns and three rows, which leaves the third column for the Edit,
		// Reset and ResetAll buttons stacked beside it.
		table_parameters.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3));
		
		// Selecting a row refreshes the Details group and the Reset button.
		table_parameters.addSelectionListener(new MECSelection("parameters"));

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnName = tableViewerColumn.getColumn();
		tblclmnName.setWidth(283);
		tblclmnName.setText("Name");
		
		TableViewerColumn tableViewerValueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnValue = tableViewerValueColumn.getColumn();
		tblclmnValue.setWidth(541);
		tblclmnValue.setText("Value");
		
		Button btnEdit = new Button(container, SWT.NONE);
		btnEdit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnEdit.setText("Edit...");
		
		btnEdit.addSelectionListener(new MECSelection("Edit"));
		
		btnReset = new Button(container, SWT.NONE);
		// Reset and ResetAll start disabled; a successful Edit enables both.
		btnReset.setEnabled(false);
		btnReset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnReset.setText("Reset");
		
		btnReset.addSelectionListener(new MECSelection("RESET"));
		
		btnResetall = new Button(container, SWT.NONE);
		btnResetall.setEnabled(false);
		btnResetall.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btnResetall.setText("ResetAll");
		
		btnResetall.addSelectionListener(new MECSelection("RESETALL"));
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lblNewLabel.setText("* = value required,click the 'Edit...' button or double-click on a value to edit it.");
		
		// This filler takes the third cell beside the two-column hint label, so the Details group
		// starts a new row.
		new Label(container, SWT.NONE);
		
		Group grpDetails = new Group(container, SWT.NONE);
		grpDetails.setLayout(new FillLayout(SWT.HORIZONTAL));
		grpDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		grpDetails.setText("Details");
		
		Composite composite = new Composite(grpDetails, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		lbl_details_name = new Label(composite, SWT.NONE);
		lbl_details_name.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		lbl_details_description = new Label(composite, SWT.NONE);
		lbl_details_description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	
		Point size = getShell().getSize();
		// The width is fixed at 700 and the current height is kept; centering follows because it
		// reads the resized bounds.
		getShell().setSize(700, size.y);
		
		initializeBounds();
		initialize();
		
		// The combo is read-only, so setText only takes effect when projectName is one of the
		// project names initialize added.
		if (!StringUtils.isBlank(projectName)) {
			cmb_project.setText(projectName);
		}

	}
	
	private void initialize() {
		// A null project list leaves the combo empty.
		List<ProjectModel> projects = OC_Builds_Util.getProjectList();
		if (projects != null)
			for (ProjectModel project : projects)
				cmb_project.add(project.getName());
	}

	private void initialize_parameters() {
		// The previous page must be a MECNewApplicationWizardPage, or this cast throws.
		MECNewApplicationWizardPage page1 =(MECNewApplicationWizardPage)getPreviousPage();
		String oc_path = PathUtil.getOCHome();
		Table table = null;
		TableItem item = null;
		String name = null;
	
		table = page1.getTable();
			
		// A row must be selected on the previous page; otherwise getSelectionIndex returns -1 and
		// getItem(-1) throws.
		item = table.getItem(table.getSelectionIndex());
		// The first column's text is used as the template name to load.
		name = item.getText();
		
		// This fills the shared singleton that MECSelection later reads when it compares and
		// restores values.
		TemplateQuickStartModel.getInstance().initialize(oc_path,name);
		
		list = TemplateQuickStartModel.getInstance().getList();
		
		for(TemplateQuickStartModel model: list) {
			String name_parameter = null;
			String value = null;
			String details = null;
			String generate = null;
			
			// Blank model strings stay null here, so blank and missing fields are treated alike
			// below.
			if (!StringUtils.isBlank(model.getValue())) {
				value = model.getValue();
			}
			if (!StringUtils.isBlank(model.getDescription())) {
				details = model.getDescription();
			}
			if (!StringUtils.isBlank(model.getGenerate())) {
				generate = model.getGenerate();
			}
			item = new TableItem(table_parameters, SWT.NONE);

			name_parameter = model.getName();
			// MECSelection reads back the keys "name", "value", "description" and "generate"; a
			// key is set only when its field is not blank, so getData returns null for the rest.
			item.setData("name", name_parameter);
			
			if (!StringUtils.isBlank(value)) {
				item.setData("value", value);
			}
			if (!StringUtils.isBlank(details)) {
				item.setData("description", details);
			}
			if (!StringUtils.isBlank(generate)) {
				item.setData("generate", generate);
			}
			if (!StringUtils.isBlank(model.getRequired())) {
				// The required marker goes only into the displayed text. For example, a required
				// "APP_NAME" shows as "APP_NAME *", while the data "name" stays "APP_NAME" so
				// lookups by name still match the model.
				name_parameter += " *";
			}
			
			if(StringUtils.isBlank(generate)) {
				item.setText(new String[] {name_parameter, value});
			} else {
				// Generated parameters show a placeholder, while any template value is still kept
				// in the item data.
				item.setText(new String[] {name_parameter, "(generated)"});
			}
		}	
	}

	/**
	 * Centers the shell on its monitor.
	 */
	protected void initializeBounds() {
	    Shell shell = getShell();
	    Monitor primary = shell.getMonitor();
	    Rectangle bounds = primary.getBounds();
	    Rectangle rect = shell.getBounds();
	    int x = bounds.x + (bounds.width - rect.width) / 2;
	    int y = bounds.y + (bounds.height - rect.height) / 2;

	    shell.setLocation(x, y);
	}
	
	
	public String getProjectName() {
		return cmb_project.getText();
	}
	
	/**
	 * Each instance handles one source, picked by key: "parameters", "Edit", "RESET" or
	 * "RESETALL".
	 */
	class MECSelection implements SelectionListener{
		private String key;
		public MECSelection(String _key) {
			key=_key;
		}
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			
			int index = table_parameters.getSelectionIndex();
			String value=null;
			String name = null;
			TableItem item = null;
			String description = null;
			String generate = null;
			String value_cpr=null;
			int count_cpr=0;
			
			
			// Button clicks also act on the selected table row, so with no row selected every key
			// does nothing.
			if (index > -1) { 
				item = table_parameters.getItem(index);
				name = (String) item.getData("name");
				
				if (item.getData("description") != null) {
					description = (String) item.getData("description");
				}
				if (item.getData("generate") != null) {
					generate = (String) item.getData("generate");
				}
				
				switch (key) {
				case "parameters":
					
					value = (String) item.getData("value");
					
					if (!StringUtils.isBlank(description)) {
						lbl_details_description.setText(description);
					} else {
						lbl_details_description.setText("");
					}
		
					lbl_details_name.setText(name);
					// Packing resizes the details composite to fit the new label texts.
					lbl_details_name.getParent().pack();
					for(TemplateQuickStartModel m : TemplateQuickStartModel.getInstance().getList()) {
						if(m.equals(name) && value != null) {
							if (value.equals(m.getValue())) {
								btnReset.setEnabled(false);
							}else {
								btnReset.setEnabled(true);
							}
						}else {
							continue;
						}
					}
					
					break;
					
					
				case "Edit":
					// The dialog is given the parameter's name and description; only an OK result
					// changes anything.
					QuickStartDialog dialog = new QuickStartDialog(getShell(), name, description);
					int open = dialog.open();
					if (open == dialog.OK) {
						value = dialog.getValue();
						// Column 1 is Value. The data is updated too, because Reset, ResetAll and
						// the comparisons read values from data, not from the text.
						item.setText(1, value);
						item.setData("value", value);
						edit_list.put(name, value);
						btnReset.setEnabled(true);
						btnResetall.setEnabled(true);	
					}
					break;
					
				case "RESET":
					// Reset restores the selected row from the template entry with the same name.
					// It shows "(generated)" for generated parameters and an empty string when the
					// template value is null.
					for(TemplateQuickStartModel model: TemplateQuickStartModel.getInstance().getList()) {
						if(model.getName().equals(name)) {
							item.setData("value", model.getValue());
							item.setText(1, StringUtils.isBlank(model.getGenerate()) ? StringUtils.defaultString(model.getValue()) : "(generated)");
							btnReset.setEnabled(false);
						}
					}
					// This scan counts rows whose current value equals their template value. A
					// count of zero disables ResetAll and any other count enables it; for example,
					// three rows with no matches give 0 and ResetAll is disabled.
					for(TableItem _item : table_parameters.getItems()) {
						value = (String) _item.getData("value");
						name = (String) _item.getData("name");
						for(TemplateQuickStartModel _model: TemplateQuickStartModel.getInstance().getList()) {
							if(_model.getName().equals(name)) {
								value_cpr = _model.getValue();
								if(value_cpr.equals(value)) {
									count_cpr++;
								}	
							}
						}
					}
					if(count_cpr == 0) {
						btnResetall.setEnabled(false);
					}else {
						btnResetall.setEnabled(true);
					}		
					break;
					
				case "RESETALL":
					// Both buttons are disabled because every row is set back to its template
					// value below.
					btnReset.setEnabled(false);
					btnResetall.setEnabled(false);
					// Each row gets its template's value back, as Reset gives it to one row.
					for(TableItem _item : table_parameters.getItems()) {
						for(TemplateQuickStartModel _model: TemplateQuickStartModel.getInstance().getList()) {
							if(_model.getName().equals(_item.getData("name"))) {
								_item.setData("value", _model.getValue());
								_item.setText(1, StringUtils.isBlank(_model.getGenerate()) ? StringUtils.defaultString(_model.getValue()) : "(generated)");
							}
						}
					}
					break;
				}
			}
		}
	}
	
}
