package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.view.ProjectView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a project on the cluster from the name, display name and description of its page, then
 * refreshes the Project view.
 */
public class MECNewProjectWizard extends Wizard implements INewWizard {
	private MECNewProjectWizardPage page;
	private ISelection selection;

	public MECNewProjectWizard() {
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page = new MECNewProjectWizardPage(selection);
		addPage(page);
	}

	/**
	 * A blank name, or one oc refuses (its reason shown), keeps the wizard open; otherwise the
	 * project is created and the tree reloaded.
	 */
	public boolean performFinish() {
		// checkProjectName returns true when the name cannot be used.
		if (page.checkProjectName())
			return false;
		String result = OCUtil.createProject(PathUtil.getOCHome(), page.getProjectName(), page.getDisplayName(), page.getDescription());
		// Success is known only from oc's message. NOWUSING must be lower case, since only the
		// result is lowered.
		if (!result.toLowerCase().contains(OCUtil.NOWUSING)) {
			MessageDialog.openWarning(getShell(), "Warning", result.trim());
			return false;
		}
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The view is found by id; when the Project view is not open, nothing is refreshed.
		ProjectView view = (ProjectView) workbenchPage.findView("com.dallevel.mec.ui.view.ProjectView");
		if (view != null)
			view.createTreeItem();
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
