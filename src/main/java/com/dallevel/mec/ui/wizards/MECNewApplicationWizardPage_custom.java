/*
 * Builds a wizard page with one row of three cells: a right-aligned label, a group of two radio
 * buttons laid out side by side, and a label that starts empty. When the "Custom" radio button
 * becomes selected, its listener writes "Select : Custom" into the empty label and resizes it to
 * fit.
 */
package com.dallevel.mec.ui.wizards;

import org.eclipse.draw2d.StackLayout;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class MECNewApplicationWizardPage_custom extends WizardPage {

    /**
     * Keeps the selection passed in by the constructor.
     */
    private ISelection selection;
    private String projectName;
    private StackLayout stack_page;

    protected MECNewApplicationWizardPage_custom(ISelection selection) {
        super("wizardPage");        
        setTitle("CustomWizard");
        setDescription("Custom Wizard");
        this.selection = selection;

        // Prints a line to standard output each time the page is constructed.
        System.out.println("CustomWizardGenerate");
    }
    
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);        
        // Three unequal columns, so the label, the group and the result label fill one row in that
        // order.
        container.setLayout(new GridLayout(3, false));
        
        Label lbl_custom_template = new Label(container, SWT.NONE);
        // Right-aligned and vertically centered, without taking extra space, so the text sits
        // against the radio group.
        lbl_custom_template.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1,
			1));
        lbl_custom_template.setText("Custom\ufffd\uc45d\u6fe1\ufffd \ufffd\uae6e\ufffd\uaf66\ufffd\ube37\u5bc3\uaecb\uc524\uf9de\ufffd, template\ufffd\uc4e3 \ufffd\uad97\ufffd\uc29c\ufffd\ube37 \u5bc3\uaecb\uc524\uf9de\ufffd \ufffd\uaf51\ufffd\uae6e\ufffd\ube2f\ufffd\uaf6d\ufffd\uc282.");
        
        Group custom_template_group = new Group(container, SWT.NONE);
        custom_template_group.setLayout(new RowLayout(SWT.HORIZONTAL));
        
        // Radio buttons that share a parent deselect each other, so only one of Custom and
        // Openshift can be selected at a time.
        Button custom_template = new Button(custom_template_group, SWT.RADIO);
        custom_template.setText("Custom");
        
        Button openshift_template = new Button(custom_template_group, SWT.RADIO);
        openshift_template.setText("Openshift");
        
        Label lbl_result = new Label(container, SWT.NONE);
        // The label starts empty, so its first layout gives it almost no width; the listener packs
        // it once it has text.
        lbl_result.setText("");
        
        custom_template.addSelectionListener(new SelectionAdapter() {
			// SWT also sends this event to a radio button that is being deselected, for example
			// when Openshift is clicked.
			public void widgetSelected(SelectionEvent e) {
				Button source = (Button) e.getSource();
				// The check keeps the text from changing when Custom loses its selection.
				if(source.getSelection())
				{
					lbl_result.setText("Select : "+source.getText());
					// Resizes the label to fit "Select : Custom", which is wider than the size
					// computed from the empty text.
					lbl_result.pack();
				}
			};
		});

    }
    
 
}
