/*
 * Builds an SWT panel with three parts: text fields for the required parameters, a read-only combo
 * of source secrets with Create and Delete buttons, and a two-column Name/Value table of labels
 * with Add and Delete buttons. createControl builds the widgets, and initalizeTable, which depends
 * on them, fills all three parts from a JSON parameter array, a labels JSON object and the secret
 * list from OCUtil. The parameter list is stored on composite_parameters_child under "parameters",
 * and each Text carries its "name" and "displayName" as data, which updateParameters and
 * checkParameters read back. getLabels and getSecret return the current table rows and combo text.
 */
package com.dallevel.mec.ui.wizards.pagecomposite;

import com.dallevel.mec.ui.dialog.MecEnvironmentDialog;
import com.dallevel.mec.ui.dialog.SecretDialog;
import com.dallevel.mec.ui.model.ParameterModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Application_List;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class MECNewApplicationWizardPage2_quickstartComposite {
	private ISelection selection;
	private Table table_labels;
	private TableColumn tableColumn_1;
	private Text text;
	private Composite composite_parameters;
	private ScrolledComposite scrolledComposite;
	private Composite composite_parameters_child;
	private Combo combo_secret;
	
	public Composite createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		// Two columns. Each section title is followed by an empty Label that fills the second
		// cell, so the next control, which spans both columns, starts on a new row.
		container.setLayout(new GridLayout(2, false));
		
		Label lblParameters = new Label(container, SWT.NONE);
		lblParameters.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce\u6028\uc88a\ubd53", 12, SWT.NORMAL));
		lblParameters.setText("Parameters");
		new Label(container, SWT.NONE);
		
		composite_parameters = new Composite(container, SWT.BORDER);
		composite_parameters.setLayout(new FillLayout(SWT.HORIZONTAL));
		composite_parameters.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		scrolledComposite = new ScrolledComposite(composite_parameters, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		composite_parameters_child = new Composite(scrolledComposite, SWT.NONE);
		composite_parameters_child.setLayout(new GridLayout(1, false));
		scrolledComposite.setContent(composite_parameters_child);
		// The child is still empty here, so this minimum size is small. initalizeTable recomputes
		// it once fields are added, so the scrollbars match the real content.
		scrolledComposite.setMinSize(composite_parameters_child.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		
		Label lblSecret = new Label(container, SWT.NONE);
		lblSecret.setText("Secret");
		lblSecret.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce\u6028\uc88a\ubd53", 12, SWT.NORMAL));
		new Label(container, SWT.NONE);
		
		Composite composite_1 = new Composite(container, SWT.BORDER);
		// Four columns hold the caption, the combo, Create and Delete on one row.
		composite_1.setLayout(new GridLayout(4, false));
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		Label lblNewLabel = new Label(composite_1, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\ufffd", 9, SWT.NORMAL));
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Source Secret");
		
		// READ_ONLY means only listed entries can be chosen. initalizeTable puts a blank entry
		// first, so the text is "" until a real secret is picked.
		combo_secret = new Combo(composite_1, SWT.READ_ONLY);
		combo_secret.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnCreate = new Button(composite_1, SWT.NONE);
		btnCreate.setText("Create");
		Button btnDelete_secret = new Button(composite_1, SWT.NONE);
		btnDelete_secret.setText("Delete");
		btnDelete_secret.addSelectionListener(new SelectionListener() {
			private String secret = null;
			public void widgetSelected(SelectionEvent e) {
				secret = combo_secret.getText();
				// An empty text means no entry is selected or the blank entry is chosen.
				if(secret.isEmpty()) {
					EditorUtil.openWarningMessage("Please select a secret");
				}else {
					// Deletes the secret off the UI thread, then drops it from the combo
					ExecutorService threadPool = Executors.newCachedThreadPool();
					Thread thread = new Thread(()->{
						// The work runs off the UI thread: wait cursor, deletion through OCUtil
						// under the OC home path, a message with the result, then the arrow cursor
						// again.
						EditorUtil.changeCursorWait(combo_secret);
						String result = OCUtil.deleteSecret(PathUtil.getOCHome(), secret);

						EditorUtil.openInfoMessage(result);
						EditorUtil.changeCursorArrow(null);
						// syncExec is used because the combo may only be touched on the UI thread.
						// The index is read when this runnable runs, not at click time.
						Display.getDefault().syncExec(()->{ 
							int index = combo_secret.getSelectionIndex();
							// Removing and then selecting the same index moves the selection to
							// the entry that followed. For example, deleting index 2 of ["", a, b,
							// c] leaves ["", a, c] with c selected.
							combo_secret.remove(index);
							combo_secret.select(index);

						});
					});
					thread.setDaemon(true);
					try {
						threadPool.awaitTermination(30000L, TimeUnit.NANOSECONDS);
					}catch (InterruptedException ee) {
						ee.printStackTrace();
					}
					// The Thread is handed to the pool only as a Runnable. shutdown refuses new
					// tasks but lets this queued one finish.
					threadPool.execute(thread);
					threadPool.shutdown();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		btnCreate.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				SecretDialog dlg = new SecretDialog(btnCreate.getShell(), combo_secret);
				dlg.open();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		Label lblLables = new Label(container, SWT.NONE);
		lblLables.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce\u6028\uc88a\ubd53", 12, SWT.NORMAL));
		lblLables.setText("Lables");
		new Label(container, SWT.NONE);
		
		// The table spans one column, so the Add/Delete button column sits to its right.
		table_labels = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		table_labels.setLinesVisible(true);
		table_labels.setHeaderVisible(true);
		table_labels.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		table_labels.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		table_labels.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce\u6028\uc88a\ubd53", 9, SWT.NORMAL));
		table_labels.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		TableColumn tableColumn = new TableColumn(table_labels, SWT.LEFT);
		tableColumn.setWidth(200);
		tableColumn.setText("Name");
		
		tableColumn_1 = new TableColumn(table_labels, SWT.LEFT);
		tableColumn_1.setWidth(243);
		tableColumn_1.setText("Value");
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		composite.setLayout(new GridLayout(1, false));
		
		Button btnAdd = new Button(composite, SWT.NONE);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(this.new MECSelectionListner("add"));
		
		Button btnDelete = new Button(composite, SWT.NONE);
		btnDelete.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnDelete.setText("Delete");
		btnDelete.addSelectionListener(this.new MECSelectionListner("delete"));
		
		return container;
	}
	
	/**
	 * Returns the displayName of the last blank Text among the children, or "" when every field
	 * has text. For example, with A filled and B and C blank, it returns C's displayName. The
	 * inner loop repeats the same test once per parameter, so the result equals a single pass.
	 * Labels are skipped by the instanceof test. It relies on initalizeTable having stored
	 * "parameters".
	 */
	public String checkParameters() {
		List<ParameterModel> parameters = null;
		String checkText = "";
		for(Control control : composite_parameters_child.getChildren()) {
			parameters = (List<ParameterModel>) composite_parameters_child.getData("parameters");
			for(ParameterModel model : parameters) {
				if (control instanceof Text) {
					Text text = (Text)control;
					if(StringUtils.isBlank(text.getText()))
						checkText = (String) text.getData("displayName");
				}
			}
		}
		return checkText;
	}
	
	/**
	 * Copies each Text's content into the model whose name equals the Text's "name" data. The
	 * models are changed in place, and the list is stored back under "parameters". Parameters
	 * without a field, because they are not required, keep the value they were built with.
	 */
	public void updateParameters() {
		List<ParameterModel> parameters = null;
		for(Control control : composite_parameters_child.getChildren()) {
			parameters = (List<ParameterModel>) composite_parameters_child.getData("parameters");
			for(ParameterModel model : parameters) {
				if (control instanceof Text) {
					Text text = (Text)control;
					if(model.getName().equals(text.getData("name")))
						model.setValue(text.getText());
						
				}
			}
		}
		if(parameters != null)
			composite_parameters_child.setData("parameters", parameters);
		
	}
	
	/**
	 * Rebuilds the whole panel for a new template. It disposes the old fields, clears the label
	 * rows, creates a label and text pair only for required parameters, and shows only the "app"
	 * and "template" keys of labels; other keys are ignored.
	 */
	public void initalizeTable(JSONArray parameters, JSONObject labels) {
		List<ParameterModel> parmeterList = null;
		clearParameters();
		// Only removeAll depends on this test. Everything below runs on every call.
		if(table_labels.getItemCount() > 0)
			table_labels.removeAll();
			parmeterList = OC_Application_List.changeToParmeterList(parameters);
			for(ParameterModel model : parmeterList) {
				if(model.isRequired()) {
					createParameterLabel(model.getName(), model.getDisplayName());
					createParameterText(model.getValue(), model.getDisplayName(), model.getName());
				}
			}
			
			if(labels != null && !labels.isNull("app")) {
				TableItem tableItem_app  = new TableItem(table_labels, SWT.NONE);
				tableItem_app.setText(new String [] {"app", labels.get("app")+""});
				tableItem_app.setData("app", labels.get("app"));
			}
			if(labels != null && !labels.isNull("template")) {
				TableItem tableItemtemplate = new TableItem(table_labels, SWT.NONE);
				tableItemtemplate.setText(new String [] {"template", labels.get("template")+""});
				tableItemtemplate.setData("template", labels.get("template"));
			}
			// The full list, not just the required entries, is stored, so updateParameters can
			// write into the models that have fields.
			composite_parameters_child.setData("parameters", parmeterList);
			composite_parameters_child.setData("labels", labels);
			// The minimum size is recomputed before layout so the scrolled area covers the new
			// fields.
			scrolledComposite.setMinSize(composite_parameters_child.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			composite_parameters_child.layout();
			composite_parameters.layout();

			// Secrets are fetched synchronously on the UI thread.
			List<String> secrets = OCUtil.getSecrets(PathUtil.getOCHome()); 

			combo_secret.removeAll();
			// The leading blank entry is selected so that getSecret returns "" until the user
			// chooses a secret.
			combo_secret.add("");
			combo_secret.select(0);
			for(String secret : secrets) {
				combo_secret.add(secret);
			}

	}
	
	/**
	 * Disposes both Labels and Texts. The "parameters" and "labels" data stay until initalizeTable
	 * overwrites them.
	 */
	public void clearParameters() {
		for(Control control : composite_parameters_child.getChildren()) {
			control.dispose();
		}
	}
	
	public void createParameterLabel(String name, String displayName) {
		Label lblNewLabel_1 = new Label(composite_parameters_child, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText(displayName);
	}
	
	/**
	 * The "name" data links this field back to its model in updateParameters. "displayName" is
	 * what checkParameters reports when the field is blank.
	 */
	public void createParameterText(String value, String displayName, String name) {
		Text text = new Text(composite_parameters_child, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		if(value != null)
			text.setText(value);
		text.setData("displayName", displayName);
		text.setData("name", name);
	}
	
	/**
	 * Overlays a wrapping Text on the given cell of tableItem, at least as wide as the Value
	 * column, and records value on the item under key.
	 */
	public void createTableEditor(Table table, TableItem tableItem, String value, int index, String key) {
		TableEditor tableEditor = new TableEditor(table);
		tableEditor.grabVertical = true;
		Text box = new Text(table, SWT.WRAP);
		if (value != null)
			box.setText(value);
		box.pack();
		tableEditor.minimumWidth = tableColumn_1.getWidth();
		tableItem.setData(key, value);
		tableEditor.setEditor(box, tableItem, index);
		tableEditor.layout();

		// The Text is a child of the table, not of the row, so without this listener the editor
		// and the box would outlive a removed row.
		tableItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				tableEditor.dispose();
				box.dispose();
			}
		});
	}
	
	/**
	 * One listener class serves both label buttons. The key passed at construction decides whether
	 * it adds a row through the dialog or removes the selected row.
	 */
	class MECSelectionListner implements SelectionListener{
		private String key;
		
		public MECSelectionListner(String _key) {
			key = _key;
		}
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			switch(key) {
			case "add":
				MecEnvironmentDialog dialog = new MecEnvironmentDialog(table_labels.getShell(), "Labels Variables");
				// The row is built from the dialog's name and value, once it is closed with OK.
				if (dialog.open() == MecEnvironmentDialog.OK)
					new TableItem(table_labels, SWT.NONE).setText(new String[] {dialog.getName(), dialog.getValue()});
				break;
			case "delete":
				// getSelectionIndex is -1 when no row is selected, so Delete does nothing then.
				if(table_labels.getSelectionIndex() > -1) 
					table_labels.remove(table_labels.getSelectionIndex());								
				break;
			}
			
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}
		
	}
	
	/**
	 * The rows of the labels table, each name with its value.
	 */
	public JSONObject getLabels() {
		JSONObject labels = new JSONObject();
		// Cell text becomes the value, so "app" and "template" come back as strings. If two rows
		// share a name, the later row overwrites the earlier one.
		for(TableItem item : table_labels.getItems()) {
			labels.put(item.getText(0), item.getText(1));
		}
		return labels;
	}

	/**
	 * Returns "" while the blank first entry is selected.
	 */
	public String getSecret() {
		return combo_secret.getText();
	}

	/**
	 * This composite holds the parameter fields and carries the "parameters" and "labels" data set
	 * by initalizeTable.
	 */
	public Composite getComposite_parameters_child() {
		return this.composite_parameters_child;
	}

}
