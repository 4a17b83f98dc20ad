/*
 * Builds the first page of the new-application wizard: a read-only project combo and a scrollable
 * grid of image buttons, one for each distinct template name. createControl lays out the widgets
 * and 200 reusable button slots, then initialize loads the project list and the template models on
 * a pool thread and passes each result to the UI thread through syncExec. SetImageButtons converts
 * the models into NewApplicationTemplate entries in template_list and fills one slot for each new
 * trimmed name. A button click stores the name in the static selected_modelname and raises
 * MECNewApplicationWizard.select. canFlipToNextPage then copies every template with that trimmed
 * name into sendtemplates and initialises the version-select page.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.model.ProjectModel;
import com.dallevel.mec.ui.model.TemplateModel;
import com.dallevel.mec.ui.util.application.OC_Application_List;
import com.dallevel.mec.ui.util.application.OC_Builds_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class MECNewApplicationWizardPage extends WizardPage {
	private ISelection selection;
	private Combo cmb_project;

	private StyledText text_details;
	private TextViewer textViewer;
	private Text text_search;
	private Table table;
	private TableViewer tableViewer_1;
	private String projectName;

	private ArrayList<NewApplicationTemplate> template_list;
	private ArrayList<ImageButton> imagebuttonlist;
	private ArrayList<Composite> compositelist;
	private ArrayList<String> namelist;
	private ArrayList<NewApplicationTemplate> selected_template_list;
	private Composite composite;
	private WizardPage oldpage;
	private WizardPage newpage;
	/**
	 * Static, so the value is shared by every instance of this page; it is written by button
	 * clicks and read by canFlipToNextPage and getSelected_modelname.
	 */
	public static String selected_modelname;

	public ArrayList<NewApplicationTemplate> getSendtemplates() {
		return sendtemplates;
	}

	public void setSendtemplates(ArrayList<NewApplicationTemplate> sendtemplates) {
		this.sendtemplates = sendtemplates;
	}

	/**
	 * Rebuilt by canFlipToNextPage on each consumed click, holding every template whose trimmed
	 * name matches the clicked button.
	 */
	public ArrayList<NewApplicationTemplate> sendtemplates;
	public static NewApplicationTemplate template;

	private List<TemplateModel> list;
	/**
	 * Constructor for MECNewApplicationWizardPage.
	 *
	 * @param selection
	 */
	public MECNewApplicationWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle("Create Application");
		setDescription("Please select an image or template");
		this.selection = selection;
		// The page stays incomplete until a pre-created button is clicked, which is the only place
		// in this class that completes it.
		setPageComplete(false);
	}

	public MECNewApplicationWizardPage(ISelection selection, String _name) {
		super("wizardPage");
		setTitle("Create Application");
		setDescription("Please select an image or template");
		this.selection = selection;
		this.projectName=_name;
		setPageComplete(false);
		System.out.println("project selected : "+_name);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		Label lblOpenshiftProject = new Label(container, SWT.NONE);
		lblOpenshiftProject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblOpenshiftProject.setText("*OpenShift project:");

		cmb_project = new Combo(container, SWT.READ_ONLY);
		cmb_project.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		TabFolder tabFolder = new TabFolder(container, SWT.NONE);
		GridData gd_tabFolder = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_tabFolder.heightHint = 850;
		tabFolder.setLayoutData(gd_tabFolder);

		TabItem tbtmNewItem = new TabItem(tabFolder, SWT.NONE);
		tbtmNewItem.setText("Server application source");

		ScrolledComposite scroll = new ScrolledComposite(tabFolder, SWT.V_SCROLL | SWT.H_SCROLL);
		scroll.setExpandHorizontal(true);
		scroll.setExpandVertical(true);
		scroll.setAlwaysShowScrollBars(true);
		// With expand enabled in both directions, the content is stretched to at least 620x3000,
		// and the always-visible scroll bars cover whatever the viewport cannot show.
		scroll.setMinSize(620,3000);

		tbtmNewItem.setControl(scroll);
		composite = new Composite(scroll, SWT.NONE);
		composite.setLayout(new GridLayout(5, false));
		scroll.setContent(this.composite);
		// Kept hidden while the slots still show the placeholder image; SetImageButtons makes it
		// visible once real names are in place.
		composite.setVisible(false);

		compositelist = new ArrayList<Composite>();
		imagebuttonlist = new ArrayList<ImageButton>();

		// pre-create 200 button slots, filled in later by SetImageButtons
		for(int i=0;i<200;i++)
		{
			// Each button sits in its own bordered composite, so SetImageButtons can hide an
			// unused slot as one unit through compositelist, which runs parallel to
			// imagebuttonlist by index.
			Composite composite_ = new Composite(composite, SWT.BORDER);
			Image logo_img = COREPlugin.getImage("basic");
			ImageData logo_imgdata = logo_img.getImageData();
			// Every slot starts with the "basic" image scaled to 120x80, the same size
			// SetImageButtons uses when it replaces it.
			logo_imgdata = logo_imgdata.scaledTo(120, 80);
			Image logo_img2 = new Image(composite_.getDisplay(), logo_imgdata);
			ImageButton logo_btn = new ImageButton(composite_, SWT.PUSH);
			logo_btn.setSize(120, 100);
			logo_btn.setImage(logo_img2);
			logo_btn.setBackground(composite_.getDisplay().getSystemColor(SWT.COLOR_TRANSPARENT));
			// The tooltip holds the trimmed name that SetImageButtons assigned. A click raises the
			// wizard's select flag, which the next canFlipToNextPage call consumes.
			logo_btn.addListener(SWT.MouseDown, new Listener() {
				public void handleEvent(Event event) {
					System.out.println("Selected Model Name : "+logo_btn.getToolTipText());
					selected_modelname = logo_btn.getToolTipText();
					MECNewApplicationWizard.select=true;
					MECNewApplicationWizardPage.this.setPageComplete(true);
				}
			});
			imagebuttonlist.add(logo_btn);
			compositelist.add(composite_);
		}


		Shell shell = this.getShell();
		shell.getSize();
		// The shell is resized before initializeBounds runs, so the centering uses the new
		// 700x3000 size.
		shell.setSize(700, 3000);
		initializeBounds();

		initialize();
	}
	private void initialize() {
		// The wait cursor stays on until the second syncExec block resets it to the arrow after
		// the buttons are filled.
		cmb_project.getShell().setCursor(new Cursor(cmb_project.getDisplay(), SWT.CURSOR_WAIT));
		ExecutorService exec = Executors.newCachedThreadPool();
		Thread thread = new Thread(new Runnable() {
			List<ProjectModel> projects = null;
			public void run() {
				// Runs on the pool thread, so the remote project lookup does not block the UI
				// thread.
				projects = OC_Builds_Util.getProjectList();
				// SWT widgets may only be touched on the UI thread; syncExec runs the block there
				// and makes this thread wait until it finishes.
				cmb_project.getDisplay().syncExec(() -> {
					if(projects != null) {
						for(ProjectModel project : projects) {
							// An entry shows the display name when one exists. For example, a
							// project named "dev" with display name "Development" appears as
							// "Development" and stores "dev" as its data.
							if(!project.getDisplayName().isEmpty()) {
								cmb_project.add(project.getDisplayName());
							} else {
								cmb_project.add(project.getName());
							}
							// The project's name is kept under the entry just added.
							cmb_project.setData(cmb_project.getItem(cmb_project.getItemCount() - 1), project.getName());
						}
						projects.clear();

						// The entries are display names where they exist, so the given project is
						// found by the name stored under each entry.
						if (!StringUtils.isBlank(projectName)) {
							for (String item : cmb_project.getItems())
								if (projectName.equals(cmb_project.getData(item)))
									cmb_project.setText(item);
						} else {
							// Combo.select ignores an out-of-range index, so an empty project list
							// leaves nothing selected.
							cmb_project.select(0);
						}
						projects.clear();
					}
				});
				// Fetched only after the combo has been filled. The result is kept in the list
				// field and then handed to SetImageButtons on the UI thread.
				list = OC_Application_List.getTemplateModelList();
				System.out.println("list size : "+list.size());
				cmb_project.getDisplay().syncExec(()->{
					SetImageButtons(list);
					cmb_project.getShell().setCursor(new Cursor(cmb_project.getDisplay(), SWT.CURSOR_ARROW));
				});
			}
		});
		thread.setDaemon(true);
		exec.execute(thread);
		// shutdown lets the task already submitted run to completion, then stops the pool from
		// accepting new tasks.
		exec.shutdown();
	}
	/**
	 * Must run on the UI thread. cnt is the index of the next free slot and grows only when a
	 * trimmed name is seen for the first time, so it has to stay below the 200 pre-created slots.
	 */
	private void SetImageButtons(List<TemplateModel> list) {
		int cnt=0;
		int size = list.size();
		//먼저 template List를 완성함.. 사전작업
		template_list = new ArrayList<NewApplicationTemplate>();
		namelist = new ArrayList<String>();
		for(TemplateModel model : list) {
			System.out.println("modelname : "+model.getName());
			String trimname = "";
			if(model.getType().equals("QUICKSTART")) {
				String name=model.getName();
				// Quickstart models with these exact names are skipped entirely: they get neither
				// a template entry nor a button.
				if(name.equals("cakephp-mysql-persistent") ||name.equals("dancer-mysql-persistent")||name.equals("django-psql-persistent")||name.equals("jenkins-ephemeral")||name.equals("jenkins-pipeline-example")||name.equals("mariadb-persistent")||name.equals("mongodb-persistent")||name.equals("mysql-persistent")||name.equals("nodejs-mongo-persistent")||name.equals("postgresql-persistent")||name.equals("rails-pgsql-persistent")) {
					continue;
				}
				String save_name = model.getName();
				// The trimmed name is the text before the first ':'. For example, "nodejs:10"
				// becomes "nodejs", and "httpd" with no colon stays "httpd".
				int end = save_name.indexOf(':');
				if(end == -1) {
					trimname = save_name;
				} else {
					trimname = save_name.substring(0,end);
				}
				NewApplicationTemplate template = new NewApplicationTemplate();
				template.setName(name);
				template.setTags(model.getTags());
				template.setDescription(model.getDescription());
				template.setType(model.getType());
				template.setParameters(model.getParameters());
				System.out.println("parameters : "+model.getParameters().length());
				template.setLabels(model.getLabels());
				template.setTrimname(trimname);
				if(model.getName().equals("detection-api"))
				{
					imagebuttonlist.get(cnt).setText("S2:ObjectDetection");
					save_name="S2: Video Stream Analysis (Object Detection)";
				}else if(model.getName().equals("digitaltwin-template")) {
					imagebuttonlist.get(cnt).setText("S6:DigitalTwin");
					save_name="S6: Connected Vehicles (Digital Twin)";
				}
				template_list.add(template);
			} else {
				String save_name = model.getName();
				int end = save_name.indexOf(':');
				if(end == -1) {
					trimname = save_name;
				} else {
					trimname = save_name.substring(0,end);
				}
				save_name = model.getName();
				NewApplicationTemplate template = new NewApplicationTemplate();
				template.setName(model.getName());
				template.setSamplerepo(model.getSamplerepo());
				template.setDescription(model.getDescription());
				template.setSampleref(model.getSampleref());
				template.setSampleContextDir(model.getAmpleContextDir());
				template.setType(model.getType());
				template.setTrimname(trimname);
				template_list.add(template);
			}
			// Counts earlier occurrences of this trimmed name. "nodejs:10" and "nodejs:12"
			// therefore share one button, while both templates stay in template_list for the
			// version page.
			int trimcnt=0;
			for(int i=0;i<namelist.size();i++) {
				if(trimname.equals(namelist.get(i))) {
					trimcnt++;
				}
			}
			if(trimcnt<1) {
				namelist.add(trimname);
				imagebuttonlist.get(cnt).setText(trimname);
				imagebuttonlist.get(cnt).setToolTipText(trimname);
				Image image =null;
				// The first matching substring wins, so order matters. For example,
				// "cakephp-mysql-example" gets the mysql image, because "mysql" is tested before
				// "php".
				if(trimname.contains("httpd")) {
					image = COREPlugin.getImage("httpd");
				}else if(trimname.contains("jenkins")) {
					image = COREPlugin.getImage("jenkins");
				}else if(trimname.contains("mariadb")) {
					image = COREPlugin.getImage("mariadb");
				}else if(trimname.contains("mongodb")) {
					image = COREPlugin.getImage("mongodb");
				}else if(trimname.contains("mysql")) {
					image = COREPlugin.getImage("mysql");
				}else if(trimname.contains("nodejs")) {
					image = COREPlugin.getImage("nodejs");
				}else if(trimname.contains("perl")) {
					image = COREPlugin.getImage("perl");
				}else if(trimname.contains("php")) {
					image = COREPlugin.getImage("php");
				}else if(trimname.contains("postgresql")) {
					image = COREPlugin.getImage("postgresql");
				}else if(trimname.contains("python")) {
					image = COREPlugin.getImage("python");
				}else if(trimname.contains("redis")) {
					image = COREPlugin.getImage("redis");
				}else if(trimname.contains("ruby")) {
					image = COREPlugin.getImage("ruby");
				}else if(trimname.contains("wildfly")) {
					image = COREPlugin.getImage("wildfly");
				}else if(trimname.contains("nginx")) {
					image = COREPlugin.getImage("nginx");
				}else if(trimname.contains("dotnet")) {
					image = COREPlugin.getImage("dotnet");
				}else if(trimname.contains("hand")) {
					image = COREPlugin.getImage("hand");
				}else if(trimname.contains("hair")) {
					image = COREPlugin.getImage("hair");
				}else if(trimname.contains("obj")) {
					image = COREPlugin.getImage("obj");
				}
				if(image!=null) {
					ImageData imagedata = image.getImageData();
					imagedata = imagedata.scaledTo(120, 80);
					Image result_image = new Image(compositelist.get(cnt).getDisplay(), imagedata);
					imagebuttonlist.get(cnt).setImage(result_image);
				}else {
					// A name that matches none of the substrings gets the "quick" image, scaled to
					// the same 120x80 size.
					Image _image = COREPlugin.getImage("quick");
					ImageData imagedata = _image.getImageData();

					imagedata = imagedata.scaledTo(120, 80);
					Image result_image = new Image(compositelist.get(cnt).getDisplay(), imagedata);
					imagebuttonlist.get(cnt).setImage(result_image);
				}

				cnt++;
			}
		}
		// The slots from cnt up to the last pre-created one received no name and are hidden.
		for(int i=cnt;i<imagebuttonlist.size();i++) {
			compositelist.get(i).setVisible(false);
		}
		composite.setVisible(true);
		//그림파일이있다면 첨부하고, 아니면 기본사진으로.
	}
	/**
	 * Appends a new bordered button to the grid for each name in namelist, after the pre-created
	 * slots, so SetImageButtons must have run first. These buttons set selected_modelname only:
	 * they neither raise the select flag nor complete the page.
	 */
	public void drawImageButton() {
		for(int i=0;i<namelist.size();i++) {
			Composite composite_ = new Composite(composite, SWT.BORDER);
			ImageButton logo_btn = new ImageButton(composite_, SWT.PUSH);
			logo_btn.setText(namelist.get(i));
			logo_btn.setToolTipText(namelist.get(i));
			logo_btn.setSize(120, 100);
			logo_btn.setBackground(composite_.getDisplay().getSystemColor(SWT.COLOR_TRANSPARENT));
			Image image =null;
			if(namelist.get(i).contains("httpd")) {
				image = COREPlugin.getImage("httpd");
			}else if(namelist.get(i).contains("jenkins")) {
				image = COREPlugin.getImage("jenkins");
			}else if(namelist.get(i).contains("mariadb")) {
				image = COREPlugin.getImage("mariadb");
			}else if(namelist.get(i).contains("mongodb")) {
				image = COREPlugin.getImage("mongodb");
			}else if(namelist.get(i).contains("mysql")) {
				image = COREPlugin.getImage("mysql");
			}else if(namelist.get(i).contains("nodejs")) {
				image = COREPlugin.getImage("nodejs");
			}else if(namelist.get(i).contains("perl")) {
				image = COREPlugin.getImage("perl");
			}else if(namelist.get(i).contains("php")) {
				image = COREPlugin.getImage("php");
			}else if(namelist.get(i).contains("postgresql")) {
				image = COREPlugin.getImage("postgresql");
			}else if(namelist.get(i).contains("python")) {
				image = COREPlugin.getImage("python");
			}else if(namelist.get(i).contains("redis")) {
				image = COREPlugin.getImage("redis");
			}else if(namelist.get(i).contains("ruby")) {
				image = COREPlugin.getImage("ruby");
			}else if(namelist.get(i).contains("wildfly")) {
				image = COREPlugin.getImage("wildfly");
			}else if(namelist.get(i).contains("nginx")) {
				image = COREPlugin.getImage("nginx");
			}else if(namelist.get(i).contains("dotnet")) {
				image = COREPlugin.getImage("dotnet");
			}else if(namelist.get(i).contains("hand")) {
				image = COREPlugin.getImage("hand");
			}else if(namelist.get(i).contains("hair")) {
				image = COREPlugin.getImage("hair");
			}else if(namelist.get(i).contains("obj")) {
				image = COREPlugin.getImage("obj");
			}
			if(image!=null) {
				ImageData imagedata = image.getImageData();
				imagedata = imagedata.scaledTo(120, 80);
				Image result_image = new Image(composite_.getDisplay(), imagedata);
				logo_btn.setImage(result_image);
			}else {
				Image _image = COREPlugin.getImage("quick");
				ImageData imagedata = _image.getImageData();
				imagedata = imagedata.scaledTo(120, 80);
				Image result_image = new Image(composite_.getDisplay(), imagedata);
				logo_btn.setImage(result_image);
			}
			logo_btn.addListener(SWT.MouseDown, new Listener() {
				public void handleEvent(Event event) {
					System.out.println("Selected Model Name : "+logo_btn.getToolTipText());
					selected_modelname = logo_btn.getToolTipText();
				}
			});
		}
		composite.setVisible(true);
	}
	/**
	 * Center shell on primary monitor
	 */
	protected void initializeBounds() {
		Shell shell = getShell();
		Monitor primary = shell.getMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();
		// Centres the shell on the monitor on each axis. For example, a monitor at x 0 and 1920
		// wide with a 700-wide shell gives x = 0 + (1920 - 700) / 2 = 610.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x,y);
	}

	/**
	 * When the select flag is set and the next page is a version selector, this gathers every
	 * template whose trimmed name equals the selected name. It then initialises that page
	 * and clears the flag, so the work runs once per click even though JFace may call this method
	 * repeatedly.
	 */
	@Override
	public boolean canFlipToNextPage() {
		if(MECNewApplicationWizard.select) {
			System.out.println("true");
			if(getNextPage() instanceof MECNewApplicationVersionSelect) {
				MECNewApplicationVersionSelect versionselect = (MECNewApplicationVersionSelect)getNextPage();
				try {
					sendtemplates
							= new ArrayList<NewApplicationTemplate>();
					// Matching is on the trimmed name, so selecting "nodejs" collects every
					// template whose name before ':' is "nodejs", in template_list order.
					for(int i=0;i<template_list.size();i++) {

						if (selected_modelname.equals(template_list.get(i).getTrimname())) {
							sendtemplates.add(template_list.get(i));
						}
					}

					versionselect.initial();
				}catch (Exception e) {
					e.printStackTrace();
				}
				MECNewApplicationWizard.select=false;
			}
			// Returns true whenever the flag is set. When the next page is not a version selector,
			// the flag is left raised.
			return true;
		}else {
			System.out.println("false");
			return false;
		}
	}
	/**
	 * Returns the name of the project chosen in the combo, whose text may be its display name.
	 */
	public String getProjectName() {
		// Looks up the project name stored for the visible entry in initialize; an entry with no
		// stored data, or an empty combo, gives null.
		String data = (String)cmb_project.getData(cmb_project.getText());
		String project2 = cmb_project.getText();
		System.out.println("wizard : project : "+project2);
		return data;
	}

	public String getSelectTemplate() {
		// Reads the static template field, which nothing in this class assigns, so another class
		// must set it before this is called.
		return template.getName();
	}

	public Table getTable() {
		return table;
	}
	public ArrayList<NewApplicationTemplate> getTemplate_list() {
		return template_list;
	}
	public String getSelected_modelname() {
		return selected_modelname;
	}
}
