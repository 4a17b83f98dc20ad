/*
 * Eclipse new-wizard that creates an application in a project, either from a quick-start template
 * or by building from a Git repository. addPages registers the name page, the version page and the
 * template page. performFinish takes the project name from the first page and the template,
 * parameters and build settings from page2, then routes by template type. The quick-start path
 * runs on the UI thread and returns true on success so the wizard closes. The build path runs on a
 * pool thread, makes performFinish return false, and closes the shell itself from the UI thread
 * once creation succeeds.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.ParameterModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Application_List;
import com.dallevel.mec.ui.view.ProjectView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.json.JSONObject;

public class MECNewApplicationWizard extends Wizard implements INewWizard {

	private MECNewApplicationWizardPage page;
	private MECNewApplicationWizardPage2 page2;
	private MECNewApplicationQuickStartWizardPage page2_quickstart;
	private MECNewApplicationWizardPage3 page3;
	private MECNewApplicationVersionSelect page_version;
	private ISelection selection;
	private String projectName;
	private MECNewApplicationWizardPage_custom page_;
	/**
	 * Static, so one value is shared by every wizard instance; both constructors reset it to
	 * false.
	 */
	public static boolean select;
	/**
	 * Constructor for MECNewApplicationWizard.
	 */
	public MECNewApplicationWizard() {
		super();
		setNeedsProgressMonitor(true);
		select = false;
	}

	/**
	 * Constructor for MECNewApplicationWizard with a project name.
	 */
	public MECNewApplicationWizard(String _name) {
		super();
		setNeedsProgressMonitor(true);
		// A non-blank name here makes addPages use the page constructor that takes the name; null
		// or blank falls back to the plain page.
		projectName = _name;
		select = false;
	}

	public boolean canFinish() {
		// Finish is disabled only while the first page is showing; on every later page it is
		// enabled whatever those pages hold.
		if(getContainer().getCurrentPage()==page){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		if( !StringUtils.isBlank(projectName) ){
			page = new MECNewApplicationWizardPage(selection, projectName);			
		}else{
			System.out.println("page1 open");
			page = new MECNewApplicationWizardPage(selection);
		}
		page_ = new MECNewApplicationWizardPage_custom(selection);
		page_version = new MECNewApplicationVersionSelect(selection);
		page2 = new MECNewApplicationWizardPage2(selection);
		page3 = new MECNewApplicationWizardPage3("");


		// Only these three pages are added, so the wizard runs name page, then version select,
		// then template page.
		addPage(page);
		addPage(page_version);
		addPage(page2);
	}



	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * Creates the application either from a quick start template or from a
	 * build template.
	 */
	public boolean performFinish() {
		boolean finish = false;
		getShell().setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_WAIT));
		final String projectName = page.getProjectName();
		final String templateName = page2.getFinaltemplate().getName();

		final String path = PathUtil.getOCHome();
		String type = page2.getFinaltemplate().getType();
        // checkParameters returns the name of a quick-start parameter left empty; a blank result
        // means none is empty. Otherwise the status names that parameter and finish stays false,
        // keeping the wizard open.
        String find_blaneValue_name = page2.getPage2_quickstartComposite().checkParameters();
        
		if(StringUtils.isBlank(find_blaneValue_name)){
			String secret = page2.getSecret();
        	// Parameters are updated before the "parameters" list is read from the child
        	// composite, so the list carries the values typed on the page.
        	page2.getPage2_quickstartComposite().updateParameters();
        	Composite quick_composite = page2.getPage2_quickstartComposite().getComposite_parameters_child();
        	List<ParameterModel> parameters = (List<ParameterModel>)quick_composite.getData("parameters");
        	JSONObject labels = page2.getPage2_quickstartComposite().getLabels();
        	
        	
			// Only the type "QUICKSTART" takes the quick-start path; any other type goes to the
			// build path, where finish stays false and the worker thread closes the shell.
			if(type.equals("QUICKSTART")) {
			
				System.out.println("projectName : "+projectName);
				System.out.println("templateName : "+templateName);
				System.out.println("parameter : "+parameters.size());
			
				finish = finishiQuickStartPage(projectName,templateName,parameters,labels,secret);
			}else {
				System.out.println("projectName : "+projectName);
				System.out.println("templateName : "+templateName);

				finishiPage2(path,templateName,projectName);
			}
		}else{
			page2.updateStatus(find_blaneValue_name+"'s value is empty.Please input value.");
		}

		return finish;
	}


	private boolean finishiQuickStartPage(String project, String templateName, List<ParameterModel> parameters,
			JSONObject labels, String secret) {
		boolean isClose = false;
		String result = OC_Application_List.createApplicationforQuickStart(project, templateName, parameters, labels,secret);
		
		// Failure only when the reply is neither valid JSON nor contains "Success". For example,
		// "Error: already exists" opens an error dialog and returns false, while a JSON reply
		// counts as success.
		if(!OCUtil.isJSONValid(result) && !result.contains("Success")) {
			EditorUtil.openErrorMessage(result);
		}else {
			
			page2.updateStatus(result);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// The view is looked up by its id and its tree rebuilt, so the new application is
			// listed there.
			ProjectView view = (ProjectView) page.findView("com.dallevel.mec.ui.view.ProjectView");
			view.createTreeItem();
			isClose = true;
		}
		return isClose;
	}

	private void finishiPage2(final String path , final String templateName,final String projectName) {
		final String appName = page2.getAppName();
		final String gitRepo = page2.getRepo();
		final String ref = page2.getRef();
		final String contextDir = page2.getContextDir();
		final boolean config = page2.getConfig();
		final boolean webhook = page2.getWebhook();
		final boolean image = page2.getBuildImage();

		// Creation starts only when printErrorMessage returns false.
		if(!page2.printErrorMessage()) {
			ExecutorService service = Executors.newCachedThreadPool();
			// The slow OCUtil call runs off the UI thread so the wizard stays responsive; every
			// widget access inside goes back through syncExec.
			Thread t1 = new Thread(()->{
				EditorUtil.changeCursorWait(getShell());
				String result = OCUtil.createApplication(path,projectName,appName, templateName,gitRepo,ref,contextDir,config,webhook,image);			

				// The check is a case-insensitive substring match, so output such as "Error from
				// server" shows on page2 and the arrow cursor is restored.
				if( result.toLowerCase().contains("error")) {					
					Display.getDefault().syncExec(()->{
						if( page2 != null) {
							page2.setErrorMessage(result);
						}
						getShell().setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_ARROW));
					});
				}else{
					// On success, the app environment is cleared and triggers are set with the
					// same project, app, template and build flags passed to createApplication.
					OCUtil.clearAppEnv();
					OCUtil.setTriggers(path,projectName,appName, templateName,config,webhook,image);	
					
					page2.getShell().getDisplay().syncExec(() -> {
	
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						ProjectView view = (ProjectView) page.findView("com.dallevel.mec.ui.view.ProjectView");
	
						view.createTreeItem();
						IEditorPart activeEditor = page.getActiveEditor();
						if(activeEditor instanceof ApplicationEditor) {						
							ApplicationEditor editor = (ApplicationEditor)activeEditor;	
							// The text of each selected tab in an open ApplicationEditor is passed
							// to EditorUtil.selectTabItem.
							for (TabItem tab : editor.getTabFolder().getSelection()) {
								EditorUtil.selectTabItem(tab.getText());
							}
						}
						// The shell is closed here because performFinish already returned false
						// for this path.
						getShell().close();
	
					});
				}
			});
			
			t1.setDaemon(true);
			service.execute(t1);
			// shutdown lets the queued task finish and stops the pool from taking new work.
			service.shutdown();
		}

	}

	/**
	 * The worker method. It will find the container, create the file if missing
	 * or just replace its contents, and open the editor on the newly created
	 * file.
	 */

	private void doFinish(String containerName, String fileName,
			IProgressMonitor monitor) throws CoreException {
		// create a sample file
		monitor.beginTask("Creating " + fileName, 2);
		// containerName is a workspace path; it must name an existing container or a CoreException
		// is thrown.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(containerName));
		if (!resource.exists() || !(resource instanceof IContainer)) {
			throwCoreException("Container \"" + containerName + "\" does not exist.");
		}
		IContainer container = (IContainer) resource;
		final IFile file = container.getFile(new Path(fileName));
		try {
			InputStream stream = openContentStream();
			// Existing files get their contents replaced and missing ones are created; the
			// monitor's two units are one for the write and one after the editor open is queued.
			if (file.exists()) {
				file.setContents(stream, true, true, monitor);
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
		} catch (IOException e) {
		}
		monitor.worked(1);
		monitor.setTaskName("Opening file for editing...");
		// Opening the editor is posted to the UI thread with asyncExec, so doFinish returns
		// without waiting for it.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page =
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
				}
			}
		});
		monitor.worked(1);
	}

	/**
	 * We will initialize file contents with a sample text.
	 */

	private InputStream openContentStream() {
		String contents =
			"This is the initial file contents for *.mpe file that should be word-sorted in the "
				+ "Preview page of the multi-page editor";
		// getBytes encodes with the platform's default charset.
		return new ByteArrayInputStream(contents.getBytes());
	}

	private void throwCoreException(String message) throws CoreException {
		IStatus status =
			new Status(IStatus.ERROR, "com.dallevel.mec.util", IStatus.OK, message, null);
		throw new CoreException(status);
	}

	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The stored selection is passed to every page constructor in addPages, so init must be
		// called before addPages.
		this.selection = selection;
	}
}
