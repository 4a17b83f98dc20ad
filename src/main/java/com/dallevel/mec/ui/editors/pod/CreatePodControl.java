package com.dallevel.mec.ui.editors.pod;

import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.editors.service.CreateParentOnlyCompositeControl;
import com.dallevel.mec.ui.model.pod.PodModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.application.OC_Pod_Util;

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
 * Pod list tab: a filter field, five columns, and the pod name shown as a clickable link.
 */
public class CreatePodControl extends CreateParentOnlyCompositeControl {
	private List<PodModel> pods;

	@Override
	public Composite createPartControl(Composite parent) {
		Composite composite = super.createPartControl(parent);
		
		lblName.setText("Pods");
		
		// The "Learn" key opens the pods documentation page.
		link.addSelectionListener(new MECSelection("Learn",""));
		
		txtFilterByLabel.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// With true, the table is redrawn from the cached list, without a new fetch.
				initializePods(true);
				
			}
		});
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Name", 137);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Status", 133);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Ready", 80);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Restarts", 68);
		
		TableUtil.createTableVeiwerColumn(tableViewer, "Age", 95);
		
		return composite;
	}
	
	
	/**
	 * Places a Link in column index of the row; editor and link are disposed together with the
	 * row.
	 */
	public TableEditor createTableEditor(Table table, TableItem tableItem, String textforLink, int index, String key, String buildName) {
		
		final TableEditor tableEditor = new TableEditor(table);
		tableEditor.grabVertical = true;
		//Code to add the Hyperlink to the table
		final Link sourcelink = new Link(table, SWT.WRAP);
		// "#0" is shown as plain "0" without anchor tags, so it cannot be clicked.
		if(!textforLink.equals("#0")) {
			sourcelink.setText("<A>" + textforLink + "</A>");
		} else {
			sourcelink.setText(textforLink.replace("#", ""));
		}
		sourcelink.setSize(textforLink.length(), 0);
		sourcelink.addSelectionListener(new MECSelection(key, textforLink));
		sourcelink.pack();

		// Width is read only after pack(), which replaces the size set above.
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
	 * Refills the table on a background thread, with true the pods whose name holds the typed
	 * text; false refetches pods before the refill and lists all. Refills run one at a time.
	 */
	public void initializePods(final boolean hasKeyword) {
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// One refill at a time, so none clears the pods while another lists them.
				synchronized (CreatePodControl.this) {
					EditorUtil.changeCursorWait(table);
					
					// With hasKeyword true, the pods are fetched only when no earlier load has.
					if(!hasKeyword || pods == null) {
						if(pods != null)
							pods.clear();
						
						pods = OC_Pod_Util.getPods();
					}
					
					// Widgets may only be touched on the UI thread, so row creation is marshalled via
					// syncExec.
					txtFilterByLabel.getDisplay().syncExec(new Runnable() {
						private TableItem tableItem;
						@Override
						public void run() {
							// Emptied in the same UI step that adds the rows, so that two refills asked
							// for at once do not both add theirs.
							table.removeAll();
							// A typed text lists the pods whose name holds it; the placeholder lists all.
							String keyword = hasKeyword && !txtFilterByLabel.getText().equals("Filter by keyword") ? txtFilterByLabel.getText() : "";
							for(PodModel pod : pods) {
								if(pod.getName().contains(keyword)) {
									tableItem = new TableItem(table, SWT.NONE);
									tableItem.setText(new String[] { "", pod.getStatus(), 
											pod.getReady(), pod.getRestartPolicy(), pod.getAge() });
									// Column 0 is left blank in setText because the name link is drawn
									// over it.
									createTableEditor(table, tableItem, pod.getName(), 0, "name", pod.getName());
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
	    // Lets the single submitted task finish while the pool accepts no more.
	    executor.shutdown();
	}
	
	/**
	 * Handles link clicks; key picks the action and m_valueofLink holds the link text.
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
			switch(key) {
			case "name" :
				if(appEditor != null) {
					// Strips lowercase anchor tags only; the stored value is the raw name, without
					// the uppercase tags added at display.
					String podName = m_valueofLink.replace("</a>", "").replace("<a>", "");
					appEditor.selectPodItem(podName);
				}
				break;
			
			case "Learn" :
				Program.launch("https://docs.openshift.com/online/architecture/core_concepts/pods_and_services.html#pods");
				break;
			}	
			EditorUtil.changeCursorArrow(txtFilterByLabel);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
	}

	/**
	 * Returns null when the active editor is not an ApplicationEditor.
	 */
	public ApplicationEditor getEditor() {
		ApplicationEditor appEditor = null;
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		
		if(editor instanceof ApplicationEditor) {
			appEditor = (ApplicationEditor) editor;
		}
		return appEditor;
	}
	
	public void clearPods() {
		if(pods != null)
			pods.clear();
	}
}
