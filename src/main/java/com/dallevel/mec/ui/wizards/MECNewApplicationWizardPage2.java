/*
 * Builds the configuration page that follows version selection: a StackLayout switches between a
 * quickstart parameter panel and a source-repository panel, each provided by a separate composite
 * class. setTemplateData reads the template chosen on the previous page and brings the matching
 * panel to the top. For quickstarts it first makes the project chosen on the first page the
 * current one. printErrorMessage checks the name and repository fields, and the getters pass the
 * entered values on to the wizard.
 */
package com.dallevel.mec.ui.wizards;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.wizards.pagecomposite.MECNewApplicationWizardPage2_Composite;
import com.dallevel.mec.ui.wizards.pagecomposite.MECNewApplicationWizardPage2_quickstartComposite;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.json.JSONArray;
import org.json.JSONObject;

public class MECNewApplicationWizardPage2 extends WizardPage {
	private ISelection selection;
	private String projectName;
	private StackLayout stack_page;

	/**
	 * Set from the version-select page each time setTemplateData runs, including when the value is
	 * null.
	 */
	public NewApplicationTemplate finaltemplate;

	public NewApplicationTemplate getFinaltemplate() {
		return finaltemplate;
	}

	public void setFinaltemplate(NewApplicationTemplate finaltemplate) {
		this.finaltemplate = finaltemplate;
	}

	/**
	 * Constructor for MECNewApplicationWizardPage2.
	 *
	 * @param selection
	 */
	public MECNewApplicationWizardPage2(ISelection selection) {
		super("wizardPage");
		setMessage("Please set configuration variables.");
		setTitle("Configuration");
		setDescription("");
		this.selection = selection;
	}

	MECNewApplicationWizardPage2_Composite page2_Composite = null;
	MECNewApplicationWizardPage2_quickstartComposite page2_quickstartComposite = null;
	private Composite composite_quickstart;
	private Composite composite_template_child;
	private Composite composite_template;

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Only the StackLayout's topControl is shown; the other panel stays created but hidden, so
		// switching does not lose its widgets.
		stack_page = new StackLayout();
		container.setLayout(stack_page);
		composite_quickstart = new Composite(container, SWT.NONE);
		composite_quickstart.setLayout(new FillLayout(SWT.HORIZONTAL));

		composite_template = new Composite(container, SWT.NONE);
		page2_Composite = new MECNewApplicationWizardPage2_Composite();

		composite_template_child = page2_Composite.createControl(composite_template);

		page2_quickstartComposite = new MECNewApplicationWizardPage2_quickstartComposite();
		page2_quickstartComposite.createControl(composite_quickstart);
		// The source-repository panel is on top until setTemplateData chooses one.
		stack_page.topControl = composite_template;
		composite_template.setLayout(new FillLayout(SWT.HORIZONTAL));

	}

	public void setTemplateData()
	{
		// Requires the previous page to be a MECNewApplicationVersionSelect, whose own previous
		// page must be the first page; otherwise the casts throw ClassCastException.
		MECNewApplicationVersionSelect select = (MECNewApplicationVersionSelect)getPreviousPage();
		NewApplicationTemplate template = select.getFinalselectedtemplate();
		finaltemplate = select.getFinalselectedtemplate();
		// With no selected template, neither panel is filled and the current top panel stays.
		if(template != null) {
			String type = template.getType();
			if(type.equals("QUICKSTART")) {
				System.out.println("QuickStart");
				stack_page.topControl = composite_quickstart;
				JSONArray parameters = template.getParameters();
				JSONObject labels = template.getLabels();
				// The secrets are listed and created in the current project: make it the chosen one.
				OCUtil.selectProject(PathUtil.getOCHome(), ((MECNewApplicationWizardPage) select.getPreviousPage()).getProjectName());
				page2_quickstartComposite.initalizeTable(parameters, labels);
				// Lays out the parent again so that the change of topControl takes effect.
				composite_quickstart.getParent().layout();
			} else {
				System.out.println("not QuickStart");
				stack_page.topControl = composite_template;
				page2_Composite.initializeTemplateList(template);
				composite_template.getParent().layout();
			}
		}
	}
	/**
	 * Reads type, parameters and labels from the data of the selected row in the first page's
	 * table. It needs a selected row, because Table.getItem rejects the index -1.
	 */
	public void setData() {
		MECNewApplicationWizardPage page1 = (MECNewApplicationWizardPage)getPreviousPage();
		Table table = page1.getTable();
		TableItem templateItem = table.getItem(table.getSelectionIndex());
		String type = (String)templateItem.getData("type");
		if(type.equals("QUICKSTART")) {
			stack_page.topControl = composite_quickstart;
			JSONArray parameters = (JSONArray)templateItem.getData("parameters");
			JSONObject labels = (JSONObject)templateItem.getData("labels");
			page2_quickstartComposite.initalizeTable(parameters, labels);
			composite_quickstart.getParent().layout();
			System.out.println("QuickStart");

		} else {
			stack_page.topControl = composite_template;
			page2_Composite.initializeTable(page1);
			composite_template.getParent().layout();

		}

	}

	/**
	 * Returns true when a problem was found and shown, and false when the checks pass. Each
	 * failing branch also sets the shell cursor back to the arrow.
	 */
	public boolean printErrorMessage() {

		boolean isOk = false;
		String appName = page2_Composite.getText_name().getText();

		if (appName == null || appName.equals("")) {
			setErrorMessage("Please input applicaiton name.");

			this.getShell().setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_ARROW));
			isOk = true;
		} else if(StringUtils.isBlank(page2_Composite.getText_url().getText())) {
			setErrorMessage("Please input git repository.");
			this.getShell().setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_ARROW));
			isOk = true;
		} else {
			// Only the first character is tested for upper case. For example, "MyApp" is rejected,
			// while "myApp" passes.
			char appChar = appName.charAt(0);
			if(Character.isUpperCase(appChar)) {
				setErrorMessage("invalid name : " + appName + ".  Must be an a lower case alphanumeric (a-z, and 0-9).");
				this.getShell().setCursor(new Cursor(getShell().getDisplay(), SWT.CURSOR_ARROW));
				isOk = true;
			}
		}
		return isOk;
	}
	public void updateStatus(String message) {
		setErrorMessage(message);
		// A null message clears the error and marks the page complete; any other message marks it
		// incomplete.
		setPageComplete(message == null);
	}
	public String getSecret() {
		// Delegates to the quickstart panel.
		return page2_quickstartComposite.getSecret();
	}
	public String getAppName() {
		// The remaining getters read fields of the source-repository panel, whatever panel is
		// currently on top.
		return page2_Composite.getText_name().getText();
	}
	public String getRepo() {
		return page2_Composite.getText_url().getText();
	}

	public String getRef() {
		return page2_Composite.getText_reference().getText();
	}

	public String getContextDir() {
		return page2_Composite.getText_directory().getText();
	}
	public MECNewApplicationWizardPage2_quickstartComposite getPage2_quickstartComposite() {
		return page2_quickstartComposite;
	}
	public boolean getConfig() {
		return page2_Composite.getConfig();
	}
	public boolean getWebhook() {
		return page2_Composite.getWebhhok();
	}
	public boolean getBuildImage() {
		return page2_Composite.getImage();
	}
}
