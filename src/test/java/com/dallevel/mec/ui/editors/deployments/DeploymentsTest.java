/*
 * Drives the Application editor's Deployments tab through its SWT widgets while changing the same
 * project with oc, then checks that the deployment list, the deployment config page and the
 * replication controller page show what oc reports and write edits back to it. Each test makes a
 * fresh project through openApp, reads private widgets by reflection through get, and fires SWT
 * events by hand, so tab, click and action act as user clicks. Data reaches the pages from
 * background polls, so each check on refreshed data goes through waitUntil. closeEditors runs
 * after every test so that no poll outlives its test.
 */
package com.dallevel.mec.ui.editors.deployments;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.editors.AppEditorInput;
import com.dallevel.mec.ui.editors.ApplicationEditor;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J12: the Application editor's Deployments tab against the oc stand-in. */
public class DeploymentsTest {

	/** A list left open polls on, and each poll selects the oc project it read before: later tests would race it. */
	@AfterEach
	void closeEditors() {
		// Passing false closes without saving, so no save prompt can hold up the teardown.
		page().closeAllEditors(false);
	}

	@Test
	public void theListAndTheDeploymentConfigPage() throws Exception {
		ApplicationEditor editor = openApp("dep-list");
		tab(get(editor, "tabFolder"), "Deployments");
		CreateDeploymentsControl list = get(editor, "composite_deployments_control");
		// The list is filled by a poll, so this waits for exactly one row whose status column
		// (index 2) starts with Active before columns 3 and 4 are read.
		waitUntil("the list", () -> list.table_top.getItemCount() == 1 && list.table_top.getItem(0).getText(2).startsWith("Active"));
		assertFalse(list.table_top.getItem(0).getText(3).isEmpty(), "created");
		assertEquals("Manual", list.table_top.getItem(0).getText(4));
		// With sed as EDITOR, oc edit runs without a terminal: the in-place substitution strips
		// config.change from rc/web-1 and oc saves the changed file.
		OCUtil.getCmd("EDITOR='sed -i s/config.change//' " + PathUtil.getOCHome() + " edit rc/web-1"); // a history row without its cause
		click(list.table_top, "web");
		CreateDeploymentItemControl dc = get(editor, "composite_deployments_item_control");
		waitUntil("the history", () -> "Complete".equals(status(dc, "#1")));
		assertEquals("web", dc.lblName_deployItem.getText());
		Event wheel = new Event();
		// The assertion needs the combo's MouseWheel listener to leave doit false, the flag SWT
		// reads to cancel an event.
		dc.combo_DeploymentItem_action.notifyListeners(SWT.MouseWheel, wheel);
		assertFalse(wheel.doit, "a wheel turn over the actions picks none");

		tab(dc.tabFolder_5, "Configuration");
		waitUntil("the configuration", () -> "8080/TCP".equals(dc.lbl_containers_Portsvar.getText()));
		assertEquals("Rolling", dc.lbl_details_Strategyvar.getText());
		assertEquals("deploymentconfig=web", dc.lblSelectorsvar.getText());
		// Deleting every line from ports to the next ] removes the container's port list; the page
		// is then selected again and its tab reopened so the Configuration view reloads.
		OCUtil.getCmd("EDITOR='sed -i /ports/,/]/d' " + PathUtil.getOCHome() + " edit dc/web");
		editor.selectDeploymentItem("web");
		tab(dc.tabFolder_5, "Configuration");
		// An empty label, rather than the earlier 8080/TCP, shows that the reload read the edited
		// config.
		waitUntil("the configuration without ports", () -> dc.lbl_containers_Portsvar.getText().isEmpty());

		Table env = dc.table_deployitem_env;
		tab(dc.tabFolder_5, "Environment");
		waitUntil("the environment", () -> env.getItemCount() == 2);
		assertEquals("MY_VAR=a@b COLOR=blue", rows(env));
		// The filler is registered before the Add event so that it is already waiting when the
		// dialog opens.
		answer("Environment Variables", "NEW_ONE", "1");
		dc.btnAdd.notifyListeners(SWT.Selection, new Event());
		waitUntil("the added row", () -> env.getItemCount() == 3);
		// Edit and Delete act on the selected row: the rows are MY_VAR, COLOR, NEW_ONE, so row 0
		// becomes MY_VAR=c and deleting row 1 drops COLOR.
		env.setSelection(0);
		answer("Environment Variables", "MY_VAR", "c");
		dc.btnEdit.notifyListeners(SWT.Selection, new Event());
		waitUntil("the edited row", () -> env.getItem(0).getText(1).equals("c"));
		env.setSelection(1);
		dc.btnDelete.notifyListeners(SWT.Selection, new Event());
		waitUntil("the deleted row", () -> env.getItemCount() == 2);
		assertEquals("MY_VAR=c NEW_ONE=1", rows(env));
		// Whitespace is stripped so the substring checks do not depend on oc's indentation; they
		// prove the table edits reached dc/web and were not only shown.
		String json = oc("get dc/web -o json").replaceAll("\\s", "");
		assertTrue(json.contains("{\"name\":\"MY_VAR\",\"value\":\"c\"}") && json.contains("{\"name\":\"NEW_ONE\",\"value\":\"1\"}")
				&& !json.contains("COLOR"), json);

		tab(dc.tabFolder_5, "Events");
		waitUntil("the events", () -> dc.table_deploytem_events.getItemCount() > 0);
		// Text.setText sends a Modify event, so the filter has run by the next line; the capital C
		// checks that the filter matches event text in its own case.
		dc.text_keyword.setText("Created");
		assertTrue(dc.table_deploytem_events.getItemCount() > 0, "events for a keyword with a capital");

		oc("delete dc/web");
		whenOpens("Error", shell -> press(shell, "OK"));
		// dc/web no longer exists, so Deploy fails, the Error dialog is answered with OK, and the
		// button must be enabled again.
		dc.btn_deploy.notifyListeners(SWT.Selection, new Event());
		assertTrue(dc.btn_deploy.isEnabled(), "Deploy after a start that failed");
		dc.link_deploytem.notifyListeners(SWT.Selection, new Event());
		// The breadcrumb must make the list's page, two parents above the table, the top control
		// of the StackLayout one level higher.
		assertSame(((StackLayout) list.table_top.getParent().getParent().getParent().getLayout()).topControl,
				list.table_top.getParent().getParent(), "the breadcrumb leads back to the list");
	}

	@Test
	public void deployCancelAndTheReplicationControllerPage() throws Exception {
		// Timer- threads are counted before any editor opens, so the end of the test can check
		// that the list adds one timer and that closing removes every timer it added.
		long timers = timers();
		ApplicationEditor editor = openApp("dep-rc");
		// The second editor's pages must not take the first editor's controls or polls; the first
		// is activated again so the calls below act on it.
		page().openEditor(new AppEditorInput("Another"), ApplicationEditor.ID); // a second editor, with its own pages
		page().activate(editor);
		JSONObject config = new JSONObject(oc("get dc/web -o json")); // the next rollouts: no ports, variables from a config map and a secret
		JSONObject container = config.getJSONObject("spec").getJSONObject("template").getJSONObject("spec").getJSONArray("containers").getJSONObject(0);
		container.remove("ports");
		// org.json accepts the single-quoted strings, so this parses as two entries, one config
		// map reference and one secret reference.
		container.put("envFrom", new JSONArray("[{'configMapRef':{'name':'web-settings'}},{'secretRef':{'name':'web-keys'}}]"));
		Path edited = Files.writeString(Files.createTempFile("i28", ".json"), config.toString());
		// Copying the edited file over the one oc edit opens applies the whole changed config in
		// one edit.
		OCUtil.getCmd("EDITOR='cp " + edited + "' " + PathUtil.getOCHome() + " edit dc/web");
		editor.selectDeploymentItem("web");
		CreateDeploymentItemControl dc = get(editor, "composite_deployments_item_control");
		waitUntil("the history", () -> "Complete".equals(status(dc, "#1")));
		assertTrue(shows(get(editor, "composite_deployments_item"), "web"), "the page's own name");
		dc.btn_deploy.notifyListeners(SWT.Selection, new Event());
		// The poll must show #2 Running with Cancel enabled while Deploy is disabled, so only one
		// rollout at a time can be started from the page.
		waitUntil("#2 running", () -> "Running".equals(status(dc, "#2")) && dc.btnCancelDeploy.isEnabled());
		assertFalse(dc.btn_deploy.isEnabled());
		dc.btnCancelDeploy.notifyListeners(SWT.Selection, new Event());
		waitUntil("#2 cancelled", () -> "Failed".equals(status(dc, "#2")) && dc.btn_deploy.isEnabled());
		dc.btn_deploy.notifyListeners(SWT.Selection, new Event());
		waitUntil("#3 running", () -> "Running".equals(status(dc, "#3")));
		dc.link_deploytem.notifyListeners(SWT.Selection, new Event());
		CreateDeploymentsControl list = get(editor, "composite_deployments_control");
		// While #3 runs, the list's status starts with Unactived; the next wait then needs the
		// list's own poll to turn it Active without any click.
		waitUntil("the list while #3 runs", () -> list.table_top.getItemCount() == 1 && list.table_top.getItem(0).getText(2).startsWith("Unactived"));
		waitUntil("the polled list", () -> list.table_top.getItem(0).getText(2).startsWith("Active"));
		waitUntil("#3 complete, Deploy enabled", () -> "Complete".equals(status(dc, "#3")) && dc.btn_deploy.isEnabled()
				&& !dc.btnCancelDeploy.isEnabled());
		// With the list shown, the thread count must settle at the starting count plus one.
		waitUntil("the list's timer alone", () -> timers() == timers + 1);

		click(dc.table_deploy_history, "#3");
		CreateDeploymentItemDetailsControl rc = get(editor, "composite_deployments_item_details_control");
		// The status label is read by reflection because only private fields expose it.
		waitUntil("the rc details", () -> "Complete".equals(((Label) get(rc, "lblStatusvar")).getText()));
		assertEquals("web-3", rc.lbl_name_real.getText());
		assertTrue(shows(get(editor, "composite_deployments_item_detail"), "web-3"), "the rc page's own name");
		// The text is in SWT Link markup, so the config name sits inside a tags.
		assertEquals("<a>web</a>", ((Link) get(rc, "link_dc")).getText());
		TabFolder tabs = get(rc, "tabFolder");
		tab(tabs, "Environment");
		waitUntil("the rc environment", () -> ((Table) get(rc, "table_env_container")).getItemCount() == 2);
		tab(tabs, "Logs");
		Text logs = get(rc, "text_logs");
		waitUntil("the rc log", () -> logs.getText().contains("--> Success"));
		tab(tabs, "Events");
		Table events = get(rc, "table_events");
		waitUntil("the rc events", () -> events.getItemCount() > 0);
		((Text) get(rc, "text_keyword")).setText("Created");
		assertTrue(events.getItemCount() > 0, "rc events for a keyword with a capital");

		whenOpens("Confirm Delete", shell -> press(shell, "OK"));
		// Deleting the rc from its own page must return to the config page, where history keeps #2
		// and drops #3, and oc must no longer find web-3.
		action(rc.combo_DeploymentItem_action, "Delete");
		waitUntil("back on the deployment config page", () -> dc.lblName_deployItem.isVisible()
				&& status(dc, "#2") != null && status(dc, "#3") == null);
		assertTrue(oc("get rc web-3").contains("NotFound"));

		// The new rollout makes web-4, whose details are opened while it still runs, so its log is
		// followed.
		oc("rollout latest dc/web");
		editor.selectDeploymentItemDetails("web-4");
		waitUntil("the running rc", () -> rc.lbl_name_real.getText().equals("web-4"));
		// Switching Logs, Details, Logs reopens the log tab; the count below fails if each opening
		// adds another follower that appends the same output.
		tab(tabs, "Logs");
		tab(tabs, "Details");
		tab(tabs, "Logs");
		waitUntil("the followed rc log", () -> logs.getText().contains("--> Success"));
		spin(1500);
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the
		// marker: a log ending in "--> Success" splits into two parts, giving 1.
		assertEquals(1, logs.getText().split("--> Success", -1).length - 1, "the rc log of one follower:\n" + logs.getText());

		whenOpens("Confirm Delete", shell -> press(shell, "OK"));
		action(dc.combo_DeploymentItem_action, "Delete");
		// Once the config is deleted, the list holds one placeholder row reading No Deployments.
		waitUntil("the empty list", () -> list.table_top.getItemCount() == 1 && list.table_top.getItem(0).getText(0).equals("No Deployments"));
		assertTrue(oc("get dc/web").contains("NotFound"));
		page().closeAllEditors(false);
		waitUntil("no timer left", () -> timers() == timers);
	}

	@Test
	public void theListShowsEachDeploymentConfigsReplicas() throws Exception {
		ApplicationEditor editor = openApp("dep-replicas");
		oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex.git --name=api-1");
		// On lines containing replicas, sed turns the first "1," into "2,", so api-1 asks for two
		// replicas.
		OCUtil.getCmd("EDITOR='sed -i /replicas/s/1,/2,/' " + PathUtil.getOCHome() + " edit dc/api-1");
		// Latest, cancel, latest leaves a cancelled rollout between two completed ones, so api-1's
		// history reaches 3 Complete.
		oc("rollout latest dc/api-1");
		oc("rollout cancel dc/api-1");
		oc("rollout latest dc/api-1");
		oc("rollout latest dc/web");
		// oc's rollout history separates the number and status with a tab.
		waitUntil("the rollouts", () -> oc("rollout history dc/api-1").contains("3\tComplete") && oc("rollout history dc/web").contains("2\tComplete"));
		tab(get(editor, "tabFolder"), "Deployments");
		CreateDeploymentsControl list = get(editor, "composite_deployments_control");
		waitUntil("the list", () -> list.table_top.getItemCount() == 2 && list.table_top.getItem(0).getText(2).startsWith("Active")
				&& list.table_top.getItem(1).getText(2).startsWith("Active"));
		// Rows are keyed by their name data and sorted, so the check does not depend on the list's
		// order.
		assertEquals("api-1=Active, 2 replica web=Active, 1 replica", Arrays.stream(list.table_top.getItems())
				.map(i -> i.getData("name") + "=" + i.getText(2)).sorted().collect(Collectors.joining(" ")));
		editor.selectDeploymentItemDetails("api-1-1");
		CreateDeploymentItemDetailsControl rc = get(editor, "composite_deployments_item_details_control");
		// The link must read api-1, the config that owns api-1-1, rather than web.
		waitUntil("the rc page's link to api-1", () -> ((Link) get(rc, "link_deployment_name")).getText().equals("<a>api-1</a>"));
	}

	/** A new project with the application "web", two deployment environment variables, in a new editor. */
	private static ApplicationEditor openApp(String prefix) throws Exception {
		// Login comes first so every oc call acts as a logged-in user.
		closeLoginDialog();
		login();
		// The clock modulo 100000 gives each run a fresh project name, e.g. dep-list-12345.
		oc("new-project " + prefix + "-" + System.currentTimeMillis() % 100000);
		oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex.git --name=web -e MY_VAR=a@b -e COLOR=blue");
		return (ApplicationEditor) page().openEditor(new AppEditorInput("Builds"), ApplicationEditor.ID);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				// Lets private fields be read.
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// the superclass may declare it
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}

	/** Selects a tab as a click does. */
	private static void tab(TabFolder folder, String text) {
		Event e = new Event();
		// get throws NoSuchElementException when no tab has this text.
		e.item = Arrays.stream(folder.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
		folder.setSelection(folder.indexOf((org.eclipse.swt.widgets.TabItem) e.item));
		// setSelection alone sends no Selection event, so the event is sent by hand with item set,
		// as the folder's listeners read it.
		folder.notifyListeners(SWT.Selection, e);
	}

	/** Clicks the link with this text that a table editor put in the table. */
	private static void click(Table table, String text) {
		for (Control c : table.getChildren())
			if (c instanceof Link && !c.isDisposed() && ((Link) c).getText().equalsIgnoreCase("<a>" + text + "</a>")) {
				c.notifyListeners(SWT.Selection, new Event());
				return;
			}
		fail("no link " + text);
	}

	/** The status column of the history row "#N", or null. */
	private static String status(CreateDeploymentItemControl dc, String count) {
		for (TableItem item : dc.table_deploy_history.getItems())
			if (count.equals(item.getData("count")))
				return item.getText(1);
		return null;
	}

	/** Whether a label of this page shows the text. */
	private static boolean shows(Composite page, String text) {
		return controls(page, Label.class).stream().anyMatch(l -> l.getText().equals(text));
	}

	/** The running java.util.Timer threads. */
	private static long timers() {
		// java.util.Timer names its threads Timer-N by default, so this counts timers that were
		// not given a name.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/**
	 * Joins each row as column0=column1 with single spaces, e.g. MY_VAR=a@b COLOR=blue; an empty
	 * table gives an empty string.
	 */
	private static String rows(Table table) {
		StringBuilder s = new StringBuilder();
		for (TableItem item : table.getItems())
			s.append(s.length() > 0 ? " " : "").append(item.getText(0)).append("=").append(item.getText(1));
		return s.toString();
	}

	/** Fills the environment dialog when it opens and presses OK. */
	private static void answer(String title, String name, String value) {
		whenOpens(title, shell -> {
			List<Text> texts = controls(shell, Text.class);
			// The dialog's first Text holds the name and its second the value.
			texts.get(0).setText(name);
			texts.get(1).setText(value);
			press(shell, "OK");
		});
	}

	private static void action(org.eclipse.swt.custom.CCombo combo, String choice) {
		// select does not notify listeners, so the Selection event is sent by hand.
		combo.select(combo.indexOf(choice));
		combo.notifyListeners(SWT.Selection, new Event());
	}

}
