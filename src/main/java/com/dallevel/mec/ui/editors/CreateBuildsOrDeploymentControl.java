/*
 * Builds an SWT panel with a "Builds" heading, a "Learn More" link, a keyword filter box with grey
 * placeholder text, and a table whose columns depend on m_type ("Builds" or "Deployments").
 * setM_type has to be called before createBuildsOrDeploymentsControl, because the column set is
 * chosen from m_type while the table is built. Subclasses fill table_top with rows and call
 * createTableEditor to lay a clickable Link over a cell. Each link carries a MECSelection that, on
 * click, looks up the active ApplicationEditor and routes the click by its key.
 */
package com.dallevel.mec.ui.editors;

import com.dallevel.mec.ui.util.TableUtil;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateBuildsOrDeploymentControl {

	public Table table_top;
	public Composite composite_builds_parent;
	
	/**
	 * Returns a two-column grid. The first row holds the heading composite and a filler label. The
	 * filter box and the table each span both columns below it. The argument is kept in
	 * composite_builds_parent.
	 */
	public Composite createBuildsOrDeploymentsControl(Composite _composite_builds) {
		composite_builds_parent = _composite_builds;
		Composite composite_builds = new Composite(_composite_builds, SWT.NONE);	
		composite_builds.setLayout(new GridLayout(2, false));
		
		Composite composite = new Composite(composite_builds, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		composite.setLayoutData(gd_composite);
		composite.setLayout(new GridLayout(2, false));
		
		lbl_Head = new Label(composite, SWT.NONE);
		lbl_Head.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		lbl_Head.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		lbl_Head.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 13, SWT.BOLD));
		lbl_Head.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lbl_Head.setText("Builds");
		
		link = new Link(composite, SWT.NONE);
		link.addSelectionListener(new MECSelection("BuildsLearn", "",""));
		link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		link.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		link.setText("<a>Learn More</a>");
		
		// Empty filler for the second cell of the heading row, so the filter box starts on a new
		// row.
		new Label(composite_builds, SWT.NONE);
		
		txtFilterByLabel = new Text(composite_builds, SWT.BORDER);
		txtFilterByLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		txtFilterByLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		txtFilterByLabel.setText("Filter by keyword");
		txtFilterByLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Restore the placeholder text when the filter box is left empty
		txtFilterByLabel.addListener(SWT.FocusOut, new Listener()
		{
		    public void handleEvent(Event e) 
		    {
		        if("".equals(txtFilterByLabel.getText()))
		        {
		        	txtFilterByLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		        	txtFilterByLabel.setText("Filter by keyword");
		        	txtFilterByLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		        }
		    }
		});
			 
		// Clear the placeholder text when the filter box gets focus
		txtFilterByLabel.addListener(SWT.FocusIn, new Listener()
		{
		    public void handleEvent(Event e) 
		    {		        
		        if( "Filter by keyword".equals(txtFilterByLabel.getText()))
		        {
		        	txtFilterByLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		        	txtFilterByLabel.setText("");
		        }
		    }
		});
				          
		TableViewer buildtableViewer = new TableViewer(composite_builds, SWT.BORDER);	
		Table table = buildtableViewer.getTable();
	
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		table.setLayoutData(gd_table);
		
		table_top = TableUtil.createTable(buildtableViewer);		
		
		// Subclasses write cells by index, so they depend on this column order: for Builds, index
		// 2 is Status, 3 is Duration, 4 is Created and 5 is Type.
		if(m_type.equals("Builds"))
		{
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Name", 100);
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Last Build", 100);
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Status", 200);
			TableUtil.createTableColumn(table_top, "Duration", 170);
			TableUtil.createTableColumn(table_top, "Created", 200);
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Type", 100);
			
		}
		else if(m_type.equals("Deployments"))
		{
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Name", 100);
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Last Version", 100);
			TableUtil.createTableVeiwerColumn(buildtableViewer, "Status", 200);
			TableUtil.createTableColumn(table_top, "Created", 200);
			TableUtil.createTableColumn(table_top, "Trigger", 200);
			
		}
		
		return composite_builds;
	}
	public Link link;
	public Text txtFilterByLabel;
	
	private String m_type;
	public Label lbl_Head;
	
	/**
	 * key picks the action on click, _value holds the link text or a URL, and _buildName holds the
	 * build or deployment name. A click does nothing when the active editor is not an
	 * ApplicationEditor.
	 */
	public class MECSelection implements SelectionListener
	{
		private String key;
		private String m_valueofLink;
		private String m_buildName;
	
		public MECSelection(String _key, String _value, String _buildName) {
			key = _key;
			m_valueofLink = _value;	
			m_buildName = _buildName;
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			
		}

		@Override
		public void widgetSelected(SelectionEvent arg0) {
			
			
			ApplicationEditor appEditor = null;
			IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (part instanceof ApplicationEditor) {
				appEditor = (ApplicationEditor) part;
			}
			if(appEditor != null)
			{
				
				switch (key) {
					case "BuildsLearn":	
						// The documentation page is chosen from the outer instance's m_type at the
						// time of the click, not when the listener was made.
						if(m_type.equals("Builds"))
							Program.launch("https://docs.openshift.com/online/architecture/core_concepts/builds_and_image_streams.html#builds");
						else
							Program.launch("https://docs.openshift.com/online/dev_guide/deployments/how_deployments_work.html");
					break;
			
					
					case "source":						
						Program.launch(m_valueofLink);
						break;
						
						
					case "name":
						appEditor.selectNameInBuilds(m_valueofLink);											
						break;
						
					case "lastVersion":
						
						// The wait cursor is set on the active shell before the editor is asked to
						// load; this handler does not set it back.
						Display.getDefault().getActiveShell().setCursor(new Cursor(Display.getDefault(),SWT.CURSOR_WAIT));
						appEditor.selectBuildLinkInBuilds(m_buildName, m_valueofLink);											
						break;
						
					case "name_deployments":
						appEditor.selectDeploymentItem(m_buildName);											
						break;
						
					case "lastVersion_deployments":
						Display.getDefault().getActiveShell().setCursor(new Cursor(Display.getDefault(),SWT.CURSOR_WAIT));
						// The name is joined to the version with the "#" removed, so buildName
						// "app" with link text "#3" selects "app-3".
						appEditor.selectDeploymentItemDetails(m_buildName + "-" + m_valueofLink.replace("#", ""));											
						break;
						
				}			
			}
			
		}
		
	}
	
	/**
	 * tableitem_num is the column the link covers. key and _buildName go to the link's
	 * MECSelection, and textforLink becomes both the shown text and its value.
	 */
	public TableEditor createTableEditor(Table table, TableItem tableItem, String textforLink, int tableitem_num, String key, String _buildName)
	{
		// When the row's first column already has text, column 1 is emptied.
		if(tableItem.getText().length() > 0) tableItem.setText(1, "");
		
		final TableEditor tableEditor = new TableEditor(table);	
		tableEditor.grabVertical = true;
		final Link sourcelink = new Link(table, SWT.WRAP);
		
		// "#0" is shown as plain, non-clickable text "0", meaning there is no version to link to;
		// no text shows an empty cell.
		if(textforLink == null || textforLink.equals("#0"))
			sourcelink.setText(StringUtils.defaultString(textforLink).replace("#", ""));
		else
			sourcelink.setText("<A>" + textforLink + "</A>");
		
		// The build name is stored on the row under "name", apart from the "name_build" key that
		// subclasses set.
		tableItem.setData("name", _buildName);
		sourcelink.setSize(StringUtils.length(textforLink), 0);					
		sourcelink.addSelectionListener(new MECSelection(key, textforLink, _buildName));				
		sourcelink.pack();	
		// The editor keeps at least the packed width of the link, so the link text is not clipped
		// in a narrow column.
		tableEditor.minimumWidth = sourcelink.getSize().x;
		tableEditor.horizontalAlignment = SWT.CENTER;
		tableEditor.setEditor(sourcelink, tableItem, tableitem_num);
		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);
		
		// The link and editor are children of the table, not the row, so they are disposed along
		// with the row; otherwise they would stay drawn over the table after the row is gone.
		tableItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				tableEditor.dispose();
				sourcelink.dispose();				
			}
			
		});
		return tableEditor;
	}
	
	public String getM_type() {
		return m_type;
	}

	public void setM_type(String m_type) {
		this.m_type = m_type;
	}
}
