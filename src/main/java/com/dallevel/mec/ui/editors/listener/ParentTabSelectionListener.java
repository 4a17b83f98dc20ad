package com.dallevel.mec.ui.editors.listener;

import com.dallevel.mec.ui.util.EditorUtil;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TabItem;

/**
 * Forwards the selected tab's label text to EditorUtil, which picks the matching item. A folder
 * queues a selection of its first tab when that tab is made; it is passed over when another tab
 * was selected before it came, as Deploy does in a newly opened editor.
 */
public class ParentTabSelectionListener implements SelectionListener {

	@Override
	public void widgetSelected(SelectionEvent e) {
		TabItem titem = (TabItem)e.item;
		if (titem.getParent().getSelectionIndex() != titem.getParent().indexOf(titem))
			return;
		String name = titem.getText();
		EditorUtil.selectTabItem(name);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
}
