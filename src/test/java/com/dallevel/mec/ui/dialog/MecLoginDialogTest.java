/*
 * Drives the MEC Login dialog and the Project view's Log in and Log out actions. logIn fills the
 * dialog's four text fields by position and fires the Log in button's selection listeners. The
 * first test calls it through a hook registered before the action opens the dialog; the second
 * calls it on a dialog opened without blocking. The tests then check the tree, the enabled state
 * of both actions, the stored password preference and the error box a wrong password brings up.
 */
package com.dallevel.mec.ui.dialog;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.view.ProjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** J2 (log in, log out) and the login's error path. */
public class MecLoginDialogTest {

	/** Fills the MEC Login dialog (user, password, server, OC home) and presses Log in. */
	static void logIn(Shell dialog, String password) {
		// The fields are taken in order: user, password, server, OC home; a change in their layout
		// order would put values in the wrong fields.
		List<Text> texts = controls(dialog, Text.class);
		texts.get(0).setText("developer");
		texts.get(1).setText(password);
		texts.get(2).setText("https://127.0.0.1:8443");
		texts.get(3).setText(PathUtil.getOCHome());
		// The button text is trimmed before comparing, and get() throws if no Log in button is
		// present.
		controls(dialog, Button.class).stream().filter(b -> b.getText().trim().equals("Log in")).findFirst().get()
				.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void logInFillsTheTreeAndLogOutEmptiesIt() {
		closeLoginDialog();
		login();
		// j2-proj is made while logged in, then logout runs, so the view's Log in has a project to
		// list and begins from a logged-out session.
		oc("new-project j2-proj");
		oc("logout");
		ProjectView view = projectView();
		// The hook is set before run() opens the dialog, so it is in place when the MEC Login
		// shell appears.
		whenOpens("MEC Login", dialog -> logIn(dialog, "developer"));
		view.actionLogIn.run();
		// The tree holds one account item whose children are the projects; the wait ends once
		// j2-proj is among them.
		waitUntil("the project in the tree", () -> view.getTree().getItemCount() == 1
				&& Arrays.stream(view.getTree().getItem(0).getItems()).anyMatch(i -> i.getText().equals("j2-proj")));
		assertEquals("developer", view.getTree().getItem(0).getText());
		// An empty pass_word preference after a successful login shows that the password was not
		// stored.
		assertEquals("", COREPlugin.getDefault().getPreferenceStore().getString("pass_word"), "the password is not kept");
		assertTrue(view.actionLogout.isEnabled() && !view.actionLogIn.isEnabled());

		view.actionLogout.run();
		assertEquals(0, view.getTree().getItemCount());
		assertTrue(view.actionLogIn.isEnabled() && !view.actionLogout.isEnabled());
		// After Log out, the output of whoami must contain Unauthorized.
		assertTrue(oc("whoami").contains("Unauthorized"), "logged out of the cluster");
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndLeavesLogoutDisabled() {
		closeLoginDialog();
		ProjectView view = projectView();
		// Log out runs first so the view starts with an empty tree and Log out disabled, whatever
		// an earlier test left.
		view.actionLogout.run();
		MecLoginDialog dialog = new MecLoginDialog(view.getSite().getShell());
		// Without blocking, open() returns at once and the test can fill the dialog's shell
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<String> shown = new ArrayList<>();
		// The error box titled Log in is read label by label and then closed, so its texts stay in
		// shown after the box is gone.
		whenOpens("Log in", box -> {
			controls(box, Label.class).forEach(l -> shown.add(l.getText()));
			box.close();
		});
		logIn(dialog.getShell(), "wrong");
		waitUntil("the error message", () -> !shown.isEmpty());
		assertTrue(shown.stream().anyMatch(s -> s.contains("Login failed (401 Unauthorized)")), shown.toString());
		// After the failure isCheck stays false and the second text field, the password, is
		// emptied.
		assertFalse(dialog.isCheck(), "isCheck after a failed login");
		assertEquals("", controls(dialog.getShell(), Text.class).get(1).getText(), "the password is cleared");
		assertFalse(view.actionLogout.isEnabled());
		assertEquals(0, view.getTree().getItemCount());
		dialog.close();
	}
}
