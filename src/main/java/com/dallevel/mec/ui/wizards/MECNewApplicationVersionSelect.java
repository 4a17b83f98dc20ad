/*
 * A wizard page that offers the templates collected by the previous page in a read-only combo and
 * shows the chosen one's description below it. initial must run after createControl: it takes the
 * previous page's template list, fills the combo on the UI thread, stores each description as
 * combo data under the template's name and preselects the first entry. Choosing an entry shows its
 * description and completes the page. When the next page is MECNewApplicationWizardPage2,
 * canFlipToNextPage records the chosen template in finalselectedtemplate and calls that page's
 * setTemplateData.
 */
package com.dallevel.mec.ui.wizards;

import java.util.ArrayList;

import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MECNewApplicationVersionSelect extends WizardPage {
	private ISelection selection;
	private Label lblTemplateName;
	private Combo cmb;

	private TextViewer textViewer;
	private StyledText text_detail;

	private ArrayList<NewApplicationTemplate> templatelist;

	public String templatename;
	/**
	 * Set by canFlipToNextPage from the entry whose name matches the combo text.
	 */
	public NewApplicationTemplate finalselectedtemplate;

	public NewApplicationTemplate getFinalselectedtemplate() {
		return finalselectedtemplate;
	}

	public void setFinalselectedtemplate(NewApplicationTemplate finalselectedtemplate) {
		this.finalselectedtemplate = finalselectedtemplate;
	}

	protected MECNewApplicationVersionSelect(String pageName) {
		super(pageName);
	}

	public MECNewApplicationVersionSelect(ISelection selection) {
		super("wizardPage");
		
		setTitle("Create Application");
		setDescription("Please select a version");
		this.selection = selection;
		setPageComplete(false);

	}

	public void initial() {
		// template list contain template's name and description

		MECNewApplicationWizardPage page1 = (MECNewApplicationWizardPage) this.getPreviousPage();
		templatelist = new ArrayList<NewApplicationTemplate>();
		// The empty list created above is replaced at once by the previous page's list.
		templatelist = page1.getSendtemplates();

		System.out.println("size : " + templatelist.size());

		// syncExec runs the block on the display's UI thread and returns only when it has
		// finished.
		cmb.getDisplay().syncExec(() -> {
			// Clearing first means a repeat call does not add the same names twice.
			cmb.removeAll();
			if (templatelist.size() > 0) {
				for (int i = 0; i < templatelist.size(); i++) {
					System.out.println("templates : " + templatelist.get(i).getName());
					cmb.add(templatelist.get(i).getName());
					// Each template's description is kept under its own name.
					cmb.setData(templatelist.get(i).getName(), templatelist.get(i).getDescription());
				}
				// select does not send a selection event, so the page stays incomplete until the
				// user picks an entry, even though the first description is shown.
				cmb.select(0);
				text_detail.setText(templatelist.get(0).getDescription());
			}
		});

	}

	/**
	 * Adds names only, without clearing the combo or attaching descriptions; templatelist must
	 * already be set by initial.
	 */
	public void test_initial() {
		// only name of template

		cmb.getDisplay().syncExec(() -> {
			if (templatelist.size() > 0) {
				for (int i = 0; i < templatelist.size(); i++) {
					System.out.println("templates : " + templatelist.get(i).getName());
					cmb.add(templatelist.get(i).getName());
				}
			}
		});

	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		Label lblDes = new Label(container, SWT.NONE);
		lblDes.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDes.setText("Template Version");

		lblTemplateName = new Label(container, SWT.NONE);
		lblTemplateName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblTemplateName.setText("Version");

		cmb = new Combo(container, SWT.READ_ONLY);
		cmb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 2));

		cmb.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println(cmb.getText());
				System.out.println(cmb.getData("description"));

				// The description is looked up under the selected name, as initial stored it.
				text_detail.setText(cmb.getData(cmb.getText()).toString());

				setPageComplete(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				System.out.println(cmb.getText());
				System.out.println(cmb.getData("description"));
			}
		});

		textViewer = new TextViewer(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.TRANSPARENT);
		text_detail = textViewer.getTextWidget();
		GridData gd_text_details = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		// Fixes the description area's preferred height at 220 pixels while it still fills the
		// remaining space.
		gd_text_details.heightHint = 220;
		text_detail.setLayoutData(gd_text_details);

	}

	@Override
	public boolean canFlipToNextPage() {
		// Flipping is allowed only toward MECNewApplicationWizardPage2, and in that case this
		// method always returns true.
		if (getNextPage() instanceof MECNewApplicationWizardPage2) {
			if (cmb.getText() != "") {
				// A new empty template is kept if no name matches the combo text; if several names
				// match, the last one wins.
				finalselectedtemplate = new NewApplicationTemplate();

				for (int i = 0; i < templatelist.size(); i++) {
					if (templatelist.get(i).getName().equals(cmb.getText())) {
						// 選択されたtemplateをPage2へ
						finalselectedtemplate = templatelist.get(i);
						System.out.println("[MECNewApplicationVersionSelect] selected name : "
								+ finalselectedtemplate.getName());
						System.out.println("[MECNewApplicationVersionSelect] selected type : "
								+ finalselectedtemplate.getType());
						System.out.println("[MECNewApplicationVersionSelect] selected description : "
								+ finalselectedtemplate.getDescription());
					}
				}

				MECNewApplicationWizardPage2 page2 = (MECNewApplicationWizardPage2) getNextPage();

				try {

					// Exceptions from setTemplateData are printed and flipping is still allowed.
					// The wizard calls canFlipToNextPage again each time it updates its buttons,
					// so this lookup and call repeat.
					page2.setTemplateData();

					return true;

				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
