/*
 * Shows a sign-up form with username and password fields and its own "Create an account" button in
 * place of the standard OK and Cancel bar. The button's MECbuttonEvent handler, keyed by SIGNIN,
 * checks that both fields hold non-whitespace text. It warns through EditorUtil when either field
 * is blank and closes the dialog otherwise.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.EditorUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class MecJoinDialog extends Dialog {
	
	private static final String SIGNIN = "signin";
	private static final String BROWSE = "browse";


	private Text txt_name;
	private Text text_password;
	private Composite control;
	
	public MecJoinDialog(Shell parent) {
		super(parent);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Create Account");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		parent.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		control = (Composite) super.createDialogArea(parent);
		control.setLayout(new GridLayout(1, false));
				
		Group grpAuthentication = new Group(control, SWT.NONE);
		grpAuthentication.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpAuthentication.setText("Authentication");
		// Three columns; each group of three empty Labels above and below the fields fills one
		// whole row as a spacer.
		grpAuthentication.setLayout(new GridLayout(3, false));
		new Label(grpAuthentication, SWT.NONE);
		new Label(grpAuthentication, SWT.NONE);
		new Label(grpAuthentication, SWT.NONE);
		
		Label lblUsername = new Label(grpAuthentication, SWT.NONE);
		lblUsername.setText("Username: ");
		
		this.txt_name = new Text(grpAuthentication, SWT.BORDER);
		// Spans two columns so label plus field fill all three; widthHint 253 sets the preferred
		// width of the username field.
		GridData gd_txt_name = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_txt_name.widthHint = 253;
		this.txt_name.setLayoutData(gd_txt_name);
		
		Label lblPassword = new Label(grpAuthentication, SWT.NONE);
		lblPassword.setText("Password:");
		
		// The PASSWORD style masks the typed characters.
		text_password = new Text(grpAuthentication, SWT.BORDER | SWT.PASSWORD);
		GridData gd_text_password = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_text_password.widthHint = 197;
		text_password.setLayoutData(gd_text_password);
		
		new Label(grpAuthentication, SWT.NONE);
		new Label(grpAuthentication, SWT.NONE);
		new Label(grpAuthentication, SWT.NONE);
		
		Button btnLogin = new Button(control, SWT.NONE);
		btnLogin.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		// The handler receives this dialog so it can close it once the checks pass.
		btnLogin.addSelectionListener(new MECbuttonEvent(SIGNIN, this));
		btnLogin.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		btnLogin.setText("Create an account");
	
		getShell().setImage(COREPlugin.getImage("login"));
		return control;
	}
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		
		// Returns null for every button id; no button bar is built anyway, as createButtonBar
		// shows.
		return null;
		
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		
		// Returning null means no OK/Cancel bar is created, so getOKButton and getCancelButton
		// yield null for this dialog and it is closed through the in-area button or the window
		// itself.
		return null;
		
	}
	
	// 내부 이벤트 클래스
	class MECbuttonEvent extends SelectionAdapter {
		/**
		 * Selects the branch in widgetSelected; only SIGNIN has one, so a handler with any other
		 * key does nothing on click.
		 */
		private String key;
		private MecJoinDialog dialog;

		public MECbuttonEvent(String _key, MecJoinDialog _dialog) {
			key = _key;
			dialog = _dialog;
		}

		public void widgetSelected(SelectionEvent e) {
			
			switch(key) {
			case SIGNIN:{
				
				
				// Reads the outer dialog's fields directly, which works because this is a
				// non-static inner class.
				if(StringUtils.isBlank(txt_name.getText())) {
					EditorUtil.openWarningMessage("Please input Username.");
					return;
				}
				
				if(StringUtils.isBlank(text_password.getText())) {
					EditorUtil.openWarningMessage("Please input Password.");
					return;
				}
				
				// Reached only when both fields are non-blank; close() disposes the shell.
				dialog.close();
				break;
			}
		
			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			super.widgetDefaultSelected(e);
			

		}
	}

}
