/*
 * Edits one environment variable as a name and value pair, which the three-argument constructor
 * can prefill. OK is refused with an inline message in the status label while the name is blank.
 * Otherwise the two texts are saved into fields that the caller reads with getName and getValue
 * after the dialog closes.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.COREPlugin;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class MecEnvironmentDialog extends Dialog {
	
	private static final String LOGIN = "login";
	private static final String BROWSE = "browse";
	private Composite control;
	
	private Text text_name;
	private Text text_value;
	/**
	 * Empty status line under the title; okPressed writes the blank-name message into it.
	 */
	private Label lbl_errorstatus;

	private String name;
	private String value;
	
	public MecEnvironmentDialog(Shell parent) {
		super(parent);
	}
	
	public MecEnvironmentDialog(Shell parent, String title) {
		super(parent);
	}
	
	/**
	 * Prefill values; createDialogArea copies them into the text fields only when they are not
	 * blank.
	 */
	public MecEnvironmentDialog(Shell parent, String _name, String _value) {
		super(parent);
		this.name=_name;
		this.value=_value;
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Environment Variables");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		control = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) control.getLayout();
		gridLayout.numColumns = 2;
		
		Label lblNewLabel = new Label(control, SWT.WRAP);
		lblNewLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lblNewLabel.setText("Environment Variables");
		
		lbl_errorstatus = new Label(control, SWT.NONE);
		lbl_errorstatus.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lbl_errorstatus.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		
		Label lblName = new Label(control, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name:");
		
		text_name = new Text(control, SWT.BORDER);
		GridData gd_text_name = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		text_name.setLayoutData(gd_text_name);

		Label lblValue = new Label(control, SWT.NONE);
		lblValue.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblValue.setText("Value:");

		text_value = new Text(control, SWT.BORDER);
		GridData gd_text_value = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		text_value.setLayoutData(gd_text_value);
		
		getShell().setImage(COREPlugin.getImage(LOGIN));
		if(!StringUtils.isBlank(name)) this.text_name.setText(name);
		if(!StringUtils.isBlank(value)) this.text_value.setText(value);
		return control;
	}
	
	@Override
	protected void okPressed() {
		
		if(StringUtils.isBlank(this.text_name.getText())) {
			this.lbl_errorstatus.setText("Please input name!!");
			// Laid out again, since the label was sized while it was empty.
			this.lbl_errorstatus.getParent().layout();
			return;
		}
		
		// The texts are copied before super.okPressed closes the dialog and disposes the widgets,
		// so getName and getValue still work afterwards; the value may be empty.
		name = this.text_name.getText();
		value = this.text_value.getText();
		super.okPressed();
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		// Before a successful OK, including after Cancel, this is the value passed to the
		// constructor, or null when one of the shorter constructors was used.
		return name;
	}
	

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
