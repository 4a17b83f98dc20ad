/*
 * Checks the workbench as it comes up and how it reacts when a workspace project is deleted. The
 * first test reads the active page's perspective, its views, the terminal tabs and the Project
 * view's toolbar. The second creates two workspace projects, opens an editor on each, deletes one
 * project and checks which editors remain open.
 */
package com.dallevel.mec.ui;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.editors.AppEditorInput;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.perspective.MECPerspective;
import com.dallevel.mec.ui.view.ProjectView;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/** J1 (the start) and J21 (deleting a workspace project closes its editors). */
public class WorkbenchStartTest {

	@Test
	public void theWorkbenchOpensInTheMecPerspectiveWithTheProjectView() {
		// Passes when a shell titled MEC Login is open now or when loginDialogSeen is set, so the
		// check holds whether or not the dialog is still showing.
		assertTrue(shell("MEC Login") != null || loginDialogSeen, "the login dialog opened from COREPlugin.start");
		assertEquals(MECPerspective.ID, page().getPerspective().getId());
		ProjectView view = (ProjectView) page().findView(ProjectView.ID);
		assertNotNull(view);
		assertNotNull(page().findView("org.eclipse.ui.navigator.ProjectExplorer"));
		// The terminals view is reached through its CTabFolder adapter, and the console tab can
		// appear after startup, so the wait for exactly one item comes before its title is read.
		CTabFolder terminals = page().findView("org.eclipse.tm.terminal.view.ui.TerminalsView").getAdapter(CTabFolder.class);
		waitUntil("the local console", () -> terminals.getItemCount() == 1);
		assertEquals("LocalTerminal", terminals.getItem(0).getText(), "a running console");
		// The Log in action must be one of the Project view's toolbar items, matched by identity
		// with view.actionLogIn.
		assertTrue(Arrays.stream(view.getViewSite().getActionBars().getToolBarManager().getItems())
				.anyMatch(item -> item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() == view.actionLogIn));
		assertFalse(view.actionLogout.isEnabled());
	}

	@Test
	public void deletingAWorkspaceProjectClosesTheEditorsNamingIt() throws Exception {
		closeLoginDialog();
		// Builds2's name begins with Builds, the name the application editor below is given; its
		// empty notes.txt gives it an ordinary file editor.
		IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject("Builds2");
		other.create(null);
		other.open(null);
		IFile file = other.getFile("notes.txt");
		file.create(new ByteArrayInputStream(new byte[0]), true, null);
		IEditorPart otherEditor = IDE.openEditor(page(), file);
		// The application editor names Builds; a workspace project of that name is created only
		// after the editor is open, then deleted at once.
		IEditorPart editor = page().openEditor(new AppEditorInput("Builds"), ApplicationEditor.ID);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Builds");
		project.create(null);
		project.delete(true, null);
		// The editor on Builds2's file must stay open, so editors are matched by the whole project
		// name and not by a prefix.
		waitUntil("the editor to close", () -> !Arrays.asList(page().getEditors()).contains(editor));
		assertTrue(Arrays.asList(page().getEditors()).contains(otherEditor), "the editor of a project named longer");
		// Builds2 is deleted so it does not remain in the workspace.
		other.delete(true, null);
	}
}
