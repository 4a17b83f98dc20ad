/*
 * Builds the SWT widget tree for one deployment item: a breadcrumb link and name header, a row of
 * Deploy, Cancel Deploy and Actions controls, and a tab folder with History, Configuration,
 * Environment and Events tabs. createPartControl creates every widget in one pass and stores the
 * ones that carry data or actions in fields, so other code can fill and wire them afterwards. Grid
 * layouts place children strictly in creation order, which is why many empty labels are created as
 * fillers. Two small inner listeners open a documentation page and reset a button tooltip on
 * hover.
 */
package com.dallevel.mec.ui.editors.deployments;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Holds no data model of its own; it only owns widget references, and createPartControl must run
 * before any widget field is used.
 */
public class CreateDeploymentItemCompositeControl {
	protected  boolean historyCheck=false;

	/**
	 * m_type and the widget fields below are assigned in this class only by createPartControl, so
	 * each stays null until that method has run.
	 */
	protected String m_type;
	protected TabFolder tabFolder_5;
	protected TableViewerColumn tableViewerColumn;
	protected Table table_deploy_history;
	protected TableViewer tableViewer;

	protected Button btn_deploy;
	protected Link link_deploytem;
	protected Label lblName_deployItem_top;
	protected Label lblName_deployItem;
	protected CCombo combo_DeploymentItem_action;
	protected Button btnAdd;
	protected Button btnEdit;
	protected Button btnDelete;
	protected Label lblSelectorsvar;
	protected Label lbl_details_Replicasvar;
	protected Label lbl_details_Timeoutvar;
	protected Label lbl_details_Updateperiodvar;
	protected Label lbl_details_Intervalvar;
	protected Label lbl_details_Maxunavailablevar;
	protected Label lbl_details_Maxsurgevar;
	protected Label lbl_details_Strategyvar;
	protected Label lbl_containers_Imagevar;
	protected Label lbl_containers_Buildvar;
	protected Label lbl_containers_Portsvar;
	protected Text text_triggers_manual;
	protected Button btn_triggers_manual;
	protected Label lbl_triggers_lNewimageforvar;
	protected Label lbl_triggers_Changeofvar;
	protected Table table_annotations;
	protected Table table_deployitem_env;

	protected Text text_keyword;
	protected Combo combo_event_sort;
	protected Table table_deploytem_events;
	protected Button btnCancelDeploy;
	protected Composite composite_configuration;
	protected ScrolledComposite scrolledComposite;
	protected Composite composite_configuration_parent;
	/**
	 * These two are public, unlike the other fields; composite_history_parent is the History tab's
	 * control and scrolledComposite_history is its only child.
	 */
	public ScrolledComposite scrolledComposite_history;
	public Composite composite_history_parent;

	/**
	 * Creates all widgets under the given parent and returns the new root composite; calling it
	 * twice builds a second, separate tree and overwrites every field with the newer widgets.
	 */
	public Composite createPartControl(Composite composite_builds_parent) {
		Composite composite_builditem = new Composite(composite_builds_parent, SWT.NONE);

		// Three columns: row one holds the breadcrumb, the top name label and a filler; row two
		// holds the name label spanning two cells and the button bar; row three holds the tab
		// folder spanning all three.
		composite_builditem.setLayout(new GridLayout(3, false));

		Composite composite_deploymentslink = new Composite(composite_builditem, SWT.NONE);
		// FillLayout gives the single link the whole composite.
		composite_deploymentslink.setLayout(new FillLayout(SWT.HORIZONTAL));



		link_deploytem = new Link(composite_deploymentslink, SWT.NONE);
		link_deploytem.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		// Only the text inside the anchor tags is clickable; the trailing " > " stays plain text
		// as a breadcrumb separator.
		link_deploytem.setText("<a>Deployments</a> > ");

		lblName_deployItem_top = new Label(composite_builditem, SWT.NONE);
		GridData gd_lblName_buildItem_top = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// widthHint of 66 sets the label's preferred width, while grabbing horizontal space still
		// lets it stretch wider.
		gd_lblName_buildItem_top.widthHint = 66;
		lblName_deployItem_top.setLayoutData(gd_lblName_buildItem_top);
		// Filler for the third cell, so the next label starts row two instead of sharing row one.
		new Label(composite_builditem, SWT.NONE);


		lblName_deployItem = new Label(composite_builditem, SWT.NONE);
		// Spans two of the three columns, leaving the third cell of row two to the button bar.
		lblName_deployItem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lblName_deployItem.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		// "Name" is only the initial text.
		lblName_deployItem.setText("Name");

		Composite composite_6 = new Composite(composite_builditem, SWT.NONE);
		// Three inner columns keep Deploy, Cancel Deploy and the Actions combo side by side on one
		// row, pushed to the right edge.
		composite_6.setLayout(new GridLayout(3, false));
		composite_6.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		btn_deploy = new Button(composite_6, SWT.NONE);
		btn_deploy.setForeground(SWTResourceManager.getColor(SWT.COLOR_INFO_FOREGROUND));
		btn_deploy.setText("Deploy");

		btnCancelDeploy = new Button(composite_6, SWT.NONE);
		// Starts disabled, so the button cannot be pressed until other code enables it.
		btnCancelDeploy.setEnabled(false);
		btnCancelDeploy.setText("Cancel Deploy");

		combo_DeploymentItem_action = new CCombo(composite_6, SWT.BORDER | SWT.READ_ONLY);
		combo_DeploymentItem_action.setToolTipText("");
		// "Actions" is set as the shown text before any entry exists; "Edit YAML" and "Delete"
		// then take indexes 0 and 1.
		combo_DeploymentItem_action.setText("Actions");
		combo_DeploymentItem_action.add("Edit YAML");
		combo_DeploymentItem_action.add("Delete");

		// The handler reads column 1 of the event's item as a state string and compares it
		// case-insensitively with "running". For any other state it unchecks the item and cancels
		// the event. A wheel event on the combo has no item, so it is always cancelled.
		combo_DeploymentItem_action.addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(Event event) {
				String state = event.item instanceof TableItem ? ((TableItem)event.item).getText(1) : "";
				// toLowerCase makes the test case-insensitive, so "Running" and "RUNNING" both
				// pass; an empty state fails the test.
				if(!state.toLowerCase().equals("running")){
					// uncheck and cancel the event for items that are not running
					if (event.item instanceof TableItem)
						((TableItem)event.item).setChecked(false);

					event.detail = SWT.NONE;
					// In SWT, an event whose type is SWT.None is not passed to listeners
					// registered after this one, and doit=false asks the widget to drop the
					// action.
					event.type = SWT.None;
					event.doit = false;
				}
			}
		});


		tabFolder_5 = new TabFolder(composite_builditem, SWT.NONE);
		// Spans all three columns and grabs space both ways; tabs appear in creation order:
		// History, Configuration, Environment, Events.
		GridData gd_tabFolder_5 = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_tabFolder_5.widthHint = 596;
		tabFolder_5.setLayoutData(gd_tabFolder_5);

		TabItem tbtmHistory = new TabItem(tabFolder_5, SWT.NONE);
		tbtmHistory.setText("History");

		// A TabItem's control must be a child of the same TabFolder, which is why the tab folder
		// is the parent here rather than composite_builditem.
		composite_history_parent = new Composite(tabFolder_5, SWT.NONE);
		tbtmHistory.setControl(composite_history_parent);
		composite_history_parent.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Expanding both ways stretches the content to the visible area; the content set below
		// must be a child of this scrolled composite.
		scrolledComposite_history = new ScrolledComposite(composite_history_parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite_history.setExpandHorizontal(true);
		scrolledComposite_history.setExpandVertical(true);

		Composite composite_history = new Composite(scrolledComposite_history, SWT.NONE);
		composite_history.setLayout(new FillLayout(SWT.HORIZONTAL));
		scrolledComposite_history.setContent(composite_history);

		// The history table is created with no columns, so column 1 read by the listener below
		// exists only once columns are added to it.
		tableViewer = new TableViewer(composite_history, SWT.BORDER);
		table_deploy_history = tableViewer.getTable();
		table_deploy_history.setLinesVisible(true);
		table_deploy_history.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_deploy_history.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		table_deploy_history.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.BOLD));
		table_deploy_history.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_deploy_history.setHeaderVisible(true);

		// Same running-state check as the Actions combo handler, but this one casts event.item
		// directly, so it expects every selection event to carry a TableItem.
		table_deploy_history.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Example: a row whose column 1 reads "Running" is lowercased to "running" and the
				// selection stands; "Complete" leads to an unchecked row and a cancelled event.
				String state = ((TableItem)event.item).getText(1);
				if(!state.toLowerCase().equals("running")){
					// uncheck and cancel the event for items that are not running
					((TableItem)event.item).setChecked(false);

					// Blanking detail, type and doit keeps later listeners from acting on the
					// rejected selection.
					event.detail = SWT.NONE;
					event.type = SWT.None;
					event.doit = false;
				}
			}
		});

		TabItem tbtmConfiguration_1 = new TabItem(tabFolder_5, SWT.NONE);
		tbtmConfiguration_1.setText("Configuration");

		// Built like the History tab: tab control, fill layout, then a scrolled composite holding
		// the real content.
		composite_configuration_parent = new Composite(tabFolder_5, SWT.NONE);
		tbtmConfiguration_1.setControl(composite_configuration_parent);
		composite_configuration_parent.setLayout(new FillLayout(SWT.HORIZONTAL));

		scrolledComposite = new ScrolledComposite(composite_configuration_parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true); 


		composite_configuration = new Composite(scrolledComposite, SWT.NONE);
		// Six columns: the left three hold the Details pairs (caption, value, filler) and the
		// right three hold Triggers and then Containers, each row filled cell by cell in creation
		// order.
		composite_configuration.setLayout(new GridLayout(6, false));
		scrolledComposite.setContent(composite_configuration);


		// Row one: Details heading and two fillers, then Triggers heading, the Learn More link and
		// a filler, six cells in all.
		Label lblDetails = new Label(composite_configuration, SWT.NONE);
		lblDetails.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblDetails.setText("Details");

		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);

		Label lblTriggers = new Label(composite_configuration, SWT.NONE);
		lblTriggers.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblTriggers.setText("Triggers");

		Link link_triggers = new Link(composite_configuration, SWT.NONE);
		link_triggers.setText("<a>Learn More</a>");
		// A click passes the stored documentation address to Program.launch, which opens it with
		// the system's associated program.
		link_triggers.addSelectionListener(new MECSelectionLisener("https://docs.openshift.com/online/dev_guide/deployments/basic_deployment_operations.html#start-deployment"));
		new Label(composite_configuration, SWT.NONE);

		Label lblSelectors = new Label(composite_configuration, SWT.NONE);
		lblSelectors.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblSelectors.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblSelectors.setText("Selectors:");

		lblSelectorsvar = new Label(composite_configuration, SWT.NONE);
		// Value labels start with no text; grabbing horizontal space lets the value column take
		// spare width.
		lblSelectorsvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Third-column filler that separates the Details group from the right-hand group.
		new Label(composite_configuration, SWT.NONE);


		Label lblManualcli = new Label(composite_configuration, SWT.NONE);
		lblManualcli.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblManualcli.setText("Manual(CLI):");

		// Row two ends with the CLI text field, which grabs horizontal space, and the copy button
		// after it.
		text_triggers_manual = new Text(composite_configuration, SWT.BORDER);
		text_triggers_manual.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btn_triggers_manual = new Button(composite_configuration, SWT.NONE);
		// Image loaded from the plugin bundle by bundle id and relative path.
		btn_triggers_manual.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/copy.png"));
		btn_triggers_manual.setToolTipText("Copy to Clibboard!");
		// The listener sets a new tooltip text on every hover, replacing the text set just above
		// once the pointer first rests on the button.
		btn_triggers_manual.addMouseTrackListener(new MECMouseListener (btn_triggers_manual));


		Label lblReplicas = new Label(composite_configuration, SWT.NONE);
		lblReplicas.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblReplicas.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblReplicas.setText("Replicas:");

		lbl_details_Replicasvar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Replicasvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));


		new Label(composite_configuration, SWT.NONE);



		Label lblNewImageFor = new Label(composite_configuration, SWT.NONE);
		lblNewImageFor.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblNewImageFor.setText("New Image For:");

		lbl_triggers_lNewimageforvar = new Label(composite_configuration, SWT.NONE);
		// Unlike the Details values, this value does not grab horizontal space.
		lbl_triggers_lNewimageforvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);

		Label lblStrategy = new Label(composite_configuration, SWT.NONE);
		lblStrategy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblStrategy.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblStrategy.setText("Strategy:");

		lbl_details_Strategyvar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Strategyvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);



		Label lblCahgeOf = new Label(composite_configuration, SWT.NONE);
		lblCahgeOf.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblCahgeOf.setText("Cahge Of:");

		// No layout data, so default GridData sizing applies to this cell.
		lbl_triggers_Changeofvar = new Label(composite_configuration, SWT.NONE);

		new Label(composite_configuration, SWT.NONE);

		Label lblTimeout = new Label(composite_configuration, SWT.NONE);
		lblTimeout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblTimeout.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblTimeout.setText("Timeout:");

		lbl_details_Timeoutvar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Timeoutvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Four fillers: one ends the Timeout pair, and three leave the right-hand group empty on
		// this row.
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);



		Label lblInterval = new Label(composite_configuration, SWT.NONE);
		lblInterval.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblInterval.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblInterval.setText("Interval:");

		lbl_details_Intervalvar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Intervalvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);



		// Starts the Containers heading in column four; the two fillers after it complete the
		// Interval row.
		Label lblContainers = new Label(composite_configuration, SWT.NONE);
		lblContainers.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblContainers.setText("Containers");
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);

		Label lblUpdatePeriod = new Label(composite_configuration, SWT.NONE);
		lblUpdatePeriod.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblUpdatePeriod.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblUpdatePeriod.setText("Update Period:");

		lbl_details_Updateperiodvar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Updateperiodvar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);



		// Rows for Update Period, Max Surge and Max Unavailable each pair a Details value on the
		// left with a Containers value (Image, Build, Ports) on the right.
		Label lblImage = new Label(composite_configuration, SWT.NONE);
		lblImage.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblImage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblImage.setText("Image:");

		lbl_containers_Imagevar = new Label(composite_configuration, SWT.NONE);

		new Label(composite_configuration, SWT.NONE);

		Label lblMaxSurge = new Label(composite_configuration, SWT.NONE);
		lblMaxSurge.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblMaxSurge.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblMaxSurge.setText("Max Surge:");

		lbl_details_Maxsurgevar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Maxsurgevar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);


		Label lblBuild = new Label(composite_configuration, SWT.NONE);
		lblBuild.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblBuild.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblBuild.setText("Build:");

		lbl_containers_Buildvar = new Label(composite_configuration, SWT.NONE);



		new Label(composite_configuration, SWT.NONE);

		Label lblMaxUnavailable = new Label(composite_configuration, SWT.NONE);
		lblMaxUnavailable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblMaxUnavailable.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblMaxUnavailable.setText("Max Unavailable:");

		lbl_details_Maxunavailablevar = new Label(composite_configuration, SWT.NONE);
		lbl_details_Maxunavailablevar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);


		Label lblPorts = new Label(composite_configuration, SWT.NONE);
		lblPorts.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblPorts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPorts.setText("Ports");

		lbl_containers_Portsvar = new Label(composite_configuration, SWT.NONE);
		// Seven fillers: the first completes the Ports row at column six, and the other six make
		// one fully blank row.
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);

		// Annotations heading plus five fillers fill exactly one six-cell row.
		Label lblAnnotations = new Label(composite_configuration, SWT.NONE);
		lblAnnotations.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblAnnotations.setText("Annotations");
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);

		TableViewer tableViewer_annotaions = new TableViewer(composite_configuration, SWT.BORDER | SWT.FULL_SELECTION);
		table_annotations = tableViewer_annotaions.getTable();
		table_annotations.setLinesVisible(true);
		table_annotations.setHeaderVisible(true);
		// Spans all six columns and is the only child of this grid that grabs extra vertical
		// space, so it takes any spare height.
		table_annotations.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));

		TableColumn tblclmnName = new TableColumn(table_annotations, SWT.NONE);
		// Two columns, name and value, preferred widths 171 and 213.
		tblclmnName.setWidth(171);
		tblclmnName.setText("name");

		TableColumn tblclmnValue_1 = new TableColumn(table_annotations, SWT.NONE);
		tblclmnValue_1.setWidth(213);
		tblclmnValue_1.setText("value");

		// Eighteen fillers form three empty six-cell rows beneath the annotations table.
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);

		TabItem tbtmEnvironment_2 = new TabItem(tabFolder_5, SWT.NONE);
		tbtmEnvironment_2.setText("Environment");

		Composite composite_environment = new Composite(tabFolder_5, SWT.NONE);
		tbtmEnvironment_2.setControl(composite_environment);
		// Two columns: the table spans three rows in column one, and Add, Edit and Delete stack in
		// column two beside it.
		composite_environment.setLayout(new GridLayout(2, false));

		// A plain Table with no viewer; rows are added directly as TableItems.
		table_deployitem_env = new Table(composite_environment, SWT.BORDER | SWT.FULL_SELECTION);
		table_deployitem_env.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		table_deployitem_env.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		table_deployitem_env.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_deployitem_env.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
		table_deployitem_env.setHeaderVisible(true);
		table_deployitem_env.setLinesVisible(true);

		TableColumn tblclmnName_1 = new TableColumn(table_deployitem_env, SWT.NONE);
		tblclmnName_1.setWidth(184);
		tblclmnName_1.setText("Name");

		TableColumn tblclmnValue = new TableColumn(table_deployitem_env, SWT.NONE);
		tblclmnValue.setWidth(276);
		tblclmnValue.setText("Value");

		btnAdd = new Button(composite_environment, SWT.NONE);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAdd.setText("Add");

		btnEdit = new Button(composite_environment, SWT.NONE);
		btnEdit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnEdit.setText("Edit");

		btnDelete = new Button(composite_environment, SWT.NONE);
		// Aligned to the top of its cell, so when the table makes the last row tall, Delete stays
		// directly under Edit.
		btnDelete.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		btnDelete.setText("Delete");

		TabItem tbtmEvents_3 = new TabItem(tabFolder_5, SWT.NONE);
		tbtmEvents_3.setText("Events");

		Composite composite_events = new Composite(tabFolder_5, SWT.NONE);
		tbtmEvents_3.setControl(composite_events);
		// Five columns: keyword field, separator, "Sort by" label and the sort combo spanning two
		// cells; the events table then spans all five.
		composite_events.setLayout(new GridLayout(5, false));

		text_keyword = new Text(composite_events, SWT.BORDER);
		// The field doubles as its own placeholder, so getText can return "Filter by keyword"
		// itself and readers must not treat that as a real keyword.
		text_keyword.setText("Filter by keyword");
		text_keyword.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));		
		text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		text_keyword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// restore the placeholder text when the field is left empty
		text_keyword.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				// Only an exactly empty field gets the placeholder back; text made of spaces is
				// kept as typed.
				if("".equals(text_keyword.getText())) {
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
					text_keyword.setText("Filter by keyword");
					text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
				}
			}
		});

		// clear the placeholder text on focus
		text_keyword.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event event) {
				// Only the exact placeholder text is cleared; the font stays italic and just the
				// color changes to black.
				if("Filter by keyword".equals(text_keyword.getText())) {
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					text_keyword.setText("");

				}

			}
		});


		Label label_separate = new Label(composite_events, SWT.NONE);
		label_separate.setText("|");

		Label lblSortBy = new Label(composite_events, SWT.NONE);
		lblSortBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSortBy.setText("Sort by");

		// Read-only, so only "reason" (index 0) or "message" (index 1) can be chosen; select(0)
		// makes "reason" the default.
		combo_event_sort = new Combo(composite_events, SWT.READ_ONLY);
		combo_event_sort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		combo_event_sort.add("reason");
		combo_event_sort.add("message");
		combo_event_sort.select(0);

		// MULTI lets several event rows be selected at once.
		TableViewer tableViewer_1 = new TableViewer(composite_events, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		table_deploytem_events = tableViewer_1.getTable();
		table_deploytem_events.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		table_deploytem_events.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_deploytem_events.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_deploytem_events.setHeaderVisible(true);
		table_deploytem_events.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));

		// Three columns, Time, Reason and Message, with preferred widths 119, 143 and 581, 843
		// pixels in all.
		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(tableViewer_1, SWT.NONE);
		TableColumn tblclmnTime = tableViewerColumn_4.getColumn();
		tblclmnTime.setWidth(119);
		tblclmnTime.setText("Time");

		TableViewerColumn tableViewerColumn_5 = new TableViewerColumn(tableViewer_1, SWT.NONE);
		TableColumn tblclmnReason = tableViewerColumn_5.getColumn();
		tblclmnReason.setWidth(143);
		tblclmnReason.setText("Reason");

		TableViewerColumn tableViewerColumn_6 = new TableViewerColumn(tableViewer_1, SWT.NONE);
		TableColumn tblclmnMessage = tableViewerColumn_6.getColumn();
		tblclmnMessage.setWidth(581);
		tblclmnMessage.setText("Message");


		// The caller owns placing this root within its own parent's layout.
		return composite_builditem;
	}


	/**
	 * Opens a fixed path when a widget is selected; as a non-static inner class, each instance
	 * needs an enclosing CreateDeploymentItemCompositeControl.
	 */
	public class MECSelectionLisener implements SelectionListener{
		private String m_path;
		public MECSelectionLisener(String _path){
			this.m_path=_path;
		}
		@Override
		public void widgetSelected(SelectionEvent e) {
			// isBlank is true for null, empty and whitespace-only paths, so those selections do
			// nothing; Program.launch's boolean result is ignored.
			if(!StringUtils.isBlank(m_path)){
				Program.launch(m_path);
			}

		}

		/**
		 * Default selection (for example, pressing Enter) has no action.
		 */
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {

		}
	}

	/**
	 * Keeps the button it was built for and acts only on hover.
	 */
	public class MECMouseListener implements MouseTrackListener{
		private Button button;
		public MECMouseListener(Button _button){
			button=_button;
		}
		/**
		 * Enter and exit do nothing.
		 */
		public void mouseEnter(MouseEvent e) {

		}

		public void mouseExit(MouseEvent e) {

		}

		public void mouseHover(MouseEvent e) {
			button.setToolTipText("Copy to Clipboard!");

		}

	}


}
