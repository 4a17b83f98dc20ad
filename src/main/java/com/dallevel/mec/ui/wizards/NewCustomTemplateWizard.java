/*
 * Registers a custom template from a local file under a name the user types, using the single page
 * that addPages adds. performFinish reads the name and path from that page, rewrites the file
 * through FileUtil.UpdateFile, and checks the name against the list OCUtil.getTemplate returns for
 * the OC home path. If the name is new, it creates the template and succeeds unless the output
 * mentions "error". If the name already exists, a pooled worker runs a login command and opens
 * MECNewApplicationWizard on the UI thread, then deletes the rewritten file; addPages must run
 * before performFinish, because performFinish reads page.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.FileUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class NewCustomTemplateWizard extends Wizard implements INewWizard {
	private NewCustomTemplateWizardPage page;
	private ISelection selection;
	private String projectName;
	/**
	 * The constructor.
	 * 
	 */
	public NewCustomTemplateWizard() {
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * The constructor.
	 * 
	 */
	public NewCustomTemplateWizard(String projectName) {
		setNeedsProgressMonitor(true);
		this.projectName = projectName;
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		page = new NewCustomTemplateWizardPage(selection);
		addPage(page);
	}

	/**
	 * Result returned by performFinish; it starts false and is only ever set to true, never reset,
	 * on this instance.
	 */
	private boolean isPerform = false;
	private String template_path;
	private String name;
	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * Creates the template from the selected file; if a template with the same
	 * name already exists, logs in and opens the new application wizard instead.
	 */
	public boolean performFinish() {
		EditorUtil.changeCursorWait(page.getShell());
		// Runs on the display thread so both fields are read from the page widgets before any
		// validation below.
		page.getShell().getDisplay().syncExec(() -> {
			name = page.getName();
			template_path = page.getPath();
		});
			// A blank name or path shows the error on the page and leaves isPerform as it was, so
			// the wizard stays open while it is still false.
			if(StringUtils.isBlank(name)) {
				page.setErrorMessage("Please enter a template name.");
			} else {
				if(StringUtils.isBlank(template_path)) {
					page.setErrorMessage("Please enter a template file.");
				} else {
								// The returned path is what createTemplate receives, and it is the
								// file the worker deletes in the existing-name branch.
								String tempjson_path = FileUtil.UpdateFile(template_path, name);
								boolean check_name = false;
								List<String> templates =  OCUtil.getTemplate(PathUtil.getOCHome());
								// Exact, case-sensitive match: "MyTpl" does not match "mytpl", so
								// that case takes the create branch.
								for(String template:templates) {
									if(template.equals(name)) {
										check_name = true;
									}
								}
								if(!check_name) {
									String result = OCUtil.createTemplate(PathUtil.getOCHome(), tempjson_path);
									// Failure is judged only from the text: output such as "Error:
									// already exists" matches in any case, shows the message and
									// leaves isPerform unchanged.
									if(result.toLowerCase().contains(("error"))) {
										EditorUtil.openErrorMessage(result);
									} else {
										isPerform = true;
									}
								} else {
									
									// An existing name still counts as success, so the wizard
									// closes while the worker goes on to open the application
									// wizard.
									isPerform = true;
									final String oc_path = PathUtil.getOCHome();
									ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
									
									// The pool runs this object as a Runnable. Because syncExec
									// blocks the worker until the login and the dialog return, the
									// file is deleted only after the new dialog closes.
									final Thread thread = new Thread(()->{
										PlatformUI.getWorkbench().getDisplay().syncExec(() -> { 
											// The login user is read from the plugin preference
											// key "user_name" and joined into the command string.
											String username = COREPlugin.getDefault().getPreferenceStore().getString("user_name");
											OCUtil.getCmd(oc_path +" login -u "+username);
											final MECNewApplicationWizard wizard = new MECNewApplicationWizard();
											WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard);
											dialog.open();
										});
										
										File del_file = new File(tempjson_path);
										if(del_file.exists())
											del_file.delete();
									});
									thread.setDaemon(true);
									try {
										newCachedThreadPool.awaitTermination(30000, TimeUnit.NANOSECONDS);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									newCachedThreadPool.execute(thread);
									// shutdown lets the queued worker finish but takes no new
									// tasks.
									newCachedThreadPool.shutdown();
								}
				}
			}
			// The arrow cursor is restored on every path, including validation failures.
			EditorUtil.changeCursorArrow(page.getShell());
			return isPerform;
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
