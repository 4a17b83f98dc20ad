package com.dallevel.mec.ui;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.editors.AppEditorInput;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.perspective.MECPerspective;
import com.dallevel.mec.ui.view.ProjectView;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

/** J1 (the start) and J21 (deleting a workspace project closes its editors). */
public class WorkbenchStartTest {

	@Test
	public void theWorkbenchOpensInTheMecPerspectiveWithTheProjectView() {
		assertTrue(shell("MEC Login") != null || loginDialogSeen, "the login dialog opened from COREPlugin.start");
		assertEquals(MECPerspective.ID, page().getPerspective().getId());
		ProjectView view = (ProjectView) page().findView(ProjectView.ID);
		assertNotNull(view);
		assertNotNull(page().findView("org.eclipse.ui.navigator.ProjectExplorer"));
		assertNotNull(page().findView("org.eclipse.tm.terminal.view.ui.TerminalsView"), "the local console");
		assertTrue(Arrays.stream(view.getViewSite().getActionBars().getToolBarManager().getItems())
				.anyMatch(item -> item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction() == view.actionLogIn));
		assertFalse(view.actionLogout.isEnabled());
	}

	@Test
	public void deletingAWorkspaceProjectClosesTheEditorsNamingIt() throws Exception {
		closeLoginDialog();
		IEditorPart editor = page().openEditor(new AppEditorInput("Builds"), ApplicationEditor.ID);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Builds");
		project.create(null);
		project.delete(true, null);
		waitUntil("the editor to close", () -> !Arrays.asList(page().getEditors()).contains(editor));
	}
}
