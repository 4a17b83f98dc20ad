/*
 * Lists cluster services in the table built by its parent class. createPartControl sets the title,
 * wires the "Learn more" link and adds five columns, and initailize then fills the rows. The fetch
 * runs on a worker thread, while the rows are added on the UI thread through syncExec. Each row's
 * Name cell holds a Link placed by a TableEditor, and clicking it asks the ApplicationEditor to
 * open that service by the name captured when the link was made.
 */
package com.dallevel.mec.ui.editors.service;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.service.ServiceModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.application.OC_Service_Util;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class CreateServicesControl extends CreateParentOnlyCompositeControl {

	public CreateServicesControl() {
	}
	
	@Override
	public Composite createPartControl(Composite composite) {
		// The super call must come first, because it creates lblName, link and tableViewer, which
		// are used below.
		Composite composite_is = super.createPartControl(composite);
		lblName.setText("Services");
		link.addSelectionListener(new MecSelection("Learn", ""));
		// The column order must match the five-string rows added in initailize. Column zero gets
		// empty text there because a Link covers that cell.
		TableUtil.createTableVeiwerColumn(tableViewer, "Name", 100);
		TableUtil.createTableVeiwerColumn(tableViewer, "Cluster IP", 260);
		TableUtil.createTableVeiwerColumn(tableViewer, "External IP", 102);
	    TableUtil.createTableVeiwerColumn(tableViewer, "Ports", 120);
		TableUtil.createTableVeiwerColumn(tableViewer, "Age", 95);



		return composite_is;
		
	}
	
	/**
	 * Call this on the UI thread, since removeAll runs directly here. Old rows are cleared first
	 * so that a refresh does not list each service twice.
	 */
	public void initailize() {
		if (!table.isDisposed()) {
			table.removeAll();
		}
		
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			private String name;
			private String clusterIP;
			private String externalIP;
			private String ports;
			private String age;
			private List<ServiceModel> list = null;

			@Override
			public void run() {
				String oc_path = PathUtil.getOCHome();
				EditorUtil.changeCursorWait(table);
				list = OC_Service_Util.getServices(oc_path);
				table.getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						TableItem tableItem = null;
						for (ServiceModel model : list) {
							name = model.getName();
							clusterIP = model.getClusterIP();
							externalIP = model.getExternalIP();
							ports = model.getPorts();
							System.out.println("port : " + ports);
							age = model.getAge();
							tableItem = new TableItem(table, SWT.NONE);
							tableItem.setText(new String[] { "", clusterIP, externalIP, ports, age });
							createTableEditor(table, tableItem, name, 0, "name");
							
						}
					}
				});
				// Clearing is possible here because syncExec has already returned, and every row
				// has been built from the list by then.
				if (list != null)
					list.clear();
				
				EditorUtil.changeCursorArrow(table);

			}
		});
		thread.setDaemon(true);
		
		executor.execute(thread);
		executor.shutdown();
		
	}
	
	/**
	 * Overlays a clickable link on one cell. The key picks the listener branch, and the text
	 * serves both as the link label and as the value passed on a click.
	 */
	public void createTableEditor(Table table, TableItem tableItem, String text, int index, String key) {
		TableEditor tableEditor = new TableEditor(table);
		tableEditor.grabVertical = true;
		Link sourcelink = new Link(table, SWT.WRAP);
		sourcelink.setText("<A>" + text + "</A>");
		// The pack call two lines down replaces this size, and minimumWidth then takes the packed
		// width so the cell is at least as wide as the link.
		sourcelink.setSize(text.length(), 0);
		sourcelink.addSelectionListener(new MecSelection("name", text));
		sourcelink.pack();
		tableEditor.minimumWidth = sourcelink.getSize().x;
		tableEditor.setEditor(sourcelink, tableItem, index);
		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);
		// Ties the editor and the link to the row, so both are disposed with it. Without this, the
		// Link, being a child of the table, would remain after its row is gone.
		tableItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				tableEditor.dispose();
				sourcelink.dispose();
			}
		});
	}
	
	
	/**
	 * The "name" key opens the service whose name was given at construction, and "Learn" opens an
	 * external documentation page with the system's default program.
	 */
	class MecSelection implements SelectionListener {
		private String m_key;
		private String m_value_link;

		public MecSelection(String _key, String _value_link) {
			m_key = _key;
			m_value_link = _value_link;
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			
		}

		@Override
		public void widgetSelected(SelectionEvent arg0) {
			// The editor is found from the header link, whichever widget fired the event.
			ApplicationEditor appEditor = EditorUtil.getAppEditor(link);
			lblName.getText();

			switch (m_key) {
			case "name":
				appEditor.selectServiceItem(m_value_link);
				break;
			case "Learn":
				Program.launch("https://docs.okd.io/latest/architecture/core_concepts/pods_and_services.html#services");
				break;
			default:
				break;
			}
		}
		
	}
	

}
