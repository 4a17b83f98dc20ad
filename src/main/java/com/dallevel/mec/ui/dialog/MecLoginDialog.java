/*
 * Builds the MEC login dialog, which collects a username, password and server plus an OC home
 * path, and fills them first from the plug-in's preference store. Pressing Log in checks that
 * username and password are not blank and saves the OC location, username and server. It then runs
 * OCUtil.login on a pool thread and hands the reply back to the UI thread through asyncExec. A
 * reply without "successful" clears the password and shows a message. Otherwise isCheck is set, an
 * open Project view rebuilds its tree and swaps its login/logout actions, and the shell closes.
 * The standard button bar is suppressed, so the dialog's own Log in button is the only way to
 * submit.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.view.ProjectView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Log in Dialog
 */
public class MecLoginDialog extends Dialog {

	// field
	private final static String LOGIN = "login";
	/**
	 * Keys that the shared listener MECbuttonEvent switches on to tell which button fired.
	 */
	private final static String BROWSE = "browse";

	// ui
	private Text txt_name;
	private Text text_password;
	private Text text_oc;
	private Composite control;
	private Group grpAdvanced;
	private Text text_server;

	/**
	 * Becomes true only in the UI-thread callback after a login reply containing "successful";
	 * callers read it through isCheck() once the dialog is gone.
	 */
	private boolean isCheck = false;

	public MecLoginDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Configure the Shell contents
	 * 
	 * @param shell
	 *            the shell to configure
	 */
	@Override
	protected void configureShell(Shell shell) {

		super.configureShell(shell);
		shell.setText("MEC Login");
	}

	/**
	 * Create the content and set the Image.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Color
		parent.setBackground(SWTResourceManager
				.getColor(SWT.COLOR_WHITE));
		parent.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// CONTENT
		control = (Composite) super.createDialogArea(parent);
		control.setLayout(new GridLayout(1, false));

		/**
		 * Group
		 */

		Group grpAuthentication = new Group(control, SWT.NONE);
		grpAuthentication.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true, 1, 1));
		grpAuthentication.setText("Authentication");
		// Three columns: each field row is a label plus a text field spanning the other two
		// columns.
		grpAuthentication.setLayout(new GridLayout(3, false));
		{ /* Empty Cell */
			// Three empty labels fill exactly one row of the three-column grid, leaving a blank
			// row above the fields.
			new Label(grpAuthentication, SWT.NONE);
			new Label(grpAuthentication, SWT.NONE);
			new Label(grpAuthentication, SWT.NONE);
		}

		{ /* Username */
			Label lblUsername = new Label(grpAuthentication, SWT.NONE);
			lblUsername.setText("Username: ");
			txt_name = new Text(grpAuthentication, SWT.BORDER);
			GridData gd_txt_name = new GridData(SWT.FILL, SWT.CENTER, false,
					false, 2, 1);
			gd_txt_name.widthHint = 253;
			txt_name.setLayoutData(gd_txt_name);
		}

		{ /* Password */
			Label lblPassword = new Label(grpAuthentication, SWT.NONE);
			lblPassword.setText("Password:");
			// SWT.PASSWORD masks the typed characters.
			text_password = new Text(grpAuthentication, SWT.PASSWORD
					| SWT.BORDER);
			GridData gd_text_password = new GridData(SWT.FILL, SWT.CENTER,
					false, false, 2, 1);
			gd_text_password.widthHint = 197;
			text_password.setLayoutData(gd_text_password);
		}

		{ /* Server */
			Label lblToken = new Label(grpAuthentication, SWT.NONE);
			lblToken.setText("server:");

			text_server = new Text(grpAuthentication, SWT.BORDER);
			text_server.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					false, 2, 1));
		}

		{ /* Empty Cell */
			new Label(grpAuthentication, SWT.NONE);
			new Label(grpAuthentication, SWT.NONE);
			new Label(grpAuthentication, SWT.NONE);
		}

		/**
		 * Advanced Option
		 */

		{
			// The Advanced group is placed in control before the Log in button, so it appears
			// above the button even though its content is added further down.
			grpAdvanced = new Group(control, SWT.NONE);
			grpAdvanced.setLayoutData(new GridData(SWT.FILL,
					SWT.FILL, true, true, 1, 1));
			grpAdvanced.setText("Advanced");
			grpAdvanced.setLayout(new GridLayout(1, false));

		}

		/**
		 * Login Button
		 */
		{
			Button btnLogin = new Button(control, SWT.NONE);
			btnLogin.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
					false, 1, 1));

			// Both buttons use MECbuttonEvent; the key given here picks the branch in
			// widgetSelected.
			btnLogin.addSelectionListener(new MECbuttonEvent(LOGIN));
			btnLogin.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
			btnLogin.setText("  Log in  ");

		}

		/**
		 * Composite 1
		 */

		Composite composite_addvance = new Composite(grpAdvanced, SWT.NONE);
		// Three columns: the OC home label, the path field and the Browse button.
		composite_addvance.setLayout(new GridLayout(3, false));
		GridData gd_composite_addvance = new GridData(SWT.FILL, SWT.FILL,
				true, false, 5, 1);
		gd_composite_addvance.widthHint = 325;
		gd_composite_addvance.heightHint = 40;
		composite_addvance.setLayoutData(gd_composite_addvance);

		{ // OC Home
			Label lblOcHome = new Label(composite_addvance, SWT.NONE);
			lblOcHome
					.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblOcHome.setText("OC home:");

			text_oc = new Text(composite_addvance, SWT.BORDER);
			text_oc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

			// Browse for the OC home
			Button btn_Browse = new Button(composite_addvance, SWT.NONE);
			btn_Browse.addSelectionListener(new MECbuttonEvent(BROWSE));
			btn_Browse.setText("Browse..");

		}

		// initialize runs last because it writes into the Text fields, which must exist by then.
		getShell().setImage(COREPlugin.getImage("login"));
		initialize();
		return control;
	}

	/**
	 * Initialize
	 */
	private void initialize() {
		// The OC check status is reset on every opening; the prefill from PathUtil and the
		// preference keys user_name, pass_word and server is skipped when the plug-in is not
		// active. A blank stored value leaves its field empty.
		OCUtil.setCheckStatus(false);
		if (COREPlugin.getDefault() != null) {
			
			// find OC Path
			if (!StringUtils.isBlank(PathUtil.getOCHome())) {
				text_oc.setText(PathUtil.getOCHome());
			}
			// find user
			String username = COREPlugin.getDefault().getPreferenceStore()
					.getString("user_name");
			if (!StringUtils.isBlank(username)) {
				txt_name.setText(username);
			}
			// find password
			String password = COREPlugin.getDefault().getPreferenceStore()
					.getString("pass_word");
			if (!StringUtils.isBlank(password)) {
				text_password.setText(password);
			}
			// find server
			String server = COREPlugin.getDefault().getPreferenceStore()
					.getString("server");
			if (!StringUtils.isBlank(server)) {
				text_server.setText(server);
			}
		}
	}

	/**
	 * Creates no buttons; the dialog uses its own login button.
	 * 
	 */
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		return null;

	}

	/**
	 * Creates no button bar.
	 */
	protected Control createButtonBar(Composite parent) {
		// With no button bar, the dialog is closed on success only by getShell().close() in the
		// login callback.
		return null;
	}

	class MECbuttonEvent extends SelectionAdapter {

		private String key;

		public MECbuttonEvent(String key) {
			this.key = key;
		}

		/**
		 * Written by the pool thread and read by the asyncExec runnable that the same thread
		 * queues afterwards; one instance is shared by every click on the same button.
		 */
		String result = "";

		@Override
		public void widgetSelected(SelectionEvent e) {
			switch (key) {
			case LOGIN:

				// The arrow cursor is restored only in the failure branch of the reply; on success
				// the shell closes.
				getShell().setCursor(
						new Cursor(getShell().getDisplay(), SWT.CURSOR_WAIT));

				String oc_path = text_oc.getText();
				String username = txt_name.getText();
				String password = text_password.getText();
				String server = text_server.getText();

				// break leaves the switch at once, so nothing is saved and no login is attempted.
				if (StringUtils.isBlank(username)) {
					MessageDialog.openWarning(getShell(), "Warning",
							"Username is not exist.");
					break;
				}
				if (StringUtils.isBlank(password)) {
					MessageDialog.openWarning(getShell(), "Warning",
							"Password is not exist.");
					break;
				}
				
				// set plug-in settings
				COREPlugin.getDefault().getPreferenceStore()
						.setValue("oc_location", oc_path);
				// Settings are saved before the login is tried, so a failed login still keeps the
				// entered OC location, username and server.
				COREPlugin.getDefault().getPreferenceStore()
						.setValue("user_name", username);
				// the password is not kept in the preferences; one kept before is dropped
				COREPlugin.getDefault().getPreferenceStore()
						.setToDefault("pass_word");
				COREPlugin.getDefault().getPreferenceStore()
						.setValue("server", server);

				
				// Log in the server
				OCUtil.setInfo(server, username, password);
				// A new cached pool is made for each click, given one task and shut down at once;
				// shutdown still lets that queued task run to the end.
				ExecutorService newCachedThreadPool = Executors
						.newCachedThreadPool();
				Thread thread = new Thread(() -> {
					// The blocking login call runs on a pool thread, off the UI thread; widgets
					// are touched only inside asyncExec, because SWT allows widget access only on
					// the display thread.
					result = OCUtil.login(server, username, password, false);

					getShell().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							System.out.println(result);

							// The check is case-sensitive. Example: the reply "Error: bad
							// credentials" lacks "successful", and split(":") gives ["Error", "
							// bad credentials"], so the message shows " bad credentials". A reply
							// with no colon is shown whole.
							if (!result.trim().contains("successful")) {
								text_password.setText("");
								String[] split = result.split(":");

								MessageDialog.openInformation(getShell(),
										"Log in", split[split.length - 1]);

								getShell().setCursor(
										new Cursor(getShell().getDisplay(),
												SWT.CURSOR_ARROW));

							} else {
								isCheck = true;
								if (COREPlugin.getDefault() != null) {
									// The view is looked up by its id in the active page; a
									// ProjectView is only found if it is open there.
									ProjectView view = (ProjectView) PlatformUI
											.getWorkbench()
											.getActiveWorkbenchWindow()
											.getActivePage()
											.findView(
													"com.dallevel.mec.ui.view.ProjectView");
									// No open Project view: the dialog still closes.
									if (view != null) {
										view.createTreeItem();

										view.actionLogout.setEnabled(true);
										view.actionLogIn.setEnabled(false);
									}
									getShell().close();
								}
							}
						}

					});

				});
				thread.setDaemon(true);
				newCachedThreadPool.execute(thread);
				newCachedThreadPool.shutdown();
				break;

			// A cancelled FileDialog returns null, which isBlank treats as blank, so the field is
			// left unchanged.
			case BROWSE:

				FileDialog dlg = new FileDialog(getShell());
				String path = dlg.open();
				if (!StringUtils.isBlank(path)) {
					if (new File(path).exists()) {
						text_oc.setText(path);
					} else {
						MessageDialog.openWarning(getShell(), "Log in",
								"This path is not exist.");
					}
				}

				break;

			default:

				break;
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			super.widgetDefaultSelected(e);
		}

	}

	/**
	 * Meaningful after the dialog closes; it stays false if the user never logged in successfully.
	 */
	public boolean isCheck() {
		return this.isCheck;
	}

}
