package com.dallevel.mec.ui.editors.route;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.editors.service.CreateParentOnlyCompositeControl;
import com.dallevel.mec.ui.model.Route.RouteModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.WebUtil;
import com.dallevel.mec.ui.util.application.OC_Routes_Util;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Route list tab: a filter field, four columns, with name and hostname shown as links.
 */
public class CreateRouteControl extends CreateParentOnlyCompositeControl {
	
	private List<RouteModel> routes;

	@Override
	public Composite createPartControl(Composite parent) {
		Composite composite = super.createPartControl(parent);
		
		lblName.setText("Route");
		
		// The "Learn" key opens the routes documentation page.
		link.addSelectionListener(new MECSelection("Learn",""));
		
		
		txtFilterByLabel.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// With true, rows are rebuilt from the cached routes, without a new fetch.
				initializeRoutes(true);

			}
		});
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Name", 137);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Hostname", 300);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Service", 80);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Target Port", 100);
		
		return composite;
	}
	
	
	/**
	 * Puts a Link into column index of the row; the link and editor are disposed with the row.
	 */
	public TableEditor createTableEditor(Table table, TableItem tableItem, String textforLink, int index, String key) {
		
		final TableEditor tableEditor = new TableEditor(table);
		tableEditor.grabVertical = true;
		//Code to add the Hyperlink to the table
		final Link sourcelink = new Link(table, SWT.WRAP);
		// "#0" becomes plain "0" text with no anchor tags.
		if(!textforLink.equals("#0")) {
			sourcelink.setText("<A>" + textforLink + "</A>");
		} else {
			sourcelink.setText(textforLink.replace("#", ""));
		}
		sourcelink.setSize(textforLink.length(), 0);
		sourcelink.addSelectionListener(new MECSelection(key, textforLink));
		sourcelink.pack();

		// Uses the packed size; pack() overrides the setSize call above.
		tableEditor.minimumWidth = sourcelink.getSize().x;
		tableEditor.horizontalAlignment = SWT.CENTER;

		tableEditor.setEditor(sourcelink, tableItem, index);
		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);

		tableItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				tableEditor.dispose();
				sourcelink.dispose();
			}
		});
		
		return tableEditor;
	}
	
	/**
	 * Refills the table on a background thread, with true the routes whose name holds the typed
	 * text; false refetches routes from the OC home path and lists all. Refills run one at a time.
	 */
	public void initializeRoutes(final boolean hasKeyword) {
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// One refill at a time, so none clears the routes while another lists them.
				synchronized (CreateRouteControl.this) {
					EditorUtil.changeCursorWait(table);
					
					// With hasKeyword true, the routes are fetched only when no earlier load has.
					if(!hasKeyword || routes == null) {
						if(routes != null) 
							routes.clear();
							
						String oc_path = PathUtil.getOCHome();
						routes = OC_Routes_Util.getRoutesByJsonObj(oc_path);
					}
						
					// Rows and link editors are created on the UI thread via syncExec, as SWT
					// requires.
					txtFilterByLabel.getDisplay().syncExec(new Runnable() {
						private TableItem tableItem;
						@Override
						public void run() {
							// Emptied in the same UI step that adds the rows, so that two refills asked
							// for at once do not both add theirs.
							table.removeAll();
							// A typed text lists the routes whose name holds it; the placeholder lists all.
							String keyword = hasKeyword && !txtFilterByLabel.getText().equals("Filter by keyword") ? txtFilterByLabel.getText() : "";
							for(RouteModel route : routes) {
								if(route.getName().contains(keyword)) {
									tableItem = new TableItem(table, SWT.NONE);
									// The first two cells stay empty since links for name and hostname
									// cover them.
									tableItem.setText(new String[] { "", "", route.getService(), route.getPort()});
									createTableEditor(table, tableItem, route.getName(), 0, "name");
									createTableEditor(table, tableItem, "http://" + route.getHostname(), 1, "hostname");
								}
							}
						}
					});
					
					EditorUtil.changeCursorArrow(table);
				}
			}
		});
		
		t.setDaemon(true);
		executor.execute(t);
	    // Stops the pool from taking new tasks after this single one.
	    executor.shutdown();
	}
	
	/**
	 * Link click handler; key chooses the action, m_valueofLink is the raw link text.
	 */
	public class MECSelection implements SelectionListener {
		private String key;
		private String m_valueofLink;
		
		public MECSelection(String _key, String _value) {
			key = _key;
			m_valueofLink = _value;
		}
		@Override
		public void widgetSelected(SelectionEvent e) {
			ApplicationEditor appEditor = getEditor();
			String oc_path;
			switch(key) {
			case "name" :
				oc_path = PathUtil.getOCHome();
				// Does not check for null, unlike the pod handler; with another editor active this
				// throws.
				appEditor.selectRouteItem(OC_Routes_Util.getRouteModelByName(oc_path, m_valueofLink));
				break;
				
			case "hostname" :
				WebUtil.getWebDriver(m_valueofLink);
				// Resets the cursor on the label after the web driver call returns.
				EditorUtil.changeCursorArrow(lblName);
				break;
				
			case "Learn" :
				Program.launch("https://docs.openshift.org/latest/architecture/networking/routes.html");
				break;
			}	
			EditorUtil.changeCursorArrow(txtFilterByLabel);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
	}

	public ApplicationEditor getEditor() {
		ApplicationEditor appEditor = null;
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if(editor instanceof ApplicationEditor) {
			appEditor = (ApplicationEditor) editor;
		}
		return appEditor;
	}
	
	/**
	 * Clears the cached routes list; does nothing if it was never loaded.
	 */
	public void clearRoutes() {
		if(routes != null) 
			routes.clear();
	}
}
