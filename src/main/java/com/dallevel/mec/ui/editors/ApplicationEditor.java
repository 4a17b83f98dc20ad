/*
 * Builds a multi-tab Eclipse editor and switches what each tab shows. createPartControl creates a
 * top-level TabFolder with Builds (an inner folder holding Builds and Images), Deployments, Pods,
 * Services and Routes. In each, StackLayouts hold a list composite plus item or detail composites,
 * and only the topControl is visible. Most select methods hand a name or model to one of the
 * helper controls, then set topControl and lay out the stack's parent so the switch appears. The
 * workbench runs init first, and init creates the two build controls that createPartControl uses.
 * The editor also listens to part events so it can clear shared models when it closes.
 */
package com.dallevel.mec.ui.editors;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.editors.build.CreateBuildsControl;
import com.dallevel.mec.ui.editors.build.CreateBuildsItemControl;
import com.dallevel.mec.ui.editors.build.CreateBuildsitemDetailControl;
import com.dallevel.mec.ui.editors.deployments.CreateDeploymentItemControl;
import com.dallevel.mec.ui.editors.deployments.CreateDeploymentItemDetailsControl;
import com.dallevel.mec.ui.editors.deployments.CreateDeploymentsControl;
import com.dallevel.mec.ui.editors.imagestream.CreateImageStreamsControl;
import com.dallevel.mec.ui.editors.imagestream.CreateImageStreamsDetailControl;
import com.dallevel.mec.ui.editors.imagestream.CreateImageStreamsDetailTagControl;
import com.dallevel.mec.ui.editors.listener.BuildsSelectionListener;
import com.dallevel.mec.ui.editors.listener.ParentTabSelectionListener;
import com.dallevel.mec.ui.editors.pod.CreatePodControl;
import com.dallevel.mec.ui.editors.pod.CreatePodItemDetailsControl;
import com.dallevel.mec.ui.editors.route.CreateRouteControl;
import com.dallevel.mec.ui.editors.route.CreateRouteItemDetailsControl;
import com.dallevel.mec.ui.editors.service.CreateServiceItemDetailsControl;
import com.dallevel.mec.ui.editors.service.CreateServicesControl;
import com.dallevel.mec.ui.model.EventModel;
import com.dallevel.mec.ui.model.Route.RouteModel;
import com.dallevel.mec.ui.model.deployment.DeploymentModel;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.util.application.OC_Deployment_Util;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class ApplicationEditor extends EditorPart implements IPartListener2 {
	public static final String ID ="com.dallevel.mec.ui.editors.ApplicationEditor"; 

	private Link link_builditem;
	private Text text_triggers_github;
	private Text text_triggers_manual;
	
	
	private TabFolder tabFolder;

	private Table table_builditem_env;

	private Table table_builditem_events;

	private Composite composite_builds;
	
	private Composite composite_builditem;

	private Composite composite_builds_managements;
	/**
	 * The outer builds stack shows either composite_builds_parent or composite_build_version, the
	 * detail view that selectBuildLinkInBuilds opens.
	 */
	private StackLayout sl_composite_builds_managements;

	private Composite composite_builds_parent;
	/**
	 * The inner stack inside composite_builds_parent switches between composite_builds and
	 * composite_builditem.
	 */
	private StackLayout stackLayout_builds_parent;
	

	
	private Composite composite_build_version;
	
	private CreateBuildsItemControl createBuildItemControl;

	private CreateBuildsControl createBuildsControl;
	

	private CreateBuildsitemDetailControl detailBuildItemComposite;

	private Composite composite_build_version_child;
	
	
	/*ImageStreams*/
	private CreateImageStreamsControl createISCotrol;

	/**
	 * The stack for the Images tab spans composite_is, composite_is_details and
	 * composite_is_details_tag; it is passed into the image stream controls' initialize calls.
	 */
	private StackLayout stackLayout_imageStreams;

	private Composite composite_is_details;

	private Composite composite_is;

	private Composite composite_is_details_tag;

	private Composite composite_is_child;

	private Composite composite_is_details_child;

	private CreateImageStreamsDetailTagControl create_is_detail_tag_control;

	private CreateImageStreamsControl create_is_control;
	
	private CreateImageStreamsDetailControl create_is_detail_control;

	private CreateDeploymentsControl composite_deployments_control;

	/**
	 * The stack for the Deployments tab chooses among composite_deployments,
	 * composite_deployments_item and composite_deployments_item_detail.
	 */
	private StackLayout stackLayout_deployments_management;

	private CreateDeploymentItemControl composite_deployments_item_control;

	private Composite composite_deployments_item;

	private Composite composite_deployments;

	private CreateDeploymentItemDetailsControl composite_deployments_item_details_control;

	private Composite composite_deployments_item_detail;

	private CreatePodControl createPodControl;

	private StackLayout stackLayout_pod_parent;

	private Composite composite_pods;

	private Composite composite_pod_detail;

	private CreatePodItemDetailsControl createPodItemDetailsControl;

	private StackLayout stackLayout_services;

	private CreateServicesControl createServicesControl;

	private Composite composite_services;

	private Composite composite_service_parent;

	private CreateServiceItemDetailsControl createServiceItemDetailsControl;

	private Composite composite_service_detail;

	private TabItem tbtmRoutes;

	private Composite composite_routes_parent;

	private Composite composite_routes;

	private StackLayout stackLayout_routes;

	private CreateRouteControl createRouteControl;

	private CreateRouteItemDetailsControl createRouteItemDetailsControl;

	private Composite composite_route_details;
	
	/**
	 * Read once when the class loads and used by selectDeploymentItem; startBuild reads the path
	 * again on each call instead.
	 */
	private static final String OC_PATH = PathUtil.getOCHome();
	
	
	public ApplicationEditor() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		
	
	}

	@Override
	public void doSaveAs() {
	
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)throws PartInitException {
		// The EditorPart contract requires init to store the site and input, and getSite() below
		// needs the site already set.
		setSite(site);
		setInput(input);
		// Registers this editor as a part listener so partClosed can clear the shared event and
		// image stream models when this editor closes.
		getSite().getPage().addPartListener(this);
		
		// Prepares the shared event and image stream models before any control is created;
		// partClosed clears the same models.
		COREPlugin.getModel_event();
		EventModel.createEventList();
		COREPlugin.getModel_is().createImageStreamListAndTags();
		
		// Created here rather than in createPartControl because that method calls them straight
		// away, and the workbench runs init before createPartControl.
		createBuildItemControl=new  CreateBuildsItemControl();
		createBuildsControl=new CreateBuildsControl();
	
	}

	@Override
	public boolean isDirty() {
		// Returning false keeps the workbench from showing this editor as having unsaved changes,
		// so the empty doSave is not prompted.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		tabFolder = new TabFolder(parent, SWT.NONE);
		// The top-level tabs get their indexes from creation order: Builds 0, Deployments 1, Pods
		// 2, Services 3 and Routes 4. selectBuilds and selectDeployments rely on these numbers.
		tabFolder.addSelectionListener(new ParentTabSelectionListener());
		
		
		TabItem tab_builds = new TabItem(tabFolder, SWT.NONE);
		tab_builds.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/build.png"));
		tab_builds.setText("Builds");
	
		TabFolder tabFolder_builds = new TabFolder(tabFolder, SWT.NONE);
		tab_builds.setControl(tabFolder_builds);
		tabFolder_builds.addSelectionListener(new BuildsSelectionListener());
		
		
			
			TabItem tab_builds_child = new TabItem(tabFolder_builds, SWT.NONE);
			tab_builds_child.setText("Builds");
			
			composite_builds_managements =new Composite(tabFolder_builds, SWT.NONE);
			tab_builds_child.setControl(composite_builds_managements);
			sl_composite_builds_managements = new StackLayout();
			composite_builds_managements.setLayout(sl_composite_builds_managements);
			
				composite_builds_parent = new Composite(composite_builds_managements, SWT.NONE);
				composite_builds_parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				stackLayout_builds_parent = new StackLayout();//TOP PARENT
				composite_builds_parent.setLayout(stackLayout_builds_parent);
				// These bounds are replaced once the enclosing stack layout lays out its children.
				composite_builds_parent.setBounds(0, 0, 64, 64);
		
				
				createBuildsControl.setM_type("Builds");
				composite_builds = createBuildsControl.createBuildsOrDeploymentsControl(composite_builds_parent);
				
				// The builds list and the build item are both children of composite_builds_parent,
				// so stackLayout_builds_parent can switch between them.
				composite_builditem = createBuildItemControl.createBuildOrDeploymentsComposite(composite_builds_parent);
							
				
		
				composite_build_version = new Composite(composite_builds_managements, SWT.NONE);
				composite_build_version.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				// The detail view is built first and the FillLayout is set afterwards; the layout
				// takes effect when the outer stack next lays this composite out.
				createBuildItemByVersion(composite_build_version);
				composite_build_version.setLayout(new FillLayout(SWT.HORIZONTAL));
		
				
		
				
			TabItem tab_images = new TabItem(tabFolder_builds, SWT.NONE);
			tab_images.setText("Images");
			
			Composite composite_images = new Composite(tabFolder_builds, SWT.NONE);
			tab_images.setControl(composite_images);
			stackLayout_imageStreams = new StackLayout();
			composite_images.setLayout(stackLayout_imageStreams);
	
				composite_is =new Composite(composite_images, SWT.NONE);
				composite_is.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				composite_is.setLayout(new FillLayout(SWT.HORIZONTAL));
				create_is_control = new CreateImageStreamsControl();
			    composite_is_child=create_is_control.createImageStreams(composite_is,stackLayout_imageStreams);
				// Only composite_is starts on top; the detail and tag composites stay hidden until
				// another topControl is chosen.
				stackLayout_imageStreams.topControl=composite_is;


	
				composite_is_details =new Composite(composite_images, SWT.NONE);
				composite_is_details.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				create_is_detail_control = new CreateImageStreamsDetailControl();
				composite_is_details_child=create_is_detail_control.createBuildComposite(composite_is_details);
				composite_is_details.setLayout(new FillLayout(SWT.HORIZONTAL));
	
		
				composite_is_details_tag =new Composite(composite_images, SWT.NONE);
				composite_is_details_tag.setLayout(new FillLayout(SWT.HORIZONTAL));
				create_is_detail_tag_control = new CreateImageStreamsDetailTagControl();
				create_is_detail_tag_control.createBuildComposite(composite_is_details_tag);
					

		//Add Deployments
		TabItem tab_deployments_parent = new TabItem(tabFolder, SWT.NONE);
		tab_deployments_parent.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/deploy.png"));
		tab_deployments_parent.setText("Deployments");
			
			
			Composite composite_deployments_management =new Composite(tabFolder, SWT.NONE);
			tab_deployments_parent.setControl(composite_deployments_management);
			stackLayout_deployments_management = new StackLayout();
			composite_deployments_management.setLayout(stackLayout_deployments_management);
			
				composite_deployments = new Composite(composite_deployments_management, SWT.NONE);
				composite_deployments.setLayout(new FillLayout(SWT.HORIZONTAL));
				composite_deployments_control = new CreateDeploymentsControl();
				composite_deployments_control.setM_type("Deployments");
				composite_deployments_control.createBuildsOrDeploymentsControl(composite_deployments);
				// The deployments list starts on top; the item and detail composites below share
				// the same stack parent.
				stackLayout_deployments_management.topControl=composite_deployments;
			
				composite_deployments_item=new Composite(composite_deployments_management, SWT.NONE);
				composite_deployments_item.setLayout(new FillLayout(SWT.HORIZONTAL));
				
				composite_deployments_item_control=new CreateDeploymentItemControl();
				composite_deployments_item_control.createPartControl(composite_deployments_item);
			
				composite_deployments_item_detail=new Composite(composite_deployments_management, SWT.NONE);
				composite_deployments_item_detail.setLayout(new FillLayout(SWT.HORIZONTAL));
				
				composite_deployments_item_details_control=new CreateDeploymentItemDetailsControl();
				composite_deployments_item_details_control.createDeploymentItemComposite(composite_deployments_item_detail);
			
			
		TabItem tab_pods = new TabItem(tabFolder, SWT.NONE);
		tab_pods.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/pod.png"));
		tab_pods.setText("Pods");
		
			Composite composite_pod_parent =new Composite(tabFolder, SWT.NONE);
			tab_pods.setControl(composite_pod_parent);
			stackLayout_pod_parent = new StackLayout();
			composite_pod_parent.setLayout(stackLayout_pod_parent);
				
			composite_pods =new Composite(composite_pod_parent, SWT.NONE);
			composite_pods.setLayout(new FillLayout(SWT.HORIZONTAL));
			// The pods list is built and put on top; the detail composite below stays hidden until
			// selectPodItem switches to it.
			createPodControl=new CreatePodControl();
			createPodControl.createPartControl(composite_pods);
			stackLayout_pod_parent.topControl= composite_pods;
			
			composite_pod_detail =new Composite(composite_pod_parent, SWT.NONE);
			composite_pod_detail.setLayout(new FillLayout(SWT.HORIZONTAL));
			createPodItemDetailsControl = new CreatePodItemDetailsControl();
			// A PartInitException here is printed and construction goes on, so the Services and
			// Routes tabs are still built.
			try {
				createPodItemDetailsControl.createDeploymentItemComposite(composite_pod_detail);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			
		// The Builds stacks get their first topControl only here, and until then neither shows a
		// child. The outer stack shows composite_builds_parent and the inner one shows
		// composite_builds.
		sl_composite_builds_managements.topControl=composite_builds_parent;
		
		stackLayout_builds_parent.topControl = composite_builds;
		
		
		TabItem tab_services = new TabItem(tabFolder, SWT.NONE);
		tab_services.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/service.png"));
		tab_services.setText("Services");
		
		composite_service_parent =new Composite(tabFolder, SWT.NONE);
		tab_services.setControl(composite_service_parent);
		stackLayout_services = new StackLayout();
		composite_service_parent.setLayout(stackLayout_services);
		
		 composite_services = new Composite(composite_service_parent, SWT.NONE);
		 composite_services.setLayout(new FillLayout(SWT.HORIZONTAL));
		 createServicesControl = new CreateServicesControl();
		 createServicesControl.createPartControl(composite_services);
		 stackLayout_services.topControl= composite_services;
		 
		 
		 composite_service_detail = new Composite(composite_service_parent, SWT.NONE);
		 composite_service_detail.setLayout(new FillLayout(SWT.HORIZONTAL));
		 createServiceItemDetailsControl = new CreateServiceItemDetailsControl();
		 createServiceItemDetailsControl.createPartControl(composite_service_detail);
		 
		tbtmRoutes = new TabItem(tabFolder, SWT.NONE);
		tbtmRoutes.setImage(ResourceManager.getPluginImage("com.dallevel.mec.ui", "icons/route.png"));
		tbtmRoutes.setText("Routes");
			
		composite_routes_parent=new Composite(tabFolder, SWT.NONE);
		tbtmRoutes.setControl(composite_routes_parent);
		stackLayout_routes = new StackLayout();
		composite_routes_parent.setLayout(stackLayout_routes);
			
			 composite_routes=new Composite(composite_routes_parent,SWT.NONE);
			 composite_routes.setLayout(new FillLayout(SWT.HORIZONTAL));
			 
			createRouteControl = new CreateRouteControl();
			createRouteControl.createPartControl(composite_routes);
			stackLayout_routes.topControl= composite_routes;
			 
			 
			composite_route_details = new Composite(composite_routes_parent, SWT.NONE);
			composite_route_details.setLayout(new FillLayout(SWT.HORIZONTAL));
			createRouteItemDetailsControl = new CreateRouteItemDetailsControl();
			createRouteItemDetailsControl.createPartControl(composite_route_details);
			
	}


	@Override
	public void setFocus() {
		
	}
	
	
	private void createBuildItemByVersion(Composite composite) {
		detailBuildItemComposite= new CreateBuildsitemDetailControl();
		// Keeps both the detail control, which selectBuildLinkInBuilds uses later, and the
		// composite it returned.
		composite_build_version_child = detailBuildItemComposite.createDetailBuildItemComposite(composite);
	}
	
	public void startBuild(String build_name){
		//  oc start-build bc/<build_name>
			String oc_path = PathUtil.getOCHome();
			// The name gets the "bc/" prefix, so "myapp" becomes "bc/myapp"; the oc path is looked
			// up on every call rather than taken from OC_PATH.
			OCUtil.startBuild(oc_path,"bc/"+ build_name);
	}
	
	public void selectBuilds(){
		// Index 0 is the Builds tab, as in selectDeployments, so the builds show when the editor
		// was left on another tab.
		if(tabFolder.getSelectionIndex()!=0){
			tabFolder.setSelection(0);
		}
		createBuildsControl.initialize_builds("");
		// Both stacks are set and laid out from the inside out. composite_builds lays out its own
		// children, composite_builds_parent applies the inner stack, and its parent
		// composite_builds_managements applies the outer one.
		stackLayout_builds_parent.topControl=composite_builds;
		composite_builds.layout();
		
		sl_composite_builds_managements.topControl=composite_builds_parent;
		composite_builds_parent.layout();
		
		composite_builds_parent.getParent().layout();
   }

	public void selectNameInBuilds(String value) {
		
		// Only the inner stack changes here, so the outer stack must already show
		// composite_builds_parent for the build item to be seen.
		createBuildItemControl.initialize_buildItem(value);
		stackLayout_builds_parent.topControl=composite_builditem;
		
		
		// composite_builditem's parent is composite_builds_parent, whose layout applies
		// stackLayout_builds_parent.
		composite_builditem.getParent().layout();
		
	}
	
	
	public void selectBuildLinkInBuilds(String buildname,String value){
		// The "#" characters are stripped before the count is passed on, so "#12" becomes "12".
		detailBuildItemComposite.setCount(value.replace("#", ""));
		detailBuildItemComposite.initialize_Details(buildname,false);
		// Switching the outer stack hides the whole list and item pair behind the version detail;
		// selectBuilds switches back.
		sl_composite_builds_managements.topControl=composite_build_version;
		composite_builds_managements.layout();
		
	}
	
	public void  goToBuildItem(String name,String prePage){
		
		// Passes both builds stacks and their composites to the build item control; this class
		// sets no topControl here.
		createBuildItemControl.goToBuildItem(prePage,name,composite_builditem,stackLayout_builds_parent,sl_composite_builds_managements,composite_builds_managements,composite_builds_parent);

	}


	public void selectImageStreams() {
		// Unlike most select methods, this one sets no topControl and lays out nothing itself. It
		// only hands the Images stack and composite_is to the control.
		create_is_control.initailize(stackLayout_imageStreams,composite_is);
	}
	
	public void selectImageStreamsDetail(String name) {
		// A null, empty or whitespace-only name does nothing and leaves the Images tab as it is.
		if(!StringUtils.isBlank(name)){
		create_is_detail_control.initialize(name,stackLayout_imageStreams,composite_is_details);
		}
	}
	
	public void selectImageStreamsDetailTag(String name_total,String time,String lastDocker) {
		// All three values go to the tag control together with the Images stack and the tag
		// composite; nothing is checked here.
		create_is_detail_tag_control.initialize(name_total,time,lastDocker,stackLayout_imageStreams,composite_is_details_tag);
	}


	public void selectDeployments() {
		
		if(tabFolder.getSelectionIndex()!=1){
			tabFolder.setSelection(1);
		}
		
		composite_deployments_control.initailizeDeployments(-1);
		stackLayout_deployments_management.topControl=composite_deployments;
		
		// composite_deployments' parent holds the deployments stack, so laying it out shows the
		// new topControl.
		composite_deployments.getParent().layout();
		
		
	}

	public void selectDeploymentItem(String _selectName) {
		DeploymentModel selectModel=null;
		// On each selection, the current project name is read through OCUtil using OC_PATH, and
		// then the deployment is looked up by name in that project.
		String projectName = OCUtil.getCurrentProjectName(OC_PATH)	;
		selectModel=OC_Deployment_Util.getDeploymentByName(projectName,_selectName);
		
		composite_deployments_item_control.initialize_DeploymentItem(_selectName,selectModel);
		
		stackLayout_deployments_management.topControl= composite_deployments_item;
		composite_deployments_item.getParent().layout();
	}

	public void selectDeploymentItem_env(String name) {
		// Shows the same item composite as selectDeploymentItem but fetches no deployment model;
		// only the env selection is passed on.
		composite_deployments_item_control.select_Deploymentitem_env(name);

		stackLayout_deployments_management.topControl= composite_deployments_item;
		composite_deployments_item.getParent().layout();
	}


	public void selectDeploymentItemDetails(String _selectName) {
		composite_deployments_item_details_control.initailize(_selectName);
		stackLayout_deployments_management.topControl= composite_deployments_item_detail;
		composite_deployments_item_detail.getParent().layout();
	}


	public void selectPods() {
		createPodControl.initializePods(false);
		stackLayout_pod_parent.topControl=composite_pods;
		composite_pods.getParent().layout();
	}
	
	
	public void clearPods() {
		// Only clears through the pod control; which pod composite is visible does not change.
		createPodControl.clearPods();
	}

	public void selectPodItem(String _name) {
		createPodItemDetailsControl.initailize(_name);
		stackLayout_pod_parent.topControl=composite_pod_detail;
		// Lays out composite_pods' parent, which is also composite_pod_detail's parent, so the
		// detail view appears.
		composite_pods.getParent().layout();
	}


	public void selectServices() {
		createServicesControl.initailize();
		stackLayout_services.topControl=composite_services;
		composite_services.getParent().layout();
	}


	public void selectServiceItem(String _name) {
		createServiceItemDetailsControl.initialize(_name);
		stackLayout_services.topControl=composite_service_detail;
		composite_service_detail.getParent().layout();
	}




	public void selectRoutes() {
		createRouteControl.initializeRoutes(false);
		stackLayout_routes.topControl=composite_routes;
		// Routes lay out composite_routes_parent directly, the composite that owns
		// stackLayout_routes.
		composite_routes_parent.layout();
	}


	public void selectRouteItem(RouteModel model) {
		// The route arrives as a whole model rather than a name, so no lookup happens here.
		createRouteItemDetailsControl.initialize(model);
		stackLayout_routes.topControl=composite_route_details;
		composite_routes_parent.layout();
	}

	
	/**
	 * Of the part events, only partClosed does anything; this handler and the other handlers are
	 * empty.
	 */
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		// Only closing this editor clears the shared event and image stream lists; other parts
		// closing leave them to the open editor.
		if (partRef.getPart(false) != this)
			return;
		COREPlugin.getModel_event().clearEventList();
		COREPlugin.getModel_is().clearImageStreamListAndTags();
		
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		
	}
	
	public TabFolder getTabFolder() {
		return tabFolder;
	}

	public void setTabFolder(TabFolder tabFolder) {
		// Replacing the folder does not move the tabs built in createPartControl; selectBuilds and
		// selectDeployments then change the selection on the new folder.
		this.tabFolder = tabFolder;
	}

 }
