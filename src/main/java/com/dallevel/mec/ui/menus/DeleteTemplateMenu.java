/*
 * Adds a single check-style menu item for template management. Selecting it shows a wait cursor on
 * the active shell, opens a template settings dialog, and then restores the arrow cursor.
 */
package com.dallevel.mec.ui.menus;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.dialog.TemplateSettingDialog;
import com.dallevel.mec.ui.util.EditorUtil;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;

/**
 * <pre>
 * Menubar Contribution .
 * </pre>
 */
public class DeleteTemplateMenu extends ContributionItem {
	public DeleteTemplateMenu() {

	}

	
	public DeleteTemplateMenu(String id) {
		super(id);
	}

	/**
	 * MenuBar Contribute
	 * @param menu
	 * @param index
	 */
	public void fill(Menu menu, int index) {
		// The item is inserted at the position the menu supplies. SWT.CHECK makes it a check item,
		// so its checked state flips on every selection.
		MenuItem item = new MenuItem(menu, SWT.CHECK, index);
		item.setText("Managing templates");
		item.setImage(COREPlugin.getImage("managetemplate"));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				EditorUtil.changeCursorWait(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				TemplateSettingDialog dlg = new TemplateSettingDialog(
						PlatformUI.getWorkbench().getDisplay().getActiveShell());
				dlg.open();
				// The active shell is looked up again after open returns, so the cursor is reset
				// on whichever shell is active at that moment.
				EditorUtil.changeCursorArrow(PlatformUI.getWorkbench().getDisplay().getActiveShell());
			}
		});
	}

}
