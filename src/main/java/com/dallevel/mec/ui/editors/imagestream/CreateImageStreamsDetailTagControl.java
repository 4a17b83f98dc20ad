/*
 * Builds and fills a read-only page showing one image stream tag: a breadcrumb row, the tag name,
 * a pull command, and Details, Configuration and Layers tabs. createBuildComposite creates the
 * widgets once and keeps them in fields. initialize then refills those same widgets for a given
 * tag, so it must be called after createBuildComposite. Filling runs on a worker thread that loads
 * ImageStreamTagDetailsModel and hands every widget update to the display thread, then brings the
 * page to the top of the caller's stack layout. The breadcrumb links send clicks to the active
 * ApplicationEditor so it can show the stream list or one stream.
 */
package com.dallevel.mec.ui.editors.imagestream;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.imagestreams.ImageStreamTagDetailsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Widget references are kept as fields because initialize writes into them long after
 * createBuildComposite has built them.
 */
public class CreateImageStreamsDetailTagControl{
	/**
	 * Breadcrumb link back to the image stream list; its listener carries the key "image".
	 */
	private Link link_imagestreams;
	private Label lblName_image_version_name;
	private Label lbl_imgpush;
	
	//image stream detail
	private Composite composite_builds_parent;
	/**
	 * Breadcrumb link to the stream; its text is read back by the listener when clicked, so it
	 * must stay in the form "<a>name</a>".
	 */
	private Link link_name;
	/**
	 * Last breadcrumb item; initialize sets it to ":" followed by the version.
	 */
	private Label lblversion;
	private Label lbl_var_name;
	private Label lbl_var_summary;
	private Label lbl_var_sourceURL;
	private Label lbl_var_author;
	private Label lbl_var_built;
	private Label lbl_var_digest;
	private Text text_var_description;
	/**
	 * Content of the Details tab, a three-column grid whose rows are padded with empty labels.
	 */
	private Composite composite_details;
	/**
	 * Key/value rows taken from the tag's labels map, rebuilt on each initialize.
	 */
	private Table table_labels;
	
	/**
	 * Environment variable rows, cleared and refilled on each initialize.
	 */
	private Table table_con_env;
	private Label lbl_con_command;
	private Label lbl_con_runas;
	private Label lbl_con_dir;
	private Label lbl_con_archi;
	/**
	 * One item per image layer, with an icon picked by the layer's position.
	 */
	private Tree tree_layers;
	private TabFolder tabFolder;
	private TabItem tbtmDetails;
	private Composite composite_builditem;
	/**
	 * Breadcrumb row; it is packed again after its texts change so the links resize to the new
	 * name and version.
	 */
	private Composite composite_names;

	/**
	 * Builds the whole tag page under the given parent and returns its top composite; all texts
	 * start as placeholders until initialize runs. The parent is stored only at the end, and
	 * initialize does nothing while it is unset.
	 */
	public Composite createBuildComposite(Composite compositeBuildsParent) {
		composite_builditem = new Composite(compositeBuildsParent, SWT.NONE);
		composite_builditem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		// Seven equal columns, and every section below spans all seven, so each section takes a
		// full-width row of its own.
		composite_builditem.setLayout(new GridLayout(7, true));
		//Link Imagesteams > name
		{
			composite_names = new Composite(composite_builditem, SWT.NONE);
			composite_names.setLayout(new GridLayout(5, false));
			composite_names.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 7, 1));
			link_imagestreams = new Link(composite_names, SWT.NONE);
			link_imagestreams.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			link_imagestreams.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
			link_imagestreams.setText("<a>Image Streams</a>");
			// Clicking goes back to the stream list; the second argument is not used by the
			// listener.
			link_imagestreams.addSelectionListener(new MECSelectionForBuildItem("image", ""));
			
			
			Label label_2 = new Label(composite_names, SWT.NONE);
			label_2.setText(">");
			// 이미지스트림 
			link_name = new Link(composite_names, SWT.NONE);
			link_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			link_name.setText("<a>name</a>");
			// Opens the stream's detail page using the name read from this link at click time.
			link_name.addSelectionListener(new MECSelectionForBuildItem("imagedetail", ""));
			
			Label label = new Label(composite_names, SWT.NONE);
			label.setText(">");
			lblversion = new Label(composite_names, SWT.NONE);
			// Placeholder; initialize replaces it with ":" plus the version and packs the label.
			lblversion.setText("version");
		} 
		{
		{ // Name & Version
		Composite composite_name = new Composite(composite_builditem, SWT.NONE);
		composite_name.setLayout(new GridLayout(1, false));
		composite_name.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 7, 1));
		{
			lblName_image_version_name = new Label(composite_name, SWT.NONE);
			lblName_image_version_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			lblName_image_version_name.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 15, SWT.NORMAL));

			// Placeholder; initialize writes the full "name:version" here.
			lblName_image_version_name.setText("Name");
		}
		} // Name & Version


		{ // Pull the image
			Composite composite_images = new Composite(composite_builditem, SWT.NONE);
			composite_images.setLayout(new GridLayout(2, false));
			composite_images.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 7, 1));
			{
				Label label_1 = new Label(composite_images, SWT.NONE);
				label_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.NORMAL));
				label_1.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/info.png"));
			} {
				Label lblToPushAn = new Label(composite_images, SWT.NONE);
				lblToPushAn.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
				lblToPushAn.setText(" To pull this image:");
			}
			{
				lbl_imgpush = new Label(composite_images, SWT.NONE);
				lbl_imgpush.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
				// Spanning both columns puts the pull command on its own row below the icon and
				// caption.
				lbl_imgpush.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
				lbl_imgpush.setText("New Label");

			}
		} // Pull the image

		// FILL_BOTH lets the tabs take all space left under the header rows.
		tabFolder = new TabFolder(composite_builditem, SWT.NONE);
		GridData gd_tabFolder = new GridData(GridData.FILL_BOTH);
		gd_tabFolder.horizontalSpan = 7;
		tabFolder.setLayoutData(gd_tabFolder);
		{
			tbtmDetails = new TabItem(tabFolder, SWT.NONE);
			tbtmDetails.setText("Details");
			{
				composite_details = new Composite(tabFolder, SWT.NONE);
				tbtmDetails.setControl(composite_details);
				// Three columns: each field is a bold caption, a value, and an empty filler label
				// where the value does not span two columns.
				composite_details.setLayout(new GridLayout(3, false));
				{
					// 이름
					Label lblName = new Label(composite_details, SWT.NONE);
					lblName.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblName.setText("Name:");

					lbl_var_name = new Label(composite_details, SWT.WRAP);
					lbl_var_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
					lbl_var_name.setText("New Label");

					// Summary
					Label lblSummary_1 = new Label(composite_details, SWT.NONE);
					lblSummary_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblSummary_1.setText("Summary:");

					// Summary 내용
					lbl_var_summary = new Label(composite_details, SWT.NONE);
					lbl_var_summary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
					lbl_var_summary.setText("New Label");
					// Description
					Label lblDescription_1 = new Label(composite_details, SWT.NONE);
					lblDescription_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblDescription_1.setText("Description:");

					// Two empty labels finish the Description row so the text box starts on a new
					// row and can span all three columns.
					new Label(composite_details, SWT.NONE);
					new Label(composite_details, SWT.NONE);

					{
						// description 내용
						Composite composite_description = new Composite(composite_details, SWT.NONE);
						composite_description.setLayout(new FillLayout(SWT.HORIZONTAL));
						composite_description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
						// Multi-line and read-only; it shows the "description" label value with a
						// horizontal scroll bar for long lines.
						text_var_description = new Text(composite_description, SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.MULTI);
					}
					Label lblAuthor_1 = new Label(composite_details, SWT.NONE);
					lblAuthor_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblAuthor_1.setText("Author:");
					lbl_var_author = new Label(composite_details, SWT.NONE);
					lbl_var_author.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					lbl_var_author.setText("New Label");
					// Filler in the third column; without it the next caption would land beside
					// this value.
					new Label(composite_details, SWT.NONE);
					Label lblSourceurl = new Label(composite_details, SWT.NONE);
					lblSourceurl.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblSourceurl.setText("SourceURL:");
					lbl_var_sourceURL = new Label(composite_details, SWT.NONE);
					lbl_var_sourceURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					lbl_var_sourceURL.setText("New Label");
					new Label(composite_details, SWT.NONE);
					Label lblBuilt_1 = new Label(composite_details, SWT.NONE);
					lblBuilt_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblBuilt_1.setText("Built:");
					lbl_var_built = new Label(composite_details, SWT.NONE);
					lbl_var_built.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					lbl_var_built.setText("New Label");
					new Label(composite_details, SWT.NONE);
					Label lblDigest_1 = new Label(composite_details, SWT.NONE);
					lblDigest_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblDigest_1.setText("Digest:");
					lbl_var_digest = new Label(composite_details, SWT.NONE);
					lbl_var_digest.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					lbl_var_digest.setText("New Label");
					new Label(composite_details, SWT.NONE);
					Label lblLabels_1 = new Label(composite_details, SWT.NONE);
					lblLabels_1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
					lblLabels_1.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblLabels_1.setText("Labels:");
					// Two fillers end the "Labels:" row so the table starts on a new row spanning
					// the full width.
					new Label(composite_details, SWT.NONE);
					new Label(composite_details, SWT.NONE);

					{
						Composite composite_labels = new Composite(composite_details, SWT.NONE);
						composite_labels.setLayout(new FillLayout(SWT.HORIZONTAL));
						composite_labels.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
						{
							TableViewer tableViewer = new TableViewer(composite_labels, SWT.BORDER | SWT.FULL_SELECTION);
							table_labels = tableViewer.getTable();
							table_labels.setLinesVisible(true);
							table_labels.setHeaderVisible(true);
							{
								TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
								TableColumn tblclmnName = tableViewerColumn.getColumn();
								tblclmnName.setWidth(100);
								tblclmnName.setText("Name");

							}
							{
								TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
								TableColumn tblclmnValue = tableViewerColumn.getColumn();
								// The Value column is made wide so long label values are visible
								// without resizing it.
								tblclmnValue.setWidth(856);
								tblclmnValue.setText("Value");
							}

						}
					} // Labels 테이블
				} // name  ~  Label
			} //Detail tab item 
			{ // Configuration tab item
				TabItem tbtmConfiguration = new TabItem(tabFolder, SWT.NONE);
				tbtmConfiguration.setText("Configuration");
				{
					Composite composite_configuration = new Composite(tabFolder, SWT.NONE);
					tbtmConfiguration.setControl(composite_configuration);
					// Two columns: a bold caption on the left and its value on the right.
					composite_configuration.setLayout(new GridLayout(2, false));

					Label lblCommand = new Label(composite_configuration, SWT.NONE);
					lblCommand.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblCommand.setText("Command: ");

					// command
					lbl_con_command = new Label(composite_configuration, SWT.NONE);
					lbl_con_command.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
					lbl_con_command.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
					lbl_con_command.setText("New Label");

					Label lblRunAd = new Label(composite_configuration, SWT.NONE);
					lblRunAd.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblRunAd.setText("Run as:");

					// Runs as
					lbl_con_runas = new Label(composite_configuration, SWT.NONE);
					lbl_con_runas.setText("New Label");

					Label lblDirectory = new Label(composite_configuration, SWT.NONE);
					lblDirectory.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblDirectory.setText("Directory:");

					// Directory
					lbl_con_dir = new Label(composite_configuration, SWT.NONE);
					lbl_con_dir.setText("New Label");

					Label lblArchitecture = new Label(composite_configuration, SWT.NONE);
					lblArchitecture.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblArchitecture.setText("Architecture:");

					// Architecture
					lbl_con_archi = new Label(composite_configuration, SWT.NONE);
					lbl_con_archi.setText("New Label");

					Label lblEnvironment = new Label(composite_configuration, SWT.NONE);
					// Top alignment keeps the caption beside the first table row instead of
					// centred on the table's height.
					lblEnvironment.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
					lblEnvironment.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
					lblEnvironment.setText("Environment:");
					{
						//Env table
						TableViewer tableViewer_1 = new TableViewer(composite_configuration, SWT.BORDER | SWT.FULL_SELECTION);
						table_con_env = tableViewer_1.getTable();
						table_con_env.setLinesVisible(true);
						table_con_env.setHeaderVisible(true);
						// The table grabs spare space both ways, so it fills the rest of the
						// Configuration tab.
						table_con_env.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
						{
							TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer_1, SWT.NONE);
							TableColumn tblclmnName = tableViewerColumn.getColumn();
							tblclmnName.setWidth(100);
							tblclmnName.setText("Name");

						}
						{
							TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer_1, SWT.NONE);
							TableColumn tblclmnValue = tableViewerColumn.getColumn();
							tblclmnValue.setWidth(611);
							tblclmnValue.setText("Value");
						}

					}
				} // Configuration 
			} // Configuration tab item

			{// Layers tab item
				TabItem tbtmLayers = new TabItem(tabFolder, SWT.NONE);
				tbtmLayers.setText("Layers");

				{
					Composite composite_layers = new Composite(tabFolder, SWT.NONE);
					tbtmLayers.setControl(composite_layers);
					composite_layers.setLayout(new FillLayout(SWT.HORIZONTAL));
					{
						//Layers tree
						tree_layers = new Tree(composite_layers, SWT.BORDER);
					}

				} // Layers 
			} // Layers tab item

		}

		}
		// Stored last; initialize uses it as its signal that the widgets exist and as the route to
		// the display and shell.
		composite_builds_parent = compositeBuildsParent;

		return composite_builditem;
	}


	/**
	 * Loads the tag named by name_totoal ("name:version") and shows it. time becomes the Built
	 * text and lastDocker both the digest shown and the value passed to the model. The given
	 * composite is made the stack's top control once filling ends. The call returns at once, and
	 * the work runs in the background.
	 */
	public void initialize(final String name_totoal, final String time
			, final String lastDocker, final StackLayout stackLayout_imageStreams
			, final Composite composite_is_details_tag) {

		// Skips everything if createBuildComposite has not run or the page is already disposed, so
		// no widget is touched after disposal.
		if(composite_builds_parent!=null && composite_builds_parent.isDisposed()==false) {
			// A fresh pool per call; it gets one task and is shut down right after.
			ExecutorService executor = Executors.newCachedThreadPool();

			final Thread thread_is_tag = new Thread(new Runnable() {

				// These are fields of this one Runnable instance, so each initialize call starts
				// from its own defaults.
				ImageStreamTagDetailsModel model_is_tag = null;
				HashMap<String, String> hashmap_enverioment = null;
				HashMap<String, String> hashmap_labels = null;
				TableItem tableItem = null;
				List<String> layers = null;
				List<String> cmds = null;
				Set<String> keys = null;
				TreeItem item = null;
				Image icon = null;
				//labels
				String name_labels = "";
				String description = "";
				String summary = "";
				String url = "";
				@Override
				public void run() {
					

					// Only the first two pieces are used: "ruby:2.5" gives name "ruby" and version
					// "2.5", while "a:b:c" gives "a" and "b". The value must contain a ":", or
					// split[1] throws and nothing is filled.
					String[] split = name_totoal.split(":");
					String name = split[0];
					String version = split[1];

					// One tag page is filled at a time, as every fill clears and reads the same shared
					// model and tables.
					synchronized (ImageStreamTagDetailsModel.class) {
						// UI Thread
						composite_builds_parent.getDisplay().syncExec(new Runnable() {

							@Override
							public void run() {
								// The wait cursor and the emptied tables show the user that a load
								// is in progress before the model is fetched.
								composite_builds_parent.getShell().setCursor(new Cursor(composite_builds_parent.getDisplay(), SWT.CURSOR_WAIT));
								table_labels.removeAll();
								table_con_env.removeAll();
								tree_layers.removeAll();

							}
						}); // UI Thread - END

						// The model is loaded here on the worker thread, between the two syncExec
						// blocks, so the display thread is not held while it runs.
						model_is_tag = ImageStreamTagDetailsModel.getInstance();
						model_is_tag.initailize(name, version, lastDocker);

						composite_builds_parent.getDisplay().syncExec(new Runnable() {
							@Override
							public void run() {
								//Image Streams &Version
								lblName_image_version_name.setText(name_totoal);
								// Wrapped in <a> so it stays a link; the listener strips these
								// tags to get the name back.
								link_name.setText("<a>"+name+"</a>");
								// Each changed widget is packed so it resizes to its new text
								// before the row is packed.
								link_name.pack();
								lblName_image_version_name.pack();
								lblversion.setText(":"+version);
								lblversion.pack();
								composite_names.pack();
								// Image pull
								lbl_imgpush.setText("sudo docker pull registry/" + name_totoal);
								lbl_var_built.setText(time);
								// Labels
								hashmap_labels =  model_is_tag.getLabels();
								// Each known key is copied only if present, so missing keys keep
								// the empty default.
								if(hashmap_labels.containsKey("name"))	name_labels = hashmap_labels.get("name") ;
								if(hashmap_labels.containsKey("summary")) summary = hashmap_labels.get("summary");
								if(hashmap_labels.containsKey("description")) description = hashmap_labels.get("description");
								if(hashmap_labels.containsKey("url")) url = hashmap_labels.get("url");
							
								//Variable
								lbl_var_name.setText(name_labels);
								// No author is read from the model; this field always reads
								// "none".
								lbl_var_author.setText("none");
								lbl_var_summary.setText(summary);
								text_var_description.setText(description);
								lbl_var_sourceURL.setText(url);
								// The digest shown is the lastDocker argument as given, not a
								// value read from the model.
								lbl_var_digest.setText(lastDocker);
							
								// Labels Table item
								keys = hashmap_labels.keySet();

								// One row per label key, in the map's iteration order, so row
								// order is not guaranteed to follow insertion.
								for (String key : keys) {
									tableItem = new TableItem(table_labels, SWT.NONE);
									tableItem.setText(new String[] { key, hashmap_labels.get(key) });
								}	
								table_labels.layout();
							

								//Configuration
								cmds = ImageStreamTagDetailsModel.getCmds();
							
								// A blank working dir is written back into the model as "/" so the
								// label below shows "/"; it is reset to null at the end of this
								// run.
								if(StringUtils.isBlank(model_is_tag.getWorkingDir())) model_is_tag.setWorkingDir("/");
							
								lbl_con_dir.setText(model_is_tag.getWorkingDir());
								// Only the last entry is shown, so for cmds ["sh","-c","run.sh"] the
								// label reads "$ run.sh"; an image without a command shows none.
								lbl_con_command.setText(cmds.isEmpty() ? "" : "$ " + cmds.get(cmds.size() - 1));
							
								// User and architecture are shown blank for a tag that has none.
								lbl_con_runas.setText(StringUtils.defaultString(model_is_tag.getUser()));
								lbl_con_archi.setText(StringUtils.defaultString(model_is_tag.getArchitecture()));

								//Envrioment
								hashmap_enverioment = model_is_tag.getEnvs();
								keys = hashmap_enverioment.keySet();
								// One row per environment variable, name in the first column and
								// value in the second.
								for (String env : keys) {
									TableItem tableItem = new TableItem(table_con_env, 2);
									tableItem.setText(new String[] { env, hashmap_enverioment.get(env) });
								}
								//Layers tree 
								layers = model_is_tag.getLayers();
								// Icons by position: with 4 layers, index 0 gets "arrow", index 2
								// (size minus 2) gets "blue", and 1 and 3 get "default". With 2
								// layers the first test wins, so index 0 is "arrow"; with 1 layer
								// size minus 2 is -1, so no layer gets "blue".
								for(int i = 0 ; i< layers.size(); i++) {
									item = new TreeItem(tree_layers, SWT.NONE);
									if(i==0)
										icon = COREPlugin.getImage("arrow");
									else if(i==(layers.size()-2))
										icon = COREPlugin.getImage("blue");
									else
										icon = COREPlugin.getImage("default");
									item.setImage(icon);
									item.setText(layers.get(i));
								}

								// The model is a shared instance, so its maps and lists are
								// emptied here; otherwise the next tag's load would start with
								// this tag's entries.
								model_is_tag.clearAllMapAndList();
								// Its single values stay too, and the next tag may have none of them.
								model_is_tag.setUser(null);
								model_is_tag.setArchitecture(null);
								model_is_tag.setWorkingDir(null);
								// Only after all widgets are filled is the page brought to the top
								// of the caller's stack and its parent laid out again.
								stackLayout_imageStreams.topControl = composite_is_details_tag;
								composite_is_details_tag.getParent().layout();
								// Restores the normal cursor set to wait at the start of this
								// load.
								composite_builds_parent.getShell().setCursor(new Cursor(composite_builds_parent.getDisplay(), SWT.CURSOR_ARROW));
							}
						});
					}
				}

			});
			thread_is_tag.setDaemon(true);

			executor.execute(thread_is_tag);
			// shutdown still runs the task just submitted; it only stops new work and lets the
			// pool's thread end once the task is done.
			executor.shutdown();

		}	
	}


	/**
	 * Routes breadcrumb clicks to the active editor, choosing the action by the key given at
	 * construction.
	 */
	class MECSelectionForBuildItem implements SelectionListener {

		private String key;
		private String value;
		public MECSelectionForBuildItem(String keyName, String valueName) {
			key =keyName; 
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// Reads the stream name from the link at click time: "<a>ruby</a>" becomes "ruby".
			final String name = link_name.getText().replaceAll("<a>", "").replaceAll("</a>", "");

			// The active editor must be an ApplicationEditor, or this cast throws.
			ApplicationEditor editor = (ApplicationEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			// Keys other than "image" and "imagedetail" do nothing.
			switch(key) {
			case "image": editor.selectImageStreams();return;
			case "imagedetail": editor.selectImageStreamsDetail(name); return;
			}

		}
		/**
		 * Default selection (such as pressing Enter) has no action; only widgetSelected acts.
		 */
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

	}
	
}
