/*
 * Small replacement written for this project, standing in for the outside API
 * org.eclipse.tm.terminal.view.ui.view.TerminalsView (TM Terminal), registered in plugin.xml as
 * view org.eclipse.tm.terminal.view.ui.TerminalsView. It holds only what the project uses: a
 * tab folder, reachable with its TabFolderManager through getAdapter.
 */
package org.eclipse.tm.terminal.view.ui.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.tm.terminal.view.ui.tabs.TabFolderManager;
import org.eclipse.ui.part.ViewPart;

/**
 * The Terminals view: one tab per local shell.
 */
public class TerminalsView extends ViewPart {

	public static final String ID = "org.eclipse.tm.terminal.view.ui.TerminalsView"; //$NON-NLS-1$

	private CTabFolder tabFolder;
	private TabFolderManager tabFolderManager;

	@Override
	public void createPartControl(Composite parent) {
		tabFolder = new CTabFolder(parent, SWT.BORDER);
		tabFolderManager = new TabFolderManager(tabFolder);
	}

	@Override
	public void setFocus() {
		if (tabFolder != null && !tabFolder.isDisposed())
			tabFolder.setFocus();
	}

	/**
	 * Answers TabFolderManager.class with the view's tab folder manager and CTabFolder.class
	 * with its tab folder.
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == TabFolderManager.class)
			return adapter.cast(tabFolderManager);
		if (adapter == CTabFolder.class)
			return adapter.cast(tabFolder);
		return super.getAdapter(adapter);
	}
}
