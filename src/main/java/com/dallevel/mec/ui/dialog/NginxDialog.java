/*
 * Builds the nginx settings dialog: a directory chosen by hand or with Browse, a proxy pass, and a
 * port that starts at 80. The shell is centered on its monitor. On OK the entries are copied into
 * fields on the UI thread and checked. Then a pool thread disables OK and Cancel, kills the
 * running nginx, starts it again with the new proxy and port, and closes the dialog. Every widget
 * step inside that thread goes through the display's syncExec; the wait cursor is handled by
 * EditorUtil.changeCursorWait.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.NGINXUtil;
import com.dallevel.mec.ui.util.PathUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class NginxDialog extends Dialog {
	private Text txt_Port;
	private Text txtNginxPath;

	private Text txt_Proxy;

	private String oc_path,nginx_path,proxy,port;

	public NginxDialog(Shell parentShell) {
		super(parentShell);
		// DIALOG_TRIM plus RESIZE gives a title bar, close box and a resizable frame.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Nginx Setting Dialog");
		// This fixed size is what initializeBounds uses as the shell's width and height when
		// centering.
		shell.setSize(457, 290);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(1, false));
		
		Composite composite__title = new Composite(composite, SWT.NONE);
		composite__title.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		composite__title.setLayout(new GridLayout(1, false));
		
		Label lblNewLabel = new Label(composite__title, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		lblNewLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lblNewLabel.setText("Nginx Setting Dialog");
		
		Label lblNewLabel_1 = new Label(composite__title, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1));
		lblNewLabel_1.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblNewLabel_1.setText("set for starting nginx");
		
		Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite_1.setLayout(new GridLayout(3, false));
		
		Label lblPath = new Label(composite_1, SWT.NONE);

		lblPath.setText("Nginx dir path:");
		
		txtNginxPath = new Text(composite_1, SWT.BORDER);
		txtNginxPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnNewButton = new Button(composite_1, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(getShell());
				String open = dirDialog.open();
				if (!StringUtils.isBlank(open)) {
					txtNginxPath.setText(open);
				}
			}
		});
		btnNewButton.setText("Browse...");
		
		Label lblProxyPass = new Label(composite_1, SWT.NONE);
		lblProxyPass.setText("Proxy Pass:");
		
		txt_Proxy = new Text(composite_1, SWT.BORDER);
		txt_Proxy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblname = new Label(composite_1, SWT.NONE);
		lblname.setText("Port:");
		
		txt_Port = new Text(composite_1, SWT.BORDER);
		txt_Port.setText("80");
		txt_Port.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Called here after configureShell has sized the shell. The method also overrides
		// Window.initializeBounds, so JFace calls it again during create, replacing the default
		// size-and-location step.
		initializeBounds();

		return composite;
	}

	protected void initializeBounds() {
		Shell shell = getShell();
		Monitor primary = shell.getMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();

		// Example: a 1920x1080 monitor at (0,0) and a 457x290 shell give x = (1920-457)/2 = 731
		// and y = (1080-290)/2 = 395.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shell.setLocation(x, y);
	}

	@Override
	protected void okPressed() {
		// Widget values are read here on the UI thread, so the background task only uses the
		// copied strings.
		oc_path = PathUtil.getOCHome();
		nginx_path = txtNginxPath.getText();
		proxy = txt_Proxy.getText();
		port = txt_Port.getText();
		// When checkValues fails, a warning is shown and the dialog stays open with nothing
		// started.
		if (checkValues()) {
			ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
			Thread thread = new Thread(() -> {
				EditorUtil.changeCursorWait(txtNginxPath);
				// syncExec waits until both buttons are disabled, so OK cannot be pressed again
				// while nginx restarts.
				txtNginxPath.getDisplay().syncExec(()->{
					getOKButton().setEnabled(false);
					getCancelButton().setEnabled(false);
				});
				// kill current nginx and start new one
				NGINXUtil.KillNginx();
				// Runs after KillNginx on the same thread, so the new nginx starts only once the
				// kill call has returned.
				NGINXUtil.UpdateProxyPathAndStart(nginx_path, proxy, port);

				// super.okPressed is never called; the dialog is closed on the UI thread once the
				// restart call returns.
				txtNginxPath.getDisplay().syncExec(()->close());
			});
			thread.setDaemon(true);
			cachedThreadPool.execute(thread);
			cachedThreadPool.shutdown();
		}

	}
	
	// check ui values
	private boolean checkValues() {
		// Proxy is checked before path, and only the first blank one is reported; the port is
		// passed on as typed.
		if (StringUtils.isBlank(txt_Proxy.getText())) {
			EditorUtil.openWarningMessage("Please input name.");
			return false;
		}

		if (StringUtils.isBlank(txtNginxPath.getText())) {
			EditorUtil.openWarningMessage("Please input path.");
			return false;
		}

		return true;
	}

}
