/*
 * Builds and drives an SWT panel for one build: a breadcrumb, Rebuild, Cancel and Actions
 * controls, and Details, Environment, Logs and Events tabs. createDetailBuildItemComposite creates
 * the widgets once and keeps them in fields; setCount and then initialize_Details must follow, and
 * every listener reads those fields. initialize_Details loads the event model and the build list
 * on a worker thread, then fills the labels on the UI thread through syncExec. When the matched
 * build is running, pending or new, it enables Cancel and sets startReload, so the poller from
 * startTimer keeps refreshing the status every 3 seconds until the build leaves those states.
 * Links, buttons, combos and the tab folder all go through MecBuildItemSelection, which picks its
 * action from a key string.
 */
package com.dallevel.mec.ui.editors.build;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.builds.AppBuildInfoModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Builds_Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Build item detail UI with details, environment, logs and events tabs.
 */
public class CreateBuildsitemDetailControl {
	/**
	 * Read-only action menu offering "Edit YAML" and "Delete". selectCombo chooses the action by
	 * comparing its current text, and after Edit YAML the text is set back to "Actions".
	 */
	private CCombo combo_action;
	private Table table_events;
	private Label lbl_details_strategy;
	private Label lbl_details_started;
	private Label lbl_details_builderImage;
	private Label lbl_details_duration;
	private Label lbl_details_sourceType;
	private Label lbl_details_trigger;
	private Link link_details_repo;
	private Label lbl_details_ref;
	private Label lbl_details_commit;
	private Link link_details_output;
	private Label lbl_details_secret;
	private Label lbl_details_status;
	private Composite composite_details;
	private Composite composite_parent;
	private TabFolder tabFolder;
	private Composite composite_details_parent;
	private Text text_logs;
	private Label lbl_build_count;
	private Link link_builds;
	private Link link_build_name;
	private Label lbl_build_name;
	private Composite composite_names;
	private Text text_keyword;
	/**
	 * Written for each kept event in createTableItemInEventTable and read by the syncExec lambda
	 * that adds the row. It is a field because a lambda cannot capture a changing local. syncExec
	 * blocks until the row is added, so each row gets the kind of its own event.
	 */
	private String m_kind = "";
	/**
	 * Build number from setCount. It is joined to the application name as name + "-" + count; for
	 * example "web" and "3" give "web-3". The tab listener does nothing while this is null.
	 */
	private String m_count;
	/**
	 * Path read once when the object is built. printRunningLogs runs it as the program, and the
	 * OCUtil calls receive it as an argument.
	 */
	private String oc_path = PathUtil.getOCHome();

	public CreateBuildsitemDetailControl() {
	}

	/**
	 * Creates the whole widget tree under parent and returns its root. It must run before
	 * initialize_Details, startTimer or any listener, because they all dereference the fields
	 * assigned here.
	 */
	public Composite createDetailBuildItemComposite(Composite parent) {
		composite_parent = new Composite(parent, SWT.NONE);
		composite_parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite_parent.setLayout(new GridLayout(1, false));

		// Breadcrumb row with four columns: the Builds link, the application link, a ">" label and
		// the "#count" label.
		composite_names = new Composite(composite_parent, SWT.NONE);
		composite_names.setLayout(new GridLayout(4, false));
		composite_names.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		link_builds = new Link(composite_names, SWT.NONE);
		link_builds.setText("<a>Builds</a> > ");
		link_builds.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 10, SWT.NORMAL));
		// The key string passed to each MecBuildItemSelection is what widgetSelected compares to
		// choose the action. "GOTOBUILDS" clears the tab selection back to Details and shows the
		// builds list.
		link_builds.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("GOTOBUILDS", "builds"));
		
		link_build_name = new Link(composite_names, SWT.NONE);
		link_build_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		link_build_name.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 10, SWT.NORMAL));
		link_build_name.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("GOTOBUILDITEM", "name"));

		Label label_arrow = new Label(composite_names, SWT.NONE);
		label_arrow.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 10, SWT.NORMAL));
		label_arrow.setText(" >");

		lbl_build_count = new Label(composite_names, SWT.NONE);
		lbl_build_count.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lbl_build_count.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 10, SWT.NORMAL));
		lbl_build_count.setText("");

		Composite composite_actions = new Composite(composite_parent, SWT.NONE);
		composite_actions.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		composite_actions.setLayout(new GridLayout(3, false));

		Button btnRebuild = new Button(composite_actions, SWT.NONE);
		btnRebuild.setText("Rebuild");
		// "Build" starts a new build of the application named in the breadcrumb link. Cancel is
		// not enabled by this path.
		btnRebuild.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("Build", ""));
		btnRebuild.setForeground(SWTResourceManager.getColor(SWT.COLOR_INFO_FOREGROUND));
		
		btnCancelBuild = new Button(composite_actions, SWT.NONE);
		// Cancel starts disabled. Only initialize_Details enables it, and only when the matched
		// build's status is running, pending or new.
		btnCancelBuild.setEnabled(false);
		btnCancelBuild.setText("Cancel Build");
		btnCancelBuild.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("cancel", ""));
		
		combo_action = new CCombo(composite_actions, SWT.BORDER|SWT.READ_ONLY);
		combo_action.setToolTipText("");
		combo_action.setText("Actions");
		combo_action.add("Edit YAML");
		combo_action.add("Delete");
		combo_action.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("COMBO", ""));

		Composite composite_mainname = new Composite(composite_parent, SWT.NONE);
		composite_mainname.setLayout(new GridLayout(1, false));
		composite_mainname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		lbl_build_name = new Label(composite_mainname, SWT.NONE);
		lbl_build_name.setText("Name");
		lbl_build_name.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 15, SWT.NORMAL));
		// Tabs are added in the order Details (index 0), Environment (1), Logs (2) and Events (3).
		// The COMBO and GOTOBUILDS branches rely on index 0 being Details.
		tabFolder = new TabFolder(composite_parent, SWT.NONE);
		GridData gd_tabFolder = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_tabFolder.widthHint = 596;
		tabFolder.setLayoutData(gd_tabFolder);
		tabFolder.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("tabset", ""));
		TabItem tbtmDetails = new TabItem(tabFolder, SWT.NONE);
		tbtmDetails.setText("Details");

		Composite composite = new Composite(tabFolder, SWT.NONE);
		tbtmDetails.setControl(composite);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Scroll container for the details grid. Its minimum size is set only after
		// initialize_Details fills the labels, so scrollbars appear once the content is larger
		// than the view.
		scrolledComposite = new ScrolledComposite(composite, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		composite_details_parent = new Composite(scrolledComposite, SWT.NONE);
		composite_details_parent.setLayout(new FillLayout(SWT.HORIZONTAL));
		scrolledComposite.setContent(composite_details_parent);

		composite_details = new Composite(composite_details_parent, SWT.NONE);
		composite_details.setSize(704, 252);
		// Seven-column grid. The unnamed blank Labels created below are spacers that pad each row,
		// so every title and value falls into a fixed column. Adding or removing one shifts every
		// later cell.
		composite_details.setLayout(new GridLayout(7, false));

		Label lblStatus = new Label(composite_details, SWT.NONE);
		lblStatus.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 13, SWT.NORMAL));
		lblStatus.setText("Status");

		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);

		Label lblConfiguration = new Label(composite_details, SWT.NONE);
		lblConfiguration.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 13, SWT.NORMAL));
		lblConfiguration.setText("Configuration");

		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);

		Label lblStatus_1 = new Label(composite_details, SWT.NONE);
		lblStatus_1.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblStatus_1.setText("Status:");
		new Label(composite_details, SWT.NONE);

		lbl_details_status = new Label(composite_details, SWT.NONE);
		lbl_details_status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);

		Label lblBuildStrategy = new Label(composite_details, SWT.NONE);
		lblBuildStrategy.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblBuildStrategy.setText("Build Strategy:");

		lbl_details_strategy = new Label(composite_details, SWT.NONE);
		lbl_details_strategy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblStarted = new Label(composite_details, SWT.NONE);
		lblStarted.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblStarted.setText("Started:");
		new Label(composite_details, SWT.NONE);

		lbl_details_started = new Label(composite_details, SWT.NONE);
		lbl_details_started.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblBuilderImage = new Label(composite_details, SWT.NONE);
		lblBuilderImage.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblBuilderImage.setText("Builder Image:");
		lbl_details_builderImage = new Label(composite_details, SWT.NONE);
		lbl_details_builderImage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lblDuration = new Label(composite_details, SWT.NONE);
		lblDuration.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblDuration.setText("Duration:");
		new Label(composite_details, SWT.NONE);
		lbl_details_duration = new Label(composite_details, SWT.NONE);
		lbl_details_duration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblSourceType = new Label(composite_details, SWT.NONE);
		lblSourceType.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblSourceType.setText("Source Type:");
		lbl_details_sourceType = new Label(composite_details, SWT.NONE);
		GridData gd_lbl_details_sourceType = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lbl_details_sourceType.widthHint = 448;
		lbl_details_sourceType.setLayoutData(gd_lbl_details_sourceType);
		Label lblTriggeredBy = new Label(composite_details, SWT.NONE);
		lblTriggeredBy.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblTriggeredBy.setText("Triggered By:");
		Label label_3 = new Label(composite_details, SWT.NONE);
		label_3.setText("   ");
		lbl_details_trigger = new Label(composite_details, SWT.NONE);
		lbl_details_trigger.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblSourceRepo = new Label(composite_details, SWT.NONE);
		lblSourceRepo.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblSourceRepo.setText("Source Repo:");
		link_details_repo = new Link(composite_details, SWT.NONE);
		link_details_repo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		link_details_repo.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("uri", ""));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblSourceRef = new Label(composite_details, SWT.NONE);
		lblSourceRef.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblSourceRef.setText("Source Ref:");
		lbl_details_ref = new Label(composite_details, SWT.NONE);
		lbl_details_ref.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblSourceCommit = new Label(composite_details, SWT.NONE);
		lblSourceCommit.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblSourceCommit.setText("Source Commit:");
		lbl_details_commit = new Label(composite_details, SWT.NONE);
		lbl_details_commit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblNewLabel = new Label(composite_details, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblNewLabel.setText("Output Image:");
		link_details_output = new Link(composite_details, SWT.NONE);
		link_details_output.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		link_details_output.setText("<a>New Link</a>");
		link_details_output.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("output", ""));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);
		Label lblPushSecret = new Label(composite_details, SWT.NONE);
		lblPushSecret.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));
		lblPushSecret.setText("Push Secret:");
		lbl_details_secret = new Label(composite_details, SWT.NONE);
		lbl_details_secret.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		TabItem tbtmEnvironment = new TabItem(tabFolder, SWT.NONE);
		tbtmEnvironment.setText("Environment");

		Composite composite_environment = new Composite(tabFolder, SWT.NONE);
		tbtmEnvironment.setControl(composite_environment);
		composite_environment.setLayout(new GridLayout(2, false));

		Label lblEnvironmentVariables = new Label(composite_environment, SWT.NONE);
		lblEnvironmentVariables.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblEnvironmentVariables.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 13, SWT.NORMAL));
		lblEnvironmentVariables.setText("Environment Variables");
		new Label(composite_environment, SWT.NONE);
		new Label(composite_environment, SWT.NONE);
		Label lblNewLabel_1 = new Label(composite_environment, SWT.NONE);
		lblNewLabel_1.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/info.png"));
		Link link_2 = new Link(composite_environment, SWT.NONE);
		link_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		link_2.setText("Environment variables can be edited on the <a>build configureation</a>.");
		// Cuts the title at its last hyphen to get the application name, so "web-3" gives "web".
		// It then asks the editor to open that item's environment section.
		link_2.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IEditorPart editor = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor();
				// The click does anything only when the active editor is an ApplicationEditor.
				if (editor instanceof ApplicationEditor) {
					String name = lbl_build_name.getText();
					name = name.substring(0, name.lastIndexOf("-"));
					ApplicationEditor app = (ApplicationEditor) editor;
					if (!StringUtils.isBlank(name)) {
						app.goToBuildItem(name, "environment");
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label lblTheBuildStarategy = new Label(composite_environment, SWT.NONE);
		lblTheBuildStarategy.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblTheBuildStarategy.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.ITALIC));
		lblTheBuildStarategy.setText("The build starategy had no environment variables defined.");

		TabItem tbtmLogs = new TabItem(tabFolder, SWT.NONE);
		tbtmLogs.setText("Logs");

		Composite composite_logs = new Composite(tabFolder, SWT.NONE);
		composite_logs.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		composite_logs.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		tbtmLogs.setControl(composite_logs);
		composite_logs.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Log output area. printRunningLogs appends to it, and selectTab clears it whenever any
		// tab is selected.
		text_logs = new Text(composite_logs, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		text_logs.setEditable(false);
		text_logs.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		// The widget foreground colour, as in the pod and deployment logs: the info foreground (28) is
		// as light as the text on GTK, where the logs could not be read.
		text_logs.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));

		TabItem tbtmEvents = new TabItem(tabFolder, SWT.NONE);
		tbtmEvents.setText("Events");

		Composite composite_events = new Composite(tabFolder, SWT.NONE);
		tbtmEvents.setControl(composite_events);
		composite_events.setLayout(new GridLayout(7, false));

		// Shows "Filter by keyword" as placeholder text. The focus listeners swap it in and out,
		// and every reader of this field treats that exact string as an empty keyword.
		text_keyword = new Text(composite_events, SWT.BORDER);
		text_keyword.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9,SWT.ITALIC));
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text.widthHint = 40;
		text_keyword.setLayoutData(gd_text);
		text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		text_keyword.setText("Filter by keyword");
		// Re-filters the events table on each edit, including when the focus listeners set or
		// clear the placeholder. Nothing happens until the event model has a list.
		text_keyword.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (COREPlugin.getModel_event().getList() != null) {
					String build_name = lbl_build_name.getText().trim();
					String keyword = "";
					if (!text_keyword.getText().equals("Filter by keyword")) {
						keyword = text_keyword.getText();
					} else {
						keyword = "";
					}
					createTableItemInEventTable(build_name, keyword, COREPlugin.getModel_event().getList());
				}
			}
		});
		// Puts the grey italic placeholder back only when the user leaves the field empty.
		text_keyword.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if ("".equals(text_keyword.getText())) {
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
					text_keyword.setText("Filter by keyword");
					text_keyword.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9,SWT.ITALIC));
				}
			}
		});
		
		// Clears the field only while it shows the placeholder, so a keyword already typed is kept
		// when focus returns.
		text_keyword.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if ("Filter by keyword".equals(text_keyword.getText())) {
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					text_keyword.setText("");
				}
			}
		});
		
		Label label = new Label(composite_events, SWT.NONE);
		label.setText("|");

		Label lblSortBy = new Label(composite_events, SWT.NONE);
		lblSortBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSortBy.setText("Sort by");

		// Its selected text ("time", "reason" or "message") is handed to SortUtil.sortEventArray
		// by sortEventTable.
		combo_event_sort = new Combo(composite_events, SWT.READ_ONLY);
		combo_event_sort.addSelectionListener(new CreateBuildsitemDetailControl.MecBuildItemSelection("Sort", ""));
		GridData gd_combo_event_sort = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		gd_combo_event_sort.widthHint = 37;
		combo_event_sort.setLayoutData(gd_combo_event_sort);
		combo_event_sort.add("time");
		combo_event_sort.add("reason");
		combo_event_sort.add("message");
		combo_event_sort.select(0);

		TableViewer tableViewer = new TableViewer(composite_events, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		table_events = tableViewer.getTable();
		table_events.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 7, 1));
		table_events.setHeaderVisible(true);
		table_events.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_events.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_events.setFont(SWTResourceManager.getFont("\u7b4c\ub77e\ucd50\u5360\ufffd \ufffd\u2465\uc953\u903e\ufffd", 9, SWT.BOLD));

		// The column order must match the String array that createTableItemInEventTable writes:
		// time, name, kind, reason, message.
		TableUtil.createTableVeiwerColumn(tableViewer, "Time", 119);
		TableUtil.createTableVeiwerColumn(tableViewer, "Name", 121);
		TableUtil.createTableVeiwerColumn(tableViewer, "Kind", 100);
		TableUtil.createTableVeiwerColumn(tableViewer, "Reason", 104);
		TableUtil.createTableVeiwerColumn(tableViewer, "Message", 581);

		return composite_parent;
	}

	/**
	 * Restarts the poller first, even when app_name is blank. The load runs only for a non-blank
	 * name. isTimer set to true skips the wait and arrow cursor changes on combo_action.
	 */
	public void initialize_Details(String app_name, boolean isTimer) {
		startTimer();
		if (!StringUtils.isBlank(app_name)) {
			// A pool used once: the task is submitted and then shutdown is called. Shutdown lets
			// that task finish but accepts no new ones.
			ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
			Thread thread_build_detail = new Thread(new Runnable() {
				private List<AppBuildInfoModel> buildModelList = null;

				@Override
				public void run() {
					if (!isTimer) {
						EditorUtil.changeCursorWait(combo_action);
					}
					// Loads the event model for the current project before the UI update. This way
					// the Events tab and keyword filter have data when they are opened.
					String namespace = OCUtil.getCurrentProjectName(oc_path);
					// initailize event model
					COREPlugin.getModel_event().initailize(oc_path, namespace);
					// initailize build model; a project with no builds gives null, taken as empty
					buildModelList = ObjectUtils.defaultIfNull(OC_Builds_Util.initializeBuildList(), new ArrayList<AppBuildInfoModel>());
					// syncExec makes this worker wait until the labels are set. Only then is
					// startReload, which is decided inside the runnable, read below.
					link_build_name.getDisplay().syncExec(new Runnable() {
						private String status_current;

						@Override
						public void run() {
							// Fills the breadcrumb and title. For app "web" and count "3", the
							// link shows "web", the count label shows "#3" and the title shows
							// "web-3".
							link_build_name.setText("<a>" + app_name + "</a>");
							link_build_name.pack();
							lbl_build_count.setText("#" + m_count);
							lbl_build_count.pack();
							lbl_build_name.setText(app_name + "-" + m_count); 
							lbl_build_name.pack(); 
							composite_names.pack();
							
							// Scans the whole list, but only the entry whose name equals the title
							// updates the labels. A blank field leaves that label's earlier text
							// in place. Duration is parsed with Long.parseLong, so a non-numeric
							// value throws NumberFormatException.
							for (AppBuildInfoModel app : buildModelList) {
								// only the build whose name matches "<app>-<count>"
								if (app.getName().equals(app_name+"-"+m_count)) {
									if (!StringUtils.isBlank(app.getStatus())) {
										lbl_details_status.setText(app.getStatus());
										status_current = app.getStatus();
									}
									if (!StringUtils.isBlank(app.getCreateTime())
											&& !StringUtils.isBlank(app.getDefault_time())) {
										lbl_details_started.setText(app.getCreateTime());
									}
									if (!StringUtils.isBlank(app.getDuration())) {
										lbl_details_duration.setText(OCUtil.getTransDuration(Long.parseLong(app.getDuration())));
									}
									if (!StringUtils.isBlank(app.getTriggeredby())) {
										lbl_details_trigger.setText(app.getTriggeredby());
									}
									if (!StringUtils.isBlank(app.getType())) {
										lbl_details_strategy.setText(app.getType());
									}
									if (!StringUtils.isBlank(app.getType())) {
										lbl_details_builderImage.setText(app.getDocker_image());
									}
									if (!StringUtils.isBlank(app.getSource_type())) {
										lbl_details_sourceType.setText(app.getSource_type());
									}
									if (!StringUtils.isBlank(app.getSource_repo())) {
										link_details_repo.setText("<a>"+app.getSource_repo()+"</a>");
									}
									if (!StringUtils.isBlank(app.getSource_ref())) {
										lbl_details_ref.setText(app.getSource_ref());
									}
									if (!StringUtils.isBlank(app.getCommiter())) {
										lbl_details_commit.setText(app.getCommiter());
									}
									if (!StringUtils.isBlank(app.getOutput())) {
										link_details_output.setText("<a>"+app.getOutput()+"</a>");
									}
									if (!StringUtils.isBlank(app.getPullsecret())) {
										lbl_details_secret.setText(app.getPullsecret());
									}
								}
							}
							// Packing first and then setting the scroll minimum from the parent's
							// preferred size keeps the scroll area matched to the filled grid.
							composite_details.pack();
							scrolledComposite.setMinSize(composite_details_parent.computeSize(SWT.DEFAULT, SWT.DEFAULT)); 

							// status_current stays null when no build matched or its status was
							// blank. In that case startReload keeps its previous value.
							if (status_current!=null) {
							if (status_current.toLowerCase().equals("running")||status_current.toLowerCase().equals("pending")||status_current.toLowerCase().equals("new")) {
								// This runnable is already on the UI thread, and SWT runs a
								// syncExec issued from the UI thread at once, so the button is
								// enabled before startReload is set.
								link_builds.getDisplay().syncExec(()->btnCancelBuild.setEnabled(true));
								startReload = true;
							} else {
								startReload = false;
								}
							}
						}
					});
					// When the build is not active, this stops the poller that startTimer created
					// at the top of this method. It has to come after the syncExec, because
					// startReload is only decided there.
					if (!startReload) exec.shutdown();
					if (!isTimer) {EditorUtil.changeCursorArrow(combo_action);};
					buildModelList.clear();
				}
			});
			thread_build_detail.setDaemon(true);
			newCachedThreadPool.execute(thread_build_detail);
			newCachedThreadPool.shutdown();
		}

	}
	private boolean startReload = false;
	private String buildName = "";
	private Button btnCancelBuild;
	private ScrolledComposite scrolledComposite;
	/**
	 * Schedules reloadHistory with no initial delay and then every 3 seconds. The executor is
	 * passed in so the task can shut its own schedule down.
	 */
	public void startTimer() {
		int sleepSec = 3;
		// Each call shuts down the earlier executor and replaces exec with a fresh single-thread
		// one, so there is one poller however often initialize_Details runs.
		if (exec != null) exec.shutdown();
		exec = new ScheduledThreadPoolExecutor(1);
		exec.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				reloadHistory(exec);
			}
		}, 0, sleepSec, TimeUnit.SECONDS);
	}
	/**
	 * Does nothing while startReload is false. Otherwise it reads the title on the UI thread,
	 * stripping anchor tags, and fetches that build's JSON through OCUtil. It parses the result
	 * with OC_Builds_Util.getBuildByName, then updates status, start time and duration on the UI
	 * thread. The new status decides whether polling continues.
	 */
	public void reloadHistory(ScheduledThreadPoolExecutor exec) {
		if (startReload) {
			try {
				String oc_home = PathUtil.getOCHome();
				lbl_build_count.getDisplay().syncExec(()-> {
					buildName = lbl_build_name.getText().replace("</a>", "").replace("<a>", "");
				});
				AppBuildInfoModel app = OC_Builds_Util.getBuildByName(OCUtil.getApplicationBuildJsonObj(oc_home, buildName));
				// Skips the UI update once the label has been disposed, so no updates are posted
				// to a closed panel.
				if(!lbl_build_count.isDisposed()) {
					lbl_build_count.getDisplay().syncExec(()-> {
						if(app!=null) {
							if (!StringUtils.isBlank(app.getStatus())) {
								// Polling goes on only while the build is running, pending or new.
								if (app.getStatus().toLowerCase().equals("running")||app.getStatus().toLowerCase().equals("pending")||app.getStatus().toLowerCase().equals("new")) {
									startReload = true;
								} else {
									startReload = false;
								}
								lbl_details_status.setText(app.getStatus());
							}
							if (!StringUtils.isBlank(app.getCreateTime())&& !StringUtils.isBlank(app.getDefault_time())) {
								lbl_details_started.setText(app.getCreateTime());
							}
							if (!StringUtils.isBlank(app.getDuration())) {
								lbl_details_duration.setText(app.getDuration());
							}
						}
					});
				}
				// A short sleep before shutdown; shutdown lets the currently running task finish
				// and blocks further scheduled runs. While the build stays active the fixed-rate
				// schedule polls again 3 seconds later.
				if (startReload==false) {
					try {
						Thread.sleep(10);
						exec.shutdown();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				exec.shutdown();
			}
		}
	}
	/**
	 * Must be called before initialize_Details. The value may carry a leading "#", which
	 * selectCombo strips; "#3" becomes "3".
	 */
	public void setCount(String count) {
		this.m_count = count;
	}

	/**
	 * Holds the line just read, so the anonymous Runnables can read it. Each syncExec waits for
	 * its append, so the line is not overwritten before it is shown.
	 */
	private String msg = null;
	private Combo combo_event_sort;
	private ScheduledThreadPoolExecutor exec;

	/**
	 * Runs the command at oc_path with "logs -f build/<name>" and appends each stdout line to
	 * text_logs. It adds a notice if nothing arrived, then appends stderr. Because -f follows the
	 * log, this blocks until the process exits, which is why selectTab calls it from a background
	 * thread.
	 */
	public void printRunningLogs(String name) {
		EditorUtil.changeCursorArrow(btnCancelBuild);
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		BufferedReader successBufferReader = null;
		BufferedReader errorBufferReader = null;
		List<String> cmdList = new ArrayList<String>();
		cmdList.add(oc_path);
		cmdList.add("logs");
		cmdList.add("-f");
		cmdList.add("build/" + name);
		String[] array = cmdList.toArray(new String[cmdList.size()]);

		try {
			process = runtime.exec(array);
			// The process output is decoded as EUC-KR.
			successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));
			// Each line is appended through syncExec after a 10 ms pause, so it appears before the
			// next line is read.
			while ((msg = successBufferReader.readLine()) != null) {
				Thread.sleep(10);
				text_logs.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						text_logs.append(msg +"\n");
					}
				});
			}
			text_logs.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					if (StringUtils.isBlank(text_logs.getText())) {
						text_logs.append("The logs are not exist.");
					}
				}
			});
			// Error output is read only after standard output closes, so any error lines appear
			// below the log text.
			errorBufferReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "EUC-KR"));
			while ((msg = errorBufferReader.readLine()) != null) {
				Thread.sleep(100);
				text_logs.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						text_logs.append(msg + "\n");
					}
				});
			}
			process.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Ends the process and closes whichever readers were opened, including after an
			// exception.
			try {
				process.destroy();
				if (successBufferReader != null) {
					successBufferReader.close();
				}
				if (errorBufferReader != null) {
					errorBufferReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sorts the current event model list by the sort combo's text. It then rebuilds the table for
	 * the title's build name using the keyword field's current text. A placeholder keyword is
	 * turned into an empty one inside createTableItemInEventTable.
	 */
	private void sortEventTable(String _keyword, String _namespace) {
		String app_name = link_build_name.getText().replace("</a>", "").replace("<a>", "");
		String build_name = lbl_build_name.getText().trim();
		String keyword = text_keyword.getText();
		List<EventModel> sortedList = null;
		List<EventModel> list = null;

		list = COREPlugin.getModel_event().getList();
		sortedList = SortUtil.sortEventArray(list, combo_event_sort.getText());
		createTableItemInEventTable(build_name, keyword, sortedList);

	}

	/**
	 * A single listener type shared by all controls. The key given at construction selects the
	 * branch in widgetSelected.
	 */
	class MecBuildItemSelection implements SelectionListener {
		private String m_key;
		private String m_value;
		String m_item_name = null;

		public MecBuildItemSelection(String _key, String _value) {
			this.m_key = _key;
			this.m_value = _value;
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// Every key casts the active editor to ApplicationEditor, and every key reads the
			// current names from the title and breadcrumb link.
			ApplicationEditor editor = (ApplicationEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			String oc_path = PathUtil.getOCHome();
			String build_name = lbl_build_name.getText();
			// The link text is "<a>name</a>", so stripping both tags and trimming gives the bare
			// application name.
			String app_name = link_build_name.getText().replace("<a>", "").replace("</a>", "").trim();
			String namespace = OCUtil.getCurrentProjectName(oc_path);
			String keyword = "";

			if (text_keyword != null) {
				keyword = text_keyword.getText();
			}

			if (m_key.equals("GOTOBUILDS")) {
				tabFolder.setSelection(0);
				editor.selectBuilds();
			} else if (m_key.equals("COMBO")) {
				selectCombo(editor, oc_path, app_name);
				// Only reloads when the Details tab is showing.
				if (tabFolder.getSelectionIndex() == 0) {
					// After an Edit YAML or Delete action, the Details tab is reloaded for the
					// application, as in the cancel branch.
					initialize_Details(app_name, false);
				}
			} else if (m_key.equals("GOTOBUILDITEM")) {
				editor.goToBuildItem(link_build_name.getText().replace("<a>", "").replace("</a>", ""), "");
				tabFolder.setSelection(0);
			} else if (m_key.equals("uri")) {
				Program.launch(link_details_repo.getText().replace("<a>", "").replace("</a>", ""));
			} else if (m_key.equals("Build")) {
				editor.startBuild(app_name);
			} else if (m_key.equals("tabset")) {
				if (app_name != null) {
					if (m_count != null) {
						// e.item is the tab that was just selected. It is handed to selectTab
						// together with the title's build name.
						TabItem item = (TabItem) e.item;
						selectTab(item, oc_path, build_name);
					}
				}
			} else if (m_key.equals("Sort")) {
				sortEventTable(keyword, namespace);
			} else if (m_key.equals("cancel")) {
				// Cancels the build named in the title, then reloads the details so the status
				// label shows the new state.
				OC_Builds_Util.cancelBuildByName(build_name);
				initialize_Details(app_name, false);
			}
		}

		/**
		 * Runs on a daemon thread so that streaming logs does not block the UI. The tab text is
		 * read on the UI thread into m_item_name and text_logs is cleared there. Logs streams the
		 * build log, Events fills the table with no keyword, and any other tab only clears the log
		 * text.
		 */
		private void selectTab(TabItem item, String oc_path, String build_name) {
			Thread thread = new Thread(() -> {
				EditorUtil.changeCursorWait(text_logs);
				text_logs.getDisplay().syncExec(() -> {
					text_logs.setText("");
					m_item_name = item.getText();
				});
				if (m_item_name.equals("Logs")) {
					printRunningLogs(build_name);
				} else if (m_item_name.equals("Events")) {
					List<EventModel> list = null;
					list = COREPlugin.getModel_event().getList();
					if (list != null) {
						createTableItemInEventTable(build_name, "", list);
					}
				}
				EditorUtil.changeCursorArrow(text_logs);
			});
			thread.setDaemon(true);
			thread.start();
		}

		/**
		 * Forms the build name from the application and count with "#" removed, so "web" and "#3"
		 * give "web-3". Edit YAML opens that build's YAML and resets the combo text. Delete goes
		 * through OCUtil.deleteAction, and only when that returns true does it return to the
		 * application's build item and the Details tab.
		 */
		private void selectCombo(ApplicationEditor editor, String oc_path, String app_name) {
			if (combo_action.getText().equals("Edit YAML")) {
				String build_name = app_name + "-" + m_count.replace("#", "");
				OCUtil.openEditYaml(oc_path, "build " + build_name);
				combo_action.setText("Actions");
			} else if (combo_action.getText().equals("Delete")) {
				String build_name = app_name + "-" + m_count.replace("#", "");
				boolean isDeleteBuild = OCUtil.deleteAction(oc_path, " builds/" + build_name, build_name);
				if (isDeleteBuild) {
					editor.goToBuildItem(link_build_name.getText().replace("<a>", "").replace("</a>", ""), "");
					tabFolder.setSelection(0);
				}
			} 
		}
	}

	/**
	 * Clears the table, then adds a row for each event whose name contains build_name, whose kind
	 * is Build or Pod, and where any of the five fields, lowercased, contains the keyword. An
	 * empty keyword matches every such event. All widget access goes through syncExec, so this can
	 * be called from a worker thread or the UI thread. For example, with build "web-3", a Pod
	 * event named "web-3-build" is kept and one named "web-2" is dropped.
	 */
	private void createTableItemInEventTable(String build_name, String keyword,
			List<EventModel> list) {
		table_events.getDisplay().syncExec(()->table_events.removeAll());

		// The placeholder text is treated as no keyword, because the modify listener also fires
		// when the placeholder is set.
		if (keyword.equals("Filter by keyword")) keyword ="";
		
		for (EventModel model : list) {
			if (model.getName().contains(build_name)) {
				m_kind = model.getKind();
				if (m_kind.equals("Build")||m_kind.equals("Pod")) {
					String time = model.getTime();
					String name = model.getName();
					String reason = model.getReason();
					String message = model.getMessage();

					if (time.toLowerCase().contains(keyword)||name.toLowerCase().contains(keyword)||reason.toLowerCase().contains(keyword)||m_kind.toLowerCase().contains(keyword)||message.toLowerCase().contains(keyword)) {
						table_events.getDisplay().syncExec(() ->new TableItem(table_events, SWT.NONE).setText(new String[] {time, name, m_kind,reason,message}));
					}
				}
			}
		}
	}
}
