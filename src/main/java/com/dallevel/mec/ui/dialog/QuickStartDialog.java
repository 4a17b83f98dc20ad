/*
 * Prompts for one template parameter value, showing the parameter name and description given to
 * the constructor above a text field. OK with a blank entry shows a warning and keeps the dialog
 * open. Any other entry is stored and the dialog closes normally, and the caller then reads it
 * through getValue.
 */
package com.dallevel.mec.ui.dialog;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class QuickStartDialog extends Dialog {
	private Text text;
	private String value,name,description;
	private Label lblName;
	private Label lbl_description;

	/**
	 * The strings are only kept here; they reach the labels in initialize, once the labels exist.
	 */
	public QuickStartDialog(Shell parentShell,String _name,String _description) {
		super(parentShell);
		name = _name;
		description = _description;
		
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Edit Template Parameter");
		
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Two columns: the prompt and the name label share the first row, and every later control
		// spans both columns.
		composite.setLayout(new GridLayout(2, false));
		
		Label lblPleaseEnterA = new Label(composite, SWT.NONE);
		lblPleaseEnterA.setText("Please enter a value for ");
		
		lblName = new Label(composite, SWT.NONE);
		
		lbl_description = new Label(composite, SWT.NONE);
		lbl_description.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
		
		text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lblNewLabel.setText("Please provide new value");
		
		initialize();
		return composite;
	}
	
	@Override
	protected void okPressed() {
		// The value is stored before the blank check, so after a rejected attempt getValue returns
		// that blank text.
		value = text.getText();
		if(StringUtils.isBlank(value)) {
			MessageDialog.openWarning(getShell(), "Warning", "Please enter value.");
			return;
		}
		// super.okPressed sets the OK return code and closes the dialog.
		super.okPressed();
	}
	
	private void initialize() {
		lblName.setText(name);
		// A parameter without a description shows none.
		lbl_description.setText(StringUtils.defaultString(description));
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Changes only the stored value, not the text field, and okPressed overwrites it with the
	 * field's text.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
