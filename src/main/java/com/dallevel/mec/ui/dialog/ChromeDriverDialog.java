/*
 * Builds a modal JFace dialog with a bold title block and a single bordered Path text field, laid
 * out in nested grids. Pressing OK runs a blank check on that field, which warns through
 * EditorUtil when the field is empty or whitespace only.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.util.EditorUtil;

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

public class ChromeDriverDialog extends Dialog {

	private Text txtPath;
	private ApplicationEditor appEditor;

	private String name;
	
	public ChromeDriverDialog(Shell parentShell, String _name, ApplicationEditor _appEditor) {
		super(parentShell);
		
		this.name = _name;
		this.appEditor = _appEditor;
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Set Chrome Driver");
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area already carries a GridLayout, so it is cast and widened to two
		// columns to let the title and form composites each span the full width.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) composite.getLayout();
		gridLayout.numColumns = 2;
		
		Composite composite__title = new Composite(composite, SWT.NONE);
		composite__title.setLayout(new GridLayout(1, false));
		// A horizontal span of 2 stretches the title across both columns of the parent grid.
		GridData gd__title = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		composite__title.setLayoutData(gd__title);
		
		Label lblNewLabel = new Label(composite__title, SWT.NONE);
		GridData gd_lblNewLabel = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		lblNewLabel.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lblNewLabel.setText("Set Chrome Driver");
		
		Label lblNewLabel_1 = new Label(composite__title, SWT.NONE);
		lblNewLabel_1.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblNewLabel_1.setText("set chrome driver path");
				
		Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayout(new GridLayout(2, false));
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		composite_1.setLayoutData(gd_composite_1);
		
		Label lblPath = new Label(composite_1, SWT.NONE);
		lblPath.setText("Path");
		
		// Kept as a field because checkValues reads its text when OK is pressed.
		txtPath = new Text(composite_1, SWT.BORDER);
		GridData gd_txtPath = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtPath.setLayoutData(gd_txtPath);

		return composite;
	}
	
	/**
	 * Replaces JFace's default OK handling with the blank-path check.
	 */
	@Override
	protected void okPressed() {
		
		checkValues();
	}
	
	/**
	 * Returns true only when the path has some non-whitespace text, otherwise warns and returns
	 * false; for example "   " counts as blank, just like an empty field.
	 */
	private boolean checkValues() {
		if(StringUtils.isBlank(txtPath.getText())) {
			EditorUtil.openWarningMessage("Please input driver path");
			return false;
		}
		return true;
	}
}
