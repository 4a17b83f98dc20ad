/*
 * A wizard page with two text fields for an environment variable's name and value. The constructor
 * that takes a name and value fills the fields with them when they are not blank. Any change to
 * the name field marks the page complete, and createControl resizes the shell to 400x300 and
 * centers it. getName and getValue read the widgets directly, so they work only after
 * createControl has built them; the wizard's performFinish calls them and rejects a blank name.
 */
package com.dallevel.mec.ui.wizards;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

public class EnvironmentWizardPage extends WizardPage {
		private ISelection selection;
		
		private int width;
		private int height;
		private int itemRowHeight;
		private int rowWidth;
		private int maxResultsDisplayed;
		
		private Map<String, Composite> rows = new HashMap<String, Composite>();
		private HashMap<String, String> templateMap;
		
		private Text text_name;
		private Text text_value;
		
		private String name;
		private String value;
		
		public EnvironmentWizardPage(ISelection selection) {
			super("wizardPage");
			setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.dallevel.mec.ui", "icons/mec.png"));
			setTitle("Environment");
			setDescription("Please set environment variable.");
			this.selection = selection;
			// Finish stays disabled until the name field is first modified.
			setPageComplete(false);
		
		}
		
		public EnvironmentWizardPage(ISelection selection, String _name, String _value) {
			super("wizardPage");
			setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.dallevel.mec.ui", "icons/mec.png"));
			setTitle("Environment");
			setDescription("Please set environment variable.");
			this.selection = selection;
			name = _name;
			value = _value;
			setPageComplete(false);
		}
		
		/**
		 * @see IDialogPage#createControl(Composite)
		 */
		public void createControl(Composite parent) {
			Composite container = new Composite(parent, SWT.NO_REDRAW_RESIZE);
			setControl(container);
			container.setLayout(new GridLayout(2, false));
			
			Label lblOpenshiftProject = new Label(container, SWT.NONE);
			lblOpenshiftProject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblOpenshiftProject.setText("*Environment Name:");
			
			text_name = new Text(container, SWT.BORDER);
			text_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			text_name.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					// Any change marks the page complete, including clearing the field; a blank
					// name is caught later, when the wizard finishes.
					setPageComplete(true);
				}
			});	
			
			Label lblValue = new Label(container, SWT.NONE);
			lblValue.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblValue.setText("Value: ");
					
			text_value = new Text(container, SWT.BORDER);
			text_value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			
			getShell().getSize();
			// Centering must come after this resize because initializeBounds reads the shell's
			// current bounds.
			getShell().setSize(400, 300);
			initializeBounds();
			
			// The modify listener is attached above, so setting a non-blank initial name here also
			// fires it and marks the page complete.
			if (!StringUtils.isBlank(name)) { 
				text_name.setText(name);
			}
			
			if (!StringUtils.isBlank(value)) {
				text_value.setText(value);
			}
		}
		
		protected void initializeBounds() {
		    Shell shell = getShell();
		    Monitor primary = shell.getMonitor();
		    Rectangle bounds = primary.getBounds();
		    Rectangle rect = shell.getBounds();
		    
		    // Adding the monitor's own x keeps the shell on that monitor when it is offset. For
		    // example, a monitor at x=0 with width 1920 and a 400-wide shell gives x = 0 + (1920 -
		    // 400) / 2 = 760.
		    int x = bounds.x + (bounds.width - rect.width) / 2;
		    int y = bounds.y + (bounds.height - rect.height) / 2;
		    
		    shell.setLocation(x, y);
		}
		
		public String getName() {
			// text_name is null until createControl runs.
			return text_name.getText();
		}
		
		public String getValue() {
			return text_value.getText();
		}

}
