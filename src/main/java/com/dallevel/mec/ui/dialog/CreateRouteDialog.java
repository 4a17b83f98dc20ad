/*
 * Collects a route name, path, service and target port, then creates the route through
 * OC_Service_Util.createRoute when OK is pressed. createDialogArea builds the form and calls
 * initialize, which fetches the services on a pool thread and fills the service combo back on the
 * UI thread with syncExec. Each combo entry carries its comma-separated port list as widget data
 * keyed by the service name. Choosing a service, or the preselected name matching one, rebuilds
 * the port combo from that data. On OK, a result containing "invalid" in any letter case keeps the
 * dialog open with an error box, and any other result selects the service in the ApplicationEditor
 * and closes the dialog.
 */
package com.dallevel.mec.ui.dialog;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.service.ServiceModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OC_Service_Util;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateRouteDialog extends Dialog {

	private Text txt_name;
	private Text txtPath;
	private Combo combo_svc;
	private Combo combo_target;
	
	private ApplicationEditor appEditor;

	/**
	 * Service name to preselect once the services have loaded; initialize passes it to
	 * combo_svc.setText.
	 */
	private String name;
	
	public CreateRouteDialog(Shell parentShell, String _name, ApplicationEditor _appEditor) {
		super(parentShell);
		
		this.name = _name;
		this.appEditor = _appEditor;
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Create Routes");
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
		lblNewLabel.setText("Create Route");
		
		Label lblNewLabel_1 = new Label(composite__title, SWT.NONE);
		lblNewLabel_1.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblNewLabel_1.setText("Routing is a way to make your application publicly visible.");
				
		Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayout(new GridLayout(2, false));
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		composite_1.setLayoutData(gd_composite_1);
		
		Label lblname = new Label(composite_1, SWT.NONE);
		lblname.setText("*Name");
		
		txt_name = new Text(composite_1, SWT.BORDER);
		GridData gd_txt_name = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txt_name.setLayoutData(gd_txt_name);
		
		Label lblPath = new Label(composite_1, SWT.NONE);
		lblPath.setText("Path");
		
		txtPath = new Text(composite_1, SWT.BORDER);
		GridData gd_txtPath = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		txtPath.setLayoutData(gd_txtPath);
		// Starts at "/" so the path has a value even if the user never edits it.
		txtPath.setText("/");
		
		Label lblservice = new Label(composite_1, SWT.NONE);
		lblservice.setText("*Service");
		
		// Read-only, so its text can only be one of the loaded service names or empty, which is
		// what checkValues relies on.
		combo_svc = new Combo(composite_1, SWT.READ_ONLY);
		GridData gd_combo_svc = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		combo_svc.setLayoutData(gd_combo_svc);
		
		Label lblTargetPort = new Label(composite_1, SWT.NONE);
		lblTargetPort.setText("Target Port");
		
		combo_target = new Combo(composite_1, SWT.READ_ONLY );
		GridData gd_combo_target = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		combo_target.setLayoutData(gd_combo_target);
		// The target ports follow the service the user chooses.
		combo_svc.addListener(SWT.Selection, e -> {
			// Cleared first so ports from a previously chosen service don't pile up; for data
			// "8080/TCP,8443/TCP" the items become "8080" and "8443", and "8080" is selected.
			combo_target.removeAll();
			for (String port : ((String) combo_svc.getData(combo_svc.getText())).split(","))
				combo_target.add(port.replace("/TCP", ""));
			combo_target.select(0);
		});

		// Called last so every combo exists before the background fill touches them.
		initialize();
		
		return composite;
	}
	
	/**
	 * Written by the loading thread and read inside syncExec; it stays null until getServices
	 * returns.
	 */
	private List<ServiceModel> services=null;
	
	public void initialize() {
		
		ExecutorService executor_initialize = Executors.newCachedThreadPool();
 			
		Thread preparation_initialize = new Thread(()->{

			// Runs on the pool thread, so the oc lookup and the service query don't block the UI.
			String oc_path = PathUtil.getOCHome();
			services = OC_Service_Util.getServices(oc_path);
		
			// syncExec runs the block on the UI thread, where SWT widgets must be touched, and
			// holds the worker until it finishes.
			combo_target.getDisplay().syncExec(()->{
				for(ServiceModel service:services) {
					this.combo_svc.add(service.getName());
					// Stores the raw port string, e.g. "8080/TCP,8443/TCP", under the service name
					// so the selection listener and the code below can look it up by the combo
					// text.
					this.combo_svc.setData(service.getName(), service.getPorts());
				}
				this.combo_svc.setText(name);
				
				// If name matched no service, the text stays empty and getData returns null: the
				// ports are filled once the user chooses a service.
				String ports = (String) this.combo_svc.getData(this.combo_svc.getText());
				if (ports == null)
					return;

				String[] ports_array = ports.split(",");
				
				for(String port:ports_array) {
					this.combo_target.add(port.replace("/TCP", ""));
				}
				// Selects the first port, so the target combo has a choice as soon as ports are
				// present.
				this.combo_target.select(0);
	        });
		} );

		preparation_initialize.setDaemon(true);
		// The Thread object is handed to the pool as a Runnable; the shutdown right after lets
		// this one task finish and then releases the pool's threads.
		executor_initialize.execute(preparation_initialize);
		
		/* Shutdown executors */
		executor_initialize.shutdown();
	}
	
	
	@Override
	protected void okPressed() {
		
		boolean isOk = false;
		
		if(checkValues()) {
			
			String oc_path = PathUtil.getOCHome();
			String name = this.txt_name.getText();
			String path = this.txtPath.getText();
			String service = this.combo_svc.getText();
			String port = this.combo_target.getText();
			
			EditorUtil.changeCursorWait(combo_svc);
			
			// Called synchronously on the UI thread; the wait cursor set above and reset below
			// spans the time it blocks.
			String result = OC_Service_Util.createRoute(oc_path, name, service, path, port);
			
			// Success is judged only by the text: any output without "invalid", in any case,
			// counts as created, and the editor is pointed at the service.
			if(!result.toLowerCase().contains("invalid")) {
				appEditor.selectServiceItem(service);
				isOk = true;
			}
			else {
				isOk = false;
			}
			
			EditorUtil.changeCursorArrow(combo_svc);
			// Only on success is the dialog closed through super.okPressed; on failure the form
			// stays filled so the user can correct it after reading the error box.
			if(isOk) {
				super.okPressed();
			}else {
				EditorUtil.openErrorMessage(result);
			}
		}
	}
	
	/**
	 * Name and service are required, as the labels marked * show; path and target port may be
	 * empty and are passed on as they are.
	 */
	private boolean checkValues() {
		if(StringUtils.isBlank(txt_name.getText())) {
			EditorUtil.openWarningMessage("Please input name.");
			return false;
		}
		
		if(StringUtils.isBlank(combo_svc.getText())) {
			EditorUtil.openWarningMessage("Please select service.");
			return false;
		}
		return true;
	}
}
