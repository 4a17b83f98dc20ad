/*
 * Builds and fills an SWT detail view for one service, with a breadcrumb back to the service list,
 * an actions combo, a Details tab (selectors, type, IP, hostname, session affinity, a traffic
 * table and an annotations table) and an Events tab (keyword filter, sort combo and events table).
 * createPartControl must run first, because every other method works on the widgets it creates.
 * initialize and selectTab do their loading on a worker thread. The worker fetches a service model
 * or the event list, and each print method hands its widget changes to the UI thread through
 * syncExec. One inner listener class serves every link, the actions combo, the sort combo and the
 * tab folder, and it picks its action from the key it was built with.
 */
package com.dallevel.mec.ui.editors.service;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.service.PortModel;
import com.dallevel.mec.ui.model.service.RouteModel;
import com.dallevel.mec.ui.model.service.ServiceItemModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.WebUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Service_Util;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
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

public class CreateServiceItemDetailsControl {

	public boolean historyCheck = false;
	protected Link link_services;
	protected Label lbl_name_middle;
	protected TableViewerColumn tableViewerColumn;
	private Label label;
	private Label lbl_name_top;
	private TabFolder tabFolder;
	private TabItem tbtmDetails;
	private TabItem tbtmEvents;
	private Composite composite_details;
	private Composite composite_details_parent;
	private ScrolledComposite firstScroll;
	/**
	 * Resolved once, when the object is built; the listener uses it for the project name and the
	 * combo actions, while selectEvents and selectDetails look it up again for themselves.
	 */
	private String oc_path = PathUtil.getOCHome();
	/**
	 * Shared scratch value: createTableItemInEventTable overwrites it with the kind of each
	 * matching event it examines, so after a rebuild it holds the kind of the last one.
	 */
	private String m_kind = "";
	protected String m_type;
	private TableColumn tblclmnNewColumn;
	private TableColumn tblclmnReasonAndMessage;
	private TableColumn tblclmnReason;
	private Label lblSelectorsvar;
	private Label lblType_var;
	private Label lblIp_var;
	private Label lblHostnamevar;
	private Table table_traffic;
	private Table table_annotstions;
	private Label lblSessionaffinityvar;
	private Label lblRoutes;
	private Link link_routes;
	private Table table_events;
	private CCombo combo_service_action;
	private Text text_keyword;
	private Combo combo_event_sort;

	/**
	 * A single listener type for every clickable widget here: m_key chooses the branch in
	 * widgetSelected, and m_value_link carries the URL for hostname links (it is empty for all
	 * other keys).
	 */
	class MECSelectionListener implements SelectionListener {
		private String m_key;
		private String m_value_link;

		public MECSelectionListener(String _key, String _value_link) {
			m_key = _key;
			m_value_link = _value_link;
		}

		/**
		 * Reads the current service name from lbl_name_middle and the raw filter text at click
		 * time. It assumes the active editor is an ApplicationEditor. A key with no case does
		 * nothing.
		 */
		public void widgetSelected(SelectionEvent e) {

			String name = lbl_name_middle.getText();
			String namespace = OCUtil.getCurrentProjectName(oc_path);
			String keyword = "";
			// text_keyword stays null until createEventComposite has run, so the keyword falls
			// back to empty before then.
			if (text_keyword != null) {
				keyword = text_keyword.getText();
			}
			ApplicationEditor editor = (ApplicationEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor();
			switch (m_key) {
			case "Services":
				editor.selectServices();
				break;
			case "COMBO":
				// Runs the chosen action for kind "service" and then reloads Details. Selection
				// events arrive on the UI thread, so the syncExec calls inside selectDetails run
				// inline.
				OCUtil.selectCombo_PodItem_ActionText(oc_path, editor, name, combo_service_action, "service");
				selectDetails(name);
				break;
			case "hostname":
				WebUtil.getWebDriver(m_value_link);
				EditorUtil.changeCursorArrow(label);
				break;
			case "Learn_Routes":
				Program.launch("https://docs.okd.io/latest/architecture/networking/routes.html");
				break;
			case "tabset":
				// e.item is the TabItem just selected; its text ("Details" or "Events") is the
				// case that selectTab switches on.
				TabItem items = (TabItem) e.item;
				selectTab(items.getText(), name);
				break;
			case "Sort":
				// Re-sorts the event list cached by the last selectEvents call; nothing is fetched
				// again.
				sortEventTable(keyword, namespace);
				break;
			case "Learn_Services":
				Program.launch(
						"https://docs.okd.io/latest/architecture/core_concepts/pods_and_services.html#services");
				break;
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	/**
	 * Lays out a three-column grid in three rows. The breadcrumb spans all three columns. The name
	 * label spans two, with the actions combo right-aligned in the third. The tab folder spans all
	 * three and takes the spare space. Returns the root composite for the caller to place.
	 */
	public Composite createPartControl(Composite parent) {
		Composite composite_builditem = new Composite(parent, SWT.NONE);
		composite_builditem.setLayout(new GridLayout(3, false));

		Composite composite_deploymentslink = new Composite(composite_builditem, SWT.NONE);
		composite_deploymentslink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		composite_deploymentslink.setLayout(new GridLayout(3, false));

		link_services = new Link(composite_deploymentslink, SWT.NONE);
		link_services.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		link_services.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		// Only the word inside the tag is clickable; clicking it fires the "Services" branch,
		// which asks the editor to show the service list.
		link_services.setText("<a>Services</a>");
		link_services.addSelectionListener(new MECSelectionListener("Services", ""));

		label = new Label(composite_deploymentslink, SWT.NONE);
		label.setText(">");

		lbl_name_top = new Label(composite_deploymentslink, SWT.NONE);
		lbl_name_top.setText("name");

		// Holds the current service name once printeDetails has run. The listeners, the keyword
		// filter and the sort all read the name from here, so until then they work with the
		// placeholder "Name".
		lbl_name_middle = new Label(composite_builditem, SWT.NONE);
		lbl_name_middle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lbl_name_middle.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lbl_name_middle.setText("Name");

		Composite composite_actions = new Composite(composite_builditem, SWT.NONE);
		composite_actions.setLayout(new GridLayout(1, false));
		composite_actions.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		combo_service_action = new CCombo(composite_actions, SWT.BORDER);
		combo_service_action.setToolTipText("");
		combo_service_action.setText("Actions");
		combo_service_action.add("Edit YAML");
		combo_service_action.add("Delete");
		combo_service_action.add("Ceate Route");
		// The "COMBO" branch passes this widget to OCUtil, which reads the selected action from
		// it.
		combo_service_action.addSelectionListener(new MECSelectionListener("COMBO", ""));

		tabFolder = new TabFolder(composite_builditem, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tabFolder.addSelectionListener(new MECSelectionListener("tabset", ""));
		{
			// The TabItem field must be assigned before its create method runs, because that
			// method calls setControl on it.
			tbtmDetails = new TabItem(tabFolder, SWT.NONE);
			tbtmDetails.setText("Details");
			createDetailsComposite();
		}
		{
			tbtmEvents = new TabItem(tabFolder, SWT.NONE);
			tbtmEvents.setText("Events");
			createEventComposite();
		}

		// Ignore mouse wheel so scrolling does not change the selected action
		combo_service_action.addListener(SWT.MouseWheel, new Listener() {
			@Override
			public void handleEvent(Event arg0) {
				arg0.doit = false;
			}
		});

		return composite_builditem;
	}

	/**
	 * Sorts the cached event list with SortUtil by the text of the sort combo ("time", "reason" or
	 * "message"). It then rebuilds the table for the name shown and the current filter text. The
	 * placeholder text is turned into an empty keyword further down.
	 */
	private void sortEventTable(String _keyword, String _namespace) {
		String appName = lbl_name_middle.getText();
		List<EventModel> sortedList = null;
		List<EventModel> list = null;
		String keyword = text_keyword.getText();
		list = COREPlugin.getModel_event().getList();
		sortedList = SortUtil.sortEventArray(list, combo_event_sort.getText());
		createTableItemInEventTable(appName, keyword, sortedList);
	}

	/**
	 * Row one holds the keyword field, the "|" label, the "Sort by" label and the combo spanning
	 * four cells, which fills the seven columns. The events table spans all seven columns on row
	 * two.
	 */
	private void createEventComposite() {
		Composite composite_events = new Composite(tabFolder, SWT.NONE);
		tbtmEvents.setControl(composite_events);
		composite_events.setLayout(new GridLayout(7, false));

		text_keyword = new Text(composite_events, SWT.BORDER);
		// The placeholder is stored as real text. The focus listeners swap it in and out, and
		// every filter path maps it to an empty keyword.
		text_keyword.setText("Filter by keyword");
		text_keyword.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		GridData gd_text_keyword = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_keyword.widthHint = 40;
		text_keyword.setLayoutData(gd_text_keyword);
		text_keyword.addModifyListener(new ModifyListener() {
			String keyword = "";

			// Refilters on each change, using the cached event list and no fresh fetch. Returns
			// early when no events have been loaded yet. Text set by the focus listeners also
			// comes through here; for example, clearing the placeholder on focus-in rebuilds the
			// table with no filter.
			public void modifyText(ModifyEvent e) {
				if (COREPlugin.getModel_event().getList() == null) {
					return;
				} else {
					String deployment_name = lbl_name_middle.getText().trim();
					if (!text_keyword.getText().equals("Filter by keyword")) {
						keyword = text_keyword.getText();
					} else {
						keyword = "";
					}
					createTableItemInEventTable(deployment_name, keyword, COREPlugin.getModel_event().getList());
				}
			}
		});
		// On leaving an empty field, the gray italic placeholder is put back.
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
		text_keyword.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event arg0) {
				if ("Filter by keyword".equals(text_keyword.getText())) {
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

		// Read-only, so its text is always one of the three sort keys. select(0) makes "time" the
		// starting key, so getText is never empty.
		combo_event_sort = new Combo(composite_events, SWT.READ_ONLY);
		GridData gd_combo_event_sort = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		gd_combo_event_sort.widthHint = 37;
		combo_event_sort.add("time");
		combo_event_sort.add("reason");
		combo_event_sort.add("message");
		combo_event_sort.setLayoutData(gd_combo_event_sort);
		combo_event_sort.select(0);
		combo_event_sort.addSelectionListener(new MECSelectionListener("Sort", ""));

		// The viewer is used only to obtain the Table; rows are added directly as TableItems.
		TableViewer tableViewer = new TableViewer(composite_events, SWT.BORDER | SWT.MULTI);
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
	}

	/**
	 * Each details row puts a caption spanning two columns next to a value in the third column.
	 * The content sits inside a ScrolledComposite whose minimum size printeDetails recomputes
	 * after the texts change, so scrollbars show when the content outgrows the view.
	 */
	private void createDetailsComposite() {
		composite_details_parent = new Composite(tabFolder, SWT.NONE);
		tbtmDetails.setControl(composite_details_parent);
		composite_details_parent.setLayout(new FillLayout(SWT.HORIZONTAL));

		firstScroll = new ScrolledComposite(composite_details_parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		composite_details = new Composite(firstScroll, SWT.NONE);
		composite_details.setLayout(new GridLayout(3, false));
		firstScroll.setContent(composite_details);
		firstScroll.setExpandVertical(true);
		firstScroll.setExpandHorizontal(true);

		Label lblSelectors = new Label(composite_details, SWT.NONE);
		lblSelectors.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblSelectors.setText("Selectors:");

		lblSelectorsvar = new Label(composite_details, SWT.NONE);

		Label lblType = new Label(composite_details, SWT.NONE);
		lblType.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblType.setText("Type:");

		lblType_var = new Label(composite_details, SWT.NONE);
		lblType_var.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblIp = new Label(composite_details, SWT.NONE);
		lblIp.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblIp.setText("IP:");

		lblIp_var = new Label(composite_details, SWT.NONE);
		lblIp_var.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblHostname = new Label(composite_details, SWT.NONE);
		lblHostname.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblHostname.setToolTipText("This address is only resolvable from within the cluster.");
		lblHostname.setText("Hostname:");

		lblHostnamevar = new Label(composite_details, SWT.NONE);
		lblHostnamevar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblSessionAffinity = new Label(composite_details, SWT.NONE);
		lblSessionAffinity.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblSessionAffinity.setText("Session affinity:");

		lblSessionaffinityvar = new Label(composite_details, SWT.NONE);

		lblRoutes = new Label(composite_details, SWT.NONE);
		lblRoutes.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblRoutes.setText("Routes:");

		link_routes = new Link(composite_details, SWT.NONE);
		link_routes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblTraffic = new Label(composite_details, SWT.NONE);
		lblTraffic.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblTraffic.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblTraffic.setText("Traffic");

		// This empty label fills the third cell beside the two-column caption, so the table starts
		// on a new row.
		new Label(composite_details, SWT.NONE);

		// Column 3 (Hostname) is where createTableEditor places the clickable link for each route.
		table_traffic = new Table(composite_details, SWT.BORDER | SWT.FULL_SELECTION);
		table_traffic.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		table_traffic.setHeaderVisible(true);
		table_traffic.setLinesVisible(true);
		TableUtil.createTableColumn(table_traffic, "Route", 140, SWT.RIGHT);
		TableUtil.createTableColumn(table_traffic, "Service Port", 200);
		TableUtil.createTableColumn(table_traffic, "Target Port", 100);
		TableUtil.createTableColumn(table_traffic, "Hostname", 350);

		Label label_1 = new Label(composite_details, SWT.NONE);
		label_1.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/info.png"));

		// Together with the one-cell icon label, this composite spanning two cells fills one grid
		// row.
		Composite composite = new Composite(composite_details, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblLearnMoreAbout = new Label(composite, SWT.NONE);
		lblLearnMoreAbout.setText("Learn more about");

		Link link_routes_about = new Link(composite, SWT.NONE);
		link_routes_about.setText("<a>routes</a>");
		link_routes_about.addSelectionListener(new MECSelectionListener("Learn_Routes", ""));

		Label lblAnd = new Label(composite, SWT.NONE);
		lblAnd.setText("and");

		Link link_services_about = new Link(composite, SWT.NONE);
		link_services_about.setText("<a>services</a>");
		link_services_about.addSelectionListener(new MECSelectionListener("Learn_Services", ""));

		Label lblAnnotations = new Label(composite_details, SWT.NONE);
		lblAnnotations.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblAnnotations.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblAnnotations.setText("Annotations");

		new Label(composite_details, SWT.NONE);

		table_annotstions = new Table(composite_details, SWT.BORDER | SWT.FULL_SELECTION);
		table_annotstions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		table_annotstions.setHeaderVisible(true);
		table_annotstions.setLinesVisible(true);
		TableUtil.createTableColumn(table_annotstions, "Name", 200);
		TableUtil.createTableColumn(table_annotstions, "Value", 200);
	}

	/**
	 * Must be called on the UI thread, because it reads the tab selection there. A worker then
	 * loads the details. When another tab is showing, the worker first switches to Details through
	 * syncExec; setSelection fires no selection event, so the worker then loads the data itself.
	 * Each call makes a new pool, which shuts down once its single task is done.
	 */
	public void initialize(String _name) {
		int index = tabFolder.getSelectionIndex();
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		Thread thread = new Thread(() -> {
			if (index == 0) {
				selectDetails(_name);
			} else {
				// Otherwise the tab is switched to Details on the UI thread first; setSelection
				// fires no selection event, so the Details data is loaded here too.
				table_traffic.getDisplay().syncExec(() -> tabFolder.setSelection(0));
				selectDetails(_name);
			}
		});
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();
	}

	/**
	 * Called from the tab folder listener. The load runs on a pool thread so the external commands
	 * do not block the UI. A tab name other than "Details" or "Events" loads nothing.
	 */
	public void selectTab(String _tabName, String _name) {
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				switch (_tabName) {
				case "Details":
					selectDetails(_name);
					break;
				case "Events":
					selectEvents(_name, "");
					break;
				}
			}
		});
		thread.setDaemon(true);
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();
	}

	/**
	 * Refreshes the shared event model for the current project and then shows all of this
	 * service's events (an empty keyword). The list stays cached in COREPlugin for later filter
	 * and sort calls.
	 */
	private void selectEvents(String _name, String _keyword) {
		String oc_path = PathUtil.getOCHome();
		String namespace = OCUtil.getCurrentProjectName(oc_path);
		COREPlugin.getModel_event().initailize(oc_path, namespace);
		createTableItemInEventTable(_name, _keyword, COREPlugin.getModel_event().getList());
	}

	/**
	 * Works from any thread, because every widget access goes through syncExec. It clears the
	 * table and then adds a row for each event whose name contains build_name, whose kind is
	 * exactly "Service" and whose time, name, reason, kind or message contains the lowercased
	 * keyword. For example, the keyword "Sync" becomes "sync" and matches the reason
	 * "SyncLoadBalancerFailed". An empty keyword matches every event. The name test is a substring
	 * match, so "web" also matches events of "web-api".
	 */
	private void createTableItemInEventTable(String build_name, String keyword, List<EventModel> list) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				table_events.removeAll();
			}
		});
		if (keyword.equals("Filter by keyword")) {
			keyword = "";
		}
		keyword = keyword.toLowerCase();
		for (EventModel model : list) {
			if (model.getName().contains(build_name)) {
				m_kind = model.getKind();
				if (m_kind.equals("Service")) {
					String time = model.getTime();
					String name = model.getName();
					String reason = model.getReason();
					String message = model.getMessage();
					if (time.toLowerCase().contains(keyword) || name.toLowerCase().contains(keyword)
							|| reason.toLowerCase().contains(keyword) || m_kind.toLowerCase().contains(keyword)
							|| message.toLowerCase().contains(keyword)) {
						// One syncExec per row; time, reason and message are effectively final
						// locals, so the Runnable can capture them.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								new TableItem(table_events, SWT.NONE).setText(new String[] { time, reason, message });
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Shows the wait cursor and clears the old rows first, so nothing from the previously shown
	 * service remains. It then makes the blocking fetch and fills the traffic table, the
	 * annotations and the labels, in that order, before restoring the arrow cursor.
	 */
	private void selectDetails(String _name) {
		String oc_path = PathUtil.getOCHome();
		EditorUtil.changeCursorWait(composite_details);
		clearAllTable();
		ServiceItemModel serviceItemModel = OC_Service_Util.getServiceItem(oc_path,
				_name);
		printRouteListInTalbeTraffic(serviceItemModel);
		printAnnotationsInTableAnnot(serviceItemModel);
		printeDetails(_name, serviceItemModel);
		EditorUtil.changeCursorArrow(composite_details);

	}

	public void clearAllTable() {
		// Removing rows also disposes the link overlays that createTableEditor tied to each
		// traffic row.
		table_traffic.getDisplay().syncExec(new Runnable() {
			public void run() {
				table_traffic.removeAll();
				table_annotstions.removeAll();
			}
		});

	}

	/**
	 * Blank model fields show as empty text, except session affinity, which defaults to "None".
	 * The labels are packed to fit their new text, and the scroll minimum size is recomputed last
	 * so that it measures the final layout.
	 */
	public void printeDetails(String _name, ServiceItemModel serviceItemModel) {
		lblIp_var.getDisplay().syncExec(new Runnable() {
			public void run() {
				String selectors = "";
				String type = "";
				String clusterIP = "";
				String hostname = "";
				String session = "None";
				if (!StringUtils.isBlank(serviceItemModel.getSelectors())) {
					selectors = serviceItemModel.getSelectors();
				}
				if (!StringUtils.isBlank(serviceItemModel.getType())) {
					type = serviceItemModel.getType();
				}
				if (!StringUtils.isBlank(serviceItemModel.getClusterIP())) {
					clusterIP = serviceItemModel.getClusterIP();
				}
				if (!StringUtils.isBlank(serviceItemModel.getHostname())) {
					hostname = serviceItemModel.getHostname();
				}
				if (!StringUtils.isBlank(serviceItemModel.getSession())) {
					session = serviceItemModel.getSession();
				}
				lbl_name_top.setText(_name);
				lbl_name_top.pack();
				lbl_name_middle.setText(_name);
				lbl_name_middle.pack();
				lblSelectorsvar.setText(selectors);
				lblSelectorsvar.pack();
				lblType_var.setText(type);
				lblIp_var.setText(clusterIP);
				lblHostnamevar.setText(hostname);
				lblSessionaffinityvar.setText(session);
				lblSessionaffinityvar.pack();
				firstScroll.setMinSize(composite_details.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
	}

	/**
	 * A null map leaves the table empty. Each value is cast to String, so the map must hold String
	 * values. Rows follow HashMap iteration order, which is not sorted.
	 */
	public void printAnnotationsInTableAnnot(ServiceItemModel serviceItemModel) {
		HashMap<String, Object> annotations = serviceItemModel.getAnnotations();
		if (annotations != null) {
			Set<String> keys = annotations.keySet();
			table_annotstions.getDisplay().syncExec(new Runnable() {
				public void run() {
					for (String key : keys) {
						new TableItem(table_annotstions, SWT.NONE)
								.setText(new String[] { key, (String) annotations.get(key) });
					}
				}
			});
		}
	}

	public void printRouteListInTalbeTraffic(ServiceItemModel serviceItemModel) {
		List<RouteModel> routeList = serviceItemModel.getRouteList();
		List<PortModel> portList = serviceItemModel.getPortList();

		table_traffic.getDisplay().syncExec(new Runnable() {
			public void run() {
				String servicePort = "";
				String targetPort = "";
				String routeName = null;
				String hostName = null;
				TableItem tableItem = null;
				if (portList != null) {
					lblRoutes.setText("");
					link_routes.setText("");
					if (routeList != null) {
						for (RouteModel route : routeList) {
							if (!StringUtils.isBlank(route.getName())) {
								routeName = route.getName();
							}
							if (!StringUtils.isBlank(route.getHostname())) {
								hostName = route.getHostname();
							}
							targetPort = route.getTargetPort();
							for (PortModel port : portList) {
								if (targetPort != null && targetPort.trim().equals(port.getPort().trim())) {
									servicePort = port.getPort() + "/" + port.getProtocol() + "(" + port.getName() + ")";
									break;
								}
							}
							tableItem = new TableItem(table_traffic, SWT.NONE);
							tableItem.setText(new String[] { routeName, servicePort, targetPort, "" });
							if (hostName != null) {
								createTableEditor(table_traffic, tableItem, "http://" + hostName, 3, "hostname");
							} else {
								tableItem.setText(3, "none");
							}
						}
					}
				} else {
					lblRoutes.setText("Routes:");
					link_routes.setText("<a>Create route</a>");
				}
			}
		});
		// Runs after syncExec has returned, so the UI pass has finished reading both lists before
		// they are emptied.
		if (routeList != null)
			routeList.clear();
		if (portList != null)
			portList.clear();
	}

	/**
	 * Must run on the UI thread, because it creates widgets; here it is called inside syncExec. It
	 * overlays a Link on cell index, and clicking the link fires MECSelectionListener with _key
	 * and the link text. minimumWidth comes from the packed link, so the cell is sized to fit it.
	 */
	public void createTableEditor(Table table, TableItem tableItem, String textforLink, int index, String _key) {
		final TableEditor tableEditor = new TableEditor(table);
		tableEditor.grabVertical = true;
		final Link sourcelink = new Link(table, SWT.WRAP);
		sourcelink.setText("<A>" + textforLink + "</A>");
		sourcelink.setSize(textforLink.length(), 0);
		sourcelink.addSelectionListener(new MECSelectionListener(_key, textforLink));
		sourcelink.pack();
		tableEditor.minimumWidth = sourcelink.getSize().x;
		tableItem.setData("count", textforLink);
		tableEditor.setEditor(sourcelink, tableItem, index);
		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);
		// Ties the editor and the link to the row's lifetime, so table_traffic.removeAll disposes
		// them along with their rows.
		tableItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				tableEditor.dispose();
				sourcelink.dispose();
			}
		});
	}
}
