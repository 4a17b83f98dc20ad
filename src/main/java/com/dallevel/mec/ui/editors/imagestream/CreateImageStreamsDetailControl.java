/*
 * Builds and fills an SWT detail page for one image stream: a breadcrumb link, name labels, an
 * actions combo, the pulling repository and image count, an annotations table, a tag table and a
 * docker push hint. createBuildComposite must run first, because it creates every widget that the
 * other methods read and write. initialize then loads the stream list on a worker thread and fills
 * the widgets through syncExec on the display thread. It also brings the detail composite to the
 * top of a stack layout and remembers both for later refreshes. The inner listener sends link,
 * combo and table selections to selectCombo_Builditem_ActionText, initialize or the active
 * ApplicationEditor.
 */
package com.dallevel.mec.ui.editors.imagestream;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.imagestreams.ImageStreamTagModel;
import com.dallevel.mec.ui.model.imagestreams.ImageStreamsModel;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.TableUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateImageStreamsDetailControl {
	
	private Table table_is_detail;
	private Link link_imagestreams;
	private Label lblName_image_top;
	private Label lblName_image_middle;
	private CCombo combo_builditem_action;
	private Table table_annotation;
	private Composite composite_annotaions;
	private GridData gridData_annotations;
	private Label lbl_pullingrepo;
	private Label lblImagecount;
	private Label lbl_imgpush;
	
	private Composite composite_actions;
	
	/**
	 * Read once when the class loads and passed as the oc location to every OCUtil call in
	 * selectCombo_Builditem_ActionText.
	 */
	private static String oc_path = PathUtil.getOCHome();
	/**
	 * This field and composite_is_details stay null until the first syncExec in initialize sets
	 * them. The combo listener then passes them back into initialize on each refresh.
	 */
	private StackLayout stackLayout_imageStreams;
	private Composite composite_is_details;
	
	/**
	 * ImageStream 상세 컴포지트 생성
	 * @param composite_builds_parent
	 * @return
	 */
	public Composite createBuildComposite(Composite composite_builds_parent) {
		Composite composite_builditem = new Composite(composite_builds_parent, SWT.NONE);
		// Each row of this six-column grid is padded with empty Label fillers, so the number of
		// widgets per row keeps later widgets in their columns. Adding or removing one widget
		// shifts every widget after it.
		composite_builditem.setLayout(new GridLayout(6, false));
		
		//좌측 BUILD 존
		link_imagestreams = new Link(composite_builditem, SWT.NONE);
		link_imagestreams.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		link_imagestreams.setText("<a>Image Streams</a> >");
		// The "image" key makes the link send the editor back to the image streams list through
		// ApplicationEditor.selectImageStreams.
		link_imagestreams.addSelectionListener(new MECSelectionForBuildItem("image",""));
		
		lblName_image_top = new Label(composite_builditem, SWT.NONE);
		
		// Four fillers complete row one: the link, the top name label and four fillers make six
		// cells.
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		
		lblName_image_middle = new Label(composite_builditem, SWT.NONE);
		GridData gd_lblName = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		lblName_image_middle.setLayoutData(gd_lblName);
		lblName_image_middle.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 15, SWT.NORMAL));
		lblName_image_middle.setText("Name");
		
		// The middle name label, these four fillers and composite_actions make the six cells of
		// row two, with the combo pushed to the right.
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		
		//Combo Action Setting
		
		composite_actions = new Composite(composite_builditem, SWT.NONE);
		composite_actions.setLayout(new GridLayout(1, false));
		GridData gd_composite_actions = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		composite_actions.setLayoutData(gd_composite_actions);
		// READ_ONLY limits the choice to the two added entries. "Actions" is only placeholder
		// text, not an item, and selectCombo_Builditem_ActionText puts it back after Edit YAML.
		combo_builditem_action = new CCombo(composite_actions, SWT.BORDER | SWT.READ_ONLY);
		combo_builditem_action.setToolTipText("");
		combo_builditem_action.setText("Actions");
		combo_builditem_action.add("Edit YAML");
		combo_builditem_action.add("Delete");
		combo_builditem_action.addSelectionListener(new MECSelectionForBuildItem("COMBO",""));
		// 마우스 휠로 콤보 값이 바뀌지 않도록 막음
		combo_builditem_action.addListener(SWT.MouseWheel, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Setting doit to false cancels the wheel event. Otherwise a wheel-driven change
				// could reach the selection listener, which runs the chosen action at once.
				event.doit=false;
			}
		});
		
		
		// Six fillers take a whole row and leave a blank spacer row under the actions.
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		
		Label lblPullingRepository = new Label(composite_builditem, SWT.NONE);
		lblPullingRepository.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblPullingRepository.setText("Pulling repository:");
		
		lbl_pullingrepo = new Label(composite_builditem, SWT.NONE);
		// The bold caption and this value label spanning five columns fill one row of six; the
		// image count row below follows the same pattern.
		lbl_pullingrepo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		
		
		Label lblImageCount = new Label(composite_builditem, SWT.NONE);
		lblImageCount.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblImageCount.setText("Image count:");
		
		lblImagecount = new Label(composite_builditem, SWT.NONE);
		lblImagecount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		
		
		
		Label lblAnnotations = new Label(composite_builditem, SWT.NONE);
		lblAnnotations.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblAnnotations.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblAnnotations.setText("Annotations");
		
		// The Annotations caption plus five fillers fill one row, so the annotation table below
		// starts in column one and spans all six.
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		

		composite_annotaions = new Composite(composite_builditem, SWT.NONE);
		FillLayout fl_composite_annotaions = new FillLayout(SWT.HORIZONTAL);
		composite_annotaions.setLayout(fl_composite_annotaions);
		gridData_annotations = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1);
		composite_annotaions.setLayoutData(gridData_annotations);
		
		table_annotation = new Table(composite_annotaions, SWT.BORDER);
		TableColumn tblclmnName = new TableColumn(table_annotation, SWT.NONE);
		tblclmnName.setWidth(193);
		tblclmnName.setText("name");
		
		TableColumn tblclmnValue = new TableColumn(table_annotation, SWT.NONE);
		tblclmnValue.setWidth(240);
		tblclmnValue.setText("value");
		
		// The Tag caption plus five fillers fill its row, which keeps the tag table on a
		// full-width row of its own.
		Label lblTag = new Label(composite_builditem, SWT.NONE);
		lblTag.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblTag.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		lblTag.setText("Tag");
		
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		new Label(composite_builditem, SWT.NONE);
		
		
		Composite composite_tags = new Composite(composite_builditem, SWT.NONE);
		FillLayout fl_composite_tags = new FillLayout(SWT.HORIZONTAL);
		composite_tags.setLayout(fl_composite_tags);
		composite_tags.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
		
		// The viewer is only used to create columns through TableUtil. initialize adds rows as
		// plain TableItems on the underlying table.
		TableViewer tableViewer = new TableViewer(composite_tags, SWT.BORDER);
		table_is_detail = tableViewer.getTable();
		table_is_detail.setLinesVisible(true);
		table_is_detail.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		table_is_detail.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		table_is_detail.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.NORMAL));
		table_is_detail.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_is_detail.setHeaderVisible(true);
		// The table stays hidden until initialize finds a stream whose name matches.
		table_is_detail.setVisible(false);
		//테이블 선택 시 
		table_is_detail.addSelectionListener(new MECSelectionForBuildItem("TABLE",""));
		
		//테이블 컬럼 생성.
		TableUtil.createTableVeiwerColumn(tableViewer, "Tag", 160);
		// The column order is Tag, From, Identifier, Last Updated, as indexes 0 to 3. The row
		// arrays in initialize and the getText indexes in the table listener rely on this order.
		TableUtil.createTableVeiwerColumn(tableViewer, "From", 153);
		TableUtil.createTableVeiwerColumn(tableViewer, "Identifier", 180);
		TableUtil.createTableVeiwerColumn(tableViewer, "Last Updated", 100);
		
		
		Composite composite_imagestream = new Composite(composite_builditem, SWT.NONE);
		composite_imagestream.setLayout(new GridLayout(2, false));
		composite_imagestream.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
		
		Label label_icon = new Label(composite_imagestream, SWT.NONE);
		label_icon.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
		label_icon.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/info.png"));
		
		Label lblToPushAn = new Label(composite_imagestream, SWT.NONE);
		lblToPushAn.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		lblToPushAn.setText(" To push an image To this image stream:");
		
		lbl_imgpush = new Label(composite_imagestream, SWT.NONE);
		lbl_imgpush.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
		// The label spans both columns of composite_imagestream, so it sits on its own row below
		// the icon and caption. initialize replaces the placeholder text with two docker commands.
		lbl_imgpush.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lbl_imgpush.setText("New Label");
		
		
		
		
		
		
		return composite_builditem;
	}

	/**
	 * ImageStream 명 및 데이터 동적세팅.
	 * @param _is_name
	 * @param _stackLayout_imageStreams
	 * @param _composite_is_details
	 */
	public void initialize(String _is_name, StackLayout _stackLayout_imageStreams, Composite _composite_is_details) {
		// A new cached pool is made on each call. shutdown right after execute still lets the one
		// submitted task finish, and the pool accepts no more tasks.
		ExecutorService executor = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			private final String name = _is_name;
			private TableItem item =null;
			@Override
			public void run() {
				//1차 메시지 작업.
				table_is_detail.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						//테이블 초기화
						if(table_is_detail.getItemCount()>0){
							table_is_detail.removeAll();
						}
						if(table_annotation.getItemCount()>0){
							table_annotation.removeAll();
						}
						//테이블 데이터 초기화 End
						stackLayout_imageStreams=_stackLayout_imageStreams;
						composite_is_details=_composite_is_details;
						table_is_detail.getShell().setCursor(new Cursor(table_is_detail.getDisplay(), SWT.CURSOR_WAIT));
					}
				});
				
				// The list is fetched on the worker thread, outside syncExec, so the display
				// thread is not blocked while it loads.
				final List<ImageStreamsModel> list = COREPlugin.getModel_is().getList();
				// When the list is null, the model is initialized and initialize runs again,
				// starting a fresh worker. This repeats until getList returns a list.
				if(list!=null){
					table_is_detail.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							for(ImageStreamsModel model: list){
								// The match is on the exact stream name. If no model matches, the
								// tables stay empty and the tag table stays hidden, but the stack
								// still switches to the detail composite below.
								if(model.getName().equals(name)){
									lblName_image_top.setText(name);
									lblName_image_top.pack();
									lblName_image_middle.setText(name);
									lblName_image_middle.pack();
									lbl_pullingrepo.setText(model.getPullingrepo());
									lblImagecount.setText(model.getImageCount()+"");
									table_is_detail.setVisible(true);
									// A single annotation row is added, with a fixed key and the
									// model's annotation string as its value.
									new TableItem(table_annotation, SWT.CENTER).setText(new String[]{"openshift.io/generated-by",model.getAnnotations()});
									List<ImageStreamTagModel> tags = model.getTags();
									for(ImageStreamTagModel tag : tags){
										// Tags are filtered by comparing each tag model's getName
										// with the stream name, so only those entries become rows.
										if(tag.getName().equals(name)){
											item = new TableItem(table_is_detail, SWT.NONE);
											item.setText(new String[]{tag.getTag(),"pushed image",tag.getImage(),tag.getUpdated()});
											item.setData("name", tag.getName());
											item.setData("Created:", model.getCreateTime());
										}
									}
									// For namespace "dev" and name "web" this gives "sudo docker
									// tag myimage registry/dev/web:tag", a newline, then "sudo
									// docker push registry/dev/web:tag".
									String push="sudo docker tag myimage registry/"+model.getNamespace()+"/"+model.getName()+":tag\n";
									push+="sudo docker push registry/"+model.getNamespace()+"/"+model.getName()+":tag";
									lbl_imgpush.setText(push);
								}
							}
							// The stack switch and parent layout run only after all widgets are
							// filled, so the detail page never shows half-filled; the layout reaches
							// every descendant with its sizes measured again, so the tables grow to
							// their new rows. The cursor goes back to an arrow here, but only on the
							// non-null path.
							_stackLayout_imageStreams.topControl=_composite_is_details;
							_composite_is_details.getParent().layout(true, true);
							table_is_detail.getShell().setCursor(new Cursor(table_is_detail.getDisplay(), SWT.CURSOR_ARROW));
						}
					});
				}else{
					COREPlugin.getModel_is().initailize();
					initialize(_is_name, _stackLayout_imageStreams, _composite_is_details);
				}
			}
		});
		thread.setDaemon(true);
		executor.execute(thread);
		executor.shutdown();
	}
	
	/**
	 * Action Combo Selection 셋팅.
	 * @param appEditor 
	 */
	public void selectCombo_Builditem_ActionText(ApplicationEditor appEditor) {
		
		// The top label holds a name only after initialize has matched a stream. Before that it is
		// empty, because createBuildComposite sets no text on it.
		String is_name = lblName_image_top.getText();
		if(combo_builditem_action.getText().equals("Edit YAML")){
			// For a stream named "web" the target is "is/web". The combo then shows "Actions"
			// again so the next choice fires a fresh selection.
			OCUtil.openEditYaml(oc_path,"is/"+is_name);
			combo_builditem_action.setText("Actions");
		}else if(combo_builditem_action.getText().equals("Delete")){
			OCUtil.deleteAction(oc_path," is -o name "+is_name, is_name);
			// After a delete the editor switches back to the image streams list.
			appEditor.selectImageStreams();
		}
		
		
		
	}
	
	
	/**
	 * 빌드 항목 이벤트 리스너
	 *
	 */
	class MECSelectionForBuildItem implements SelectionListener{
		private String key;
		private String value;
		public MECSelectionForBuildItem(String _key, String _value) {
			key=_key;
		}
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		@Override
		public void widgetSelected(SelectionEvent e){
			//MEC Application Editor 획득.
			ApplicationEditor app = null;
			// The middle label shows "Name" until initialize matches a stream, so this value is
			// only a stream name after a load.
			String name = lblName_image_middle.getText();
			// The active editor is looked up again on each selection instead of being kept in a
			// field.
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (editor instanceof ApplicationEditor) {
				app = (ApplicationEditor) editor;
			}
			if(key.equals("COMBO")){
				selectCombo_Builditem_ActionText(app);
				// After the action runs, the detail page reloads with the stored stack layout and
				// composite, so the page shows the stream's current data.
				initialize(name, stackLayout_imageStreams, composite_is_details);
			}else if(key.equals("TABLE")){
				// e.item is the clicked row. Text 0, 2 and 3 are Tag, Identifier and Last Updated;
				// for stream "web" and tag "latest" the editor receives "web:latest".
				TableItem item = (TableItem) e.item;
				String tag = item.getText(0);
				String lastDocker = item.getText(2);
				String time = item.getText(3);
				app.selectImageStreamsDetailTag(name+":"+tag, time, lastDocker);
			}else if(key.equals("image")){
				app.selectImageStreams();
			}
		}
		
	}
	
}
