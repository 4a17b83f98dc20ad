/*
 * Builds the ImageStreams page, which has a header with a title and a help link, a filter box, an
 * Add button and a four-column table. It fills the table from the shared image-stream model on a
 * background thread. createImageStreams must run before initailize, because initailize uses the
 * table it creates. initailize adds one row per stream on the UI thread, with the name shown as a
 * link from createTableEditor. It then sizes the columns and brings the given composite to the top
 * of the stack layout. Clicking a name link opens that stream's detail in the active
 * ApplicationEditor.
 */
package com.dallevel.mec.ui.editors.imagestream;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.imagestreams.ImageStreamTagModel;
import com.dallevel.mec.ui.model.imagestreams.ImageStreamsModel;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateImageStreamsControl {
	private Table table;

	private StackLayout stackLayout_imageStreams;
	private Text txtFilterByLabel;
	private Composite composite_images;

	public CreateImageStreamsControl() {
		super();
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	public Composite createImageStreams(Composite composite_images_parent, StackLayout stackLayout_imageStreams) {
		this.stackLayout_imageStreams = stackLayout_imageStreams;
		this.composite_images = composite_images_parent;
		
		Composite composite_is = new Composite(composite_images_parent, SWT.NONE);
		// Three columns: the header spans all three, the filter spans two with the Add button in
		// the third, and the table spans all three again.
		composite_is.setLayout(new GridLayout(3, false));

		/*----(left top)-----*/
		Composite composite = new Composite(composite_is, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		composite.setLayout(new GridLayout(2, false));
		// Fills the width across all three columns without growing vertically, with a preferred
		// height of 41.
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		gd_composite.heightHint = 41;
		gd_composite.widthHint = 451;
		composite.setLayoutData(gd_composite);

		Label lblImagestreams = new Label(composite, SWT.NONE);
		lblImagestreams.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 13, SWT.BOLD));

		lblImagestreams.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		lblImagestreams.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		lblImagestreams.setText("ImageStreams");

		Link link = new Link(composite, SWT.NONE);
		link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false, 1, 1));
		link.setLinkForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
		link.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND));
		link.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		link.setText("<a>Learn more</a>");
		link.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Opens the help page in whatever program the system uses for web addresses.
				Program.launch("https://docs.openshift.com/online/architecture/core_concepts/builds_and_image_streams.html#image-streams");
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		/*-----(filter)-----*/
		txtFilterByLabel = new Text(composite_is, SWT.BORDER);
		txtFilterByLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		txtFilterByLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		txtFilterByLabel.setText("Filter by label");
		txtFilterByLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		/*----(right)----*/
		Button btnAdd = new Button(composite_is, SWT.NONE);
		btnAdd.setText("Add");

		/*---(table)---*/
		TableViewer tableViewer = new TableViewer(composite_is, SWT.BORDER | SWT.FULL_SELECTION);

		// Rows are added straight to this table as TableItems, so the viewer's content provider
		// and labels play no part.
		table = tableViewer.getTable();
		table.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.BOLD));
		table.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// The columns are created in the order Name, Docker Repo, Tags, Updated. initailize writes
		// cells by positions 0 to 3, so any reordering here has to be matched there.
		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnName = tableViewerColumn.getColumn();
		tblclmnName.setAlignment(SWT.CENTER);
		tblclmnName.setWidth(100);
		tblclmnName.setText("Name");

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnDockerRepo = tableViewerColumn_1.getColumn();
		tblclmnDockerRepo.setAlignment(SWT.CENTER);
		tblclmnDockerRepo.setWidth(229);
		tblclmnDockerRepo.setText("Docker Repo");

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnTags = tableViewerColumn_2.getColumn();
		tblclmnTags.setAlignment(SWT.CENTER);
		tblclmnTags.setWidth(70);
		tblclmnTags.setText("Tags");

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnUpdated = tableViewerColumn_3.getColumn();
		tblclmnUpdated.setAlignment(SWT.CENTER);
		tblclmnUpdated.setWidth(100);
		tblclmnUpdated.setText("Updated");
		
		return composite_images_parent;
	}

	public void initailize(StackLayout stackLayout_imageStreams, Composite composite_is) {
		ExecutorService executorService = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			// These fields hold one stream's values at a time. The background loop writes them and
			// the row runnable reads them; because syncExec waits until the row is written, the
			// next pass cannot overwrite them early.
			private String name = null;
			private String dockerRepo = null;
			private String tags = null;
			private String updated = null;
			private List<ImageStreamTagModel> tag_list = null;

			@Override
			public void run() {
				List<ImageStreamsModel> list = null;

				// Runs on the UI thread, because SWT widgets may only be touched there. removeAll
				// also disposes the old rows, which removes their link editors through the dispose
				// listener added in createTableEditor.
				table.getDisplay().syncExec(new Runnable() {
					public void run() {
						table.getShell().setCursor(new Cursor(table.getDisplay(), SWT.CURSOR_WAIT));
						if (!table.isDisposed())
							table.removeAll();
					}
				});

				COREPlugin.getModel_is().initailize();
				
				list = COREPlugin.getModel_is().getList();

				for (ImageStreamsModel model : list) {
					name = model.getName();
					dockerRepo = model.getPullingrepo();
					tag_list = model.getTags();
					updated = OCUtil.getCreatedTime(model.getCreateTime());

					if(tag_list != null && tag_list.size() > 0) {
						// Shows only the last tag in the list. For example, tags [latest, v2] show
						// "v2", and a null or empty list shows "none".
						tags = tag_list.get(tag_list.size()-1).getTag();
					} else {
						tags = "none";
					}
					
					// Each row is added on the UI thread, one stream at a time, while the model is
					// read on this worker thread.
					table.getDisplay().syncExec(new Runnable() {
						public void run() {
								
							TableItem tableItem = new TableItem(table, SWT.NONE);
								
							createTableEditor(table, tableItem, name, 0, "name");
							tableItem.setText(1, dockerRepo);
							tableItem.setText(2, tags);
							tableItem.setText(3, updated);
						}
					});
				}

				// After all rows exist, the columns are sized to their contents and the page is
				// made the stack's top control. The parent is laid out so the switch shows, and
				// the arrow cursor is restored.
				table.getDisplay().syncExec(new Runnable() {
					public void run() {
						TableUtil.resizeColumnInTable(table);
						
						stackLayout_imageStreams.topControl = composite_is;
						composite_is.getParent().layout();
						table.getShell().setCursor(new Cursor(table.getDisplay(), SWT.CURSOR_ARROW));
					}
				});
			}
		});

		thread.setDaemon(true);
		// Shutting down right after execute lets this single task finish while the pool accepts no
		// more.
		executorService.execute(thread);
		executorService.shutdown();
	}

	/**
	 * Puts a clickable Link over one cell of the given row, using the text both as the label and
	 * as the stream name passed on a click. The editor and link live as long as the row.
	 */
	public void createTableEditor(Table table, TableItem tableItem, String text, int index, String key) {
		TableEditor tableEditor = new TableEditor(table);
		// Lets the link take the full height of the row.
		tableEditor.grabVertical = true;
		final Link sourcelink = new Link(table, SWT.WRAP);
		sourcelink.setText("<A>" + text + "</A>");
		sourcelink.setSize(text.length(), 0);
		
		sourcelink.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Guards against clicks that arrive after the row, and with it the link, has been
				// disposed.
				if(sourcelink == null || sourcelink.isDisposed())
					return;
				
				sourcelink.getShell().setCursor(new Cursor(sourcelink.getDisplay(), SWT.CURSOR_WAIT));
				// Only an ApplicationEditor reacts. With any other active editor the click does
				// nothing, though the cursor is still reset.
				IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

				if (editor instanceof ApplicationEditor) {
					ApplicationEditor app = (ApplicationEditor) editor;
					app.selectImageStreamsDetail(text);
				}
				sourcelink.getShell().setCursor(new Cursor(sourcelink.getDisplay(), SWT.CURSOR_ARROW));
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Packing gives the link its natural size, and that width becomes the editor's minimum so
		// the link text is not clipped.
		sourcelink.pack();
		tableEditor.minimumWidth = sourcelink.getSize().x;

		tableEditor.setEditor(sourcelink, tableItem, index);
		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);
		// Disposing the row, for example through removeAll in initailize, takes the editor and
		// link with it; otherwise the links would stay drawn over the table.
		tableItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				tableEditor.dispose();
				sourcelink.dispose();
			}
		});
	}

}
