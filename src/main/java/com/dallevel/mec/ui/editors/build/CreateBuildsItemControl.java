/*
 * Shows one build configuration as a page: a header with a breadcrumb link, the build name, Start
 * and Cancel buttons and an action combo, over History, Configuration, Environment and Events
 * tabs. Loaders fetch data through OCUtil, OC_Builds_Util and shared models on worker threads,
 * then fill widgets inside Display.syncExec. Buttons, links, both combos and the tab folder report
 * to BuildsAndDeploymentsItemSelectionListener with a string key; it first copies the shown name
 * into the shared static buildName. A scheduled executor polls every three seconds and refreshes
 * History rows while startReload says a build is still active. createBuildOrDeploymentsComposite
 * must run before any loader, because every widget field is assigned there.
 */
package com.dallevel.mec.ui.editors.build;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.dialog.MecEnvironmentDialog;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.builds.AppBuildInfoModel;
import com.dallevel.mec.ui.model.deployment.EnvironmentModelforDeyploy;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Builds_Util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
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
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Most widgets and buildName are static, so building a second composite with this class repoints
 * them and every instance then works on the newest widgets.
 */
public class CreateBuildsItemControl {

	
	protected static Text text_triggers_generic;
	protected static Button btnCopy;
	private static Composite composite_configuration;
	private static Label lbl_detail_builderImage;
	private static Label lbl_detail_sourceRef;
	private static Label lbl_triggers_newImage;
	protected static Link link_detail_repo;
	private static Label lbl_triggers_configChange;
	private static Label lbl_detail_buildStrategy;
	private static TabItem tbtmConfiguration_1;
	protected static TabFolder tabFolder_5;
	protected static Table table_build_history;
	private static TabItem tbtmHistory;
	private static Link link_builditem;
	protected static Label lblName_buildItem_top;
	protected static Label lblName_builditem;
	protected static CCombo combo_builditem_action;
	protected static Text text_triggers_github;
	protected static Button btnCopy_1;
	private static Link link_detail_output;
	protected static Text text_triggers_manual;
	protected static Button btnCopy_2;
	private static Label lbl_detail_runpolicy;
	private static Table table_builditem_env;
	private static Table table_builditem_events;
	
	
	protected static String m_type;
	protected TableViewerColumn tableViewerColumn;
	protected TableViewer tableViewer;
	public boolean historyCheck = false;
	/**
	 * Written by initialize_buildItem, createTableItemForConfiguration and every listener event;
	 * loaders read it on worker threads to pick rows and targets.
	 */
	private static String buildName = "";
	/**
	 * Poll flag: set by selectStartBuild, cleared at the start of each history load or reload, and
	 * set again when a listed build is running, pending or new.
	 */
	protected boolean startReload= false;
	private  String oc_path = PathUtil.getOCHome();
	private Timer timer;
	private TimerTask task;
	/**
	 * Poll executor of the shown build; startTimer replaces it on each initialize_buildItem.
	 */
	private ScheduledThreadPoolExecutor exec;

	/**
	 * Builds the widget tree under the given parent and returns the root, which goToBuildItem
	 * makes the top control of a StackLayout. The root uses a four-column grid, and empty labels
	 * fill cells so each row lines up.
	 */
	public Composite createBuildOrDeploymentsComposite(Composite composite_builds_parent) {

		Composite composite_builditem = new Composite(composite_builds_parent, SWT.NONE);
		composite_builditem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		composite_builditem.setLayout(new GridLayout(4, false));

		Composite composite_5 = new Composite(composite_builditem, SWT.NONE);
		composite_5.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		composite_5.setLayout(new FillLayout(SWT.HORIZONTAL));

		link_builditem = new Link(composite_5, SWT.NONE);
		link_builditem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		link_builditem.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.NORMAL));
		link_builditem.setText("<a>Builds</a> > ");
		// Key "Build" makes the listener call appEditor.selectBuilds, going back to the builds
		// list.
		link_builditem.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Build",""));
		lblName_buildItem_top = new Label(composite_builditem, SWT.NONE);
		lblName_buildItem_top.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		GridData gd_lblName_buildItem_top = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lblName_buildItem_top.widthHint = 66;
		lblName_buildItem_top.setLayoutData(gd_lblName_buildItem_top);
		
		// With the next empty label this completes the first row of four cells, so the bold name
		// begins the second row.
		new Label(composite_builditem, SWT.NONE);
		
		new Label(composite_builditem, SWT.NONE);
		
		lblName_builditem = new Label(composite_builditem, SWT.NONE);
		lblName_builditem.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		lblName_builditem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lblName_builditem.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 12, SWT.BOLD));
		lblName_builditem.setText("Name");
		// Third cell of the second row, leaving the fourth for the right-aligned button bar.
		new Label(composite_builditem, SWT.NONE);

		Composite composite_6 = new Composite(composite_builditem, SWT.NONE);
		composite_6.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		composite_6.setLayout(new GridLayout(3, false));
		composite_6.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Button btnNewButton = new Button(composite_6, SWT.NONE);
		btnNewButton.setForeground(SWTResourceManager.getColor(SWT.COLOR_INFO_FOREGROUND));
		btnNewButton.setText("Start Build");
		
		btnCancelBuild = new Button(composite_6, SWT.NONE);
		btnCancelBuild.setText("Cancel Build");
		btnCancelBuild.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("cancel",""));
		
		// Read-only, so the text "Actions" is a placeholder; selectCombo_Builditem_ActionText puts
		// it back after Edit YAML.
		combo_builditem_action = new CCombo(composite_6, SWT.BORDER | SWT.READ_ONLY);
		combo_builditem_action.setToolTipText("");
		combo_builditem_action.setText("Actions");
		combo_builditem_action.add("Edit YAML");
		combo_builditem_action.add("Delete");
		combo_builditem_action.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("COMBO",""));
		// Keep the mouse wheel from changing the selected action
		combo_builditem_action.addListener(SWT.MouseWheel, new org.eclipse.swt.widgets.Listener() {
			@Override
			public void handleEvent(org.eclipse.swt.widgets.Event arg0) {
				arg0.doit = false;
			}
		});

		// Key "StartBuild" starts a build and then re-initializes the page, which reloads History
		// and restarts the poller.
		btnNewButton.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("StartBuild",""));

		tabFolder_5 = new TabFolder(composite_builditem, SWT.NONE);
		tabFolder_5.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		GridData gd_tabFolder_5 = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		gd_tabFolder_5.widthHint = 596;
		tabFolder_5.setLayoutData(gd_tabFolder_5);
		
		tbtmHistory = new TabItem(tabFolder_5, SWT.NONE);
		// Added after the first tab, whose creation GTK reports as a selection before any build
		// config is shown.
		tabFolder_5.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("tabset", ""));
		tbtmHistory.setText("History");

		Composite composite = new Composite(tabFolder_5, SWT.NONE);
		tbtmHistory.setControl(composite);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// SWT.CHECK puts a checkbox on each row; cancelBuild reads these checks.
		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.CHECK);

		table_build_history = tableViewer.getTable();
		table_build_history.setLinesVisible(true);
		table_build_history.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_build_history.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		table_build_history.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 10, SWT.BOLD));
		table_build_history.setHeaderBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_build_history.setHeaderVisible(true);
		
		// Only running builds can be checked for cancellation
		table_build_history.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener() {
			
			@Override
			public void handleEvent(org.eclipse.swt.widgets.Event event) {

				// Column 1 holds the status text, and event.item is the row whose check changed.
				String state = ((TableItem) event.item).getText(1);
				// Compared in lower case, so "Running" keeps its check while, for example,
				// "Complete" or "Failed" is unchecked at once and the event is voided.
				if (!state.toLowerCase().equals("running")) {
					((TableItem) event.item).setChecked(false);
					event.detail = SWT.NONE;
					event.type = SWT.NONE;
					event.doit = false;
				}
			}
		});

		tbtmConfiguration_1 = new TabItem(tabFolder_5, SWT.NONE);
		tbtmConfiguration_1.setText("Configuration");

		Composite composite_configuration_parent = new Composite(tabFolder_5, SWT.NONE);
		tbtmConfiguration_1.setControl(composite_configuration_parent);
		composite_configuration_parent.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Its minimum size is set in createTableItemForConfiguration after the labels are filled,
		// so scrollbars match the loaded text.
		scrolledComposite = new ScrolledComposite(composite_configuration_parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		composite_configuration = new Composite(scrolledComposite, SWT.NONE);
		composite_configuration.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		// Five columns: a detail label and value in columns one and two, then a trigger label, its
		// value and a copy button or an empty filler in columns three to five.
		composite_configuration.setLayout(new GridLayout(5, false));
		scrolledComposite.setContent(composite_configuration);

		Label lblDetails = new Label(composite_configuration, SWT.NONE);
		lblDetails.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.BOLD));
		lblDetails.setText("Details");
		new Label(composite_configuration, SWT.NONE);

		Label lblNewLabel = new Label(composite_configuration, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 11, SWT.BOLD));
		lblNewLabel.setText("Triggers");
		
		Link link = new Link(composite_configuration, SWT.NONE);
		link.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 7, SWT.NORMAL));
		link.setText("<a>(Learn More)</a>");
		new Label(composite_configuration, SWT.NONE);
		link.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Learn",""));
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);
		new Label(composite_configuration, SWT.NONE);

		new Label(composite_configuration, SWT.NONE);

		Label lblBuildStrategy = new Label(composite_configuration, SWT.NONE);
		lblBuildStrategy.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblBuildStrategy.setText("Build Strategy:");

		lbl_detail_buildStrategy = new Label(composite_configuration, SWT.NONE);
		lbl_detail_buildStrategy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblConfigChangeFor = new Label(composite_configuration, SWT.NONE);
		lblConfigChangeFor.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblConfigChangeFor.setText("Config Change For:");

		lbl_triggers_configChange = new Label(composite_configuration, SWT.NONE);
		lbl_triggers_configChange.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		new Label(composite_configuration, SWT.NONE);

		Label lblSourceRepo = new Label(composite_configuration, SWT.NONE);
		lblSourceRepo.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblSourceRepo.setText("Source Repo:");

		link_detail_repo = new Link(composite_configuration, SWT.NONE);
		link_detail_repo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		link_detail_repo.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("link_detail_repo", ""));
		
		Label lblNewImageFor = new Label(composite_configuration, SWT.NONE);
		lblNewImageFor.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblNewImageFor.setText("New Image For:");

		lbl_triggers_newImage = new Label(composite_configuration, SWT.NONE);
		lbl_triggers_newImage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		new Label(composite_configuration, SWT.NONE);
		
		Label lblSourceRef = new Label(composite_configuration, SWT.NONE);
		lblSourceRef.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblSourceRef.setText("Source Ref:");
		
		lbl_detail_sourceRef = new Label(composite_configuration, SWT.NONE);
		lbl_detail_sourceRef.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Label lblGenericWebhookUrl = new Label(composite_configuration, SWT.NONE);
		lblGenericWebhookUrl.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblGenericWebhookUrl.setText("Generic Webhook URL:");

		text_triggers_generic = new Text(composite_configuration, SWT.BORDER);
		text_triggers_generic.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnCopy = new Button(composite_configuration, SWT.NONE);
		btnCopy.setToolTipText("Copy to Clibboard!");
		btnCopy.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/copy.png"));
		// The value is the key selectCopyButton matches, the same string the configuration map
		// uses for the generic webhook.
		btnCopy.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("copy", "Webhook Generic:"));
		// Restores the tooltip on hover after a copy has set it to "Copied!".
		btnCopy.addMouseTrackListener(new MECMouseListener(btnCopy));
		
		Label lblBuilderImage = new Label(composite_configuration, SWT.NONE);
		lblBuilderImage.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblBuilderImage.setText("Builder Image:");
		
		lbl_detail_builderImage = new Label(composite_configuration, SWT.NONE);
		lbl_detail_builderImage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Label lblGithubWebhookUrl = new Label(composite_configuration, SWT.NONE);
		lblGithubWebhookUrl.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblGithubWebhookUrl.setText("GitHub Webhook URL:");
		
		text_triggers_github = new Text(composite_configuration, SWT.BORDER);
		text_triggers_github.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		btnCopy_1 = new Button(composite_configuration, SWT.NONE);
		btnCopy_1.setToolTipText("Copy to Clibboard!");
		btnCopy_1.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/copy.png"));
		btnCopy_1.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("copy", "Webhook GitHub:"));
		btnCopy_1.addMouseTrackListener(new MECMouseListener(btnCopy_1));
		
		Label lblOutputTo = new Label(composite_configuration, SWT.NONE);
		lblOutputTo.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblOutputTo.setText("Output To:");
		
		link_detail_output = new Link(composite_configuration, SWT.NONE);
		link_detail_output.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Label lblManualcli = new Label(composite_configuration, SWT.NONE);
		lblManualcli.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblManualcli.setText("Manual (CLI):");
		
		text_triggers_manual = new Text(composite_configuration, SWT.BORDER);
		text_triggers_manual.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		btnCopy_2 = new Button(composite_configuration, SWT.NONE);
		btnCopy_2.setToolTipText("Copy to Clibboard!");
		btnCopy_2.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/copy.png"));
		btnCopy_2.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("copy", "Manual"));
		btnCopy_2.addMouseTrackListener(new MECMouseListener(btnCopy_2));
		
		Label lblRunPolicy = new Label(composite_configuration, SWT.NONE);
		lblRunPolicy.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		lblRunPolicy.setText("Run Policy:");
		
		lbl_detail_runpolicy = new Label(composite_configuration, SWT.NONE);
		lbl_detail_runpolicy.setToolTipText("Builds triggered from this Build Configuration will run one at the time, in the order they have been triggered.");
		lbl_detail_runpolicy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		new Label(composite_configuration, SWT.NONE);
		
		new Label(composite_configuration, SWT.NONE);
		
		new Label(composite_configuration, SWT.NONE);
		
		
		link.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Learn",""));

		TabItem tbtmEnvironment_2 = new TabItem(tabFolder_5, SWT.NONE);
		tbtmEnvironment_2.setText("Environment");

		Composite composite_3 = new Composite(tabFolder_5, SWT.NONE);
		tbtmEnvironment_2.setControl(composite_3);
		composite_3.setLayout(new GridLayout(2, false));

		// Rows come from "name@value" strings in createTableItemForEnvironment; column 0 is the
		// variable name used by Edit and Delete.
		table_builditem_env = new Table(composite_3, SWT.BORDER | SWT.FULL_SELECTION);
		table_builditem_env.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		table_builditem_env.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		table_builditem_env.setHeaderBackground(
				SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		// Spans three grid rows, so Add, Edit and Delete stack in the second column beside it.
		table_builditem_env.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
		table_builditem_env.setHeaderVisible(true);
		table_builditem_env.setLinesVisible(true);

		TableColumn tblclmnName_1 = new TableColumn(table_builditem_env, SWT.NONE);
		tblclmnName_1.setWidth(184);
		tblclmnName_1.setText("Name");

		TableColumn tblclmnValue = new TableColumn(table_builditem_env, SWT.NONE);
		tblclmnValue.setWidth(276);
		tblclmnValue.setText("Value");

		Button btnAdd = new Button(composite_3, SWT.NONE);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Add",""));

		Button btnEdit = new Button(composite_3, SWT.NONE);
		btnEdit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnEdit.setText("Edit");
		btnEdit.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Edit",""));

		Button btnDelete = new Button(composite_3, SWT.NONE);
		btnDelete.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		btnDelete.setText("Delete");
		btnDelete.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Delete",""));

		TabItem tbtmEvents_3 = new TabItem(tabFolder_5, SWT.NONE);
		tbtmEvents_3.setText("Events");

		Composite composite_4 = new Composite(tabFolder_5, SWT.NONE);
		tbtmEvents_3.setControl(composite_4);
		composite_4.setLayout(new GridLayout(4, false));

		// The grey italic text acts as a placeholder; the filter code treats that exact text as an
		// empty keyword.
		text_keyword = new Text(composite_4, SWT.BORDER);
		text_keyword.setText("Filter by keyword");
		text_keyword.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
		text_keyword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		text_keyword.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

				// Fires on every change, including the placeholder being set on focus-out and
				// cleared on focus-in, and each time refilters the shared event list; the callee
				// reads the keyword box itself.
				if(com.dallevel.mec.ui.COREPlugin.getModel_event().getList() != null) {

					String build_name= lblName_builditem.getText().trim();
					String keyword = "";
					if(!text_keyword.getText().equals("Filter by keyword"))
						keyword = text_keyword.getText();
					else
						keyword = "";
					
					createTableItemForEvents(build_name, keyword,COREPlugin.getModel_event().getList());
				}
			}
		});
		text_keyword.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				// An empty box on focus-out shows the grey italic placeholder again.
				if("".equals(text_keyword.getText())){
					
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
					text_keyword.setText("Filter by keyword");
					text_keyword.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.ITALIC));
				}
			}
		});
		text_keyword.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				// On focus-in the placeholder is cleared so typing starts in an empty box.
				if("Filter by keyword".equals(text_keyword.getText())){
					
					text_keyword.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					text_keyword.setText("");
				}
			}
		});

		Label label = new Label(composite_4, SWT.NONE);
		label.setText("|");

		Label label_2 = new Label(composite_4, SWT.NONE);
		label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label_2.setText("Sort by");

		// The chosen text ("time", "reason" or "message") goes to SortUtil.sortEventArray under
		// the "Sort" key.
		Combo combo_event_sort = new Combo(composite_4, SWT.READ_ONLY);
		combo_event_sort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		combo_event_sort.add("time");
		combo_event_sort.add("reason");
		combo_event_sort.add("message");
		combo_event_sort.select(0);
		combo_event_sort.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener("Sort", ""));

		TableViewer tableViewer_1 = new TableViewer(composite_4, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);

		table_builditem_events = tableViewer_1.getTable();
		table_builditem_events.setFont(SWTResourceManager.getFont("\uf9cd\ubb12\ufffd \u6028\uc88a\ubd53", 9, SWT.BOLD));
		table_builditem_events.setHeaderForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		table_builditem_events.setHeaderBackground(
				SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		table_builditem_events.setHeaderVisible(true);
		table_builditem_events.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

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
		
		// History columns are added last; their indices (0 build link, 1 status, 2 duration, 3
		// created) are the ones the check filter, loader and reloadHistory write to.
		tableViewerColumn = new TableViewerColumn(tableViewer, SWT.CENTER);
		TableColumn tblclmnBuild = tableViewerColumn.getColumn();
		tblclmnBuild.setWidth(100);
		tblclmnBuild.setText("Build");

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.CENTER);
		TableColumn tblclmnStatus_1 = tableViewerColumn_1.getColumn();
		tblclmnStatus_1.setWidth(200);
		tblclmnStatus_1.setText("Status");

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.CENTER);
		TableColumn tblclmnDuration_1 = tableViewerColumn_2.getColumn();
		tblclmnDuration_1.setWidth(156);
		tblclmnDuration_1.setText("Duration");

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(tableViewer, SWT.CENTER);
		TableColumn tblclmnCreated_1 = tableViewerColumn_3.getColumn();
		tblclmnCreated_1.setWidth(200);
		tblclmnCreated_1.setText("Created");
		
		
		
		return composite_builditem;
	}
	
	/**
	 * Acts on the combo's current text: "Edit YAML" opens the editor for "bc/<name>" and resets
	 * the text, while "Delete" removes the config named by buildName and returns the editor to the
	 * builds list.
	 */
	public void selectCombo_Builditem_ActionText(String oc_path, ApplicationEditor appEditor) {

		if (combo_builditem_action.getText().equals("Edit YAML")) {
			OCUtil.openEditYaml(oc_path, "bc/" + lblName_builditem.getText());
			combo_builditem_action.setText("Actions");
		} else if (combo_builditem_action.getText().equals("Delete")) {
			OCUtil.deleteAction(oc_path, " bc -o name " + buildName, buildName);
			appEditor.selectBuilds();
		}
	}
	
	/**
	 * Sets startReload after the start command so the next poller tick refreshes History; the
	 * listener then re-initializes the page.
	 */
	public void selectStartBuild(String oc_path) {
		OCUtil.startBuild(oc_path, "bc/" + buildName);
		startReload = true;
	}
	
	/**
	 * Stores the name in the shared static buildName, fills both title labels, loads the history
	 * and starts polling. A selected tab other than History is loaded too.
	 */
	public void initialize_buildItem(String _buildName) {

		buildName = _buildName;
		lblName_buildItem_top.setText(_buildName);
		lblName_builditem.setText(_buildName);
		createTableItemForHistoryBuildItem(_buildName);
		startTimer();
		// Index 0 is History, which the line above already loads; any other selected tab is
		// reloaded for the new build.
		if(tabFolder_5.getSelectionIndex() > 0) selectTabItem(tabFolder_5.getItem(tabFolder_5.getSelectionIndex()));
	}
	/**
	 * Single-thread executor with no initial delay and a three-second period. A tick does nothing
	 * while startReload is false, and an exception in a reload stops polling for good.
	 */
	public void startTimer(){
        int sleepSec=3;
       // Each call shuts down and replaces exec. reloadHistory and the history loader shut down
       // whichever executor is current at that moment.
       if (exec != null) exec.shutdown();
       exec = new ScheduledThreadPoolExecutor(1);
       exec.scheduleAtFixedRate(new Runnable() {
           
    	   public void run() {
               
    		   if(startReload) {
					try {
						reloadHistory(exec);
					} catch (Exception e) {
						e.printStackTrace();
						exec.shutdown();
					}
				}
           }
           
       }, 0, sleepSec, TimeUnit.SECONDS);
    }
	
	private String appName = "";
	private TableItem tableitem_run;
	/**
	 * Filled on the UI thread in cancelBuild and read afterwards by its worker thread.
	 */
	private List<String> buildList;
	private Button btnCancelBuild;
	private Text text_keyword;


	/**
	 * Runs on the poller thread. It fetches the current build list, then on the UI thread updates
	 * each row whose "name_build" data (for example "myapp-4") equals a build's name, stopping at
	 * the first match. Blank status, duration or time values leave the cell as it was. When no
	 * matched build is running, pending or new, the given executor is shut down and polling ends.
	 */
	public void reloadHistory(ScheduledThreadPoolExecutor exec) {

		startReload = false;
		
		// The list is not limited to this config; builds with no matching row are skipped by the
		// name match.
		List<AppBuildInfoModel> list = OC_Builds_Util.getBuildsListForStartBuild();
		
		table_build_history.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				for(AppBuildInfoModel app :  list) {
					for(TableItem item : table_build_history.getItems()) {
						if(app.getName().equals(item.getData("name_build"))) {
							if(app.getStatus().toLowerCase().equals("running") || app.getStatus().toLowerCase().equals("pending") ||
									app.getStatus().toLowerCase().equals("new")) startReload = true;
							if(!StringUtils.isBlank(app.getStatus()))
								item.setText(1, app.getStatus());
							if(!StringUtils.isBlank(app.getDuration()))
								item.setText(2, app.getDuration());
							if(!StringUtils.isBlank(app.getCreateTime()))
								item.setText(3, app.getCreateTime());
							break;
						}
					}
				}
			}
		});
		
		// Checked after syncExec returns, so the flag reflects the pass just made.
		if(!startReload) {
			exec.shutdown();
		}
		
		
	}
	
	/**
	 * The value names which trigger field to copy; any other value leaves the clipboard untouched.
	 * After a copy all three buttons show "Copied!" until a hover resets each one.
	 */
	public void selectCopyButton(String value) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = null;

		if (value.equals("Webhook Generic:")) {
			selection = new StringSelection(text_triggers_generic.getText());
		} else if (value.equals("Webhook GitHub:")) {
			selection = new StringSelection(text_triggers_github.getText());
		} else if (value.equals("Manual")) {
			selection = new StringSelection(text_triggers_manual.getText());
		}

		if (selection != null) {
			// The selection is both the contents and the owner passed to the AWT clipboard.
			clipboard.setContents(selection, selection);
			btnCopy.setToolTipText("Copied!");
			btnCopy_1.setToolTipText("Copied!");
			btnCopy_2.setToolTipText("Copied!");
		}
	}
	
	public void selectLink_Detail_Repo() {

		// The link text was set as "<A>uri</A>", so stripping the upper-case tags gives the
		// address handed to the system launcher; for example "<A>repo-uri</A>" becomes "repo-uri".
		Program.launch(link_detail_repo.getText().replace("<A>", "").replace("</A>", "").trim());
		
	}
	
	/**
	 * Opens the page for a build whose name may carry a breadcrumb ">" that is removed first. The
	 * tab is chosen before initialize_buildItem so its selected-tab check sees it, then both stack
	 * layouts are switched so this page is on top.
	 */
	public void goToBuildItem(String prepage, String name, Composite composite_builditem,
			StackLayout stackLayout_builds_parent, StackLayout stackLayout_builds_manage,
			Composite composite_builds_manage, Composite composite_builds_parent) {
		
		name = name.replace(">", "").trim();

		// Index 2 is the Environment tab, so coming from an environment page loads that tab
		// straight away.
		if(prepage.equals("environment")) tabFolder_5.setSelection(2);
		initialize_buildItem(name);
		
		stackLayout_builds_manage.topControl = composite_builds_parent;
		composite_builds_manage.layout();
		stackLayout_builds_parent.topControl = composite_builditem;
		composite_builds_parent.layout();
		
	}
	
	/**
	 * Loads the given tab for the current buildName on a worker from a one-task pool, which is
	 * shut down at once so it ends after the task. Oc home and namespace are read on the calling
	 * thread first. The Events tab re-initializes the shared event model before filtering it.
	 */
	public void selectTabItem(TabItem item) {
		
		final String ocHome = PathUtil.getOCHome();
		final String namespace = OCUtil.getCurrentProjectName(ocHome);
		String tab_name = item.getText(); 
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		
		Thread thread = new Thread(new Runnable() {
			public void run() {

				
				tabFolder_5.getDisplay().syncExec(new Runnable() {
					public void run() {
						tabFolder_5.getShell().setCursor(new Cursor(tabFolder_5.getDisplay(), SWT.CURSOR_WAIT));
						// The history table is cleared only when History is loaded: its rows are
						// what the poller refreshes while another tab is shown.
						if(tab_name.equals("History")) table_build_history.removeAll();
					}
				});
				
				if(!StringUtils.isBlank(tab_name)) {
					if(tab_name.equals("History"))
						createTableItemForHistoryBuildItem(buildName);
					if(tab_name.equals("Configuration"))
						createTableItemForConfiguration(ocHome, namespace, buildName);
					if(tab_name.equals("Environment"))
						createTableItemForEnvironment();
					if(tab_name.equals("Events")) {
						COREPlugin.getModel_event().initailize(ocHome, namespace);
						createTableItemForEvents(ocHome, namespace, COREPlugin.getModel_event().getList());
					}
				}
				
				EditorUtil.changeCursorArrow(tabFolder_5);
			}
		});
		
		thread.setDaemon(true);
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();
		
	}
	
	/**
	 * Copies the shown name into buildName on the UI thread, fetches the config maps keyed by
	 * build name and picks this build's map. The labels are then filled on the UI thread. A
	 * missing key or a null map leaves earlier values in place, while the config-change and
	 * manual-trigger texts are rewritten each time.
	 */
	public void createTableItemForConfiguration(String ocHome, String namespace, String _name) {
		
		lbl_detail_builderImage.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				buildName = lblName_builditem.getText();
			}
		});
		HashMap<String, HashMap<String, String>> builsList = OCUtil.getApplicationBuildsConfigHashMapByName(ocHome, _name);
		// Null when the result has no entry for this name; then only the two always-written
		// trigger texts change.
		HashMap<String, String> map = builsList.get(buildName);
		
		lbl_detail_builderImage.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {

				lbl_triggers_configChange.setText("Build config " + lblName_builditem.getText());
				// For a build "myapp" in namespace "dev" this shows "oc start-build myapp -n dev",
				// which the Manual copy button copies.
				text_triggers_manual.setText("oc start-build " + lblName_builditem.getText() + " -n " + namespace);
				if(map != null) {
					if (map.containsKey("strategy")) {
						lbl_detail_buildStrategy.setText(map.get("strategy"));
					}
					
					if (map.containsKey("uri")) {
						link_detail_repo.setText("<A>" + (map.get("uri")) + "</A>");
					}
					if (map.containsKey("ref")) {
						lbl_detail_sourceRef.setText(map.get("ref"));
					}
					if (map.containsKey("builder_image")) {
						lbl_detail_builderImage.setText(map.get("builder_image"));
					}
					if (map.containsKey("Output to:")) {
						link_detail_output.setText("<A>" + map.get("Output to:") + "</A>");
					}
					if (map.containsKey("runPolicy")) {
						lbl_detail_runpolicy.setText(map.get("runPolicy"));
					}
					if (map.containsKey("builder_image")) {
						// The builder image doubles as the image whose change triggers a new
						// build.
						lbl_triggers_newImage.setText(map.get("builder_image"));
					}
					if (map.containsKey("Webhook Generic:")) {
						text_triggers_generic.setText(map.get("Webhook Generic:"));
					}
					if (map.containsKey("Webhook GitHub:")) {
						text_triggers_github.setText(map.get("Webhook GitHub:"));
					}
				}
				lbl_detail_buildStrategy.getParent().pack();
				// Recomputes the content size after packing so the scrolled area grows to fit long
				// values.
				scrolledComposite.setMinSize(composite_configuration.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
		
		
		

		
	}
	private ScrolledComposite scrolledComposite;
	
	/**
	 * Asks the shared environment model to load this build's variables as "name@value" strings and
	 * rebuilds the table from them on the UI thread.
	 */
	public void createTableItemForEnvironment() {
		EnvironmentModelforDeyploy env_model = EnvironmentModelforDeyploy.getInstance();
		
		env_model.initializeBuildConfig(buildName);
		List<String> env_list = env_model.getList();
		
		table_builditem_env.getDisplay().syncExec(new Runnable() {
			private String[] split = null;
			@Override
			public void run() {
				table_builditem_env.removeAll();
				if(env_list != null) {
					for(String env : env_list) {

						// A limit of 2 splits at the first "@" only, so "KEY@a@b" gives name "KEY"
						// and value "a@b".
						split = env.split("@", 2);
						if (split.length > 0) {
							new TableItem(table_builditem_env, SWT.NONE).setText(new String[] { split[0], split[1] });
						}
					}
					env_list.clear();
				}
			}
		});
	}
	
	/**
	 * Shows only events of kind "BuildConfig" whose message contains the displayed build name and
	 * whose time, reason or message contains the keyword of the filter box. The list is the shared
	 * event model's (or a sorted copy of it) and is left as it is, for the keyword and sort to use.
	 */
	public void createTableItemForEvents(String ocHome, String namespace, List<EventModel> eventList) {
		
		table_builditem_events.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {

				table_builditem_events.removeAll();
				// The placeholder text counts as no keyword, and an empty keyword matches every
				// event.
				String keyword = text_keyword.getText().equals("Filter by keyword") ? "" : text_keyword.getText();
				if(eventList != null) {
					for(EventModel model : eventList) {
						if(model.getKind().equals("BuildConfig")) {

							String time = model.getTime();
							String reason = model.getReason();
							String message = model.getMessage();

							// The name test is case-sensitive; the keyword test is not and runs on
							// the three fields joined, so keyword "fail" matches a reason
							// "Failed".
							if(message.contains(lblName_builditem.getText().trim()) && (time + reason + message).toLowerCase().contains(keyword.toLowerCase())) {
								TableItem item = new TableItem(table_builditem_events, SWT.WRAP);

								item.setText(new String[] { time, reason, message });
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Fills the History tab off the UI thread. startReload is reset here and set again only when a
	 * listed build is running, pending or new, which lets the poller pick it up. If nothing is
	 * active, the current exec is shut down. Because of this, startTimer must have run before this
	 * point, or exec is null.
	 */
	private void createTableItemForHistoryBuildItem(String _name) {

		startReload = false;
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		Thread thread = new Thread(() -> {
			EditorUtil.changeCursorWait(btnCopy);
			link_builditem.getDisplay().syncExec(() -> {
				table_build_history.removeAll();
			});
			// A project with no builds gives null, which is taken as an empty list.
			List<AppBuildInfoModel> buildModelList = ObjectUtils.defaultIfNull(OC_Builds_Util.initializeBuildListByName(_name), new ArrayList<AppBuildInfoModel>());
			link_builditem.getDisplay().syncExec(new Runnable() {

				@Override
				public void run() {

					for (AppBuildInfoModel appbuild : buildModelList) {
						if (appbuild.getAppName().equals(buildName)) {
							// Each matching build gets a row; the poller later finds it by its
							// "name_build" data.
							TableItem tableItem = new TableItem(table_build_history, 1);
							// Column 0 gets a link "#N" under key "buildCount"; clicking it calls
							// selectBuildLinkInBuilds with that text.
							createTableEditor(table_build_history, tableItem, "#" + appbuild.getBuildCount(), 0,
									"buildCount", "");
							tableItem.setText(1, appbuild.getStatus());
							// Stored as "<name>-<count>", for example "myapp-4", the form
							// reloadHistory compares against.
							tableItem.setData("name_build", buildName+"-"+appbuild.getBuildCount());
							if(appbuild.getDuration() != null) {
								// The duration is parsed as a long before formatting, so it must
								// be a plain number.
								String duration = OCUtil.getTransDuration(Long.parseLong(appbuild.getDuration()));
								tableItem.setText(2, duration);
							}
							tableItem.setText(3, appbuild.getCreateTime());
							if(appbuild.getStatus().toLowerCase().equals("running") || appbuild.getStatus().toLowerCase().equals("pending") || appbuild.getStatus().toLowerCase().equals("new")) {
								startReload = true;
							}
							// Marks that at least one row was added; it is reset below so the next
							// load starts from false.
							historyCheck = true;
						}
					}
					if (!historyCheck) {
						TableItem tableItem = new TableItem(table_build_history, SWT.NONE);
						// A placeholder row with no "name_build" data, so the poller never updates
						// it.
						tableItem.setText("No Builds");
					}else historyCheck = false;
					if(!startReload) {
						try {
							Thread.sleep(10);
							exec.shutdown();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// The list belongs to this load only and is emptied once the rows are made.
			buildModelList.clear();
			EditorUtil.changeCursorArrow(btnCopy);
		});
		thread.setDaemon(true);
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();
	}
	
	/**
	 * Deletes the selected variable from "bc/<buildName>" through oc and then drops its row;
	 * without a selection the index is -1 and nothing happens.
	 */
	public void selectEnvironment_Delete(String oc_path) {

		int index = table_builditem_env.getSelectionIndex();

		if (index > -1) {

			TableItem item = table_builditem_env.getItem(index);
			String name = item.getText(0);

			OCUtil.deleteEnvironment(oc_path, "bc/" + buildName, name);
			table_builditem_env.remove(index);

		}
	}
	
	/**
	 * Opens the dialog filled with the selected row; on OK the edited name and value are sent with
	 * addEnvironment and the row shows them. Without a selection nothing opens.
	 */
	public void selectEnvironment_Edit(String oc_path) {

		int index = table_builditem_env.getSelectionIndex();

		if (index > -1) {

			TableItem item = table_builditem_env.getItem(index);
			String name = item.getText(0);
			String value = item.getText(1);

			MecEnvironmentDialog envDlg = new MecEnvironmentDialog(Display.getDefault().getActiveShell(), name, value);
			int open = envDlg.open();

			if (open == Dialog.OK) {

				String editname = envDlg.getName();
				String editvalue = envDlg.getValue();

				OCUtil.addEnvironment(oc_path, "bc/" + buildName, editname, editvalue);

				item.setText(0, editname);
				item.setText(1, editvalue);
			}
		}
	}
	
	/**
	 * On OK the new variable is sent for "bc/<buildName>" and appended as a row; cancel changes
	 * nothing.
	 */
	public void selectEnvironment_Add(String oc_path) {
		
		MecEnvironmentDialog envDlg = new MecEnvironmentDialog(Display.getDefault().getActiveShell());
		int open = envDlg.open();

		if (open == Dialog.OK) {

			String editname = envDlg.getName();
			String editvalue = envDlg.getValue();

			OCUtil.addEnvironment(oc_path, "bc/" + buildName, editname, editvalue);

			new TableItem(table_builditem_env, SWT.NONE).setText(new String[] { editname, editvalue });
		}
	}
	
	/**
	 * One listener type for every button, link and combo here: the key picks the action and the
	 * value carries extra data, such as the copy target or a build-count text like "#4".
	 */
	public class BuildsAndDeploymentsItemSelectionListener implements SelectionListener {
		private String key;
		private String value;

		public BuildsAndDeploymentsItemSelectionListener(String _key, String _value) {
			key = _key;
			value = _value;
		}

		public void widgetDefaultSelected(SelectionEvent e) {

		}

		/**
		 * Acts only when the active editor is an ApplicationEditor, and refreshes buildName from
		 * the name label before any action so each one works on the shown build. The wait cursor
		 * is set before and reset after.
		 */
		public void widgetSelected(SelectionEvent e) {
			IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			String namespace = null;
			String oc_path = PathUtil.getOCHome();
			ApplicationEditor appEditor = null;
			if (part instanceof ApplicationEditor) {
				appEditor = (ApplicationEditor) part;
			}
			EditorUtil.changeCursorWait(tabFolder_5);

			if (appEditor != null) {
				buildName = lblName_builditem.getText();
				if (key.equals("Build")) {
					appEditor.selectBuilds();
				}
				if (key.equals("buildCount")) {
					appEditor.selectBuildLinkInBuilds(buildName, value);
				}
				if (key.equals("COMBO")) {
					selectCombo_Builditem_ActionText(oc_path, appEditor);
					// After a combo action the Configuration tab, if selected, is reloaded for the
					// same build.
					if(tabFolder_5.getItem(tabFolder_5.getSelectionIndex()).getText().equals("Configuration")) {
						namespace = OCUtil.getCurrentProjectName(oc_path);
						createTableItemForConfiguration(oc_path, namespace, buildName);
					}
				}
				if (key.equals("link_detail_repo")) {
					selectLink_Detail_Repo();
				}
				if (key.equals("copy")) {
					selectCopyButton(value);
				}
				if (key.equals("StartBuild")) {
					
					selectStartBuild(oc_path);
					initialize_buildItem(buildName);
				}
				if(key.equals("Learn")) {
					// Opens the build-trigger documentation page in the system browser.
					Program.launch("https://docs.okd.io/latest/dev_guide/builds/triggering_builds.html");
				}
				if(key.equals("Add")) {
					selectEnvironment_Add(oc_path);
				}
				if(key.equals("Edit")) {
					selectEnvironment_Edit(oc_path);
				}
				if(key.equals("Delete")) {
					selectEnvironment_Delete(oc_path);
				}
				if(key.equals("tabset")) {
					// For the tab folder, e.item is the newly selected tab.
					TabItem item = (TabItem)e.item;
					selectTabItem(item);
				}
				if(key.equals("cancel")) {
					cancelBuild();
				}
				if(key.equals("Sort")) {
					// Refills the events table from a sorted list; the namespace argument is not
					// read by the filler.
					createTableItemForEvents(oc_path, null, SortUtil.sortEventArray(COREPlugin.getModel_event().getList(), ((Combo) e.widget).getText()));
				}
			}
			EditorUtil.changeCursorArrow(tabFolder_5);
		}
	}

	/**
	 * Puts a clickable link with the given text into the given column of a row and stores the text
	 * as the row's "count" data, which cancelBuild reads. The minimum width comes from the packed
	 * link, and the editor and link are disposed with the row, so removeAll on the table frees
	 * them.
	 */
	public void createTableEditor(Table table, TableItem tableItem, String text, int index, String key,
			String buildName) {

		final TableEditor tableEditor = new TableEditor(table);

		tableEditor.grabVertical = true;
		final Link sourcelink = new Link(table, SWT.WRAP);

		sourcelink.setText("<A>" + text + "</A>");
		sourcelink.setSize(text.length(), 0);

		sourcelink.addSelectionListener(new BuildsAndDeploymentsItemSelectionListener(key, text));
		sourcelink.pack();
		tableEditor.minimumWidth = sourcelink.getSize().x;

		tableItem.setData("count", text);
		tableEditor.setEditor(sourcelink, tableItem, index);

		// Laid out later, once GTK has given the new row its bounds (before, it has the first row's).
		table.getDisplay().asyncExec(tableEditor::layout);

		tableItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent arg0) {
				tableEditor.dispose();
				sourcelink.dispose();
			}
		});
	}
	
	/**
	 * Cancel Build
	 */
	public void cancelBuild() {
		
		String appName = lblName_builditem.getText();

		Thread thread = new Thread(() -> {
			EditorUtil.changeCursorWait(tabFolder_5);
			table_build_history.getDisplay().syncExec(() -> {
				if(table_build_history != null) {

					buildList = new ArrayList<String>();
					String versionName = "";
					
					for(TableItem item : table_build_history.getItems()) {

						if(item.getChecked()) {
							versionName = item.getData("count").toString().replace("#", "").trim();
							String buildName = appName+"-"+versionName;
							buildList.add(buildName);
						}
					}
				}
			});
			
			// Runs after syncExec has returned, so buildList is filled with this pass's names.
			OC_Builds_Util.cancelBuildByList(buildList);
			EditorUtil.changeCursorArrow(btnCopy);
		});
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(thread);
		newCachedThreadPool.shutdown();
	}
	
	/**
	 * Hover handler for the three copy buttons that puts back the hint text after selectCopyButton
	 * changed it to "Copied!".
	 */
	public class MECMouseListener implements MouseTrackListener{
		
		private Button button;

		public MECMouseListener(Button _button) {
			
			button = _button;
		}
		@Override
		public void mouseEnter(MouseEvent e) {
			
		}
		@Override
		public void mouseExit(MouseEvent e) {
			
			
		}
		@Override
		public void mouseHover(MouseEvent e) {
			button.setToolTipText("Copy to Clipboard!");
			
		}
		
	}
}
