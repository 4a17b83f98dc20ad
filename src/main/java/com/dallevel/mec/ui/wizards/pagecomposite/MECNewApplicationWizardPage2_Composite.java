/*
 * Builds the second page of the new-application flow: an application name, Git URL, reference and
 * context directory, three build-trigger check boxes, and a table of environment variables. It is
 * not a WizardPage itself: createControl builds the widgets into a given parent and returns the
 * container, and the caller supplies the page. initializeTemplateList and initializeTable prefill
 * the Git fields, from a template object or from the row selected on the first page. The
 * environment table mirrors the map held in OCUtil: Add and Edit open EnvironmentWizard and then
 * rebuild the table from OCUtil.getAppEnv, while Remove and RemoveAll change both the table and
 * the map. The getters expose widget values, so they are valid only after createControl.
 */
package com.dallevel.mec.ui.wizards.pagecomposite;

import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.wizards.EnvironmentWizard;
import com.dallevel.mec.ui.wizards.MECNewApplicationWizardPage;
import com.dallevel.mec.ui.wizards.NewApplicationTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class MECNewApplicationWizardPage2_Composite {

	private ISelection selection;
	private int width;
	private int height;
	private int itemRowHeight;
	private int rowWidth;
	private int maxResultsDisplayed;
	private Map<String, Composite> rows = new HashMap<String, Composite>();
	private HashMap<String, String> templateMap;
	private HashMap<String, String> quickTemplateMap;

	private Text text_name;
	private Text text_url;
	private Text text_reference;
	private Text text_directory;
	private Table table;
	
	private String gitRepo;
	private String projectName;
	
	private String envName;
	private String envValue;
	
	private Button btnAdd;
	private Button btnEdit;
	private Button btnRemove;
	private Button btnRemoveall;
	
	/**
	 * Keys that fix which action each EnvSelection performs; the switch matches them as strings.
	 */
	private final String ADD = "add";
	private final String EDIT = "edit";
	private final String REMOVE = "remove";
	private final String REMOVEALL = "removeall";
	private Composite container;
	private Button btnWebhook;
	private Button btnImage;
	private Button btnConfiguration;
	
	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public Composite createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		

		// Two columns: the name label and field share a row, and the separators and group
		// composites span both columns.
		container.setLayout(new GridLayout(2, false));
		
		Label lblOpenshiftProject = new Label(container, SWT.NONE);
		lblOpenshiftProject.setText("*Name:");
		
	

		text_name = new Text(container, SWT.BORDER);
		text_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		Composite composite_git = new Composite(container, SWT.NONE);
		composite_git.setLayout(new GridLayout(2, false));
		GridData gd_composite_git = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_composite_git.heightHint = 84;
		composite_git.setLayoutData(gd_composite_git);
		
		Label lblGitRepositoryUrl = new Label(composite_git, SWT.NONE);
		lblGitRepositoryUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblGitRepositoryUrl.setText("Git Repository URL:");
		
		text_url = new Text(composite_git, SWT.BORDER);
		text_url.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblGitReference = new Label(composite_git, SWT.NONE);
		lblGitReference.setToolTipText("Optional branch, tag, or commit.");
		lblGitReference.setText("Git Reference:");
		
		text_reference = new Text(composite_git, SWT.BORDER);
		text_reference.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblContextDirectory = new Label(composite_git, SWT.NONE);
		lblContextDirectory.setToolTipText("Optional subdirectory for the application source code, used as the context directory for the build.");
		lblContextDirectory.setText("Context Directory:");
		
		text_directory = new Text(composite_git, SWT.BORDER);
		text_directory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label label_2 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		Composite composite__build = new Composite(container, SWT.NONE);
		composite__build.setLayout(new GridLayout(1, false));
		GridData gd_composite__build = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_composite__build.heightHint = 93;
		composite__build.setLayoutData(gd_composite__build);
		
		Label lblBuildTriggers = new Label(composite__build, SWT.NONE);
		lblBuildTriggers.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1));
		lblBuildTriggers.setText("Build Triggers:");
		
		btnWebhook = new Button(composite__build, SWT.CHECK);
		btnWebhook.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		btnWebhook.setText("Configure a webhook build trigger");
		
		btnImage = new Button(composite__build, SWT.CHECK);
		btnImage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		btnImage.setText("Automatically build a new image when the builder image changes");
		
		btnConfiguration = new Button(composite__build, SWT.CHECK);
		btnConfiguration.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		btnConfiguration.setText("Automatically build a new image when the build configuration changes");
		
		Label label_3 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		
		Label lblBuildEnvironmentVariablesbuild = new Label(composite, SWT.NONE);
		lblBuildEnvironmentVariablesbuild.setText("Build environment variables(Build and Runtime):");
		
		new Label(composite, SWT.NONE);
		
		TableViewer tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// The table takes one column and five rows, so the four buttons and the trailing empty
		// label stack in the second column beside it.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 5));
		
		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnName = tableViewerColumn.getColumn();
		tblclmnName.setWidth(100);
		tblclmnName.setText("Name");
		
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnValue = tableViewerColumn_1.getColumn();
		tblclmnValue.setWidth(100);
		tblclmnValue.setText("Value");
		
		
		btnAdd = new Button(composite, SWT.NONE);
		btnAdd.addSelectionListener(new EnvSelection(ADD));
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAdd.setText("Add...");
		
		btnEdit = new Button(composite, SWT.NONE);
		btnEdit.addSelectionListener(new EnvSelection(EDIT));
		btnEdit.setTouchEnabled(true);
		btnEdit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnEdit.setText("Edit...");
		
		
		btnRemove = new Button(composite, SWT.NONE);
		btnRemove.addSelectionListener(new EnvSelection(REMOVE));
		btnRemove.setTouchEnabled(true);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		btnRemove.setText("Remove");
		
		btnRemoveall = new Button(composite, SWT.NONE);
		btnRemoveall.setTouchEnabled(true);
		btnRemoveall.setText("RemoveAll");
		btnRemoveall.addSelectionListener(new EnvSelection(REMOVEALL));

		
		
		
		// Fills the fifth row of the button column next to the table.
		new Label(composite, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		return container;

	}

	/**
	 * The context directory and reference come out the same for every template, "/" and "master",
	 * and only the repository URL comes from the template.
	 */
	public void initializeTemplateList(NewApplicationTemplate template) {

		template.getSampleref();
		String repo = template.getSamplerepo();
		String context = template.getSampleContextDir();
		
		System.out.println("repo : " +repo);
		System.out.println("context : " +context);
		
		// The context directory is always reset to the repository root.
		context = "/";
		
		text_reference.setText("master");

		// A blank repository leaves whatever URL the field already held.
		if (!StringUtils.isBlank(repo))
			text_url.setText(repo);
		if (!StringUtils.isBlank(context))
			text_directory.setText(context);
		// Re-lays out the container so the new field contents are measured and shown.
		container.layout();
	}
	/**
	 * Reads the values stored on the selected row of the first page's table under "sampleRepo" and
	 * related keys. A row must be selected: with none, getSelectionIndex is -1, and SWT's getItem
	 * rejects that index with an IllegalArgumentException.
	 */
	public void initializeTable(MECNewApplicationWizardPage page1) {
		Table templateTable = page1.getTable();
		TableItem item = templateTable.getItem(templateTable.getSelectionIndex());
		
		String data = (String)item.getData("sampleRef");
		String repo = (String)item.getData("sampleRepo");
		String context = (String)item.getData("sampleContextDir");
		System.out.println("repo : " +repo);
		
		// The context directory is always reset to the repository root.
		context = "/";
		
		text_reference.setText("master");

		// As in initializeTemplateList, a blank repository keeps the current URL.
		if (!StringUtils.isBlank(repo))
			text_url.setText(repo);
		if (!StringUtils.isBlank(context))
			text_directory.setText(context);
		container.layout();
	}
	public String getAppName() {
		return text_name.getText();
	}
	public String getRepo() {
		return text_url.getText();
	}
	public String getRef() {
		return text_reference.getText();
	}
	public String getContextDir() {
		return text_directory.getText();
	}
	public void setEnvName(String envName) {
		this.envName = envName;
	}
	public void setEnvValue(String envValue) {
		this.envValue = envValue;
	}
	
	/**
	 * One listener class serves all four environment buttons; the key given at construction picks
	 * the branch in widgetSelected.
	 */
	class EnvSelection extends SelectionAdapter {
		private String key;
		public EnvSelection(String key){
			this.key = key;
		}
		@Override
		public void widgetSelected(SelectionEvent e) {
			
			switch(key) {
				case ADD :
					WizardDialog envDlg = new WizardDialog(btnAdd.getShell(),
							new EnvironmentWizard());
					envDlg.open();
					
					// After the dialog closes, the table is rebuilt from OCUtil's map, so whatever
					// the dialog stored appears. Row order follows the map's key-set order, not
					// the order of adding.
					HashMap<String, String> env = OCUtil.getAppEnv();
					Set<String> keys = env.keySet();
					
					table.removeAll();
					for(String name : keys) {

						TableItem tableItem = new TableItem(table, SWT.NONE);
						tableItem.setText(new String[] { name, env.get(name)});
					}
					// The other buttons are enabled only when the map held at least one entry.
					if(table.getItemCount()>0) {
						btnEdit.setEnabled(true);
						btnRemove.setEnabled(true);		
						btnRemoveall.setEnabled(true);
					}
					break;
				case EDIT : 
					// With no row selected, Edit does nothing. The table is refilled from the stored
					// map after the edit dialog closes.
					if(table.getSelectionIndex()>-1) {
						TableItem editItem = table.getItem(table.getSelectionIndex());
						String name = editItem.getText(0);
						String value = editItem.getText(1);
						WizardDialog dialog = new WizardDialog(btnAdd.getShell(),
								new EnvironmentWizard(name, value));
						dialog.open();
						table.removeAll();
						for (String key : OCUtil.getAppEnv().keySet())
							new TableItem(table, SWT.NONE).setText(new String[] { key, OCUtil.getAppEnv().get(key) });
					}
					break;
				case REMOVE :
					// With no row selected, Remove does nothing.
					if(table.getSelectionIndex()<=-1) {
						break;
					}
					TableItem editItem = table.getItem(table.getSelectionIndex());
					String name = editItem.getText(0);
					// Removes the entry from OCUtil's map by its name first, then the matching
					// row, so the table and the map stay aligned.
					OCUtil.removeEnvBykey(name);
					table.remove(table.getSelectionIndex());
					
					// Removing the last row disables Edit, Remove and RemoveAll.
					if(table.getItemCount()==0) {
						btnEdit.setEnabled(false);
						btnRemove.setEnabled(false);		
						btnRemoveall.setEnabled(false);
					}
					break;
				case REMOVEALL :
					
					// Clears both the table and OCUtil's map.
					table.removeAll();
					OCUtil.clearAppEnv();
					
					// The count is always zero right after removeAll, so this branch always
					// disables the three buttons.
					if(table.getItemCount()==0) {
						btnEdit.setEnabled(false);
						btnRemove.setEnabled(false);		
						btnRemoveall.setEnabled(false);
					}
					break;
			}
		}
	}
	/**
	 * These return the widgets themselves, so callers can both read and change the fields.
	 */
	public Text getText_name() {
		return text_name;
	}
	public Text getText_url() {
		return text_url;
	}
	public Text getText_reference() {
		return text_reference;
	}
	public Text getText_directory() {
		return text_directory;
	}
	/**
	 * These return the current checked state of each build-trigger check box.
	 */
	public boolean getConfig() {
		return btnConfiguration.getSelection();
	}
	public boolean getWebhhok() {
		return btnWebhook.getSelection();
	}
	public boolean getImage() {
		return btnImage.getSelection();
	}
	
	
}
