/*
 * Builds and fills a detail panel for one pod: a breadcrumb link, an action combo, and a tab
 * folder with Details, Environment, Logs, Terminal and Events tabs. createDeploymentItemComposite
 * must run first, because every other method works on the widget fields it creates. initailize and
 * each tab change fetch the pod by name on a pool thread and hand the result to the UI thread
 * through syncExec. The pod name shown in lbl_name_middle is the shared state that tab reloads,
 * event filtering and actions all read. Logs follow an external "oc logs -f" process, and only the
 * latest one is kept in logProcess. Events come from the shared event model in COREPlugin,
 * filtered by pod name and keyword.
 */
package com.dallevel.mec.ui.editors.pod;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.pod.ContainerModel;
import com.dallevel.mec.ui.model.pod.ContainerStatusModel;
import com.dallevel.mec.ui.model.pod.EnvironmentModel;
import com.dallevel.mec.ui.model.pod.PodModel;
import com.dallevel.mec.ui.model.pod.VolumeMountModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Pod_Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Widget fields stay null until createDeploymentItemComposite has run, which is why clearDetails,
 * clearEnv and selectTabItem check them for null before use. Background loaders and listeners
 * reach the widgets only through these fields.
 */
public class CreatePodItemDetailsControl {

	/**
	 * Each instance of this control has its own link, header label and action combo.
	 */
	protected Link link_pods;
	/**
	 * Its text is the current pod name. selectDetails sets it, and selectTabItem, the keyword
	 * filter and the action combo all read it back, so the panel has no other record of which pod
	 * it shows.
	 */
	protected Label lbl_name_middle;
	/**
	 * Offers "Edit YAML" and "Delete". A selection is handled by the listener's "COMBO" branch,
	 * which passes the combo itself to OCUtil so the chosen text decides the action.
	 */
	protected CCombo combo_DeploymentItem_action;
	protected String m_type;
	public boolean historyCheck = false;
	


	protected TableViewerColumn tableViewerColumn;



	private Label label;
	private Label lbl_name_top;
	private TabFolder tabFolder;
	private TabItem tbtmDetails;
	private TabItem tbtmEnvironment;
	private TabItem tbtmLogs;
	private TabItem tbtmEvents;
	private Composite composite_details;
	private Label lblStatus;
	private Label lblDeploymentConfig;
	private Label lblStatusIP;
	private Label lblstatusNode;
	private Label lblRestartPolicy;
	private Label lblStatusvar;
	private Label lbl_ip_var;
	private Label lbl_status_nodevar;
	private Label lbl_status_RestartPolicyvar;
	private Table table_containers;
	private TableColumn tblclmnImage;
	private TableColumn tblclmnBuild;
	private Label lblAnnotaions;
	private Table table_annotations;
	private TableColumn tblclmnName_1;
	private TableColumn tblclmnValue;
	private Composite composite_details_parent;
	private ScrolledComposite firstScroll;
	private Composite composite_env_name;
	private Composite composite_1;
	private Label lblContainer;
	private Label lbl_env_Name;
	private Table table_env_container;
	private Label lblNewLabel_1;
	private Table table_secret;
	private Label lblConfigMapsecret;
	private TableColumn tblclmnSecret;
	private TableColumn tblclmnPrefix;
	private TableColumn tblclmnName;
	private TableColumn tblclmnValue_1;
	private Composite composite;
	private Text text_logs;
	/**
	 * Resolved once when the control is created. The Terminal command and printRunningLogs use it,
	 * while selectEvents and the listener look the path up again on each call.
	 */
	private String oc_path = PathUtil.getOCHome();
	/**
	 * Scratch value that createTableItemInEventTable overwrites for each event whose name matches;
	 * it holds only the kind of the last event checked.
	 */
	private String m_kind = "";
	private TableColumn tblclmnNewColumn;
	private TableColumn tblclmnReasonAndMessage;
	private TableColumn tblclmnReason;
	private TabItem tbtmTerminal;
	private Label lblStatus_1;
	private Label lblContainerTest;
	private Label label_1;
	private Label lblVolumes;
	private Table table_vol;
	private TableColumn tbl_vol_name;
	private TableColumn tbl_vol_value;
	private Label lbl_deployment_var;
	private ScrolledComposite scrolledComposite;
	private Composite composite_terminal;
	private Label label_3;
	private Label lblPleaseInput;
	private Text text_terminal;
	private Label lblInTerminalView;



	public Composite createDeploymentItemComposite(Composite composite_builds_parent)
			throws PartInitException {
		Composite composite_builditem = new Composite(composite_builds_parent, SWT.NONE);
		// The grid has five columns. The breadcrumb row and the actions composite each span four,
		// a filler label or the combo takes the fifth cell, and the tab folder spans all five.
		composite_builditem.setLayout(new GridLayout(5, false));

		Composite composite_deploymentslink = new Composite(composite_builditem, SWT.NONE);
		composite_deploymentslink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		composite_deploymentslink.setLayout(new GridLayout(3, false));
		
		link_pods = new Link(composite_deploymentslink, SWT.NONE);
		link_pods.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		link_pods.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		link_pods.setText("<a>Pods</a>");
		link_pods.addSelectionListener(new MECSelectionListener("Pods"));	
		
		label = new Label(composite_deploymentslink, SWT.NONE);
		label.setText(">");
		
		lbl_name_top = new Label(composite_deploymentslink, SWT.NONE);
		lbl_name_top.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lbl_name_top.setText("name");
		// Empty filler that takes the fifth cell of the first row, so the actions composite starts
		// on the next row.
		new Label(composite_builditem, SWT.NONE);

		Composite composite_actions = new Composite(composite_builditem, SWT.NONE);
		composite_actions.setLayout(new GridLayout(1, false));
		composite_actions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));

		lbl_name_middle = new Label(composite_actions, SWT.NONE);
		lbl_name_middle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lbl_name_middle.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lbl_name_middle.setText("Name");
		
		combo_DeploymentItem_action = new CCombo(composite_builditem, SWT.BORDER | SWT.READ_ONLY);
		combo_DeploymentItem_action.setToolTipText("");
		combo_DeploymentItem_action.setText("Actions");
		combo_DeploymentItem_action.add("Edit YAML");
		combo_DeploymentItem_action.add("Delete");
		// Handled by the "COMBO" branch, which runs the action and then redraws the Details tab
		// from a fresh fetch.
		combo_DeploymentItem_action.addSelectionListener(new MECSelectionListener("COMBO"));
		
		// Keep the mouse wheel from changing the selected action
		combo_DeploymentItem_action.addListener(SWT.MouseVerticalWheel, new Listener() {
	        public void handleEvent(Event event) {
	                 event.doit = false;
	            }
	        });

		tabFolder = new TabFolder(composite_builditem, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
		// Each tab switch calls selectTabItem with the tab's text, so the tab labels set below
		// must match the strings it compares.
		tabFolder.addSelectionListener(new MECSelectionListener("tabset"));	
		
		
		tbtmDetails = new TabItem(tabFolder, SWT.NONE);
		tbtmDetails.setText("Details");
		
		composite_details_parent = new Composite(tabFolder, SWT.NONE);
		tbtmDetails.setControl(composite_details_parent);
		composite_details_parent.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// Its min size is set in selectDetails after rows are added, so scrollbars appear only
		// when the filled details exceed the visible area.
		firstScroll = new ScrolledComposite(composite_details_parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		
		composite_details = new Composite(firstScroll, SWT.NONE);
		composite_details.setLayout(new GridLayout(2, false));

		firstScroll.setContent(composite_details);
		firstScroll.setExpandVertical(true);
		firstScroll.setExpandHorizontal(true);
		
		lblStatus_1 = new Label(composite_details, SWT.NONE);
		lblStatus_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblStatus_1.setText("Status");
		// Filler labels keep the two-column grid in step, so each bold caption lands in the left
		// cell with its value label on the right.
		new Label(composite_details, SWT.NONE);
		label_1 = new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);

		lblStatus = new Label(composite_details, SWT.NONE);
		lblStatus.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblStatus.setText("Status:");
		
		lblStatusvar = new Label(composite_details, SWT.NONE);
		lblStatusvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		lblDeploymentConfig = new Label(composite_details, SWT.NONE);
		lblDeploymentConfig.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblDeploymentConfig.setText("Deployment:");
		
		lbl_deployment_var = new Label(composite_details, SWT.NONE);
		lbl_deployment_var.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		lblStatusIP = new Label(composite_details, SWT.NONE);
		lblStatusIP.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblStatusIP.setText("IP:");

		lbl_ip_var = new Label(composite_details, SWT.NONE);
		lbl_ip_var.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		lblstatusNode = new Label(composite_details, SWT.NONE);
		lblstatusNode.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblstatusNode.setText("Node:");

		lbl_status_nodevar = new Label(composite_details, SWT.NONE);
		lbl_status_nodevar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		lblRestartPolicy = new Label(composite_details, SWT.NONE);
		lblRestartPolicy.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblRestartPolicy.setText("Restart Policy:");
		
		lbl_status_RestartPolicyvar = new Label(composite_details, SWT.NONE);
		lbl_status_RestartPolicyvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		new Label(composite_details, SWT.NONE);
		new Label(composite_details, SWT.NONE);

		lblContainerTest = new Label(composite_details, SWT.NONE);
		lblContainerTest.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblContainerTest.setText("Container test");
		new Label(composite_details, SWT.NONE);

		// createContainerTableItems writes the rows: a header row for each container, followed by
		// its Image, Mount, CPU and Memory rows.
		table_containers = new Table(composite_details, SWT.BORDER | SWT.FULL_SELECTION);
		table_containers.setHeaderVisible(true);
		
		GridData gd_table_containers = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table_containers.heightHint = 141;
		table_containers.setLayoutData(gd_table_containers);
		table_containers.setLinesVisible(true);
		
		tblclmnImage = new TableColumn(table_containers, SWT.NONE);
		tblclmnImage.setWidth(144);
		tblclmnImage.setText("Name");
		
		tblclmnBuild = new TableColumn(table_containers, SWT.NONE);
		tblclmnBuild.setWidth(548);
		tblclmnBuild.setText("Value");
		
		lblVolumes = new Label(composite_details, SWT.NONE);
		lblVolumes.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblVolumes.setText("Volumes");
		new Label(composite_details, SWT.NONE);
		
		// One row per pod volume: the name in the first column and the mount path in the second.
		table_vol = new Table(composite_details, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_table_vol = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table_vol.heightHint = 101;
		table_vol.setLayoutData(gd_table_vol);
		table_vol.setHeaderVisible(true);
		table_vol.setLinesVisible(true);
		
		tbl_vol_name = new TableColumn(table_vol, SWT.NONE);
		tbl_vol_name.setWidth(100);
		tbl_vol_name.setText("Name");
		
		tbl_vol_value = new TableColumn(table_vol, SWT.NONE);
		tbl_vol_value.setWidth(519);
		tbl_vol_value.setText("Value");
		
		lblAnnotaions = new Label(composite_details, SWT.NONE);
		lblAnnotaions.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblAnnotaions.setText("Annotaions");
		new Label(composite_details, SWT.NONE);
		
		table_annotations = new Table(composite_details, SWT.BORDER | SWT.FULL_SELECTION);
		table_annotations.setLinesVisible(true);
		table_annotations.setHeaderVisible(true);
		table_annotations.setTouchEnabled(true);
		GridData gd_table_annotations = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table_annotations.heightHint = 186;
		table_annotations.setLayoutData(gd_table_annotations);
		
		tblclmnName_1 = new TableColumn(table_annotations, SWT.NONE);
		tblclmnName_1.setWidth(221);
		tblclmnName_1.setText("Name");
		
		tblclmnValue = new TableColumn(table_annotations, SWT.NONE);
		tblclmnValue.setWidth(299);
		tblclmnValue.setText("Value");
		
		tbtmEnvironment = new TabItem(tabFolder, SWT.NONE);
		tbtmEnvironment.setText("Environment");
		
		// Three-column grid. The container header spans two cells and a filler takes the third,
		// and the tables span all three.
		composite_env_name = new Composite(tabFolder, SWT.NONE);
		tbtmEnvironment.setControl(composite_env_name);
		composite_env_name.setLayout(new GridLayout(3, false));
		
		composite_1 = new Composite(composite_env_name, SWT.NONE);
		composite_1.setLayout(new GridLayout(2, false));
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		lblContainer = new Label(composite_1, SWT.NONE);
		lblContainer.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblContainer.setText("Container");

		lbl_env_Name = new Label(composite_1, SWT.NONE);
		lbl_env_Name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lbl_env_Name.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lbl_env_Name.setText("name");
		
		new Label(composite_env_name, SWT.NONE);
		
		
		// Filled by selectEnvironment with one row per environment entry across all containers of
		// the pod.
		table_env_container = new Table(composite_env_name, SWT.BORDER | SWT.FULL_SELECTION);
		table_env_container.setTouchEnabled(true);
		GridData gd_table_env_container = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_table_env_container.heightHint = 121;
		gd_table_env_container.widthHint = 245;
		table_env_container.setLayoutData(gd_table_env_container);
		table_env_container.setHeaderVisible(true);
		table_env_container.setLinesVisible(true);
		
		tblclmnName = new TableColumn(table_env_container, SWT.NONE);
		tblclmnName.setWidth(202);
		tblclmnName.setText("Name");
		
		tblclmnValue_1 = new TableColumn(table_env_container, SWT.NONE);
		tblclmnValue_1.setWidth(327);
		tblclmnValue_1.setText("Value");
		
		lblNewLabel_1 = new Label(composite_env_name, SWT.NONE);
		lblNewLabel_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblNewLabel_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblNewLabel_1.setText("Environment From");
		new Label(composite_env_name, SWT.NONE);
		
		lblConfigMapsecret = new Label(composite_env_name, SWT.NONE);
		lblConfigMapsecret.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.NORMAL));
		lblConfigMapsecret.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblConfigMapsecret.setText("Config Map/Secret");
		new Label(composite_env_name, SWT.NONE);
		
		table_secret = new Table(composite_env_name, SWT.BORDER | SWT.FULL_SELECTION);
		table_secret.setTouchEnabled(true);
		table_secret.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		table_secret.setHeaderVisible(true);
		table_secret.setLinesVisible(true);
		
		tblclmnSecret = new TableColumn(table_secret, SWT.NONE);
		tblclmnSecret.setWidth(197);
		tblclmnSecret.setText("Secret");

		tblclmnPrefix = new TableColumn(table_secret, SWT.NONE);
		tblclmnPrefix.setWidth(406);
		tblclmnPrefix.setText("Prefix");
		
		tbtmLogs = new TabItem(tabFolder, SWT.NONE);
		tbtmLogs.setText("Logs");
		
		composite = new Composite(tabFolder, SWT.NONE);
		tbtmLogs.setControl(composite);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// Read-only output area. printRunningLogs appends to it line by line from its reader
		// thread through syncExec.
		text_logs = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		text_logs.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		text_logs.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		// The log that the Logs tab follows ends with the editor.
		text_logs.addDisposeListener(e -> {
			// Destroying the process closes its streams, so the reader loop in printRunningLogs
			// stops at its next readLine.
			if (logProcess != null) logProcess.destroy();
			logProcess = null;
		});
		
		tbtmTerminal = new TabItem(tabFolder, SWT.NONE);
		tbtmTerminal.setText("Terminal");
		
		scrolledComposite = new ScrolledComposite(tabFolder, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tbtmTerminal.setControl(scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		composite_terminal = new Composite(scrolledComposite, SWT.NONE);
		composite_terminal.setLayout(new GridLayout(4, false));

		
		label_3 = new Label(composite_terminal, SWT.NONE);
		label_3.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/info.png"));
		
		lblPleaseInput = new Label(composite_terminal, SWT.NONE);
		lblPleaseInput.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPleaseInput.setText("Please input ");
		
		text_terminal = new Text(composite_terminal, SWT.BORDER);
		text_terminal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		lblInTerminalView = new Label(composite_terminal, SWT.NONE);
		lblInTerminalView.setText("in Terminal View");

		scrolledComposite.setContent(composite_terminal);
		// The terminal content has a fixed layout, so its min size is computed once here rather
		// than after each fill.
		scrolledComposite.setMinSize(composite_terminal.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		tbtmEvents = new TabItem(tabFolder, SWT.NONE);
		tbtmEvents.setText("Events");
		
		composite_events = new Composite(tabFolder, SWT.NONE);
		tbtmEvents.setControl(composite_events);
		composite_events.setLayout(new GridLayout(7, false));
		
		text_keyword = new Text(composite_events, SWT.BORDER);
		text_keyword.setText("Filter by keyword");
		text_keyword.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		GridData gd_text_keyword = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_keyword.widthHint = 40;
		text_keyword.setLayoutData(gd_text_keyword);

		
		// Runs on every edit, including the placeholder swaps made by the focus listeners below.
		// The placeholder maps to an empty keyword, and because every string contains "", an empty
		// keyword lists every Pod event whose name contains the current pod name.
		text_keyword.addModifyListener(new ModifyListener() {
			String keyword = "";
			@Override
			public void modifyText(ModifyEvent e) {
				// Filters only a list that is already loaded; nothing is fetched here, so the list
				// stays empty until the Events tab has loaded it.
				if(COREPlugin.getModel_event().getList() != null) {
					String deployment_name = lbl_name_middle.getText().trim();
					if(!text_keyword.getText().equals("Filter by keyword")) {
						keyword = text_keyword.getText();
					}else {
						keyword = "";
					}
					createTableItemInEventTable(deployment_name, keyword, COREPlugin.getModel_event().getList());
				}
			}
		});
		
		text_keyword.addListener(SWT.FocusOut, new Listener() {
	        @Override
	        public void handleEvent(Event event) {
	            // Puts the grey italic placeholder back when the field is left empty. The setText
	            // also triggers the modify listener, which then shows the unfiltered list.
	            if("".equals(text_keyword.getText())) {
	                text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
	                text_keyword.setText("Filter by keyword");
	                text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
	            }
	        }
	    });

		text_keyword.addListener(SWT.FocusIn, new Listener() {
	        @Override
	        public void handleEvent(Event event) {
	            // Clears the placeholder on focus so typing starts from an empty field; only the
	            // exact placeholder text is removed.
	            if("Filter by keyword".equals(text_keyword.getText())) {
	                text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
	                text_keyword.setText("");
	            }
	        }
	    });
		
		label_separate = new Label(composite_events, SWT.NONE);
		label_separate.setText("|");
		
		lblSortBy = new Label(composite_events, SWT.NONE);
		GridData gd_lblSortBy = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblSortBy.setLayoutData(gd_lblSortBy);
		lblSortBy.setText("Sort by");
		
		// Its text ("time", "reason" or "message") is passed unchanged to SortUtil.sortEventArray
		// as the sort key.
		combo_event_sort = new Combo(composite_events, SWT.READ_ONLY);
		GridData gd_combo_event_sort = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_combo_event_sort.widthHint = 37;
		combo_event_sort.add("time");
		combo_event_sort.add("reason");
		combo_event_sort.add("message");
		combo_event_sort.setLayoutData(gd_combo_event_sort);
		combo_event_sort.select(0);
		combo_event_sort.addSelectionListener(new MECSelectionListener("Sort"));

		new Label(composite_events, SWT.NONE);
		
		
		// The viewer is used only for its table. Rows are added directly as TableItems by
		// createTableItemInEventTable, not through a content provider.
		tableViewer = new TableViewer(composite_events, SWT.BORDER | SWT.MULTI);
		table_events = tableViewer.getTable();
		table_events.setLinesVisible(true);
		table_events.setHeaderVisible(true);
		table_events.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_events.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_events.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		table_events.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 7, 1));
		
		tblclmnNewColumn = new TableColumn(table_events, SWT.NONE);
		tblclmnNewColumn.setWidth(145);
		tblclmnNewColumn.setText("Time");
		
		tblclmnReason = new TableColumn(table_events, SWT.NONE);
		tblclmnReason.setWidth(112);
		tblclmnReason.setText("Reason");
		
		tblclmnReasonAndMessage = new TableColumn(table_events, SWT.NONE);
		tblclmnReasonAndMessage.setWidth(497);
		tblclmnReasonAndMessage.setText("Message");

		
		return composite_builditem;
	}
	

	/**
	 * Shows the pod named _name on the Details tab: it switches to the first tab, clears the old
	 * values, then fetches the pod on a pool thread.
	 */
	public void initailize(String _name) {
		if(tabFolder.getSelectionIndex() != 0) {
			tabFolder.setSelection(0);
		}
		clearDetails();
		// A new pool is made for each call. shutdown right after execute still lets the submitted
		// task run to its end, and then the pool's threads finish.
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread t = new Thread(new Runnable() {
			private PodModel pod = null;

			@Override
			public void run() {
				EditorUtil.changeCursorWait(lblAnnotaions);

				pod = OC_Pod_Util.getPodByName(_name);

				// syncExec blocks the pool thread until selectDetails has run on the UI thread, so
				// the cursor goes back to an arrow only after the details are drawn.
				lbl_name_top.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						selectDetails(pod);
					}
				});
				EditorUtil.changeCursorArrow(lblAnnotaions);

			}
		});
		t.setDaemon(true);
		executor.execute(t);
		executor.shutdown();
	}

	/**
	 * Reloads the tab named tab_name for the pod shown in lbl_name_middle. Details, environment
	 * and log text are cleared first, so a tab never shows rows left by an earlier load.
	 */
	public void selectTabItem(String tab_name) {
		clearDetails();
		clearEnv();
		if(text_logs != null) {
			text_logs.setText("");	
		}

		ExecutorService executor = Executors.newCachedThreadPool();
		Thread t = new Thread(new Runnable() {
			private PodModel model = null;
			private String name = "";
			private String keyword = "";
			@Override
			public void run() {
				if(lbl_env_Name != null) {
					// Widgets may be read only on the UI thread, so the name and keyword are
					// copied there before the slow fetch starts.
					text_keyword.getDisplay().syncExec(() -> {
						if(text_keyword != null)
							keyword = text_keyword.getText();
						if(lbl_name_middle != null)
							name = lbl_name_middle.getText();
					});
					EditorUtil.changeCursorWait(text_logs);
					// The pod is fetched here on the pool thread for every tab, including Logs and
					// Terminal, which use only the name.
					model = OC_Pod_Util.getPodByName(name);
					text_keyword.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// Details
							if(tab_name.equals("Details")) {
								selectDetails(model);
							}
							// Environment
							else if(tab_name.equals("Environment")) {
								selectEnvironment(name, model);
							}
							// Logs
							else if(tab_name.equals("Logs")) {
								selectLogs(name);
							}
							
							else if(tab_name.equals("Terminal")) {
								// For a pod named "web-1" this shows "<oc path> rsh web-1", a
								// command the user copies into a terminal view.
								text_terminal.setText(
										oc_path + " rsh " + name);
								
								// Packing the field and its parent resizes them to fit the
								// command, which can be longer than the field's earlier width.
								text_terminal.pack();
								text_terminal.getParent().pack();
							}
						}
					});
					// Events: loaded on this pool thread, as its oc calls are slow.
					if(tab_name.equals("Events")) {
						selectEvents(name, keyword);
					}
					EditorUtil.changeCursorArrow(text_keyword);
				}
			}
		});
		t.setDaemon(true);
		executor.execute(t);
		executor.shutdown();

	}

	/**
	 * Runs on the pool thread. It reloads the shared event model for the current project, then
	 * filters it; createTableItemInEventTable moves each table change onto the UI thread.
	 */
	private void selectEvents(String _name, String _keyword) {
		String oc_path = PathUtil.getOCHome();
		String namespace = OCUtil.getCurrentProjectName(oc_path);
		COREPlugin.getModel_event().initailize(oc_path, namespace);
		createTableItemInEventTable(_name, _keyword, COREPlugin.getModel_event().getList());
	}

	/**
	 * Called from inside a syncExec on the UI thread, so the long-running log read moves to its
	 * own pool and the UI thread is not held while the log is followed.
	 */
	private void selectLogs(String name) {
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				printRunningLogs(name);
				// A log that a later Logs visit or the editor's closing has ended leaves the text
				// to them.
				if(text_logs.isDisposed() || logProcess.isAlive()) {
					return;
				}
				text_logs.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// The placeholder message appears only when the process wrote no lines at
						// all, stdout and stderr together.
						if(text_logs.getText().length() == 0) {
							text_logs.setText("Logs are not available.");
						}
					}
				});
			}
		});
		t.setDaemon(true);
		executor.execute(t);
		executor.shutdown();
	}

	private String msg = null;
	// The "oc logs -f" of the last Logs visit.
	private volatile Process logProcess;
	private Composite composite_events;
	private Text text_keyword;
	private Label label_separate;
	private Label lblSortBy;
	private Combo combo_event_sort;
	private Table table_events;
	private TableViewer tableViewer;

	/**
	 * Follows the pod's log until the stream ends or a later Logs visit replaces this process.
	 * Lines from stdout are appended first, then lines from stderr.
	 */
	private void printRunningLogs(String name) {
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		BufferedReader successBufferReader = null;
		BufferedReader errorBufferReader = null;

		List<String> cmdList = new ArrayList<String>();

		// The command is passed as an array, so for name "web-1" the process receives the four
		// arguments oc_path, "logs", "-f" and "pod/web-1" without shell parsing.
		cmdList.add(oc_path);
		cmdList.add("logs");
		cmdList.add("-f");
		cmdList.add("pod/" + name);

		String[] array = cmdList.toArray(new String[cmdList.size()]);

		try {
			process = runtime.exec(array);
			// One log is followed at a time: the one that the Logs visit before still follows ends
			// here, and its lines stop.
			synchronized (this) {
				if (logProcess != null) logProcess.destroy();
				logProcess = process;
			}

			// Process output is decoded as EUC-KR, so bytes in another encoding may show as
			// replacement characters.
			successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));
			// msg is a field that the log of an earlier visit may still set, so each runnable
			// below appends its own copy of the line.
			while ((msg = successBufferReader.readLine()) != null && logProcess == process) {
				String line = msg;
				// Each stdout line waits 10 ms before it is appended, so a burst of 100 lines
				// takes at least one second to appear; stderr lines wait 100 ms each.
				Thread.sleep(10);
				// syncExec blocks this reader until the line is appended, which keeps the lines in
				// order and stops the reader from getting ahead of the display.
				text_logs.getDisplay().syncExec(new Runnable() {
					public void run() {
						text_logs.append(line + "\n");
					}
				});
			}

			// stderr is read only after stdout has closed, so error lines appear after all output
			// lines rather than mixed in with them.
			errorBufferReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "EUC-KR"));
			// Ending a process closes its streams, so this one is read only while it is the current.
			while (logProcess == process && (msg = errorBufferReader.readLine()) != null) {
				String line = msg;
				Thread.sleep(100);
				text_logs.getDisplay().syncExec(new Runnable() {
					public void run() {
						text_logs.append(line + "\n");
					}
				});
			}

			// This is reached once both streams have closed. With "-f", that happens when the
			// pod's log stream ends, or when a later Logs visit has ended this process.
			process.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs on every exit path, so a process that was replaced, or whose read failed,
				// is still ended here.
				process.destroy();
				if (successBufferReader != null) successBufferReader.close();
				if (errorBufferReader != null) errorBufferReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs on the UI thread inside selectTabItem's syncExec. The header takes the pod's "app"
	 * label when there is one; otherwise it keeps its earlier text.
	 */
	private void selectEnvironment(String name, PodModel model) {
		if(model != null && model.getLabels().containsKey("app")) {
			lbl_env_Name.setText(model.getLabels().get("app"));
			lbl_env_Name.pack();
		}
		composite_1.pack();
		if (model != null) {
			List<ContainerModel> containers = model.getContainers();
			// Called from the UI thread, so SWT runs this runnable at once rather than queueing
			// it. Rows from all containers go into one table in container order, with nothing to
			// mark where one container ends and the next begins.
			table_containers.getDisplay().syncExec(new Runnable() {
				private List<EnvironmentModel> envList;
				@Override
				public void run() {

			        for (ContainerModel containerModel : containers) {
						envList = containerModel.getEnvList();
						if(envList != null) {
							for(EnvironmentModel env : envList) {
								createTableItem(env.getName(), 0, env.getValue(), table_env_container);
							}
						}
			        }
				}
			});
		}
	}

	private void clearEnv() {
		if(table_env_container != null) {
			table_env_container.removeAll();	
		}
	}

	/**
	 * Must run on the UI thread. A null pod leaves the panel as clearDetails left it, including
	 * the old names in both header labels.
	 */
	private void selectDetails(PodModel pod) {
		String deploy = "";
		List<ContainerModel> initcontainers = null;
		List<ContainerModel> containers = null;
		List<VolumeMountModel> volumes = null;
		ContainerStatusModel statusModel = null;
		if (pod != null) {
			lbl_name_top.setText(pod.getName());
			lbl_name_top.pack();
			lbl_name_middle.setText(pod.getName());
			lbl_name_middle.pack();

			// The last entry of the container statuses supplies the Status field; a pod that has
			// none yet (pending) shows none.
			List<ContainerStatusModel> statuses = pod.getContatinerstatuses();
			statusModel = statuses == null || statuses.isEmpty() ? null : statuses.get(statuses.size() - 1);
			lblStatusvar.setText(statusModel == null ? "" : statusModel.getState_reasen());
			lblStatusvar.pack();
			
			HashMap<String,String> annotations = pod.getAnnotations();
			// One row per annotation, in the HashMap's iteration order, so the rows are not sorted
			// by key.
			for (String key : annotations.keySet()) { 
				createTableItem(key, 0, annotations.get(key), table_annotations);
			}
			// Pods made by a deployment config carry that annotation. The label then shows
			// "<config name>,#<latest version>", for example "web,#3". Otherwise the pod is
			// treated as build-created and the build name annotation is shown; a deployer pod has
			// neither, and the label stays empty.
			if(annotations.containsKey("openshift.io/deployment-config.name")) {
				lblDeploymentConfig.setText("Deployment:");
				deploy = annotations.get("openshift.io/deployment-config.name") + ",#"
						+ annotations.get("openshift.io/deployment-config.latest-version");
			}else {
				lblDeploymentConfig.setText("Build:");
				deploy = annotations.get("openshift.io/build.name");
			}
			// defaultString turns a missing annotation into "", which covers the deployer pod case
			// where get returns null.
			lbl_deployment_var.setText(StringUtils.defaultString(deploy));
			lbl_ip_var.setText(StringUtils.defaultString(pod.getPodIP()));
			
			lbl_status_nodevar.setText(StringUtils.defaultString(pod.getNodeName()));

			lbl_status_RestartPolicyvar.setText(pod.getRestartPolicy());

			lbl_deployment_var.pack();
			lbl_ip_var.pack();
			lbl_status_nodevar.pack();
			lbl_status_RestartPolicyvar.pack();

			// Init containers are listed before regular containers, in one table with the same row
			// layout.
			initcontainers = pod.getInitcontainers();
			createContainerTableItems(initcontainers);
			containers = pod.getContainers();
			createContainerTableItems(containers);
			volumes = pod.getVolumes();
			
			for(VolumeMountModel volume: volumes) {
				createTableItem(volume.getName(), 0, volume.getMountPath(), table_vol);
			}

			// The min size is recomputed after all rows are added, so the scroll area covers the
			// full height of the filled tables.
			firstScroll.setMinSize(composite_details.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			
			composite_details.pack();
			
			if(annotations != null) annotations.clear();
			if(initcontainers != null) initcontainers.clear();
			if(containers != null) containers.clear();
			if(volumes != null) volumes.clear();
		}
	}

	/**
	 * Empties the value labels and the containers, annotations and volumes tables. The status
	 * label, the names and the environment and events tabs are left as they are; clearEnv and the
	 * event filter handle those.
	 */
	public void clearDetails() {
		if(lbl_deployment_var != null) lbl_deployment_var.setText("");
		if(lbl_ip_var != null) lbl_ip_var.setText("");
		if(lbl_status_nodevar != null) lbl_status_nodevar.setText("");
		if(lbl_status_RestartPolicyvar != null) lbl_status_RestartPolicyvar.setText("");
		
		if(table_containers != null) table_containers.removeAll();
		
		if(table_annotations != null) table_annotations.removeAll();
		
		if(table_vol != null) table_vol.removeAll();
	}

	/**
	 * For a container "app" with image "nginx", two mounts, a CPU value and a blank memory value,
	 * this adds five rows: "app", Image, Mount, Mount, CPU. Only CPU and Memory rows are skipped
	 * when blank; a null list adds nothing.
	 */
	private void createContainerTableItems(List<ContainerModel> _containers) {
		List<VolumeMountModel> mountlist = null;
		if (_containers != null) {
			for (ContainerModel containerModel : _containers) {
				createTableItem(containerModel.getName(), 1, "", table_containers);
				createTableItem("Image", 0, containerModel.getImage(), table_containers);
				
				mountlist = containerModel.getMountlist();
				for(VolumeMountModel mount : mountlist) {
					createTableItem("Mount", 0, mount.getMountPath(), table_containers);					
				}

				if(!StringUtils.isBlank(containerModel.getCpu())) {
					createTableItem("CPU", 0, containerModel.getCpu(), table_containers);					
				}
				if(!StringUtils.isBlank(containerModel.getMemory())) {
					createTableItem("Memory", 0, containerModel.getMemory(), table_containers);
				}
				
			}
		}
	}
	
	/**
	 * Adds one two-column row at the end of table_parent, with _name in the first column and
	 * _value in the second; style is passed straight to the TableItem.
	 */
	private void createTableItem(String _name, int style, String _value, Table table_parent) {
		TableItem  item = new TableItem (table_parent, style);
		item.setText (new String [] {_name, _value});
	}

	/**
	 * Rebuilds the events table from list. An event is kept when its name contains build_name, its
	 * kind is exactly "Pod", and the keyword occurs in its time, name, reason, kind or message.
	 * Callers run on either the UI thread or a pool thread, and every widget change goes through
	 * syncExec, so both work.
	 */
	private void createTableItemInEventTable(String build_name, String keyword, List<EventModel> list) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				table_events.removeAll();
			}
		});

			if(keyword.equals("Filter by keyword")) {
				keyword = "";
			}
			// Fields are compared in lower case, so match the keyword the same way
			keyword = keyword.toLowerCase();

			for(EventModel model : list) {
				if(model.getName().contains(build_name)) {
					m_kind = model.getKind();
					if(m_kind.equals("Pod")) {
						String time = model.getTime();
						String name = model.getName();
					    String reason= model.getReason();
					    String message= model.getMessage();
					    
					    if(time.toLowerCase().contains(keyword) || name.toLowerCase().contains(keyword) || reason.toLowerCase().contains(keyword)
					    		|| m_kind.toLowerCase().contains(keyword) || message.toLowerCase().contains(keyword)) {

							// Each matching row takes its own syncExec, so rows appear one at a
							// time in list order, which is the sorted order when the Sort branch
							// passes a sorted list.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									TableItem  item = new TableItem (table_events, SWT.NONE);
									item.setText (new String [] {time, reason, message});
								}
							});
					    }
					}
				}
			}

	    
	}
	
	/**
	 * One listener class serves the link, combo, tab folder and sort combo. The key given at
	 * construction picks the branch in widgetSelected.
	 */
	class MECSelectionListener implements SelectionListener {
		private String m_key;
		  
		public MECSelectionListener(String _key)
		{  
			super();
			m_key = _key;
		}
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			PodModel podModel = null;
			String oc_path = PathUtil.getOCHome();
			String name = lbl_name_middle.getText();
			String keyword = "";
			List<EventModel> list = null;
			List<EventModel> sortedList = null;

			// The editor is looked up at each selection from the active workbench page and cast to
			// ApplicationEditor before any branch runs.
			ApplicationEditor editor = (ApplicationEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			switch (m_key)
			{
			case "Pods":
				editor.selectPods();
				break;
				
			// After the action is run, the pod is fetched again and the details are cleared and
			// redrawn to reflect the change.
			case "COMBO":
				OCUtil.selectCombo_PodItem_ActionText(oc_path, editor,
						name, combo_DeploymentItem_action, "pod");
				
				// This branch runs on the UI thread, so the re-fetch blocks the UI until the pod
				// returns; the redraw then shows the pod's state after the action.
				podModel = OC_Pod_Util.getPodByName(name);
				clearDetails();
				selectDetails(podModel);
				break;
				
			case "Sort":
				// The raw field text may be the placeholder, which createTableItemInEventTable
				// turns into an empty keyword.
				keyword = text_keyword.getText();
				list = COREPlugin.getModel_event().getList();
				// Sorts the list the shared event model already holds, using the combo's text as
				// the key; no events are reloaded, and the current keyword filter is applied
				// again.
				sortedList = SortUtil.sortEventArray(list, combo_event_sort.getText());

				createTableItemInEventTable(name, keyword, sortedList);
				break;
			case "tabset":
				// The tab's label is the key that selectTabItem compares, so renaming a tab means
				// changing the matching string there.
				TabItem item = (TabItem) e.item;
				selectTabItem(item.getText());

			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
}
