/*
 * Reacts to tab selections: when the selected tab's label is exactly "Images", the active editor
 * is asked to select its image streams; any other label, "Builds" included, does nothing.
 */
package com.dallevel.mec.ui.editors.listener;

import com.dallevel.mec.ui.editors.ApplicationEditor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

public class BuildsSelectionListener implements SelectionListener {

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The active editor is cast without a check, so it must be an ApplicationEditor here, or
		// this throws ClassCastException.
		ApplicationEditor appEditor = (ApplicationEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		TabItem titem = (TabItem)e.item;
		String name = titem.getText();
		if(name.equals("Images")) {
			appEditor.selectImageStreams();
			
		} else if(name.equals("Builds")) {
			
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
}
