/*
 * Shows one route's details in an SWT panel. createPartControl builds a breadcrumb back to the
 * route list, a title, an actions combo and a Details tab with host, path, service, target port
 * and an annotations table, and it must run before initialize, which fills those widgets from a
 * RouteModel. initialize also starts a background service lookup that writes a warning into the
 * title row when no service has the route's service name. One nested listener, keyed by a string,
 * serves the breadcrumb link, the host link and the combo, and the combo branch reloads the shown
 * route after its action runs.
 */
package com.dallevel.mec.ui.editors.route;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.Route.RouteModel;
import com.dallevel.mec.ui.model.service.ServiceModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.WebUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Routes_Util;
import com.dallevel.mec.ui.util.application.OC_Service_Util;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * The widget fields are created once in createPartControl and reused by every later initialize
 * call, so initialize and clearAll can only run after it.
 */
public class CreateRouteItemDetailsControl {

	protected Link link_routes;

	protected Label lbl_name_middle;
	public boolean historyCheck = false;
	
	protected TableViewerColumn tableViewerColumn;
	private Label label;
	private Label lbl_name_top;
	private String oc_path = PathUtil.getOCHome();
	private String m_kind = "";
	private Link link_hostname;
	private Label lblPath;
	private Label lblService;
	private Label lblTargetPort;
	private Label lbl_path_var;
	private Label lbl_service_var;
	private Label lbl_target_var;
	private Label lblAnnotations;
	private Table table_annotations;
	private TabFolder tabFolder;
	private TabItem tbtmDetails;
	private Composite composite;
	private Label lblHostName;
	private Label lbl_service_exist_var;
	protected CCombo combo_routes_action;
	protected String m_type;

	public CreateRouteItemDetailsControl() {
		
	}
	
	/**
	 * Builds the panel inside the given parent and returns its outer composite. The outer grid has
	 * four columns, so the spans in each row must add up to four or later widgets shift into the
	 * wrong cells.
	 */
	public Composite createPartControl(Composite composite_builds_parent) {

		Composite composite_builditem = new Composite(composite_builds_parent, SWT.NONE);
		composite_builditem.setLayout(new GridLayout(4, false));
		
		Composite composite_deploymentslink = new Composite(composite_builditem, SWT.NONE);
		// The breadcrumb row spans all four columns, and its own three-column grid puts the link,
		// the ">" and the route name side by side.
		composite_deploymentslink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		composite_deploymentslink.setLayout(new GridLayout(3, false));
		
				link_routes = new Link(composite_deploymentslink, SWT.NONE);
				link_routes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				link_routes.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
				link_routes.setText("<a>Routes</a>");
				link_routes.addSelectionListener(new MECSelectionListener("Routes"));
				
				label = new Label(composite_deploymentslink, SWT.NONE);
				label.setText(">");
				
				lbl_name_top = new Label(composite_deploymentslink, SWT.NONE);
				lbl_name_top.setText("name");

		
		lbl_name_middle = new Label(composite_builditem, SWT.NONE);
		lbl_name_middle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lbl_name_middle.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 13, SWT.BOLD));
		lbl_name_middle.setText("Name");

		
		// Holds the missing-service warning written by setServiceExist. It spans two columns,
		// between the title in column one and the actions combo in column four, and its
		// placeholder text stays until initialize clears it.
		lbl_service_exist_var = new Label(composite_builditem, SWT.NONE);
		lbl_service_exist_var.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.NORMAL));
		lbl_service_exist_var.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lbl_service_exist_var.setText("ttt");
		lbl_service_exist_var.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		
		Composite composite_actions = new Composite(composite_builditem, SWT.NONE);
		composite_actions.setLayout(new GridLayout(1, false));
		composite_actions.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		combo_routes_action = new CCombo(composite_actions, SWT.BORDER | SWT.READ_ONLY);
		combo_routes_action.setToolTipText("");
		combo_routes_action.setText("Actions");
		combo_routes_action.add("Edit YAML");
		combo_routes_action.add("Delete");
		
		// These four empty labels fill one whole row of the four-column grid, leaving a blank line
		// before the tabs.
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		
		tabFolder = new TabFolder(composite_builditem, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		
		tbtmDetails = new TabItem(tabFolder, SWT.NONE);
		tbtmDetails.setText("Details");
		
		composite = new Composite(tabFolder, SWT.NONE);
		tbtmDetails.setControl(composite);
		// Each Details row uses three columns: a caption, a value, and a third cell that is either
		// an empty filler label or taken by a value spanning two.
		composite.setLayout(new GridLayout(3, false));
		
		lblHostName = new Label(composite, SWT.NONE);
		lblHostName.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblHostName.setText("Host Name:");
		
		link_hostname = new Link(composite, SWT.NONE);
		link_hostname.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		link_hostname.addSelectionListener(new MECSelectionListener("host"));
		new Label(composite, SWT.NONE);

		
		lblPath = new Label(composite, SWT.NONE);
		lblPath.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblPath.setText("Path:");
		
		lbl_path_var = new Label(composite, SWT.NONE);
		lbl_path_var.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		lblService = new Label(composite, SWT.NONE);
		lblService.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblService.setText("Service:");
		
		lbl_service_var = new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		lblTargetPort = new Label(composite, SWT.NONE);
		lblTargetPort.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblTargetPort.setText("Target Port:");
		
		lbl_target_var = new Label(composite, SWT.NONE);
		lbl_target_var.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		
		lblAnnotations = new Label(composite, SWT.NONE);
		lblAnnotations.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		lblAnnotations.setText("Annotations");
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		// The table starts in the first column and spans two, and the empty label after it takes
		// the third.
		table_annotations = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table_annotations.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		table_annotations.setHeaderVisible(true);
		table_annotations.setLinesVisible(true);
		// These two columns match the two-string rows, key then value, that initialize adds for
		// each annotation.
		TableUtil.createTableColumn(table_annotations, "name", 200);
		TableUtil.createTableColumn(table_annotations, "value", 300);
		new Label(composite, SWT.NONE);
		
		combo_routes_action.addSelectionListener(new MECSelectionListener("COMBO"));
		// the mouse wheel must not change the selected action
		combo_routes_action.addListener(SWT.MouseWheel, new Listener() {
			
			@Override
			public void handleEvent(Event arg0) {
				arg0.doit = false;
			}
		});
		
		return composite_builditem;
	}
	
	/**
	 * Resets every shown value so that a later initialize does not keep the previous route's
	 * annotation rows or service warning. The captions stay as they are.
	 */
	private void clearAll() {
		
		if (table_annotations.getItemCount() > 0) {
			table_annotations.removeAll();
		}
		
		lbl_name_top.setText("");
		lbl_name_middle.setText("");
		link_hostname.setText("");
		lbl_path_var.setText("");
		lbl_service_var.setText("");
		lbl_target_var.setText("");
		lbl_service_exist_var.setText("");
		
	}
	
	/**
	 * Fills the panel from one route, on the UI thread and after createPartControl. Each setText
	 * is followed by pack so the widget resizes to its new text. For example, a blank path shows
	 * "none", and a blank service leaves the service label empty.
	 */
	public void initialize(RouteModel model) {
		HashMap<String, String> annotations = null; 
		// This must come first: annotation rows are appended and the service label is set only for
		// a non-blank service, so without it values from the route shown before would remain.
		clearAll();
		lbl_name_top.setText(model.getName());
		lbl_name_top.pack();
		
		lbl_name_middle.setText(model.getName());
		lbl_name_middle.pack();
	
		link_hostname.setText("<a>http://" + model.getHostname() + "</a>");
		link_hostname.pack();
		
		if (!StringUtils.isBlank(model.getPath())) {
			lbl_path_var.setText(model.getPath());
		} else {
			lbl_path_var.setText("none");
		}
		
		lbl_path_var.pack();
		
		// When the service is blank, the label keeps the empty text left by clearAll, and
		// setServiceExist then compares against that empty text.
		if (!StringUtils.isBlank(model.getService())) {
			lbl_service_var.setText(model.getService());
			lbl_service_var.pack();
		}
				
		lbl_target_var.setText(model.getPort());
		lbl_target_var.pack();
		
		// This must follow setting the service label, because the lookup reads the label's text
		// rather than the model.
		setServiceExist();
		
		// HashMap iteration order is not insertion order, so annotation rows appear in hash order.
		annotations = model.getAnnotations();
		if (annotations != null) {
			Set<String> keys = annotations.keySet();
			for (String key : keys) {
				new TableItem(table_annotations, SWT.NONE).setText(new String[] {key, annotations.get(key)});
			}
		}
		
	}
	
	/**
	 * Written only inside the syncExec block on the UI thread. It holds the result of the most
	 * recent lookup.
	 */
	boolean isServiceExist = false;
	
	// looks up the services in the background and warns when the route's service is missing
	private void setServiceExist() {
		// A new pool is made on each call and shut down right after the task is submitted.
		// Shutdown lets that task finish but accepts no more.
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(() -> {
			String oc_path = PathUtil.getOCHome();
		    // The service fetch runs off the UI thread; only the widget reads and writes are sent
		    // through syncExec.
		    List<ServiceModel> services = OC_Service_Util.getServices(oc_path);
		      
		    EditorUtil.changeCursorWait(label);
		    
		    // syncExec blocks this worker until the UI thread has run the check, so the cursor
		    // change below comes after the warning is written.
		    label.getDisplay().syncExec(() -> {
		    	String name = lbl_service_var.getText();
		    	isServiceExist = false;
		    	for(ServiceModel model: services) {
		    		// The loop does not break early, so a repeated name only sets true again. For
		    		// example, label "web" with services db and web finds a match, while services
		    		// db alone shows the warning.
		    		if(model.getName().equals(name)) {
		    			isServiceExist = true;
		    		}
		    	}
		    	
		    	// Only the missing case writes text; when the service is found, the label stays
		    	// empty as clearAll left it.
		    	if(!isServiceExist) {
		    		lbl_service_exist_var.setText("This service does not exist");
		    		lbl_service_exist_var.pack();
		    	}
		    });
		    
		    EditorUtil.changeCursorArrow(label);
		});
		
		thread.setDaemon(true);
		executor.execute(thread);
		executor.shutdown();
		
	}
	
	/**
	 * The key given at construction picks the action: "Routes" returns to the list, "host" opens
	 * the URL, and "COMBO" runs the chosen action. Any other key does nothing.
	 */
	class MECSelectionListener implements SelectionListener {

		private String m_key;
		
		public MECSelectionListener(String _key) {
			m_key = _key;
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// All three values are read from the widgets at click time, so the name is always that
			// of the route currently shown.
			String oc_path = PathUtil.getOCHome();
			String name = lbl_name_middle.getText();
			String url = link_hostname.getText().replace("</a>", "").replace("<a>", "");
			
			// This assumes the active page's active editor is an ApplicationEditor; the cast runs
			// for every key, including "host", which does not use it.
			ApplicationEditor editor = (ApplicationEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			switch (m_key) {
			case "host":
				WebUtil.getWebDriver(url);
				EditorUtil.changeCursorArrow(lbl_name_top);

				break;
			case "COMBO":
				// OCUtil carries out the chosen action with the kind "routes", and the route is
				// then fetched again by name.
				OCUtil.selectCombo_PodItem_ActionText(oc_path, editor, name, combo_routes_action, "routes");
				RouteModel routeModel = OC_Routes_Util.getRouteModelByName(oc_path, name);
				// Reloads the route after the action so the view shows its current state; after a
				// Delete there is no route left, and the list is shown instead.
				if (routeModel != null)
					initialize(routeModel);
				break;
			case "Routes":
				editor.selectRoutes();
				break;
			default:
				break;
			}
			
		}
		
	}
	

}
