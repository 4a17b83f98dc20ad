/*
 * A selection listener whose two callbacks have empty bodies, so any selection or default
 * selection it receives has no effect.
 */
package com.dallevel.mec.ui.editors.listener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeploymentSelectionListener implements SelectionListener {

	@Override
	public void widgetSelected(SelectionEvent e) {
		
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
}
