/*
 * Shows a modeless, resizable dialog that saves the container image of the application given by
 * name into a chosen local directory under a user-entered name. createDialogArea builds the form,
 * starts initialize, which looks up the image URL on a pool thread and writes it into the
 * read-only Image field through syncExec, and then centres the shell. okPressed copies the field
 * values into instance fields on the UI thread and validates them. It then hands
 * DockerUtil.downloadDockerImage to a background thread that disables OK and Cancel first and
 * closes the dialog when the call returns.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.model.service.ServiceModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.DockerUtil;

import java.util.List;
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

public class ExportDialog extends Dialog {

	private Text txt_Image;
	private Text txtPath;	

	/**
	 * Name of the selected application; used both to look up its image URL and as the source of
	 * the download.
	 */
	private String name;
	
	public ExportDialog(Shell parentShell, String _name) {
		super(parentShell);
		// MODELESS keeps the rest of the workbench usable while the dialog, and a running
		// download, are open.
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE | SWT.RESIZE);
		this.name = _name;
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Export Dialog");
		
		// Fixed starting size, which initializeBounds then centres on the monitor.
		shell.setSize(457, 310);
		
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) composite.getLayout();
		gridLayout.numColumns = 2;
		
		Composite composite__title = new Composite(composite, SWT.NONE);
		composite__title.setLayout(new GridLayout(1, false));
		GridData gd__title = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		composite__title.setLayoutData(gd__title);
		
		Label lblNewLabel = new Label(composite__title, SWT.NONE);
		GridData gd_lblNewLabel = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
		lblNewLabel.setLayoutData(gd_lblNewLabel);
		lblNewLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lblNewLabel.setText("Export Dialog");
		
		Label lblNewLabel_1 = new Label(composite__title, SWT.NONE);
		lblNewLabel_1.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblNewLabel_1.setText("export selected application's image");
				
		Composite composite_1 = new Composite(composite, SWT.NONE);
		// Three columns so the Path row can hold its text field plus the Browse button, while the
		// Name and Image fields span the last two.
		composite_1.setLayout(new GridLayout(3, false));
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		composite_1.setLayoutData(gd_composite_1);	
		
		Label lblName = new Label(composite_1, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name:");
		
		txt_name = new Text(composite_1, SWT.BORDER);
		GridData gd_txt_name = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		txt_name.setLayoutData(gd_txt_name);
		
		Label lblname = new Label(composite_1, SWT.NONE);
		lblname.setText("Image");
		   
		txt_Image = new Text(composite_1, SWT.BORDER);
		// Filled only by initialize from the looked-up URL, so the user can't edit it.
		txt_Image.setEditable(false);
		GridData gd_txt_Image = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		txt_Image.setLayoutData(gd_txt_Image);
		
		Label lblPath = new Label(composite_1, SWT.NONE);
		lblPath.setText("Path");
		
		txtPath = new Text(composite_1, SWT.BORDER);
		GridData gd_txtPath = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtPath.setLayoutData(gd_txtPath);
		
		Button btnNewButton = new Button(composite_1, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(getShell());
				String open = dirDialog.open();
				// open() returns null when the directory dialog is cancelled; isBlank covers that
				// case and keeps the current path.
				if ( !StringUtils.isBlank(open) ) {
					txtPath.setText(open);
				}
			}
		});
		btnNewButton.setText("Browse...");
	
		
		initialize();
		// Centers on the shell's own monitor. For example, a 1920x1080 monitor at 0,0 with the
		// 457x310 shell gives x=731, y=385.
		initializeBounds();

		
		return composite;
	}
	

	private List<ServiceModel> services=null;
	private Text txt_name;
	/**
	 * oc_path, downloadPath and img_name are snapshots taken in okPressed on the UI thread, so the
	 * download thread reads plain strings instead of widgets.
	 */
	private String oc_path;
	private String downloadPath;
	private String img_name;
	
	public void initialize() {
		
		ExecutorService executor_initialize = Executors.newCachedThreadPool();
		
		
		Thread preparation_initialize = new Thread(()->{

			String oc_path = PathUtil.getOCHome();
			
			// Runs off the UI thread; only the setText below goes back through syncExec.
			String imageUrl = DockerUtil.getSelectedAppImageUrl(oc_path, name);
			
			txt_Image.getDisplay().syncExec(()->{
				txt_Image.setText(imageUrl);
			});
		} );

		preparation_initialize.setDaemon(true);
		executor_initialize.execute(preparation_initialize);
		
		/* Shutdown executors */
		executor_initialize.shutdown();
		
		
	}

	/**
	 * Has the same signature as JFace Window.initializeBounds, so besides the direct call in
	 * createDialogArea it also takes that method's place when the window is created.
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
	
	@Override
	protected void okPressed() {
		
		// Read here, before validation and before the worker starts, because SWT widgets may only
		// be queried on the UI thread.
		oc_path = PathUtil.getOCHome();
		downloadPath = txtPath.getText();
		img_name = txt_name.getText();

		if(checkValues()) {
			ExecutorService executor_initialize = Executors.newCachedThreadPool();

			Thread preparation_initialize = new Thread(()->{
				

				EditorUtil.changeCursorWait(txtPath);
				// Both buttons are disabled before the download, so OK can't start a second
				// download and Cancel can't close the dialog partway through.
				txt_Image.getDisplay().syncExec(()->{
					getOKButton().setEnabled(false);
					getCancelButton().setEnabled(false);			
				});

				// Blocks this worker thread until the download call returns, while the UI stays
				// responsive.
				DockerUtil.downloadDockerImage(oc_path, name ,downloadPath, img_name);

				EditorUtil.changeCursorArrow(txtPath);
				txt_Image.getDisplay().syncExec(()->{				
					// close() must run on the UI thread, hence the second syncExec.
					close();
				});
					
			} );

			preparation_initialize.setDaemon(true);
			executor_initialize.execute(preparation_initialize);
			
			/* Shutdown executors */
			executor_initialize.shutdown();
				
		}
	}
	
	
	/**
	 * Both name and path need non-whitespace text; the Image field is not checked.
	 */
	private boolean checkValues() {
		if(StringUtils.isBlank(txt_name.getText())) {
			EditorUtil.openWarningMessage("Please input name.");
			return false;
		}
		
		if(StringUtils.isBlank(txtPath.getText())) {
			EditorUtil.openWarningMessage("Please input path.");
			return false;
		}
		
	
		return true;
	}
}
