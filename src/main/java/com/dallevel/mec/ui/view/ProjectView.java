/*
 * Shows the logged-in account, its projects and each project's deployment configs as a three-level
 * tree, and offers context-menu and toolbar actions on the selected nodes. createPartControl
 * builds the tree viewer, adds the selection listeners, creates the actions, then fills the
 * context menu and toolbar. The tree stays empty until createTreeItem runs, for instance through
 * Refresh. Each item stores its level as plain data (0 account, 1 project, 2 application); project
 * items also keep the project name under a key equal to their own label, and application items
 * keep their deployment config JSON under "json". The selection listener reads these values to
 * enable actions and to set project_name. Slow oc calls run on a daemon worker, which hands
 * results back to the UI thread with syncExec.
 */
package com.dallevel.mec.ui.view;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.dialog.ExportDialog;
import com.dallevel.mec.ui.dialog.MecJoinDialog;
import com.dallevel.mec.ui.dialog.MecLoginDialog;
import com.dallevel.mec.ui.dialog.NginxDialog;
import com.dallevel.mec.ui.editors.AppEditorInput;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.ProjectModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.GitUtil;
import com.dallevel.mec.ui.util.ImageUtil;
import com.dallevel.mec.ui.util.NGINXUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Builds_Util;
import com.dallevel.mec.ui.wizards.MECNewApplicationWizard;
import com.dallevel.mec.ui.wizards.MECNewProjectWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.part.ViewPart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Workbench view that lists oc projects and applications for the logged-in user and runs project,
 * build, deploy, export and nginx commands against them.
 */
public class ProjectView extends ViewPart {

	/**
	 * Public view identifier, equal to the fully qualified class name.
	 */
	public static final String ID = "com.dallevel.mec.ui.view.ProjectView";// $NON-NLS-1$

	private Tree tree;
	private TreeViewer treeViewer;
	public Action actionCreate_project;
	public Action actionDelete;
	public Action actionRefresh;
	public Action actionLogout;
	public Action actionLogIn;
	public Action actionOpenEditor;
	public Action actionExport;
	/**
	 * Project (namespace) name of the last selected project item, or of the parent project of the
	 * last selected application item. It is not reset when the selection becomes empty.
	 */
	private String project_name;
	private String seletected_app_git_url;

	public ProjectView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		TreeColumnLayout tcl_composite = new TreeColumnLayout();
		composite.setLayout(tcl_composite);

		// MULTI lets the user select several items; most actions loop over tree.getSelection().
		treeViewer = new TreeViewer(composite, SWT.BORDER | SWT.MULTI);
		tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		addTreeViewerDoubleClickListener(treeViewer);
		addTreeViewerSelectionListener(treeViewer);
		// Actions must exist before the menu and toolbar are filled, because both add these fields
		// directly.
		makeActions();
		hookContextMenu();
		contributeToActionBars();

	}

	private void makeActions() {

		actionNginx = new Action() {
			public void run() {

				NginxDialog dialog = new NginxDialog(getSite().getShell());
				dialog.open();
			}
		};
		actionNginx.setText("Nginx");
		actionNginx.setEnabled(true);
		actionNginx.setToolTipText("set for starting nginx");

		actionNginxStop = new Action() {
			public void run() {
				// The string returned by KillNginx is shown to the user unchanged.
				String result = NGINXUtil.KillNginx();
				MessageDialog.openInformation(getSite().getShell(), "Information", result);

			}
		};
		actionNginxStop.setText("Stop");
		actionNginxStop.setEnabled(true);
		actionNginxStop.setToolTipText("kill nginx process");

		actionJoin = new Action() {
			@Override
			public void run() {
				MecJoinDialog mecJoinDialog = new MecJoinDialog(getSite().getShell());
				mecJoinDialog.open();

			}
		};
		actionJoin.setText("Join");
		actionJoin.setImageDescriptor(COREPlugin.getImageDescriptor("join"));
		actionJoin.setEnabled(true);
		actionJoin.setToolTipText("Join");

		actionLogIn = new Action() {
			public void run() {
				MecLoginDialog loginDialog = new MecLoginDialog(getSite().getShell());
				loginDialog.open();

			}
		};
		actionLogIn.setText("Login");
		actionLogIn.setImageDescriptor(COREPlugin.getImageDescriptor("login"));
		actionLogIn.setEnabled(true);
		actionLogIn.setToolTipText("Login");

		// Logs out through oc, clears the tree and swaps enablement so Login is usable and Logout
		// is not. It then closes every editor with save set to true.
		actionLogout = new Action() {
			public void run() {
				EditorUtil.changeCursorWait(tree);
				OCUtil.logout(PathUtil.getOCHome());
				tree.removeAll();
				actionLogIn.setEnabled(true);
				actionLogout.setEnabled(false);
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.closeAllEditors(true);
				EditorUtil.changeCursorArrow(tree);
			}
		};
		actionLogout.setText("Logout");
		actionLogout.setImageDescriptor(COREPlugin.getImageDescriptor("logout"));
		actionLogout.setEnabled(false);
		actionLogout.setToolTipText("Logout");

		actionCreate_project = new Action() {
			public void run() {
				WizardDialog dialog = null;
				dialog = new WizardDialog(getSite().getShell(), new MECNewProjectWizard());
				dialog.open();
			}
		};
		actionCreate_project.setText("Create Project");
		actionCreate_project.setImageDescriptor(COREPlugin.getImageDescriptor("create_project"));
		// Disabled at start; the selection listener enables it when the account item is selected.
		actionCreate_project.setEnabled(false);
		actionCreate_project.setToolTipText("Create Project");

		// Opens one export dialog per selected item, each one for that item's label, in its project.
		actionExport = new Action() {
			public void run() {
				for (TreeItem item : tree.getSelection()) {
					// Switches the active oc project to the item's namespace before the dialog
					// opens, because the dialog receives only the item label. The item needs
					// "json" data, which only application items carry; the listener enables Export
					// for those.
					OCUtil.selectProject(PathUtil.getOCHome(), ((JSONObject) item.getData("json")).getJSONObject("metadata").getString("namespace"));
					ExportDialog exportDialog = new ExportDialog(getSite().getShell(), item.getText());
					exportDialog.open();
				}
			}
		};
		actionExport.setText("Export");
		actionExport.setImageDescriptor(COREPlugin.getImageDescriptor("export"));
		actionExport.setEnabled(false);
		actionExport.setToolTipText("Export Image");

		actionCreate_app = new Action() {
			public void run() {
				for (TreeItem item : tree.getSelection()) {
					// Project items keep their project name under a key equal to their label, so
					// getData(getText()) yields the name that is passed to the wizard.
					WizardDialog dialog = new WizardDialog(getSite().getShell(), new MECNewApplicationWizard(
							(String) item.getData(item.getText())));
					dialog.open();
				}
			}
		};
		actionCreate_app.setText("Create App");
		actionCreate_app.setImageDescriptor(COREPlugin.getImageDescriptor("create_app"));
		actionCreate_app.setEnabled(false);
		actionCreate_app.setToolTipText("Create App");

		// These fields are shared between the UI-thread block and the worker thread inside run,
		// which is why they are fields and not locals.
		actionDelete = new Action() {
			int num = 0;
			String appName = null;
			String projectName = "";
			JSONObject jObject = null;
			boolean openConfirm = false;

			public void run() {

				// Each run makes its own pool and shuts it down right after submitting, so the
				// worker thread ends when the task finishes.
				ExecutorService pool = Executors.newCachedThreadPool();
				Thread daemonThread = new Thread(() -> {

					// Reading the selection and showing the dialog must happen on the UI thread;
					// syncExec blocks the worker until the user answers.
					tree.getDisplay().syncExec(() -> {
						appName = null;
						projectName = "";
						openConfirm = false;
						// Every selected item overwrites num and the names, so the last item
						// decides what is deleted. An account item (0) matches no case. Example:
						// app "web" in namespace "demo" gives num 2, projectName "demo", appName
						// "web" and the prompt "Are you Delete web?".
						for (TreeItem item : tree.getSelection()) {
							num = (int) item.getData();
							switch (num) {
							case 1:
								projectName = (String) item.getData(item.getText());
								break;
							case 2:
								jObject = (JSONObject) item.getData("json");
								projectName = jObject.getJSONObject("metadata").getString("namespace");
								appName = item.getText();
								break;
							}
						}
						if (!StringUtils.isBlank(appName)) {
							openConfirm = MessageDialog.openConfirm(tree.getShell(), "Confirm", "Are you Delete "
									+ appName + "?");
						} else if (!StringUtils.isBlank(projectName)) {
							openConfirm = MessageDialog.openConfirm(tree.getShell(), "Confirm", "Are you Delete "
									+ projectName + "?");
						}
					});
					// Back on the worker thread, so the oc delete command does not block the UI.
					if (openConfirm) {
						EditorUtil.changeCursorWait(tree);
						switch (num) {
						case 1:
							OCUtil.deleteProject(PathUtil.getOCHome(), projectName);
							break;
						case 2:
							OCUtil.deleteApplication(PathUtil.getOCHome(), projectName, appName);
							break;
						}

						// Tree rebuild and editor access need the UI thread. Each selected tab of
						// an open ApplicationEditor has its text passed to
						// EditorUtil.selectTabItem.
						tree.getDisplay().syncExec(() -> {
							createTreeItem();
							IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
									.getActiveEditor();
							if (editor instanceof ApplicationEditor) {
								ApplicationEditor appEditor = (ApplicationEditor) editor;
								for (TabItem item : appEditor.getTabFolder().getSelection()) {
									EditorUtil.selectTabItem(item.getText());
								}
							}

						});
						EditorUtil.changeCursorArrow(tree);
					}
				});
				daemonThread.setDaemon(true);
				pool.execute(daemonThread);
				pool.shutdown();

			}
		};
		actionDelete.setText("Delete");
		actionDelete.setImageDescriptor(COREPlugin.getImageDescriptor("delete"));
		actionDelete.setEnabled(false);
		actionDelete.setToolTipText("Delete");

		actionRefresh = new Action() {
			public void run() {
				createTreeItem();
			}
		};
		actionRefresh.setText("Refresh");
		actionRefresh.setImageDescriptor(COREPlugin.getImageDescriptor("refresh"));
		actionRefresh.setEnabled(true);
		actionRefresh.setToolTipText("Refresh");

		// Finds the workspace projects whose .git/config remote matches the git URL of the
		// selected application's build config, and selects them in Project Explorer.
		// getProjectList returns an empty list when no Project Explorer view is open.
		actionGoInToOriginalSource = new Action() {
			public void run() {
				String workspace = PathUtil.getWorkspacePath();
				List<String> projectsList = getProjectList();
				File file = null;
				String selectedApp_git_url = null;
				boolean isExist = false;
				for (TreeItem item : tree.getSelection()) {
					JSONObject data = (JSONObject) item.getData("json");
					JSONArray buildConfigs = OCUtil.getApplicationbuildConfigByNameJsonArray(PathUtil.getOCHome(), data.getJSONObject("metadata").getString("namespace"));
					// A null buildConfigs skips the loop and leaves the URL null; url.equals(null)
					// is then false and the warning appears. With several matches, the last one
					// wins.
					for (int i = 0; buildConfigs != null && i < buildConfigs.length(); i++) {
						if (buildConfigs.getJSONObject(i).getJSONObject("metadata").getString("name").equals(item.getText()))
							selectedApp_git_url = GitUtil.getGitUrl(buildConfigs.getJSONObject(i));
					}
				}
				for (String project : projectsList) {
					// Only projects that have a .git/config file directly under their workspace
					// folder are checked.
					file = new File(workspace + "/" + project + "/.git/config");
					if (file.exists()) {
						String url = GitUtil.getGitRepository(file);
						// Every matching project is selected, so several may match and isExist
						// turns true on the first.
						if (url.equals(selectedApp_git_url)) {
							selectProjectBySeletedApp(project);
							isExist = true;
						}
					}

				}
				if (!isExist) {
					EditorUtil.openWarningMessage("Don't exist git repository in this workspace.");
				}

			}
		};
		actionGoInToOriginalSource.setText("Go Into Git Repository.");
		actionGoInToOriginalSource.setEnabled(true);
		actionGoInToOriginalSource.setToolTipText("Go Into Git Repository.");

		actionOpenEditor = new Action() {
			public void run() {
				try {
					// project_name comes from the selection listener. When it is blank, the
					// current oc project is kept.
					String ocHome = PathUtil.getOCHome();
					if (!StringUtils.isBlank(project_name)) {
						OCUtil.selectProject(ocHome, project_name);
					}
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					// Opens, or brings up, the application editor with input "Builds" and switches
					// it to its builds view.
					ApplicationEditor editor = (ApplicationEditor) page.openEditor((new AppEditorInput("Builds")),
							"com.dallevel.mec.ui.editors.ApplicationEditor");
					editor.selectBuilds();
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		};
		actionOpenEditor.setText("Open Application Editor");
		actionOpenEditor.setImageDescriptor(COREPlugin.getImageDescriptor("application"));
		actionOpenEditor.setEnabled(true);
		actionOpenEditor.setToolTipText("Open Application Editor");

		actionBuild = new Action() {
			public void run() {
				try {
					ApplicationEditor editor = null;
					IWorkbenchPage page = null;
					String ocHome = PathUtil.getOCHome();
					// selectProject must come first because startBuild takes no project argument.
					// Each selected app then builds build config "bc/<label>" in its own
					// namespace.
					for (TreeItem item : tree.getSelection()) {
						OCUtil.selectProject(ocHome, ((JSONObject) item.getData("json")).getJSONObject("metadata").getString("namespace"));
						OCUtil.startBuild(ocHome, "bc/" + item.getText());
					}
					page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					// An active ApplicationEditor is reused; otherwise one is opened with input
					// "Builds".
					if (page.getActiveEditor() instanceof ApplicationEditor) {
						editor = (ApplicationEditor) page.getActiveEditor();
					} else {
						editor = (ApplicationEditor) page.openEditor(
								(new AppEditorInput("Builds")), "com.dallevel.mec.ui.editors.ApplicationEditor");
					}
					editor.selectBuilds();

				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		};
		actionBuild.setText("Build Applicaiton");
		actionBuild.setImageDescriptor(COREPlugin.getImageDescriptor("builds"));
		actionBuild.setEnabled(true);
		actionBuild.setToolTipText("Build Applicaiton");

		actionDeploy = new Action() {
			public void run() {
				try {
					ApplicationEditor editor = null;
					IWorkbenchPage page = null;
					String ocHome = PathUtil.getOCHome();
					for (TreeItem item : tree.getSelection()) {
						OCUtil.selectProject(ocHome, ((JSONObject) item.getData("json")).getJSONObject("metadata").getString("namespace"));
						// Unlike a build, the deployment is started with the bare item label,
						// after switching to the item's namespace.
						OCUtil.startDeployment(ocHome, item.getText());
					}
					page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					if (page.getActiveEditor() instanceof ApplicationEditor) {
						editor = (ApplicationEditor) page.getActiveEditor();
					} else {
						editor = (ApplicationEditor) page.openEditor(
								(new AppEditorInput("Builds")), "com.dallevel.mec.ui.editors.ApplicationEditor");
					}
					// Shows the deployments view of the same editor used for builds.
					editor.selectDeployments();
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		};
		actionDeploy.setText("Deploy Applicaiton");
		actionDeploy.setImageDescriptor(COREPlugin.getImageDescriptor("deployment"));
		actionDeploy.setEnabled(true);
		actionDeploy.setToolTipText("Deploy Applicaiton");
	}

	/**
	 * Selects the top-level Project Explorer item named _name. A daemon worker immediately
	 * syncExecs back to the UI thread, so the selection is applied once the UI thread is free
	 * again.
	 */
	private void selectProjectBySeletedApp(String _name) {
		ExecutorService pool = Executors.newCachedThreadPool();
		Thread daemonThread = new Thread(() -> {
			tree.getDisplay().syncExec(() -> {

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IViewPart[] views = page.getViews();
				Object data = null;
				for (IViewPart view : views) {
					if (view instanceof ProjectExplorer) {
						ProjectExplorer projectNavigator = (ProjectExplorer) view;
						// This local tree is Project Explorer's tree and shadows the view's own
						// tree field.
						Tree tree = projectNavigator.getCommonViewer().getTree();
						for (TreeItem item : tree.getItems()) {
							data = item.getData();
							// Example: data "P/demo" becomes "demo" and matches _name "demo". Only
							// the first match in each explorer is selected.
							if ((data.toString().replace("P/", "")).equals(_name)) {
								tree.setSelection(item);
								break;
							}
						}
					}
				}
			});
		});
		daemonThread.setDaemon(true);
		pool.execute(daemonThread);
		pool.shutdown();
	}

	/**
	 * Returns the names of the top-level Project Explorer items with the "P/" prefix stripped. It
	 * returns an empty list when no Project Explorer view is open.
	 */
	private List<String> getProjectList() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart[] views = page.getViews();
		for (IViewPart view : views) {
			if (view instanceof ProjectExplorer) {
				List<String> projectsList = new ArrayList<String>();
				ProjectExplorer projectNavigator = (ProjectExplorer) view;
				Tree tree = projectNavigator.getCommonViewer().getTree();
				for (TreeItem item : tree.getItems()) {
					Object data = item.getData();
					// String.replace removes every "P/" in the string, not just a leading one.
					projectsList.add(data.toString().replace("P/", ""));
				}
				return projectsList;
			}
		}
		return new ArrayList<String>();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// Removing all entries on each show makes fillContextMenu rebuild the menu every time it
		// opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				ProjectView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins contribute entries to this menu through
		// the "#PopupMenu" id.
		getSite().registerContextMenu(menuMgr, treeViewer);
	}

	private void fillContextMenu(IMenuManager manager) {
		// Submenus are new on every show because the manager removes all entries before each show.
		MenuManager menu = new MenuManager("New");
		menu.add(actionCreate_project);
		menu.add(actionCreate_app);
		manager.add(menu);
		manager.add(actionGoInToOriginalSource);
		manager.add(new Separator());
		manager.add(actionLogIn);
		manager.add(actionLogout);
		manager.add(new Separator());
		manager.add(actionExport);
		menu = new MenuManager("Nginx");
		menu.add(actionNginx);
		menu.add(actionNginxStop);
		manager.add(menu);
		manager.add(new Separator());
		manager.add(actionOpenEditor);
		manager.add(new Separator());
		manager.add(actionRefresh);
		manager.add(actionDelete);
		manager.add(actionBuild);
		manager.add(actionDeploy);

	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * The toolbar offers only account-level commands that need no selection.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(actionJoin);
		manager.add(actionLogIn);
		manager.add(actionLogout);
		manager.add(actionRefresh);
	}

	/**
	 * Label of the project item being built, written inside the UI-thread block of createTreeItem.
	 */
	private String display = "";
	private Action actionCreate_app;
	private Action actionBuild;
	private Action actionDeploy;
	private Action actionGoInToOriginalSource;
	private Action actionJoin;
	private Action actionNginx;
	private Action actionNginxStop;

	/**
	 * Call on the UI thread: it clears the tree and adds the account item directly. If the oc home
	 * path is blank, it only shows a warning. Otherwise it fetches the project list on a daemon
	 * worker, then builds the project and application items back on the UI thread.
	 */
	public void createTreeItem() {
		String oc_path = PathUtil.getOCHome();
		if (!StringUtils.isBlank(oc_path)) {
			tree.removeAll();
			// Icons are scaled to 15x15 pixels on every rebuild.
			Image accountImg = ImageUtil.resize(COREPlugin.getImage("account"), 15, 15);
			Image projectImg = ImageUtil.resize(COREPlugin.getImage("project"), 15, 15);
			Image applicationImage = ImageUtil.resize(COREPlugin.getImage("application"), 15, 15);
			String username = COREPlugin.getDefault().getPreferenceStore().getString("user_name");
			// The account label is the "user_name" preference; this item is level 0.
			TreeItem accountItem = createItem(username, 0, accountImg, tree);
			ExecutorService pool = Executors.newCachedThreadPool();
			Thread daemonThread = new Thread(() -> {

				EditorUtil.changeCursorWait(tree);
				// The project list is fetched off the UI thread. A null list leaves only the
				// account item in the tree.
				List<ProjectModel> list = OC_Builds_Util.getProjectList();
				tree.getDisplay().syncExec(() -> {

					if (list != null) {
						TreeItem projectItem = null;
						JSONArray deployArray = null;
						JSONObject appObject = null;
						String appName = null;
						TreeItem appItem = null;

						for (ProjectModel model : list) {
							// The label uses the display name, or the project name when the
							// display name is blank. Example: name "demo" with display name "Demo
							// App" gives label "Demo App", and getData("Demo App") returns "demo".
							if (StringUtils.isBlank(model.getDisplayName())) {
								display = model.getName();
							} else {
								display = model.getDisplayName();
							}
							projectItem = createItem(display, 1, projectImg, accountItem);
							// createItem returns null when the parent has been disposed, for
							// instance after the view closed during the fetch; that project is
							// then skipped.
							if (projectItem != null) {
								projectItem.setData(display, model.getName());
								deployArray = OCUtil.getApplicationDeploymentConfigJsonArray(oc_path, model.getName());
								// Each deployment config of the project becomes a level-2 item
								// that stores its full JSON under "json".
								if (deployArray.length() > 0) {
									for (int i = 0; i < deployArray.length(); i++) {
										appObject = deployArray.getJSONObject(i);
										appName = appObject.getJSONObject("metadata").getString("name");
										appItem = createItem(appName, 2, applicationImage, projectItem);
										appItem.setData("json", appObject);
									}
								}

							}

						}

						list.clear();
						for (TreeItem item : tree.getItems()) {
							item.setExpanded(true);
						}
						// expandAll after setExpanded makes every level open once the rebuild is
						// done.
						treeViewer.expandAll();
						EditorUtil.changeCursorArrow(tree);
					}

				});
			});
			daemonThread.setDaemon(true);
			pool.execute(daemonThread);
			pool.shutdown();
		} else {
			MessageDialog.openWarning(getSite().getShell(), "Warning", "Please set oc util path.");
		}
	}

	/**
	 * parent may be the Tree or a TreeItem. The method returns null when parent is null, disposed
	 * or of another type. num is the level stored as the item's plain data, and the listener and
	 * actions read it back.
	 */
	private TreeItem createItem(String name, int num, Image image, Object parent) {
		TreeItem item = null;
		if (parent != null) {
			if (parent instanceof Tree) {
				if (!(((Tree) parent).isDisposed())) {
					item = new TreeItem(((Tree) parent), SWT.NONE);
				}
			} else if (parent instanceof TreeItem) {
				if (!(((TreeItem) parent).isDisposed())) {
					item = new TreeItem(((TreeItem) parent), SWT.NONE);
				}
			}
			if (item != null) {
				item.setText(name);
				item.setData(num);
				item.setImage(image);
				item.setExpanded(true);
			}
		}
		return item;
	}

	@Override
	public void setFocus() {
	}

	/**
	 * An empty selection disables only Delete and Create Project; other actions keep their state.
	 * Otherwise each selected item applies the enablement for its level, so with a mixed selection
	 * the last item wins. Example: selecting an application enables Delete, Build, Deploy, Export
	 * and Go Into and disables Create Project, Create App and Open Editor.
	 */
	private void addTreeViewerSelectionListener(final TreeViewer viewer) {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection().isEmpty()) {
					actionDelete.setEnabled(false);
					actionCreate_project.setEnabled(false);
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					for (TreeItem item : tree.getSelection()) {
						// The level comes from createItem: 0 account, 1 project, 2 application.
						int num = (int) item.getData();
						if (num == 0) {
							actionCreate_project.setEnabled(true);
							actionCreate_app.setEnabled(false);
							actionDelete.setEnabled(false);
							actionCreate_project.setEnabled(true);
							actionOpenEditor.setEnabled(false);
							actionBuild.setEnabled(false);
							actionDeploy.setEnabled(false);
							actionGoInToOriginalSource.setEnabled(false);
							actionExport.setEnabled(false);
						} else if (num == 1) {
							actionCreate_project.setEnabled(false);
							actionCreate_app.setEnabled(true);
							actionDelete.setEnabled(true);
							actionOpenEditor.setEnabled(true);
							// Project items keep their project name under a key equal to their
							// label.
							project_name = (String) item.getData(item.getText());
							actionBuild.setEnabled(false);
							actionDeploy.setEnabled(false);
							actionGoInToOriginalSource.setEnabled(false);
							actionExport.setEnabled(false);
						} else if (num == 2) {
							actionCreate_project.setEnabled(false);
							actionCreate_app.setEnabled(false);
							actionDelete.setEnabled(true);
							actionOpenEditor.setEnabled(false);
							actionBuild.setEnabled(true);
							actionDeploy.setEnabled(true);
							actionGoInToOriginalSource.setEnabled(true);
							actionExport.setEnabled(true);
							// An application's parent is its project item, which holds the project
							// name under its own label.
							TreeItem item_app = item.getParentItem();
							project_name = (String) item_app.getData(item_app.getText());

						}
					}
					return;
				}
			}

		});
	}

	public Tree getTree() {
		return tree;
	}

	private void addTreeViewerDoubleClickListener(final TreeViewer viewer) {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {

				}

			}
		});

	}

	public String getSeletected_app_git_url() {
		return seletected_app_git_url;
	}

	public void setSeletected_app_git_url(String seletected_app_git_url) {
		this.seletected_app_git_url = seletected_app_git_url;
	}

}
