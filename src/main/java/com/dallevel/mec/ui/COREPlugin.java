/*
 * Activates an Eclipse UI bundle and holds its shared state in static fields. start() stores the
 * instance, registers image descriptors under short keys and creates two model objects and a
 * cached thread pool. It then queues a login dialog on the UI thread and adds a workspace listener
 * that closes a project's editors before the project is deleted. Finally it opens a terminal and
 * registers a workbench listener that runs cleanup at shutdown. The static accessors return null
 * until start() has run, and patch_ServiceProfile polls in the background on a pool of its own.
 */
package com.dallevel.mec.ui;

import com.dallevel.mec.ui.dialog.MecLoginDialog;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.imagestreams.ImageStreamsModel;
import com.dallevel.mec.ui.util.NGINXUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.TerminalUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.view.ProjectView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.smartcardio.CardException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.json.JSONObject;
import org.osgi.framework.BundleContext;

public class COREPlugin extends AbstractUIPlugin {
	
	public static final String PLUGIN_ID = "com.dallevel.mec.ui";
	
	private String project_name;
	private String build_name;
	
	// status
	private String status;
	
	private int version;
	private int latestVersion; 
	
	private JSONObject deployObject;
	private JSONObject buildObject;
	
	private ApplicationEditor appEditor;
	private HashMap<String, String> statusList;
	
	// plugin
	private static COREPlugin plugin;
	
	/**
	 * Both models are created afresh on each start() and are never cleared by stop().
	 */
	private static EventModel model_event;	
	private static ImageStreamsModel model_is;
	
	/**
	 * Shared pool fed by addThreadInPool; it is null before start(), so submitting earlier throws
	 * NullPointerException.
	 */
	private static ExecutorService executorService;
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned before registerIcons and the models, so getDefault() works for any code those
		// steps reach.
		plugin = this;		
	
		registerIcons();
		
		model_event = new EventModel();
		model_is = new ImageStreamsModel();
		
		executorService = Executors.newCachedThreadPool();

		// asyncExec defers the dialog until the UI thread is free, after start() has returned;
		// with no active workbench window at that point nothing is shown.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
					IWorkbenchPage page = null;
					ProjectView projectview = null;
					page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					// The cast yields null when the view is not open; the button updates below are
					// then skipped.
					projectview = (ProjectView) page.findView("com.dallevel.mec.ui.view.ProjectView");

					MecLoginDialog loginDialog = new MecLoginDialog(Display.getDefault().getActiveShell());	
					int open = loginDialog.open();
					
					// Only a return code of 1 updates the login and logout actions; any other
					// result, or no open Project view, leaves them as they were.
					if (open == Window.CANCEL && projectview != null) {
						loginDialog.close();
						
						// isCheck() picks the state: true enables logout and disables login, false
						// does the reverse.
						if(loginDialog.isCheck()) {
							projectview.actionLogout.setEnabled(true);
							projectview.actionLogIn.setEnabled(false);
						}else {
							projectview.actionLogout.setEnabled(false);
							projectview.actionLogIn.setEnabled(true);
						}
					}

				}			
			}
		});
		
		// close the editors of a project that is about to be deleted
		ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener() {
			@Override
			public void resourceChanged(final IResourceChangeEvent event) {
				// Only PRE_DELETE events on a project go further; for that event type
				// getResource() is the resource about to be deleted.
				if(event.getType()== IResourceChangeEvent.PRE_DELETE) {
					if(event.getResource() instanceof IProject) {

						// Resource events may arrive off the UI thread, so editor access is posted
						// to the Display thread; event is final so the Runnable can capture it.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								// Any editor whose tooltip is the project name or a path in the
								// project ("<name>/...") is closed without saving.
								IEditorPart[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditors();
								for(IEditorPart editor : editors) {
									// Adding "/" to both sides keeps prefixes exact: for project
									// "app", tooltips "app" and "app/src/A.java" match, but
									// "app2/x" does not, because "app2/" does not start with
									// "app/".
									if((editor.getTitleToolTip() + "/").startsWith(event.getResource().getName() + "/")) {

										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false);

									}
								}
							}
						});
						
					}
				}
			}
		});
		
		
		// create console
	 		try {
	 			// A CardException here is only printed, so start() goes on and still registers the
	 			// shutdown listener.
	 			TerminalUtil.openTerminal();
	 		} catch (CardException e) {
	 			e.printStackTrace();
	 		} 
	 	// This only registers a listener; the cleanup itself runs when the workbench begins to
	 	// shut down.
	 	closeTerminal();	 	
		

 	}
	
	public static void addThreadInPool(Thread thread) {
		// The pool calls the Thread's run() on one of its own threads; the Thread object itself is
		// never started.
		executorService.execute(thread);
	}
	
	public static void shutdownThreadInPool() {
		try {
			// If the sleep is interrupted, shutdown() is skipped and the pool stays open; after
			// shutdown, queued tasks still finish but new submissions are rejected.
			Thread.sleep(100);
			executorService.shutdown();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}

	public static void patch_ServiceProfile(String project , String build_name) {
		// A new pool is made on every call, separate from the shared one, and the method returns
		// at once while polling goes on in the background.
		ExecutorService executorService = Executors.newCachedThreadPool();
	
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean flag = true;
				String ocHome = PathUtil.getOCHome();
		

				// Polls every 5 seconds until the result contains "notpatched" or "patched"; any
				// other output, such as an error string, keeps it looping.
				while(flag) {		
					// A null result would throw NullPointerException at trim() and end the task.
					String result = OCUtil.pachPod(ocHome, project, build_name);
					
					System.out.println("result==" + result );
					
					// "notpatched" also contains "patched", so it is tested first; both outcomes
					// end the loop.
					if(result.trim().contains("notpatched")){
						flag = false;
					}else if(result.contains("patched")){
						flag= false;
					}
					
					System.out.println("test====");
					try {
						// The sleep also runs after a final result, so a task whose first poll
						// reports "patched" still ends about 5 seconds later.
						Thread.sleep(5000);
						// Shuts down this call's own pool; the running loop goes on.
						executorService.shutdown();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}				
			}
		});
		
		// The pool runs the Runnable on its own thread, so the daemon status does not apply.
		thread.setDaemon(true);		
		executorService.execute(thread);
		
	}
	
	
	public void closeTerminal() {
		
 		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {

 			// closeAllEditors(true) may prompt to save dirty editors; its outcome is ignored and
 			// true is returned on every path, so this listener never vetoes shutdown.
 			public boolean preShutdown(IWorkbench workbench, boolean forced) {   
 		    	
 				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
 		            page.closeAllEditors(true);
 		        try {
 					// A CardException from closeConsole is printed and skips the KillNginx call.
 					TerminalUtil.closeConsole();
 					
 					NGINXUtil.KillNginx();
 				} catch (CardException e) {
 					e.printStackTrace();
 				} 	
 		        return true;
 			}

 			@Override
 			public void postShutdown(IWorkbench workbench) {
 			}
 		});    
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Only the instance is cleared; the models and the shared pool keep their values.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Register a path for image which is want to use.
	 */
	private void registerIcons() {
		// ImageRegistry.put throws if a key is already present, so each key here must stay unique;
		// images are created from these descriptors on first get().
		getImageRegistry().put("account", getDescriptor("icons/account.png"));
		getImageRegistry().put("project", getDescriptor("icons/project.png"));
		getImageRegistry().put("application", getDescriptor("icons/application.png"));

		getImageRegistry().put("delete", getDescriptor("icons/delete.png"));
		getImageRegistry().put("create", getDescriptor("icons/create.png"));
		getImageRegistry().put("refresh", getDescriptor("icons/refresh.png"));
		getImageRegistry().put("template", getDescriptor("icons/template.png"));
		
		getImageRegistry().put("quickstart", getDescriptor("icons/quickstart.png"));
		getImageRegistry().put("computing", getDescriptor("icons/computing.png"));
		getImageRegistry().put("logout", getDescriptor("icons/logout.png"));
		getImageRegistry().put("login", getDescriptor("icons/login.png"));
		
		getImageRegistry().put("default", getDescriptor("icons/layer_default.png"));
		getImageRegistry().put("arrow", getDescriptor("icons/layer_arrow.png"));
		getImageRegistry().put("blue", getDescriptor("icons/layer_blue.png"));

		getImageRegistry().put("create_app", getDescriptor("icons/createApp.png"));
		getImageRegistry().put("create_project", getDescriptor("icons/createProject.png"));
		getImageRegistry().put("builds", getDescriptor("icons/builds.png"));
		getImageRegistry().put("deployment", getDescriptor("icons/deployment.png"));
		getImageRegistry().put("join", getDescriptor("icons/join.png"));
		getImageRegistry().put("export", getDescriptor("icons/export.png"));
		
		getImageRegistry().put("managetemplate", getDescriptor("icons/managementtemplate.png"));
		
		getImageRegistry().put("httpd", getDescriptor("MeAppTemplateIcons/httpd.png"));
		getImageRegistry().put("jenkins", getDescriptor("MeAppTemplateIcons/jenkins.png"));
		getImageRegistry().put("mariadb", getDescriptor("MeAppTemplateIcons/mariadb.png"));
		getImageRegistry().put("mongodb", getDescriptor("MeAppTemplateIcons/mongodb.png"));
		getImageRegistry().put("mysql", getDescriptor("MeAppTemplateIcons/mysql.png"));
		getImageRegistry().put("nodejs", getDescriptor("MeAppTemplateIcons/nodejs.png"));
		getImageRegistry().put("perl", getDescriptor("MeAppTemplateIcons/perl.png"));
		getImageRegistry().put("php", getDescriptor("MeAppTemplateIcons/php.png"));
		getImageRegistry().put("postgresql", getDescriptor("MeAppTemplateIcons/postgresql.png"));
		getImageRegistry().put("python", getDescriptor("MeAppTemplateIcons/python_18894.png"));
		getImageRegistry().put("redis", getDescriptor("MeAppTemplateIcons/redis.png"));
		getImageRegistry().put("ruby", getDescriptor("MeAppTemplateIcons/ruby.png"));
		getImageRegistry().put("wildfly", getDescriptor("MeAppTemplateIcons/wildfly.png"));
		
		getImageRegistry().put("basic", getDescriptor("MeAppTemplateIcons/basic.jpg"));
		getImageRegistry().put("quick", getDescriptor("icons/Thou.png"));
		getImageRegistry().put("hand", getDescriptor("MeAppTemplateIcons/hand.png"));
		getImageRegistry().put("hair", getDescriptor("MeAppTemplateIcons/hair.png"));
		getImageRegistry().put("nginx", getDescriptor("MeAppTemplateIcons/nginx.png"));
		
		getImageRegistry().put("dotnet", getDescriptor("MeAppTemplateIcons/dotnet.png"));
		getImageRegistry().put("obj", getDescriptor("MeAppTemplateIcons/obj.png"));
		
	}
	
	private ImageDescriptor getDescriptor(String path) {
		// Resolves the path inside this bundle and gives a null descriptor when it cannot be
		// resolved.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * getImageDescriptor
	 * 
	 * @param id
	 * 
	 * @return ImageDescriptor
	 * */
	public static ImageDescriptor getImageDescriptor(String id) {
		// Returns null for an id that was not registered.
		return getDefault().getImageRegistry().getDescriptor(id);
	}
	
	/**
	 * getImage
	 * 
	 * @param id
	 *            of image which is invoke.
	 * 
	 * @return Image
	 */
	public static Image getImage(String id) {
		// The Image belongs to the registry and is shared, so callers must not dispose it; an
		// unregistered id gives null.
		return getDefault().getImageRegistry().get(id);
	}
	
	public static COREPlugin getDefault() {
		return plugin;
	}
	
	public static EventModel getModel_event() {
		return model_event;
	}
	
	public static ImageStreamsModel getModel_is() {
		return model_is;
	}
	

}
