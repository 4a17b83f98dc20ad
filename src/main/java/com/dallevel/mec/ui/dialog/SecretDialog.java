/*
 * Collects a source secret's name and its credentials, which are either a username and password or
 * an SSH key file path, and passes them to OCUtil.createSecret. createDialogArea builds the name
 * field and the type combo, then initialize draws the credential fields into the group for the
 * first combo entry. Changing the combo disposes the group's children and draws the other set.
 * okPressed picks the type by which Text fields are non-null, then hands a key/value map to a
 * worker thread. When the call returns non-blank text, the dialog closes and, unless the text
 * reports an existing secret, the new name is added to and selected in the caller's combo.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.FileUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class SecretDialog extends Dialog {

	private static final String LOGIN = "login";
	private static final String BROWSE = "browse";
	private Text text_secretname;
	private Composite control;
	private boolean isCheck = false;
	private Text text_username;
	private Text text_password;
	private Text text_sshkey;
	private Group group;
	/**
	 * Authentication type selector: index 0 draws the basic fields in drawGroupByType, and any
	 * other index draws the SSH key fields.
	 */
	private Combo combo;
	/**
	 * Copy of the typed name that the worker thread reads, since close() disposes text_secretname
	 * before the combo update runs.
	 */
	private String secret_name;
	/**
	 * Combo owned by the caller, which receives the new name on success; it stays null when the
	 * single-argument constructor is used.
	 */
	private Combo combo_secret;

	public SecretDialog(Shell parent) {
		super(parent);
	}

	public SecretDialog(Shell shell, Combo combo_secret) {
		super(shell);
		this.combo_secret = combo_secret;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Create Source Secret");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		parent.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		control = (Composite) super.createDialogArea(parent);
		control.setLayout(new GridLayout(1, false));

		Label lblUsername = new Label(control, SWT.NONE);
		lblUsername.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		lblUsername.setText("Secret Name");

		text_secretname = new Text(control, SWT.BORDER);
		text_secretname.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));

		Label lblPassword = new Label(control, SWT.NONE);
		lblPassword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		lblPassword.setText("Authentication Type");

		combo = new Combo(control, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		// Item order matters: position 0 must stay the basic option, because drawGroupByType tests
		// the index against 0.
		combo.setItems(new String[] { "Basic Authetication", "SSH Key" });

		// Selecting index 0 before initialize makes the basic fields the first ones drawn.
		combo.select(0);
		combo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Rebuild the input fields for the chosen authentication type
				Control[] children = group.getChildren();
				for (int i = 0; i < children.length; i++) {
					children[i].dispose();
				}
				drawGroupByType(combo.getSelectionIndex());
				group.layout();
				// The dialog takes the size of the new fields, as it took that of the first ones.
				getShell().pack();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The group is created after the combo's listener is attached, which works because the
		// listener only reads group when a selection event fires.
		group = new Group(control, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		GridData gd_gp_java = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		group.setLayoutData(gd_gp_java);
		getShell().setImage(COREPlugin.getImage(LOGIN));
		// Must run after group exists, because drawGroupByType adds its widgets to the group.
		initialize();
		return control;
	}

	/**
	 * Fills the group's two-column grid for the given index: 0 creates text_username and
	 * text_password, and any other value creates text_sshkey with a Browse button. The caller must
	 * dispose the previous children first, or both sets would be stacked in the grid.
	 */
	private void drawGroupByType(int index) {
		if (index == 0) {

			Label lblUsername_1 = new Label(group, SWT.NONE);
			lblUsername_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
			lblUsername_1.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 2));
			lblUsername_1.setText("Username");

			text_username = new Text(group, SWT.BORDER);
			text_username.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));

			Label lblOptionalUsernameFor = new Label(group, SWT.NONE);
			lblOptionalUsernameFor.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BORDER));
			lblOptionalUsernameFor.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 8, SWT.NORMAL));
			lblOptionalUsernameFor.setText("Optional username for Git authenntication.");
			lblOptionalUsernameFor.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 3));

			Label lblpasswordOrToaken = new Label(group, SWT.NONE);
			lblpasswordOrToaken.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
			lblpasswordOrToaken.setText("Password or Toaken");
			lblpasswordOrToaken.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));

			// SWT.PASSWORD masks the typed characters.
			text_password = new Text(group, SWT.BORDER | SWT.PASSWORD);
			text_password.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 3));

			Label lblPasswordOrToken = new Label(group, SWT.NONE);
			lblPasswordOrToken.setText("Password or token for Git authentication.");
			lblPasswordOrToken.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BORDER));
			lblPasswordOrToken.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 8, SWT.NORMAL));

		} else {

			Label lblsshPrivateKey = new Label(group, SWT.NONE);
			lblsshPrivateKey.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
			lblsshPrivateKey.setText("SSH Private Key");

			// Empty label fills the second grid column
			Label label = new Label(group, SWT.NONE);
			// The basic fields were disposed with the group, so okPressed must not read them.
			text_username = null;
			text_password = null;
			text_sshkey = new Text(group, SWT.BORDER);
			text_sshkey.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));

			Button btnBrowse = new Button(group, SWT.NONE);
			btnBrowse.setText("Browse..");
			btnBrowse.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// A blank path leaves the field unchanged. A path to a file that does not
					// exist shows a warning and also keeps the old text.
					String path = FileUtil.openFileDialog(getShell());
					if (!StringUtils.isBlank(path)) {
						if (new File(path).exists()) {
							text_sshkey.setText(path);
						} else {
							EditorUtil.openWarningMessage("This file is not exist.");
						}
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			Label lblUploadYourPrivate = new Label(group, SWT.NONE);
			lblUploadYourPrivate.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			lblUploadYourPrivate.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 8, SWT.NORMAL));
			lblUploadYourPrivate.setText(" Upload your private SSH key file.");

			// Empty label that fills the second column beside the hint.
			Label label_1 = new Label(group, SWT.NONE);

		}
	}

	/**
	 * 0 for basic and 1 for SSH key; okPressed sets it before starting the worker, which passes it
	 * to createSecret.
	 */
	private int type = 0;
	/**
	 * Written and read by the worker thread.
	 */
	private String result;

	/**
	 * Validates the inputs, then runs OCUtil.createSecret off the UI thread and closes the dialog;
	 * when validation fails, the dialog stays open with what was entered.
	 */
	@Override
	protected void okPressed() {

		String name_secret = this.text_secretname.getText();
		this.secret_name = name_secret;
		// The map always holds name_secret. It also holds username and password, or ssh_key,
		// whichever set passed its check.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name_secret", name_secret);

		// Set when a required field is empty, which stops the worker from starting. For example,
		// username "bob" with an empty password shows "Please enter a password" and adds no
		// credential keys.
		boolean isEmpty = false;
		// The basic fields are null while the SSH key fields are drawn.
		if (text_username != null && text_password != null) {

			String name = this.text_username.getText();
			String password = this.text_password.getText();
			// The username is checked before the password, so each press shows at most one
			// warning.
			if (name.isEmpty()) {
				isEmpty = true;
				EditorUtil.openWarningMessage("Please enter a username");
			} else {
				if (password.isEmpty()) {
					isEmpty = true;
					EditorUtil.openWarningMessage("Please enter a password");
				} else {
					map.put("username", name);
					map.put("password", password);
				}
			}
			type = 0;
		} else if (this.text_sshkey != null) {
			String sshkey = this.text_sshkey.getText();

			if (sshkey.isEmpty()) {
				isEmpty = true;
				EditorUtil.openWarningMessage("Please select ssh key path");
			} else {
				map.put("ssh_key", sshkey);
			}
			type = 1;
		}
		if (!isEmpty) {
			ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
			Thread thread = new Thread(() -> {

				// The cursor calls and the warning/info messages are handed to the UI thread by
				// EditorUtil; close() and the combo update are wrapped in syncExec.
				EditorUtil.changeCursorWait(combo_secret);
				result = OCUtil.createSecret(PathUtil.getOCHome(), type, map);
				// A blank result skips the close, the combo update and the messages.
				if (!StringUtils.isBlank(result)) {
					PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
						close();
					});
					// A substring match on the returned text chooses between the warning and the
					// success path.
					if (result.contains("This secret already exist")) {
						EditorUtil.openWarningMessage(result);
					} else {
						Display.getDefault().syncExec(() -> {
							// The name is appended and then selected, so the caller's combo shows
							// the new secret.
							combo_secret.add(secret_name);
							combo_secret.setText(secret_name);
						});
						EditorUtil.openInfoMessage(result);
					}
				}
				if (!StringUtils.isBlank(result)) {
					EditorUtil.changeCursorArrow(null);
				}
			});
			thread.setDaemon(true);
			try {
				newCachedThreadPool.awaitTermination(30000, TimeUnit.NANOSECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// execute runs the lambda on a pool thread, and shutdown lets the pool end after that
			// task without blocking the UI thread.
			newCachedThreadPool.execute(thread);
			newCachedThreadPool.shutdown();
			// Sets the OK return code and closes the dialog at once, while createSecret may still
			// be running.
			super.okPressed();
		}
	}

	/**
	 * Resets OCUtil's check status to false, then draws the fields for the current combo index,
	 * which is 0 at this point.
	 */
	private void initialize() {
		OCUtil.setCheckStatus(false);
		drawGroupByType(combo.getSelectionIndex());
	}

	public boolean isCheck() {
		return isCheck;
	}
}
