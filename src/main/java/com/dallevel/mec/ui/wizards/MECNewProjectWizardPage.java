/*
 * Builds a wizard page that asks for a project's name, display name and description in one column
 * of labeled fields. Each change to the name field copies the whole name into the display name
 * field. checkProjectName shows a warning and returns true when the name is blank, so true means
 * the name is not usable. The getters read the live text of the fields, so they work only after
 * createControl has built them.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.COREPlugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class MECNewProjectWizardPage extends WizardPage {
	private ISelection selection;
	private int width;

	private int height;
	private int itemRowHeight;
	private int rowWidth;
	private int maxResultsDisplayed;

	private Map<String, Composite> rows = new HashMap<>();

	private HashMap<String, String> templateMap;
	private HashMap<String, String> quickTemplateMap;

	private Text txt_name;
	private Text txtMyProject;
	private Text txtAShortDescription;
	/**
	 * Create the wizard page
	 */
	public MECNewProjectWizardPage(ISelection selection) {
		super("wizardPage");
		setMessage("Create New Project");
		setTitle("Create New Project Wizard");
		setDescription("create New Project");
		// Uses the descriptor registered under "computing" as the page's image.
		setImageDescriptor(COREPlugin.getImageDescriptor("computing"));
		this.selection = selection;
	}


	/**
	 * Create contents of the wizard page
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Label lblname = new Label(container, SWT.NONE);
		// The font is looked up by a face name, at 11 points in normal style.
		lblname.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblname.setText("*Name");

		txt_name = new Text(container, SWT.BORDER);
		txt_name.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		txt_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		// The message is only a hint shown while the field is empty; it is not its value, so an
		// untouched field returns "" from getProjectName.
		txt_name.setMessage("my-project");
		txt_name.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Every change replaces the whole display name, so anything typed there is lost on
				// the next keystroke in the name field; clearing the name also clears the display
				// name.
				txtMyProject.setText(txt_name.getText());

			}
		});

		Label lblAUniqueName = new Label(container, SWT.NONE);
		lblAUniqueName.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		lblAUniqueName.setText("A unique name for the project");

		final Label lblDisplayName = new Label(container, SWT.NONE);
		lblDisplayName.setFont(SWTResourceManager.getFont("\ufffd\uad79\ufffd\ub2ce \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblDisplayName.setText("Display Name");

		txtMyProject = new Text(container, SWT.BORDER);
		txtMyProject.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		txtMyProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtMyProject.setMessage("My Project");

		final Label lblDescription = new Label(container, SWT.NONE);
		lblDescription.setText("Description");

		// Wraps long text and adds a vertical scroll bar.
		txtAShortDescription = new Text(container, SWT.WRAP | SWT.V_SCROLL |SWT.BORDER);
		txtAShortDescription.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		// Filling and grabbing space in both directions lets the description take the height left
		// below the other fields.
		txtAShortDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		txtAShortDescription.setMessage("A short description.");

	}
	
	/**
	 * Returns true only when the name is blank. For example, "" or "   " shows the warning and
	 * returns true, while "app" returns false with no dialog.
	 */
	public boolean checkProjectName(){
		boolean checkName = false;
		
		String name = txt_name.getText();

		if(StringUtils.isBlank(name)){
			// The dialog opens on this page's shell and blocks until it is closed, before the
			// method returns.
			MessageDialog.openWarning(getShell(), "Warning", "Project name is empty.");
			checkName = true;
		}
		
		return checkName;
	}
	
	public String getProjectName(){
		return txt_name.getText();
	}
	
	public String getDisplayName(){
		return txtMyProject.getText();
	}

	public String getDescription(){
		return txtAShortDescription.getText();
	}

}
