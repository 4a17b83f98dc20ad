package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.util.application.OCUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class EnvironmentWizard extends Wizard implements INewWizard {
	private EnvironmentWizardPage page;
	private ISelection selection;
	
	private String name;
	private String value; 
	
	/**
	 * Constructor for EnvironmentWizard.
	 */
	public EnvironmentWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Edits an entry: the page starts with the given name and value.
	 */
	public EnvironmentWizard(String _name, String _value) {
		super();
		setNeedsProgressMonitor(true);
		name = _name;
		value = _value;
	}
	
	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new EnvironmentWizardPage(selection, name, value);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Sets the entered environment variable if a name was given.
	 */
	public boolean performFinish() {
		boolean isPerform = false;
		final String _name = page.getName();
		final String _value = page.getValue();
		if (StringUtils.isBlank(_name)) {
			page.setErrorMessage("Please input environment name.");
		} else {
			isPerform = true;
			// The value is passed as entered, so an empty value is set as-is; only the name must
			// be non-blank.
			if (name != null)
				OCUtil.removeEnvBykey(name);
			OCUtil.setEnv(_name, _value);
		}
		return  isPerform;
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
