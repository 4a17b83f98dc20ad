/*
 * Builds and runs an SWT panel for one replication controller, driven by the oc command line tool:
 * a breadcrumb, an actions menu, and four tabs named Details, Environment, Logs and Events.
 * createDeploymentItemComposite must run first, since every other method reads the widgets it
 * creates. initailize and selectTabItem fetch data on worker threads and then pass widget updates
 * to the UI thread through syncExec. The Logs tab streams output from a long-running "oc logs -f"
 * process held in logProcess. The Events tab filters the event list shared through COREPlugin by
 * name and keyword, and MECSelectionListener sends every link, tab, combo and sort selection to
 * the matching method.
 */
package com.dallevel.mec.ui.editors.deployments;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.deployment.DeploymentContainerModel;
import com.dallevel.mec.ui.model.deployment.DeploymentItemDetailsModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Deployment_Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Holds every widget as a field so that the loader methods can refill them later. The widget tree
 * is built once, and each later call only replaces the text and table rows inside it.
 */
public class CreateDeploymentItemDetailsControl {

	protected Link link_deployments;
	protected Label lbl_name_real;
	protected CCombo combo_DeploymentItem_action;
	protected String m_type;

	public boolean historyCheck = false;
	protected TableViewerColumn tableViewerColumn;

	private Label label;
	private Link link_deployment_name;
	private Label label_1;
	private Label lbl_name_version;
	private TabFolder tabFolder;
	private TabItem tbtmDetails;
	private TabItem tbtmEnvironment;
	private TabItem tbtmLogs;
	private TabItem tbtmEvents;
	private Composite composite_details;
	private Label lblStatus;
	private Label lblDeploymentConfig;
	private Label lblStatusReason;
	private Label lblSelectors;
	private Label lblReplicas;
	private Label lblStatusvar;
	private Link link_dc;
	private Label lblStatusResonvar;
	private Label lbl_selector_deploymentvar;
	private Label lbl_selector_dcvar;
	private Label lblReplicasvar;
	private Label lblContainers;
	private Table table_containers;
	private TableColumn tblclmnImage;
	private TableColumn tblclmnBuild;
	private TableColumn tblclmnPorts;
	private Label lblAnnotaions;
	private Table table_annotations;
	private TableColumn tblclmnName_1;
	private TableColumn tblclmnValue;
	private Label label_2;
	private Composite composite_details_parent;
	private ScrolledComposite firstScroll;
	private Composite composite_env_name;
	private Label label_info;
	private Label lblNewLabel;
	private Link link_env_deploymentitem;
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
	 * Read once, when the control is constructed, and used only by the actions combo; the other
	 * paths call PathUtil.getOCHome() again each time.
	 */
	private String OC_PATH = PathUtil.getOCHome();

	public CreateDeploymentItemDetailsControl() {

	}

	/**
	 * Creates the whole widget tree under the given parent and returns its root, which is a
	 * three-column grid. The first row is the breadcrumb across all 3 columns, the second is the
	 * name label over 2 columns plus the actions on the right, and the tab folder then fills all 3
	 * columns below.
	 */
	public Composite createDeploymentItemComposite(Composite composite_builds_parent) {

		Composite composite_builditem = new Composite(composite_builds_parent, SWT.NONE);
		composite_builditem.setLayout(new GridLayout(3, false));

		// The breadcrumb has five cells, "Deployments > name > #version", so its grid has exactly
		// 5 columns and each widget below takes one cell.
		Composite composite_deploymentslink = new Composite(composite_builditem, SWT.NONE);
		composite_deploymentslink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		composite_deploymentslink.setLayout(new GridLayout(5, false));

		link_deployments = new Link(composite_deploymentslink, SWT.NONE);
		link_deployments.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		link_deployments.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		link_deployments.setText("<a>Deployments</a>");
		link_deployments.addSelectionListener(new MECSelectionListener("Deployments"));

		label = new Label(composite_deploymentslink, SWT.NONE);
		label.setText(">");

		// Starts empty; changeNameAndLink fills it with the name minus its trailing version, and
		// clicking it opens that deployment item.
		link_deployment_name = new Link(composite_deploymentslink, SWT.NONE);
		link_deployment_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		link_deployment_name.addSelectionListener(new MECSelectionListener("Deployment_item"));

		label_1 = new Label(composite_deploymentslink, SWT.NONE);
		label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		label_1.setText(">");

		// "name" is only a placeholder; changeNameAndLink replaces it with "#" and the version
		// suffix.
		lbl_name_version = new Label(composite_deploymentslink, SWT.NONE);
		lbl_name_version.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lbl_name_version.setText("name");

		// Holds the full item name, such as "app-3". Other methods read it back as the current
		// item, so it must be set before tabs, actions or sorting are used.
		lbl_name_real = new Label(composite_builditem, SWT.NONE);
		lbl_name_real.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lbl_name_real.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lbl_name_real.setText("Name");

		Composite composite_actions = new Composite(composite_builditem, SWT.NONE);
		composite_actions.setLayout(new GridLayout(2, false));
		composite_actions.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		btnCancelbuild = new Button(composite_actions, SWT.NONE);
		btnCancelbuild.setText("CancelBuild");
		btnCancelbuild.addSelectionListener(new MECSelectionListener("cancel"));

		// READ_ONLY restricts choices to the two items added below. "Actions" acts as a prompt,
		// and selectCombo_Deploymentitem_ActionText writes it back after each action.
		combo_DeploymentItem_action = new CCombo(composite_actions, SWT.BORDER | SWT.READ_ONLY);
		combo_DeploymentItem_action.setToolTipText("");
		combo_DeploymentItem_action.setText("Actions");

		combo_DeploymentItem_action.add("Edit YAML");
		combo_DeploymentItem_action.add("Delete");
		combo_DeploymentItem_action.addSelectionListener(new MECSelectionListener("COMBO"));

		tabFolder = new TabFolder(composite_builditem, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		// Every tab switch goes to selectTabItem with the tab's text, so the texts "Details",
		// "Environment" and "Logs" are also the keys that selectTabItem compares against.
		tabFolder.addSelectionListener(new MECSelectionListener("tabset"));

		tbtmDetails = new TabItem(tabFolder, SWT.NONE);
		tbtmDetails.setText("Details");

		composite_details_parent = new Composite(tabFolder, SWT.NONE);
		tbtmDetails.setControl(composite_details_parent);
		composite_details_parent.setLayout(new FillLayout(SWT.HORIZONTAL));

		// With both expand flags set, the content stretches to fill the viewport, and scrollbars
		// appear only once the viewport is smaller than the minimum size that selectDetails sets
		// after filling.
		firstScroll = new ScrolledComposite(composite_details_parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

		composite_details = new Composite(firstScroll, SWT.NONE);
		// A two-column grid of bold caption and value label. Each caption must be followed by
		// exactly one value widget, or an empty filler, to keep the pairs lined up.
		composite_details.setLayout(new GridLayout(2, false));

		firstScroll.setContent(composite_details);
		firstScroll.setExpandVertical(true);
		firstScroll.setExpandHorizontal(true);

		lblStatus = new Label(composite_details, SWT.NONE);
		lblStatus.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblStatus.setText("Status:");

		lblStatusvar = new Label(composite_details, SWT.NONE);

		lblDeploymentConfig = new Label(composite_details, SWT.NONE);
		lblDeploymentConfig.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblDeploymentConfig.setText("Deployment Config:");

		link_dc = new Link(composite_details, SWT.NONE);
		link_dc.addSelectionListener(new MECSelectionListener("Deployment_item"));

		lblStatusReason = new Label(composite_details, SWT.NONE);
		lblStatusReason.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblStatusReason.setText("Status Reason:");

		lblStatusResonvar = new Label(composite_details, SWT.NONE);

		lblSelectors = new Label(composite_details, SWT.NONE);
		lblSelectors.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblSelectors.setText("Selectors:");

		lbl_selector_deploymentvar = new Label(composite_details, SWT.NONE);

		// Empty filler in the caption column, so the deploymentconfig selector lands under the
		// deployment selector in the value column.
		new Label(composite_details, SWT.NONE);

		lbl_selector_dcvar = new Label(composite_details, SWT.NONE);

		lblReplicas = new Label(composite_details, SWT.NONE);
		lblReplicas.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblReplicas.setText("Replicas:");

		lblReplicasvar = new Label(composite_details, SWT.NONE);

		// label_2 and the empty label after it fill one whole row, leaving a blank gap before the
		// Containers heading.
		label_2 = new Label(composite_details, SWT.NONE);

		new Label(composite_details, SWT.NONE);

		lblContainers = new Label(composite_details, SWT.NONE);
		lblContainers.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblContainers.setText("Containers");

		// Filler that completes the heading's row, so the table below starts on a new row and
		// spans both columns.
		new Label(composite_details, SWT.NONE);

		// Rows are written by selectDetails, one per container, with the cells image, build and
		// ports.
		table_containers = new Table(composite_details, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_table_containers = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table_containers.heightHint = 141;
		table_containers.setLayoutData(gd_table_containers);
		table_containers.setHeaderVisible(true);
		table_containers.setLinesVisible(true);

		tblclmnImage = new TableColumn(table_containers, SWT.NONE);
		tblclmnImage.setWidth(100);
		tblclmnImage.setText("Image");

		tblclmnBuild = new TableColumn(table_containers, SWT.NONE);
		tblclmnBuild.setWidth(100);
		tblclmnBuild.setText("Build");

		tblclmnPorts = new TableColumn(table_containers, SWT.NONE);
		tblclmnPorts.setWidth(128);
		tblclmnPorts.setText("Ports");

		lblAnnotaions = new Label(composite_details, SWT.NONE);
		lblAnnotaions.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblAnnotaions.setText("Annotaions");

		new Label(composite_details, SWT.NONE);

		// Rows are written by selectDetails from the model's map, as key and value.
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

		composite_env_name = new Composite(tabFolder, SWT.NONE);
		tbtmEnvironment.setControl(composite_env_name);
		// Three columns: info icon, hint text and link on the first row. The widgets after them
		// use spans and empty fillers so that each table takes a full row.
		composite_env_name.setLayout(new GridLayout(3, false));

		label_info = new Label(composite_env_name, SWT.NONE);
		label_info.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/info.png"));

		lblNewLabel = new Label(composite_env_name, SWT.NONE);
		lblNewLabel.setText("Environment variables can be edited on deployment config");

		// "New Link" is only a placeholder; selectEnvironment replaces it with the deployment
		// name, and clicking it opens that item's environment view.
		link_env_deploymentitem = new Link(composite_env_name, SWT.NONE);
		link_env_deploymentitem.setText("<a>New Link</a>");
		link_env_deploymentitem.addSelectionListener(new MECSelectionListener("deployment_item_env"));

		composite_1 = new Composite(composite_env_name, SWT.NONE);
		composite_1.setLayout(new GridLayout(2, false));
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		lblContainer = new Label(composite_1, SWT.NONE);
		lblContainer.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblContainer.setText("Container");

		lbl_env_Name = new Label(composite_1, SWT.NONE);
		lbl_env_Name.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lbl_env_Name.setText("name");

		// Filler for the third column beside composite_1, which spans two.
		new Label(composite_env_name, SWT.NONE);

		// Filled by selectEnvironment with one name and value row for each environment entry of
		// every container.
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

		// Filled by selectEnvironment from each container's secret map, as secret name and prefix.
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

		// Read-only and written only by pringRunningLogs, through syncExec appends, and cleared by
		// selectTabItem and selectLogs.
		text_logs = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		text_logs.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		text_logs.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		// The log follower ends with the page.
		text_logs.addDisposeListener(e -> {
			if (logProcess != null)
				logProcess.destroy();
		});

		tbtmEvents = new TabItem(tabFolder, SWT.NONE);
		tbtmEvents.setText("Events");

		composite_events = new Composite(tabFolder, SWT.NONE);
		tbtmEvents.setControl(composite_events);
		composite_events.setLayout(new GridLayout(7, false));

		// The text "Filter by keyword" doubles as a placeholder. The listeners below and
		// createTableItemInEventTable treat that exact string as an empty keyword.
		text_keyword = new Text(composite_events, SWT.BORDER);
		text_keyword.setText("Filter by keyword");
		text_keyword.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		GridData gd_text_keyword = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_keyword.widthHint = 40;
		text_keyword.setLayoutData(gd_text_keyword);

		// Rebuilds the events table on every edit. The focus listeners' setText calls also fire
		// this, so gaining or losing focus reruns the filter with an empty keyword and shows all
		// matching events.
		text_keyword.addModifyListener(new ModifyListener() {
			String keyword = "";

			public void modifyText(ModifyEvent e) {

				// Does nothing until the shared event model has loaded a list, which the Events
				// branch of selectTabItem does.
				if (COREPlugin.getModel_event().getList() != null) {

					// The current item's full name is the substring that
					// createTableItemInEventTable looks for in event names.
					String deployment_name = lbl_name_real.getText().trim();

					if (!text_keyword.getText().equals("Filter by keyword")) {
						keyword = text_keyword.getText();
					} else {
						keyword = "";
					}

					createTableItemInEventTable(deployment_name, keyword, COREPlugin.getModel_event().getList());
				}
			}
		});
		// Restore the placeholder text when the field is left empty
		text_keyword.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event arg0) {

				if ("".equals(text_keyword.getText())) {
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
					text_keyword.setText("Filter by keyword");
					text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
				}
			}

		});
		// Clear the placeholder text when the field gains focus
		text_keyword.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event arg0) {

				if ("Filter by keyword".equals(text_keyword.getText())) {
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					text_keyword.setText("");
				}
			}

		});

		// Columns on this row: keyword 1, separator 1, "Sort by" 1, and the combo spanning 4, for
		// 7 in total to match the grid; the table below spans all 7.
		label_separate = new Label(composite_events, SWT.NONE);
		label_separate.setText("|");

		lblSortBy = new Label(composite_events, SWT.NONE);
		lblSortBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSortBy.setText("Sort by");

		// Item texts are passed unchanged to SortUtil.sortEventArray as the sort key. select(0)
		// starts the combo on "time".
		combo_event_sort = new Combo(composite_events, SWT.READ_ONLY);
		GridData gd_combo_event_sort = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		gd_combo_event_sort.widthHint = 37;
		combo_event_sort.add("time");
		combo_event_sort.add("reason");
		combo_event_sort.add("message");
		combo_event_sort.setLayoutData(gd_combo_event_sort);
		combo_event_sort.select(0);
		combo_event_sort.addSelectionListener(new MECSelectionListener("Sort"));

		// The table is created through a TableViewer, but rows are added directly as TableItems by
		// createTableItemInEventTable.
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

		// Keep the mouse wheel from changing the selected action
		combo_DeploymentItem_action.addListener(SWT.MouseWheel, new Listener() {

			@Override
			public void handleEvent(Event arg0) {

				arg0.doit = false;
			}

		});

		return composite_builditem;
	}

	/**
	 * Shows the item with the given full name on the Details tab. The fetch runs on a worker
	 * thread, then selectDetails runs on the UI thread through syncExec.
	 */
	public void initailize(String _name) {

		// Setting the selection in code does not send an SWT selection event, so this only
		// switches the visible tab; the Details data is loaded below.
		if (tabFolder.getSelectionIndex() != 0) {
			tabFolder.setSelection(0);
		}

		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				EditorUtil.changeCursorWait(label);
				// The oc lookup blocks, which is why it runs here and not on the caller's thread.
				DeploymentItemDetailsModel model = OC_Deployment_Util.getDeploymentDetailInfos(_name);
				// Nested syncExec: selectDetails calls syncExec again, which runs at once because
				// this call is already on the UI thread.
				label.getDisplay().syncExec(() -> selectDetails(_name, model));
				EditorUtil.changeCursorArrow(label);
			}
		});
		thread.setDaemon(true);
		newCachedThreadPool.execute(thread);

		// shutdown stops the pool from taking new work; the task already submitted still runs to
		// the end.
		newCachedThreadPool.shutdown();

	}

	/**
	 * Written on the UI thread inside selectTabItem's worker and read by that worker's Events
	 * branch.
	 */
	private String deployment_name = "";
	private String keyword = "";

	/**
	 * Loads data for the tab with the given text. The item name is read on the calling UI thread
	 * before the worker starts, because the worker must not touch widgets directly.
	 */
	public void selectTabItem(String tab_name) {

		String oc_path = PathUtil.getOCHome();
		String name = lbl_name_real.getText();
		// The current project name is fetched now for the Events branch, even when another tab is
		// chosen.
		String namespace = OCUtil.getCurrentProjectName(oc_path);

		// Clears old output on every tab switch, so returning to Logs shows only the output of the
		// new follower.
		if (text_logs != null) {
			text_logs.setText("");
		}

		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();

		Thread thread = new Thread(() -> {

			// Skips all work until createDeploymentItemComposite has built the Environment tab's
			// widgets.
			if (lbl_env_Name != null) {
				EditorUtil.changeCursorWait(tabFolder);
				// Widget text can only be read on the UI thread, so the name and keyword are
				// copied into fields here.
				tabFolder.getDisplay().syncExec(() -> {
					this.deployment_name = lbl_name_real.getText().trim();
					this.keyword = text_keyword.getText();
				});
				// Fetched for every tab, although only Details and Environment use the model.
				DeploymentItemDetailsModel model = OC_Deployment_Util.getDeploymentDetailInfos(name);

				if (tab_name.equals("Details")) {
					selectDetails(name, model);
				} else if (tab_name.equals("Environment")) {
					selectEnvironment(name, model);
				} else if (tab_name.equals("Logs")) {
					// Returns at once; selectLogs starts yet another thread for the blocking log
					// stream.
					selectLogs(name);
				} else {
					// Any tab text other than the three above is treated as Events. The shared
					// event model is reloaded for this project, then filtered down to this item.
					COREPlugin.getModel_event().initailize(oc_path, namespace);
					createTableItemInEventTable(this.deployment_name, keyword, COREPlugin.getModel_event().getList());
				}
				EditorUtil.changeCursorArrow(tabFolder);
			}
		});

		thread.setDaemon(true);

		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();

	}

	/**
	 * Writes the breadcrumb, the name label and the Details value labels. Must run on the UI
	 * thread, and both selectDetails and selectEnvironment call it from within their syncExec.
	 */
	private void changeNameAndLink(String _name, DeploymentItemDetailsModel model) {

		// A name like "app-3" is split on the last dash into name "app" and version "3". The
		// version is shown as "#3". A name with no dash gives version equal to the whole name.
		// Only the trailing "-3" is dropped, so "app-1-1" gives name "app-1".
		final String[] split = _name.split("-");
		String version = split[split.length - 1];
		String name = StringUtils.removeEnd(_name, "-" + version);

		this.lbl_name_version.setText("#" + version);
		this.lbl_name_real.setText(_name);

		this.lbl_name_real.pack();

		this.link_deployment_name.setText("<a>" + name + "</a>");

		this.link_deployment_name.pack();
		// Packing the parent as well lets the breadcrumb row grow to fit a longer name.
		this.link_deployment_name.getParent().pack();

		// Each value label is written only when the model value is not blank, so a blank value
		// leaves the label with whatever text it had before.
		if (!StringUtils.isBlank(model.getStatus())) {
			this.lblStatusvar.setText(model.getStatus());
		}

		if (!StringUtils.isBlank(model.getDc())) {
			this.link_dc.setText("<a>" + model.getDc() + "</a>");
		}

		if (!StringUtils.isBlank(model.getStatusreason())) {
			this.lblStatusResonvar.setText(model.getStatusreason());
		}

		if (!StringUtils.isBlank(model.getSelector_deploy())) {
			this.lbl_selector_deploymentvar
					.setText("deployment=" + model.getSelector_deploy());
		}

		if (!StringUtils.isBlank(model.getSelector_dc())) {
			this.lbl_selector_dcvar.setText("deploymentconfig=" + model.getSelector_dc());
		}

		if (!StringUtils.isBlank(model.getReplicas())) {
			// For example, a replicas value of "2" is shown as "2 current".
			this.lblReplicasvar.setText(model.getReplicas() + " current");
		}

	}

	/**
	 * Runs on its own daemon thread so the blocking log read never holds the UI thread. Each call
	 * starts a new follower process, which stops the one before.
	 */
	private void selectLogs(String name) {

		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();

		Thread thread = new Thread(() -> {

			String oc_path = PathUtil.getOCHome();

			// Clears on the UI thread before the new follower starts; syncExec waits, so the clear
			// always comes before the first append.
			text_logs.getDisplay().syncExec(() -> text_logs.setText(""));

			pringRunningLogs(oc_path, name);
		});
		thread.setDaemon(true);
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();

	}

	private String msg = null;
	/** The "oc logs -f" process that text_logs shows. */
	private volatile Process logProcess;
	private Composite composite_events;
	private Text text_keyword;
	private Label label_separate;
	private Label lblSortBy;
	private Combo combo_event_sort;
	private Table table_events;
	private TableViewer tableViewer;

	/**
	 * Streams "oc logs -f rc/<name>" into text_logs line by line. With -f the command follows the
	 * log, so the first loop only ends when the process closes its output or a newer follower
	 * takes its place. The error stream is read only after that, so stderr text shows up after all
	 * stdout text. Each line waits 100 ms before it is appended, so a burst of 50 lines takes at
	 * least 5 seconds to display.
	 */
	private void pringRunningLogs(String oc_path, String name) {

		// The process is created inside try, so it stays null if exec fails.
		Process process = null;
		Runtime runtime = Runtime.getRuntime();

		BufferedReader successBufferReader = null;
		BufferedReader errorBufferReader = null;

		List<String> cmdList = new ArrayList<String>();

		// The first element is the executable path and each later element is one argument, so no
		// shell splitting takes place.
		cmdList.add(oc_path);
		cmdList.add("logs");
		cmdList.add("-f");
		cmdList.add("rc/" + name);

		String[] array = cmdList.toArray(new String[cmdList.size()]);

		try {
			process = runtime.exec(array);
			// Locks on this control, so two followers starting together cannot both keep running.
			// The earlier process is destroyed, which ends its output, and its loop also stops on
			// the identity check below.
			synchronized (this) {
				if (logProcess != null)
					logProcess.destroy();
				logProcess = process;
			}

			// Output is decoded as EUC-KR; the error stream below uses the same charset.
			successBufferReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));

			// msg is an instance field, not a local, because the anonymous Runnable below reads
			// it. This works only because syncExec blocks until the append has run, so msg cannot
			// change before it is used.
			// A follower stopped by a newer one appends none of the lines it still holds.
			while (process == logProcess && (msg = successBufferReader.readLine()) != null) {

				Thread.sleep(100);

				text_logs.getDisplay().syncExec(new Runnable() {
					public void run() {
						text_logs.append(msg + "\n");
					}
				});

			}

			errorBufferReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "EUC-KR"));

			// Skipped at once when a newer follower has taken over, because the identity check
			// fails first.
			while (process == logProcess && (msg = errorBufferReader.readLine()) != null) {
				Thread.sleep(100);

				text_logs.getDisplay().syncExec(new Runnable() {
					public void run() {
						text_logs.append(msg + "\n");
					}
				});

			}
			// Reached only after both streams are done, so it waits for the process to exit before
			// the finally block.
			process.waitFor();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (InterruptedException e) {
			e.printStackTrace();

		} finally {
			try {

				// Destroys this follower's own process in all cases, including the normal end of
				// the stream.
				process.destroy();
				if (successBufferReader != null) {
					successBufferReader.close();
				}

				if (errorBufferReader != null) {
					errorBufferReader.close();
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Fills the Environment tab for the given full name; all of the work, including
	 * changeNameAndLink, runs inside one syncExec on the UI thread.
	 */
	private void selectEnvironment(String name, DeploymentItemDetailsModel model) {

		table_env_container.getDisplay().syncExec(new Runnable() {
			public void run() {

				List<DeploymentContainerModel> containerList = model.getContainerList();

				HashMap<String, String> envMap = null;
				HashMap<String, String> secretMap = null;

				// Same split as changeNameAndLink: "app-3" gives the deployment name "app" for the
				// tab's link.
				final String[] split = name.split("-");

				String version = split[split.length - 1];
				String deployment_name = StringUtils.removeEnd(name, "-" + version);

				changeNameAndLink(name, model);

				link_env_deploymentitem.setText("<a>" + deployment_name + "</a>");

				// Both tables are emptied first, so rows from a previously shown item never
				// remain.
				if (table_env_container.getItemCount() > 0) {
					table_env_container.removeAll();
				}

				if (table_secret.getItemCount() > 0) {
					table_secret.removeAll();
				}

				// Rows from all containers are added to the same two tables with no container
				// label. lbl_env_Name keeps its placeholder text.
				for (DeploymentContainerModel container : containerList) {

					envMap = container.getEnvMap();

					if (envMap != null) {
						if (envMap.size() > 0) {

							// Row order follows HashMap iteration, not insertion or alphabetical
							// order.
							for (String key : envMap.keySet()) {

								TableItem item = new TableItem(table_env_container, SWT.NONE);
								item.setText(new String[] { key, envMap.get(key) });
							}
						}

					}

					secretMap = container.getSecretMap();

					if (secretMap != null) {
						if (secretMap.size() > 0) {

							for (String key : secretMap.keySet()) {
								TableItem item = new TableItem(table_secret, SWT.NONE);
								item.setText(new String[] { key, secretMap.get(key) });
							}
						}
					}

				}
			}

		});

	}

	/**
	 * Refills the Details tab from model. It may be called from a worker thread or from the UI
	 * thread; in both cases the body runs on the UI thread.
	 */
	private void selectDetails(final String name, DeploymentItemDetailsModel model) {

		this.table_containers.getDisplay().syncExec(new Runnable() {

			public void run() {

				final String comma = ",";
				String port_str = "";

				HashMap<String, Object> map = null;

				List<DeploymentContainerModel> containerList = null;

				List<String> ports = null;

				changeNameAndLink(name, model);

				if (table_containers.getItemCount() > 0) {
					table_containers.removeAll();
				}

				// A null container list leaves the containers table empty.
				if (model.getContainerList() != null) {

					containerList = model.getContainerList();

					for (DeploymentContainerModel container : containerList) {

						ports = container.getPorts();

						// Joins the ports with commas and no trailing comma: ["8080/TCP",
						// "8443/TCP"] gives "8080/TCP,8443/TCP", and an empty list gives "".
						port_str = "";
						for (int i = 0; i < ports.size(); i++) {
							if (i == (ports.size() - 1)) {
								port_str += ports.get(i);
							} else {
								port_str += ports.get(i) + comma;
							}
						}
						// Empties the list returned by getPorts once it has been turned into text;
						// the container list is emptied the same way after the loop.
						ports.clear();

						TableItem item = new TableItem(table_containers, SWT.NONE);
						item.setText(new String[] { container.getImageName(),
								container.getAppName(), port_str });
					}

					table_containers.pack();

					containerList.clear();

				}

				if (table_annotations.getItemCount() > 0) {
					table_annotations.removeAll();
				}

				// Annotation values are either Integer or String: an Integer 3 becomes "3", and
				// any other value is cast to String.
				map = model.getMap();

				Object obj = null;
				String value = null;

				if (map != null) {
					for (String key : map.keySet()) {
						obj = map.get(key);

						if (obj instanceof Integer) {
							value = map.get(key) + "";
						} else {
							value = (String) map.get(key);
						}
						TableItem item = new TableItem(table_annotations, SWT.NONE);
						item.setText(new String[] { key, value });
					}
				}
				// The minimum size is set after the tables are filled, so the scrolled area uses
				// the new content's size and shows scrollbars when needed.
				firstScroll.setMinSize(composite_details.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				composite_details.pack();

			}
		});

	}

	/**
	 * Scratch field holding the kind of the event being filtered in createTableItemInEventTable.
	 */
	private String m_kind = "";

	private TableColumn tblclmnNewColumn;

	private TableColumn tblclmnReasonAndMessage;

	private TableColumn tblclmnReason;

	private Button btnCancelbuild;

	/**
	 * Rebuilds the events table from list. Only ReplicationController events whose name contains
	 * build_name are kept. The keyword is lower-cased and matched against lower-cased fields. An
	 * empty keyword matches every event. This can be called from the UI thread or a worker thread;
	 * every widget change goes through syncExec.
	 */
	private void createTableItemInEventTable(String build_name, String keyword, List<EventModel> list) {

		// Clears the table before filtering, so each call shows only the rows from this run.
		tabFolder.getDisplay().syncExec(() -> table_events.removeAll());

		// Turns the placeholder text into an empty keyword, which matches everything because every
		// string contains "".
		if (keyword.equals("Filter by keyword")) {
			keyword = "";
		}
		keyword = keyword.toLowerCase();
		for (EventModel model : list) {

			// A substring match: build_name "app-3" also keeps events named "app-31".
			if (model.getName().contains(build_name)) {

				m_kind = model.getKind();

				// Only this exact kind is listed. Because the kind is also matched against the
				// keyword, a keyword such as "replication" keeps every event that gets here.
				if (m_kind.equals("ReplicationController")) {

					String time = model.getTime();
					String name = model.getName();
					String reason = model.getReason();
					String message = model.getMessage();

					if (time.toLowerCase().contains(keyword)
							|| name.toLowerCase().contains(keyword)
							|| reason.toLowerCase().contains(keyword)
							|| m_kind.toLowerCase().contains(keyword)
							|| message.toLowerCase().contains(keyword)) {

						// One syncExec per row. time, reason and message are effectively final
						// locals, so each row gets its own values.
						tabFolder.getDisplay().syncExec(() -> {
							TableItem item = new TableItem(table_events, SWT.NONE);
							item.setText(new String[] { time, reason, message });
						});
					}

				}

			}

		}

	}

	/**
	 * Result of the last Delete action, set on the action's worker thread.
	 */
	boolean deleted = false;

	/**
	 * Runs the action named by the combo's current text against the shown item. All widget text is
	 * read first on the UI thread, and the oc calls then run on a worker thread.
	 */
	public void selectCombo_Deploymentitem_ActionText(String oc_path, ApplicationEditor appEditor) {

		// Strips the link markup, so "<a>app</a>" gives "app", the parent item opened after a
		// delete.
		final String app_name = link_deployment_name.getText().replace("</a>", "").replace("<a>", "");
		final String deploy_name = lbl_name_real.getText();

		final String combo = combo_DeploymentItem_action.getText();

		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();

		Thread thread = new Thread(() -> {

			if (combo.equals("Edit YAML")) {
				OCUtil.openEditYaml(oc_path, "rc/" + deploy_name);
				link_dc.getDisplay().syncExec(() -> combo_DeploymentItem_action.setText("Actions"));

			} else if (combo.equals("Delete")) {

				// Passed to OCUtil.deleteAction joined with the name as one string, for example
				// "rc -o name app-3".
				final String kind = "rc -o name ";

				deleted = OCUtil.deleteAction(oc_path, kind + deploy_name, deploy_name);

				// After a delete, the view moves to the parent deployment item, on the UI thread.
				if (deleted) {
					// The move to the parent item runs on the UI thread and only when deleteAction
					// reports success.
					link_dc.getDisplay().syncExec(() -> appEditor.selectDeploymentItem(app_name));
				}

				// Puts the prompt back whatever the delete result was; the Edit YAML branch does
				// the same.
				link_dc.getDisplay().syncExec(() -> combo_DeploymentItem_action.setText("Actions"));
			}

		});
		thread.setDaemon(true);
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();

	}

	/**
	 * One listener class for every control; the key string given at construction picks the branch
	 * in widgetSelected.
	 */
	class MECSelectionListener implements SelectionListener {

		private String m_key;

		public MECSelectionListener(String _key) {
			this.m_key = _key;
		}

		public void widgetSelected(SelectionEvent e) {

			String oc_path = PathUtil.getOCHome();
			// The parent deployment name comes from the breadcrumb link with its markup removed.
			final String name = link_deployment_name.getText().replace("</a>", "").replace("<a>", "");
			String keyword = "";
			String build_name = "";

			List<EventModel> list = null;
			List<EventModel> sortedList = null;

			// Assumes the active editor is an ApplicationEditor; every navigation branch calls
			// into it.
			ApplicationEditor editor = (ApplicationEditor) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.getActiveEditor();

			switch (this.m_key) {

				case "Deployments":
					editor.selectDeployments();

					break;

				case "deployment_item_env":
					editor.selectDeploymentItem_env(name);

					break;

				case "Deployment_item":
					editor.selectDeploymentItem(name);

					break;

				case "tabset":
					// The selected tab's text becomes the key that selectTabItem compares against.
					TabItem item = (TabItem) e.item;

					selectTabItem(item.getText());
					break;

				case "COMBO":

					// Starts the action on its own thread and returns at once.
					selectCombo_Deploymentitem_ActionText(OC_PATH, editor);

					OCUtil.getCurrentProjectName(oc_path);

					// When Details is showing, the refresh runs right away on the UI thread,
					// without waiting for the action thread started above.
					if (tabFolder
						.getItem(tabFolder.getSelectionIndex())
						.getText()
						.equals("Details")) {

						final DeploymentItemDetailsModel deploymentDetailInfos = OC_Deployment_Util.getDeploymentDetailInfos(lbl_name_real.getText());
						selectDetails(lbl_name_real.getText(), deploymentDetailInfos);
					}

					break;
				case "Sort":

					// The raw field text is passed on, and createTableItemInEventTable turns the
					// placeholder into an empty keyword.
					keyword = text_keyword.getText();
					build_name = lbl_name_real.getText();
					list = COREPlugin.getModel_event().getList();
					// Sorts the shared event list by the chosen key, then rebuilds the table with
					// the current keyword and item name.
					sortedList = SortUtil.sortEventArray(list, combo_event_sort.getText());
					createTableItemInEventTable(build_name, keyword, sortedList);

					break;

				case "cancel":

					break;

			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}
}
