/*
 * Shows a preference page where the user picks a chrome driver executable, whose path is kept in
 * the plugin preference store under the key "chromepath". createContents builds one row with a
 * label, a read-only text field and a Browse button, then loads the stored path. Because the field
 * is read-only, its text changes only through that load, Browse or Restore Defaults. The modify
 * listener copies every change into cpsLocation. Pressing OK saves the path and calls
 * NGINXUtil.KillNginx() before the base class completes.
 */
package com.dallevel.mec.ui.preference;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.NGINXUtil;
import com.dallevel.mec.ui.util.PathUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences Page for settings. 
 *
 */
public class MECPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private Text textLocation;
	private Button buttonBrowse;
	private String cpsLocation;
	private boolean okay;
	private GridData gd_lblchrome;

	public MECPreferencePage() {
		// This is the plugin's store, the same one the other methods reach through
		// COREPlugin.getDefault().
		setPreferenceStore(COREPlugin.getDefault().getPreferenceStore());

		setDescription("A preference page for Chrome Driver");
	}
	
	public void init(IWorkbench workbench) {
		
	}
	
	/**
	 * Clears the stored "chromepath" key, the one the page shows and saves.
	 */
	protected void performDefaults() {
		super.performDefaults();
		COREPlugin.getDefault().getPreferenceStore().setValue("chromepath", "");
		textLocation.setText("");
	}
	
	public boolean performOk() {
		// Returning false keeps the page open; nothing is stored when the path is empty or only
		// whitespace.
		if (StringUtils.isBlank(textLocation.getText())) {
			EditorUtil.openWarningMessage("Please enter chrome driver path.");
			return false;
		}
		
		COREPlugin.getDefault().getPreferenceStore().setValue("chromepath",textLocation.getText());
		
		NGINXUtil.KillNginx();
		
		return super.performOk();
	}

	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;

		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The three columns hold the label, text field and Browse button on one row.
		group.setLayout(new GridLayout(3, false));

		Label lblchrome = new Label(group, SWT.NONE);
		gd_lblchrome = new GridData();
		

		gd_lblchrome.grabExcessHorizontalSpace = true;
		gd_lblchrome.horizontalAlignment = SWT.FILL;
		gd_lblchrome.widthHint = 114;
		lblchrome.setLayoutData(gd_lblchrome);
		lblchrome.setText("&Chrome Driver Path: ");

		textLocation = new Text(group, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 200;
		textLocation.setLayoutData(gd);
		// Registered before initialize sets the text, so the loaded path also reaches cpsLocation.
		textLocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				changed();
			}
		});

		buttonBrowse = new Button(group, SWT.PUSH);
		buttonBrowse.setText("Browse...");
		buttonBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});
		
		initialize();

		return container;
	}

	/**
	 * Initializes for settings load
	 */
	private void initialize() {
		
		// Set chrome driver path from the preference store
		textLocation.setText(COREPlugin.getDefault().getPreferenceStore().getString("chromepath"));
	}

	private void changed() {
		setCpsLocation(textLocation.getText());
	}


	/**
	 * Opens a file chooser at the current path and accepts only a file named exactly
	 * "chromedriver.exe" or "chromedriver". Cancelling changes nothing.
	 */
	private void handleBrowse() {
		FileDialog dd = new FileDialog(getControl().getShell(), SWT.OPEN);
		dd.setText("Select location");

		String prevResourceName = textLocation.getText();
		dd.setFilterPath(prevResourceName);
		String location = dd.open();
		
		// Accept only the chrome driver executable
		if (location != null) {
			File file = new File(location);
			// The name match is exact and case-sensitive: "/opt/bin/chromedriver" is accepted,
			// while "ChromeDriver.exe" or "chromedriver.zip" shows a warning and leaves the field
			// unchanged.
			if (file.getName().equals("chromedriver.exe") || file.getName().equals("chromedriver"))
				textLocation.setText(location);
			else
				MessageDialog.openWarning(getShell(), "Warning", "This file is invalid");
		}
	}

	public String getCpsLocation() {
		// Falls back to the oc home path while no text change has been recorded; once the modify
		// listener runs, the field's text is returned instead.
		if (cpsLocation == null) {
			cpsLocation = PathUtil.getOCHome();
		}
		
		return cpsLocation;
	}

	public void setCpsLocation(String cpsLocation) {
		this.cpsLocation = cpsLocation;
	}
	
	public boolean isOkay() {
		return this.okay;
	}
	
	public void setOkay(boolean okay) {
		this.okay = okay;
	}
	
}
