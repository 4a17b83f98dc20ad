/*
 * Builds the initial window layout for the MEC perspective: a left column split into two stacked
 * folders beside the editor area, and a tabbed folder under the editor. createInitialLayout also
 * makes this perspective the workbench default and turns off the help button on tray dialogs.
 */
package com.dallevel.mec.ui.perspective;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Main MEC Perspective.
 *
 */
public class MECPerspective implements IPerspectiveFactory {

	public static final String ID = "com.dallevel.mec.ui.perspective.MECPerspective";

	private final String ID_TOP_LEFT = "topLeft";
	private final String ID_TOP_LEFT_CENTER = "topLeftCenter";
	private final String ID_TOP_LEFT_BOTTOM = "topLeftBottom";
	private final String ID_BOTTOM = "bottom";
	
	/**
	 * The Constructor
	 */
	public MECPerspective() {
		
		super();
		
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		// Runs every time this layout is built, so opening the perspective makes it the default.
		workbench.getPerspectiveRegistry().setDefaultPerspective(ID);
		
		String editorArea = layout.getEditorArea();
		
		// The ratio goes to the left or top part, so this folder takes 20% of the editor area's
		// width.
		IFolderLayout topLeft = layout.createFolder(
				ID_TOP_LEFT, //$NON-NLS-1$
				IPageLayout.LEFT,
				0.20f,
				editorArea);
		
		// Refers to the top-left folder by its id, so it must be created after it; the ratio
		// splits that column in half.
		IFolderLayout topleft_bottom = layout.createFolder(
				ID_TOP_LEFT_BOTTOM, //$NON-NLS-1$
				IPageLayout.BOTTOM,
				0.50f,
				ID_TOP_LEFT);
		
		// The editor keeps 65% of its height and this folder gets the remaining 35%.
		IFolderLayout bottom = layout.createFolder(
				ID_BOTTOM, //$NON-NLS-1$
				IPageLayout.BOTTOM,
				0.65f,
				editorArea);
		

		topLeft.addView("org.eclipse.ui.navigator.ProjectExplorer");
		
		topleft_bottom.addView("com.dallevel.mec.ui.view.ProjectView");
		
		bottom.addView("org.eclipse.wst.server.ui.ServersView");
		bottom.addView("org.eclipse.ui.console.ConsoleView");
		bottom.addView("org.eclipse.egit.ui.StagingView");
		bottom.addView("org.eclipse.egit.ui.RepositoriesView");
		bottom.addView("org.eclipse.tm.terminal.view.ui.TerminalsView");
		
		TrayDialog.setDialogHelpAvailable(false);
		
	}

}
