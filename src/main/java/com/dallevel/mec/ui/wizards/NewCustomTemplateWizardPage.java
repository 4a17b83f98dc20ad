/*
 * A wizard page that collects a template name and a local template file path, plus a settings
 * button that opens TemplateSettingDialog. The page starts incomplete, and only the browse button
 * marks it complete, once the chosen file exists. createControl also resizes the shell and centres
 * it on its monitor. getName and getPath read the text widgets directly, so they work only after
 * createControl has run.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.dialog.TemplateSettingDialog;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.FileUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

public class NewCustomTemplateWizardPage extends WizardPage {
	private ISelection selection;
	private HashMap<String, String> templateMap;
	private String projectName;
	private Text text;
	private Text text_name;

	/**
	 * Create the wizard.
	 */
	public NewCustomTemplateWizardPage(ISelection selection) {
		super("wizardPage");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.dallevel.mec.ui", "icons/mec.png"));
		setTitle("Create Custom Template");
		setDescription("Please select local template.");
		this.selection = selection;
		// Finish stays disabled until a browsed file exists; typing into the path field by hand
		// does not change completion.
		setPageComplete(false);
	}

	/**
	 * Create the wizard.
	 */
	public NewCustomTemplateWizardPage(ISelection selection, String projectName) {
		// Same as the first constructor but with application titles and a stored projectName.
		super("wizardPage");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.dallevel.mec.ui", "icons/mec.png"));
		setTitle("Create Application");
		setDescription("Please select an image or template");
		this.selection = selection;
		this.projectName = projectName;
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		// Three columns: the two empty labels fill the first two cells of the first row, so the
		// settings button lands right-aligned in the third.
		container.setLayout(new GridLayout(3, false));
		
		new Label(container, SWT.NONE);
		
		new Label(container, SWT.NONE);
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gd_composite = new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1);
		// Fixes the settings button row at 21 pixels high.
		gd_composite.heightHint = 21;
		composite.setLayoutData(gd_composite);
		
		Button btnSettings = new Button(composite, SWT.NONE);
		btnSettings.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/settings.png"));
		btnSettings.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The wait cursor is shown while the dialog is built and opened, and restored once
				// open returns.
				EditorUtil.changeCursorWait(getShell());
				TemplateSettingDialog dlg = new TemplateSettingDialog(getShell());
				dlg.open();
				EditorUtil.changeCursorArrow(getShell());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label lblName = new Label(container, SWT.NONE);
		lblName.setText("name: ");

		text_name = new Text(container, SWT.BORDER);
		// The name field spans the two columns after its label, while the path row uses one column
		// for the field and one for the browse button.
		text_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblOpenshiftProject = new Label(container, SWT.NONE);
		lblOpenshiftProject.setText("template file path:");

		text = new Text(container, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBrowseFileSystem = new Button(container, SWT.NONE);
		btnBrowseFileSystem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String path = FileUtil.openFileDialog(getShell());

				// A blank result, for example a cancelled dialog, changes nothing. An existing
				// file fills the field and completes the page; a missing one shows an error and
				// makes the page incomplete.
				if (!StringUtils.isBlank(path)) {
					if (new File(path).exists()) {
						text.setText(path);
						setPageComplete(true);
					}
					else {
						setErrorMessage("This file is not exist.");
						setPageComplete(false);
					}
				}
			}
		});
		btnBrowseFileSystem.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnBrowseFileSystem.setText("Browse File System...");

		// The size is set first because initializeBounds centres using the shell's current bounds.
		getShell().setSize(580, 360);
		initializeBounds();

	}

	/**
	 * Centres on the monitor the shell is currently on, not always the primary one, despite the
	 * variable name.
	 */
	protected void initializeBounds(){
		Shell shell = getShell();
		   Monitor primary = shell.getMonitor();
		   Rectangle bounds = primary.getBounds();
		   Rectangle rect = shell.getBounds();

		   // Centres the shell on its current monitor. For example, on a 1920x1080 monitor at 0,0,
		   // a 580x360 shell lands at 670,360.
		   int x = bounds.x + (bounds.width - rect.width) / 2;
		   int y = bounds.y + (bounds.height - rect.height) / 2;

		   shell.setLocation(x, y);
	}
	/**
	 * Returns the raw field text, which may have been typed and never checked for existence.
	 */
	public String getPath() {
		return text.getText();
	}
	
	public String getName() {
		return text_name.getText();
	}
	
}
