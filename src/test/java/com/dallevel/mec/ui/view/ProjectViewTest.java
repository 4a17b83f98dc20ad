/*
 * Tests the project view's tree and its Refresh, Create Project and Delete actions against
 * projects that oc makes or reads. Each test logs in first, runs the view's actions directly,
 * answers dialogs through timers registered before the action runs, and polls with waitUntil until
 * the tree shows the change. item searches the whole tree breadth-first, and whenWizardOpens finds
 * the wizard by the shell's data, since its shell has no title to match.
 */
package com.dallevel.mec.ui.view;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/** J3 (project tree, Refresh), J4 (New > Create Project, a refused name), J5 (delete an application, a project). */
public class ProjectViewTest {

	/** The tree item with this label, at any level, or null. */
	static TreeItem item(ProjectView view, String label) {
		List<TreeItem> todo = new ArrayList<>(List.of(view.getTree().getItems()));
		for (int i = 0; i < todo.size(); i++) {
			if (todo.get(i).getText().equals(label))
				return todo.get(i);
			todo.addAll(List.of(todo.get(i).getItems()));
		}
		return null;
	}

	/** Like whenOpens, for a wizard dialog (its shell has no title). */
	static void whenWizardOpens(Consumer<WizardDialog> action) {
		// Retries every 100 ms on the UI thread until a visible shell carries a WizardDialog as
		// its data, then runs the action once and stops rescheduling.
		display().timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display().getShells())
					if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
						action.accept((WizardDialog) shell.getData());
						return;
					}
				display().timerExec(100, this);
			}
		});
	}

	@Test
	public void refreshShowsTheProjectsByDisplayNameElseNameWithTheirApplications() throws Exception {
		closeLoginDialog();
		login();
		oc("new-project j3-a --display-name=\"J3 Shown Name\"");
		oc("new-app nodejs~https://github.com/sclorg/nodejs-ex --name=j3-app -n j3-a");
		// a project without a display-name annotation, listed after j3-a
		Path plain = Files.writeString(Files.createTempFile("j3-b", ".json"), "{\"kind\": \"Project\", \"metadata\": "
				+ "{\"name\": \"j3-b\", \"annotations\": {\"openshift.io/requester\": \"developer\"}}}");
		// oc create -f makes the project from that JSON file.
		oc("create -f " + plain);
		ProjectView view = projectView();
		view.actionRefresh.run();
		waitUntil("both projects in the tree", () -> item(view, "J3 Shown Name") != null && item(view, "j3-b") != null);
		TreeItem shown = item(view, "J3 Shown Name");
		// Projects sit under their requester's node, and each item keeps the project's name as
		// data keyed by its displayed label.
		assertEquals("developer", shown.getParentItem().getText());
		assertEquals("j3-a", shown.getData("J3 Shown Name"));
		assertEquals(1, shown.getItemCount());
		assertEquals("j3-app", shown.getItem(0).getText());
		assertEquals(0, item(view, "j3-b").getItemCount());
	}

	@Test
	public void createProjectWizardAddsTheProjectToTheTree() {
		closeLoginDialog();
		login();
		ProjectView view = projectView();
		// The three fields are name, display name and description; the quotes and $ check that the
		// text reaches oc unaltered.
		whenWizardOpens(wizard -> {
			List<Text> texts = controls((Composite) wizard.getCurrentPage().getControl(), Text.class);
			texts.get(0).setText("j4-proj");
			texts.get(1).setText("J4 \"Project\" Name");
			texts.get(2).setText("Made by the wizard for $5");
			press(wizard.getShell(), IDialogConstants.FINISH_LABEL);
		});
		view.actionCreate_project.run();
		waitUntil("the new project in the tree", () -> item(view, "J4 \"Project\" Name") != null);
		assertEquals("j4-proj", item(view, "J4 \"Project\" Name").getData("J4 \"Project\" Name"));
		assertTrue(oc("get projects -o json").contains("\"openshift.io/description\": \"Made by the wizard for $5\""));
	}

	@Test
	public void createProjectWizardShowsWhyOcRefusesTheNameAndStaysOpen() {
		closeLoginDialog();
		login();
		List<String> told = new ArrayList<>();
		// A one-element array lets the lambda record whether the wizard was still open.
		boolean[] open = { false };
		whenWizardOpens(wizard -> {
			controls((Composite) wizard.getCurrentPage().getControl(), Text.class).get(0).setText("Bad_Name");
			// Registered before Finish is pressed, so the warning is answered and its labels kept.
			whenOpens("Warning", box -> {
				controls(box, Label.class).forEach(l -> told.add(l.getText()));
				press(box, IDialogConstants.OK_LABEL);
			});
			press(wizard.getShell(), IDialogConstants.FINISH_LABEL);
			// close returns true when the shell closes, so open[0] is true only if the wizard
			// survived Finish and was then closed here.
			open[0] = wizard.getShell() != null && wizard.close();
		});
		projectView().actionCreate_project.run();
		assertTrue(told.toString().contains("The ProjectRequest \"Bad_Name\" is invalid"), told.toString());
		assertTrue(open[0], "the wizard stays open");
	}

	@Test
	public void deleteRemovesTheApplicationThenTheProjectAfterTheConfirmation() {
		closeLoginDialog();
		login();
		oc("new-project j5-proj");
		oc("new-app nodejs~https://github.com/sclorg/nodejs-ex --name=j5-app -n j5-proj");
		ProjectView view = projectView();
		view.actionRefresh.run();
		waitUntil("the application in the tree", () -> item(view, "j5-app") != null);
		List<String> asked = new ArrayList<>();
		// One shared handler answers each Confirm box and records its labels, so both deletions
		// can be checked by their question text.
		Consumer<Shell> confirm = box -> {
			controls(box, Label.class).forEach(l -> asked.add(l.getText()));
			press(box, IDialogConstants.OK_LABEL);
		};

		view.getTree().setSelection(item(view, "j5-app"));
		whenOpens("Confirm", confirm);
		view.actionDelete.run();
		waitUntil("the project without its application",
				() -> item(view, "j5-proj") != null && item(view, "j5-proj").getItemCount() == 0);
		assertTrue(asked.contains("Are you Delete j5-app?"), asked.toString());
		assertFalse(oc("get dc -o json -n j5-proj").contains("j5-app"));
		assertFalse(oc("get bc -o json -n j5-proj").contains("j5-app"));

		view.getTree().setSelection(item(view, "j5-proj"));
		whenOpens("Confirm", confirm);
		view.actionDelete.run();
		// The project must be gone both from oc's list and from the tree.
		waitUntil("the project gone", () -> asked.contains("Are you Delete j5-proj?")
				&& !oc("get projects -o json").contains("\"j5-proj\"") && item(view, "j5-proj") == null);
	}
}
