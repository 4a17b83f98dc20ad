/*
 * Tests the Application editor's Pods, Services and Routes tabs on project i8shop, whose front and
 * back applications are made once in twoApplications and reused by every test. Before each test an
 * editor is opened after a running pod of each application shows up, and all editors are closed
 * afterwards. Widgets are found by a breadth-first walk over visible controls under the editor's
 * tab folder or a dialog shell, row links are Link children of a Table matched by their text, and
 * rows print as |cell|cell| strings for comparison. action checks that choosing an Actions item
 * raises nothing from the detail controls or dialogs and leaves the combo reading Actions.
 */
package com.dallevel.mec.ui.editors;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J13 (Pods), J14 (Services with Create Route) and J15 (Routes) in the Application editor, driven through its
 * tabs, links and Actions combos against the stand-in: project i8shop with the applications front and back.
 */
public class PodsServicesRoutesTest {

	private static final String P = "i8shop";
	/**
	 * Set before each test; find, has and table without a root search under this editor's tab
	 * folder.
	 */
	private ApplicationEditor editor;

	@BeforeAll
	static void twoApplications() {
		closeLoginDialog();
		login();
		// The project and its applications are made only when get projects does not list i8shop,
		// so a later run reuses them.
		if (!oc("get projects").contains(P)) {
			oc("new-project " + P);
			oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex --name=front");
			oc("new-app openshift/python~https://github.com/sclorg/django-ex --name=back -e GREETING=hello");
		}
	}

	@BeforeEach
	void openEditor() throws Exception {
		oc("project " + P);
		// Tests read pod names from get pods, so a running pod of each application must exist
		// before the editor opens.
		waitUntil("two running pods", () -> runningPod("front") != null && runningPod("back") != null);
		editor = (ApplicationEditor) page().openEditor(new AppEditorInput("Builds"), ApplicationEditor.ID);
		page().openEditor(new AppEditorInput("Other"), ApplicationEditor.ID); // a second editor, made after the one in use
		page().activate(editor);
		spin(500); // the tab selection GTK reports for the new editor's first tab comes later, as a user sees it
		Shell window = editor.getSite().getShell(); // the editors set the wait cursor on the active shell
		window.forceActive();
		// The wait ends only when this window is the display's active shell.
		waitUntil("the active workbench window", () -> display().getActiveShell() == window);
	}

	@AfterEach
	void closeEditor() {
		// Closing without saving keeps one test's editors out of the next.
		page().closeAllEditors(false);
	}

	@Test
	public void podsListAPodsPageAndItsActions() throws Exception {
		String front = runningPod("front"), back = runningPod("back");
		// limited has an init container with memory limits alone, a main container with CPU limits
		// alone, an env value taken from a secret and a Running status with an IP.
		create("{'kind':'Pod','metadata':{'name':'limited','annotations':{'openshift.io/scc':'restricted'}},"
				+ "'spec':{'restartPolicy':'Always','nodeName':'localhost','volumes':[{'name':'data','emptyDir':{}}],'initContainers':[{'name':'setup','image':'busybox',"
				+ "'resources':{'limits':{'memory':'128Mi'},'requests':{'memory':'64Mi'}},'volumeMounts':[]}],'containers':[{'name':'main',"
				+ "'image':'busybox','resources':{'limits':{'cpu':'200m'},'requests':{'cpu':'100m'}},'volumeMounts':[],"
				+ "'env':[{'name':'PASSWORD','valueFrom':{'secretKeyRef':{'name':'db','key':'password'}}}]}]},'status':{'phase':'Running',"
				+ "'podIP':'172.17.0.250','containerStatuses':[{'name':'main','ready':true,'restartCount':2,'state':{'running':{}}}]}}");
		// back's running pod is copied under a new name, saved to a temp file and created.
		JSONObject pending = new JSONObject(oc("get pod/" + back + " -o json"));
		pending.getJSONObject("metadata").put("name", "back-unscheduled");
		pending.getJSONObject("spec").remove("nodeName");
		pending.put("status", new JSONObject().put("phase", "Pending")); // not on a node yet: no IP, no container statuses
		oc("create -f " + Files.writeString(Files.createTempFile("pod", ".json"), pending.toString()));
		select(editor.getTabFolder(), "Pods");
		Text typed = find(Text.class, t -> t.getText().equals("Filter by label"));
		typed.setText(back.substring(0, 6));
		typed.setText(back); // two keystrokes before the first list has come: that pod's row alone, once
		Table list = table("Name", "Status", "Ready", "Restarts", "Age");
		waitUntil("the typed pod's row", () -> link(list, back) != null);
		// Counting again a second after the row appears catches a late result of the shorter
		// filter that would add rows.
		spin(1000);
		assertEquals(1, list.getItemCount(), rows(list));
		typed.setText("");
		// With the filter cleared, every pod is listed; |Running|1/1|0| matches a ready pod with
		// no restarts, and the row count must equal the lines of get pods.
		waitUntil("the pod rows", () -> rows(list).contains("|Running|1/1|0|") && link(list, front) != null);
		assertEquals(oc("get pods --no-headers=true").trim().split("\n").length, list.getItemCount());

		click(link(list, back));
		// The labels back,#1 and running mark back's pod page.
		waitUntil("the pod's details", () -> has(Label.class, l -> l.getText().equals("back,#1"))
				&& has(Label.class, l -> l.getText().equals("running")));
		Table containers = table("Name", "Value");
		// The service account mount is one of the container rows.
		assertTrue(rows(containers).contains("|Mount|/var/run/secrets/kubernetes.io/serviceaccount|"), rows(containers));
		action("Edit YAML"); // the page is drawn anew
		// Splitting on |Image| with limit -1 gives one more piece than there are matches, so this
		// asserts exactly one Image row: the redraw must not append a second copy.
		assertEquals(1, rows(containers).split("\\|Image\\|", -1).length - 1, rows(containers));
		// The pod page's own tab folder is the one with five tabs.
		TabFolder tabs = find(TabFolder.class, f -> f.getItemCount() == 5);
		select(tabs, "Environment");
		waitUntil("the environment", () -> rows(table("Name", "Value")).contains("|GREETING|hello|"));
		select(tabs, "Logs");
		waitUntil("the log", () -> has(Text.class, t -> t.getText().contains("Server running on")));
		select(tabs, "Terminal");
		waitUntil("the terminal hint", () -> has(Text.class, t -> t.getText().endsWith(" rsh " + back)));
		select(tabs, "Events");
		Table events = table("Time", "Reason", "Message");
		// Four events are expected; sorted by reason they read Created, Pulled, Scheduled,
		// Started.
		waitUntil("the events", () -> events.getItemCount() == 4);
		Text filter = find(Text.class, t -> t.getText().equals("Filter by keyword"));
		// The lower-case filter scheduled keeps a single row.
		filter.setText("scheduled");
		assertEquals(1, events.getItemCount());
		filter.setText("");
		// The sort combo is the one whose item 1 is reason; after its Selection event, column 1
		// must be in alphabetical order.
		Combo sort = find(Combo.class, c -> c.indexOf("reason") == 1);
		sort.select(1);
		sort.notifyListeners(SWT.Selection, new Event());
		assertEquals("|Created|Pulled|Scheduled|Started|", column(events, 1));

		click(link(list, "front-1-deploy")); // a deployer pod: neither build nor deployment config
		// The deployer pod shows a container row deployment with an empty value.
		waitUntil("the deployer pod's containers", () -> rows(table("Name", "Value")).contains("|deployment||"));
		click(link(list, "back-unscheduled"));
		// The pending pod has no container statuses, yet its page must still show an Image row.
		waitUntil("the pending pod's containers", () -> has(Label.class, l -> l.getText().equals("back-unscheduled"))
				&& rows(table("Name", "Value")).contains("|Image|"));
		click(link(list, front));
		waitUntil("the other pod", () -> has(Label.class, l -> l.getText().equals("front,#1")));
		// After OK in Confirm Delete the pod must be gone, and the list returns without front's
		// link but with limited's.
		whenOpens("Confirm Delete", shell -> press(shell, "OK"));
		action("Delete");
		assertTrue(oc("get pod/" + front).contains("NotFound"));
		waitUntil("the list again", () -> list.isVisible() && link(list, front) == null && link(list, "limited") != null);
		click(link(list, "limited")); // CPU alone, memory alone, a value from a secret
		// Each container's rows follow its name row: memory alone reads 64Mi to 128Mi, CPU alone
		// 100m to 200m core.
		waitUntil("the limited pod's containers", () -> rows(table("Name", "Value"))
				.contains("|setup|||Image|busybox||Memory|64Mi to 128Mi||main|||Image|busybox||CPU|100m to 200m core|"));
		select(find(TabFolder.class, f -> f.getItemCount() == 5), "Environment"); // a pod without labels
		// The value taken from a secret shows as PASSWORD with an empty value.
		waitUntil("the limited pod's environment", () -> rows(table("Name", "Value")).contains("|PASSWORD||"));
	}

	@Test
	public void aLogsVisitEndsTheLogThatTheVisitBeforeFollows() {
		oc("new-project i31logs");
		oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex --name=logs");
		oc("start-build logs"); // runs for 20 s
		select(editor.getTabFolder(), "Pods");
		Table list = table("Name", "Status", "Ready", "Restarts", "Age");
		waitUntil("the build pod", () -> link(list, "logs-2-build") != null);
		click(link(list, "logs-2-build"));
		waitUntil("the build pod's page", () -> has(Label.class, l -> l.getText().equals("logs-2-build")));
		TabFolder tabs = find(TabFolder.class, f -> f.getItemCount() == 5);
		select(tabs, "Logs");
		// followers counts the child processes following logs-2-build's log; there must be one
		// after the first Logs visit.
		waitUntil("the build's log followed", () -> followers() == 1);
		// Leaving for Details and coming back must end the first follower and start one more, so
		// the count stays at one while the log shows again.
		select(tabs, "Details");
		select(tabs, "Logs");
		waitUntil("the log of the last visit alone", () -> followers() == 1 && has(Text.class, t -> t.getText().startsWith("Cloning")));
		page().closeAllEditors(false);
		// Closing the editor ends every follower, while the build itself must keep running.
		waitUntil("no log followed once the editor is closed", () -> followers() == 0);
		assertTrue(oc("get build/logs-2 -o json").contains("\"Running\""), "the build still runs");
	}

	@Test
	public void servicesListAServicesPageAndCreateRoute() throws Exception {
		// plain has a single unnamed port whose target port is given by name.
		create("{'kind':'Service','metadata':{'name':'plain'},'spec':{'clusterIP':'172.30.9.9','type':'ClusterIP','sessionAffinity':'None',"
				+ "'selector':{'app':'front'},'ports':[{'port':8080,'protocol':'TCP','targetPort':'http'}]}}");
		select(editor.getTabFolder(), "Services");
		Table list = table("Name", "Cluster IP", "External IP", "Ports", "Age");
		// Index 2 of the whitespace-split line of get svc is the cluster IP column.
		String ip = oc("get svc/front --no-headers=true").split("\\s+")[2];
		waitUntil("the service rows", () -> rows(list).contains("||" + ip + "|<none>|8080/TCP|") && link(list, "back") != null);

		click(link(list, "front"));
		waitUntil("the service's details", () -> has(Label.class, l -> l.getText().equals("front." + P + ".svc")));
		assertEquals(2, controls(editor.getTabFolder(), Label.class).stream().filter(l -> l.isVisible() && l.getText().equals("front")).count(),
				"the name in the path and the title");
		whenOpens("Create Routes", shell -> {
			try { // the service and its first port are chosen
				waitUntil("the ports", () -> has(shell, Combo.class, c -> c.getText().equals("8080"))
						&& has(shell, Combo.class, c -> c.getText().equals("front")));
				// The route name goes into the one empty text field, and /shop replaces the path
				// /.
				find(shell, Text.class, t -> t.getText().isEmpty()).setText("front-web");
				find(shell, Text.class, t -> t.getText().equals("/")).setText("/shop");
				press(shell, "OK");
			} finally { // a failure here must not leave the modal dialog open
				if (!shell.isDisposed())
					shell.close();
			}
		});
		action("Ceate Route");
		// Whitespace is stripped so one regex can check the route's target port, service and path
		// in the JSON.
		assertTrue(oc("get route/front-web -o json").replaceAll("\\s", "")
				.matches(".*\"port\":\\{\"targetPort\":8080\\},\"to\":\\{\"kind\":\"Service\",\"name\":\"front\".*\"path\":\"/shop\".*"));
		Table traffic = table("Route", "Service Port", "Target Port", "Hostname");
		// The new route must appear in the page's Traffic table, with its host shown as a link.
		waitUntil("the route in Traffic", () -> rows(traffic).contains("|front-web|8080/TCP(8080-tcp)|8080||")
				&& link(traffic, "http://front-web-" + P + ".127.0.0.1.nip.io") != null);

		// The service page's tab folder is the one with two tabs; from Events, the Services
		// breadcrumb link returns to the list.
		select(find(TabFolder.class, f -> f.getItemCount() == 2), "Events");
		click(find(Link.class, l -> l.getText().equals("<a>Services</a>")));
		waitUntil("the list", () -> link(list, "back") != null);
		click(link(list, "back")); // the page opens on Details with the other service
		waitUntil("the other service", () -> has(Label.class, l -> l.getText().equals("app=back,deploymentconfig=back")));
		// Edit YAML comes first so Delete is also tried on a page that has been redrawn.
		action("Edit YAML");
		whenOpens("Confirm Delete", shell -> press(shell, "OK"));
		action("Delete");
		// After OK in Confirm Delete, get svc must report back NotFound, and the list returns
		// without back but with plain.
		assertTrue(oc("get svc/back").contains("NotFound"));
		waitUntil("the list again", () -> list.isVisible() && link(list, "back") == null && link(list, "plain") != null);
		click(link(list, "plain")); // no annotations, one unnamed port, a target port by name
		waitUntil("the plain service", () -> has(Label.class, l -> l.getText().equals("plain." + P + ".svc")));
		click(find(Link.class, l -> l.getText().equals("<a>Services</a>")));
		waitUntil("the list once more", () -> list.isVisible() && link(list, "front") != null);

		click(link(list, "front")); // Create Route once oc's project is another: the dialog lists that project's service
		waitUntil("the service's details", () -> has(Label.class, l -> l.getText().equals("front." + P + ".svc")));
		// Once i8other and its application other exist, the dialog's service combo must list other
		// first, and the route made from it is looked up in i8other.
		oc("new-project i8other");
		oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex --name=other");
		whenOpens("Create Routes", shell -> {
			try {
				waitUntil("the services", () -> has(shell, Combo.class, c -> c.indexOf("other") == 0));
				Combo service = find(shell, Combo.class, c -> c.indexOf("other") == 0);
				service.select(0);
				service.notifyListeners(SWT.Selection, new Event());
				find(shell, Text.class, t -> t.getText().isEmpty()).setText("other-web");
				press(shell, "OK");
			} finally {
				if (!shell.isDisposed())
					shell.close();
			}
		});
		action("Ceate Route");
		// i8shop is made current again so later tests work in it.
		oc("project " + P);
		assertTrue(oc("get route/other-web -n i8other -o json").replaceAll("\\s", "").contains("\"port\":{\"targetPort\":8080}"));
	}

	@Test
	public void eachServiceNameLinkLiesOnItsOwnRow() {
		oc("new-project twolinks");
		oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex --name=api");
		oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex --name=web");
		select(editor.getTabFolder(), "Services");
		Table list = table("Name", "Cluster IP", "External IP", "Ports", "Age");
		waitUntil("the two links", () -> link(list, "api") != null && link(list, "web") != null);
		spin(500); // the list as it first shows, before the table editors lay themselves out again 1.5 s later
		for (int i = 0; i < 2; i++) {
			// The centre of each link must lie inside its row's first cell, so api sits on row 0
			// and web on row 1.
			Rectangle row = list.getItem(i).getBounds(0), link = link(list, i == 0 ? "api" : "web").getBounds();
			assertTrue(row.contains(link.x + link.width / 2, link.y + link.height / 2), row + " " + link);
		}
	}

	@Test
	public void routesListARoutesPageAndTheHostnameLink() throws Exception {
		// Two routes on front: front-api with path /api and front-www with none.
		oc("expose svc/front --name=front-api --port=8080 --path=/api");
		oc("expose svc/front --name=front-www --port=8080");
		String url = "http://front-api-" + P + ".127.0.0.1.nip.io";
		Path opened = browserRecorder();
		select(editor.getTabFolder(), "Routes");
		Table list = table("Name", "Hostname", "Service", "Target Port");
		waitUntil("the route row", () -> link(list, "front-api") != null && link(list, url) != null);
		// Name and Hostname cells are empty because both show as links; the remaining cells read
		// front and 8080.
		assertTrue(rows(list).contains("|||front|8080|"), rows(list));
		Text typed = find(Text.class, t -> t.getText().equals("Filter by label"));
		typed.setText("front-");
		typed.setText("front-a"); // two quick keystrokes: front-api's row alone, once
		waitUntil("the typed route's row", () -> link(list, "front-api") != null && link(list, "front-www") == null);
		// Counting again after half a second catches a late result of the shorter filter.
		spin(500);
		assertEquals(1, list.getItemCount(), rows(list));

		// Clicking the hostname link must pass the URL to the script, which appends it to its log
		// followed by a newline.
		click(link(list, url));
		waitUntil("the browser", () -> read(opened).contains(url + "\n"));
		click(link(list, "front-api"));
		waitUntil("the route's page", () -> has(Link.class, l -> l.getText().equals("<a>" + url + "</a>")));
		assertTrue(has(Label.class, l -> l.getText().equals("/api")) && has(Label.class, l -> l.getText().equals("front")));
		action("Edit YAML");
		whenOpens("Confirm Delete", shell -> press(shell, "OK"));
		action("Delete");
		// After OK in Confirm Delete, front-api must be gone from the cluster and from the list.
		assertTrue(oc("get route/front-api").contains("NotFound"));
		waitUntil("the list again", () -> list.isVisible() && link(list, "front-api") == null);
	}

	@Test
	public void aProjectWithoutPodsOrServicesShowsEmptyListsAndTheCursorComesBack() {
		oc("new-project empty-shop");
		// loaded returns only after the tab's wait cursor has come and gone, so the empty table is
		// read after its load ended.
		loaded("Pods");
		assertEquals(0, table("Name", "Status", "Ready", "Restarts", "Age").getItemCount());
		loaded("Services");
		assertEquals(0, table("Name", "Cluster IP", "External IP", "Ports", "Age").getItemCount());
	}

	/**
	 * Chooses the editor's tab once the window's cursor has rested for a second (the editor's first loads have ended),
	 * and waits until the tab's load ends: the wait cursor it puts on the window gives way.
	 */
	private void loaded(String tab) {
		// last and since are one-element arrays so the lambda can update them; the first wait ends
		// once the window's cursor has been the same object for over a second.
		Shell window = editor.getSite().getShell();
		Cursor[] last = { window.getCursor() };
		long[] since = { System.currentTimeMillis() };
		waitUntil("no other load", () -> {
			if (window.getCursor() != last[0]) {
				last[0] = window.getCursor();
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		});
		// Clearing the cursor lets the next wait tell the tab's wait cursor apart from one set
		// earlier.
		window.setCursor(null);
		select(editor.getTabFolder(), tab);
		waitUntil("the wait cursor", () -> window.getCursor() != null);
		// The wait ends when the window shows any other cursor object, or none.
		Cursor wait = window.getCursor();
		waitUntil("the cursor back", () -> window.getCursor() != wait);
	}

	/** Makes the object of this JSON, written with ' for ", in the current project through the stand-in's create -f. */
	private static void create(String json) throws Exception {
		// Fails unless the output contains " created".
		Path file = Files.writeString(Files.createTempFile("i28", ".json"), json.replace('\'', '"'));
		assertTrue(oc("create -f " + file).contains(" created"));
	}

	/** A chromium first on PATH (the workbench's stubs/) until the run ends, recording the addresses it is given. */
	private static Path browserRecorder() throws Exception {
		// The script goes into the first PATH directory, so a lookup by its name finds it before
		// any other; it appends its first argument to a log in the home directory. The log is
		// deleted beforehand so it holds only this test's addresses, and the script is deleted
		// when the JVM exits.
		Path log = Path.of(System.getProperty("user.home"), "chromium.log");
		Path script = Path.of(System.getenv("PATH").split(":")[0], "chromium");
		Files.writeString(script, "#!/bin/sh\necho \"$1\" >> " + log + "\n");
		script.toFile().setExecutable(true);
		script.toFile().deleteOnExit();
		Files.deleteIfExists(log);
		return log;
	}

	/** The oc processes of the workbench that follow the log of the pod logs-2-build. */
	private static long followers() {
		// A descendant whose command line is not available counts as not following.
		return ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("logs -f pod/logs-2-build")).count();
	}

	private static String read(Path file) {
		try {
			// A missing file reads as empty so the wait can poll before the first address arrives;
			// IOException is wrapped unchecked so the method can be used inside a lambda.
			return Files.exists(file) ? Files.readString(file) : "";
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String runningPod(String app) {
		// Keeps lines with exactly five fields whose name starts with app- and whose third field
		// is Running, and returns the first name or null; a build pod in Completed is skipped.
		return Arrays.stream(oc("get pods --no-headers=true").split("\n")).map(l -> l.split("\\s+"))
				.filter(c -> c.length == 5 && c[0].startsWith(app + "-") && c[2].equals("Running")).map(c -> c[0])
				.findFirst().orElse(null);
	}

	/** Chooses an item of the editor page's visible Actions combo, as a user does; the page and its dialog throw nothing. */
	private void action(String text) {
		// thrown collects runtime exceptions whose first com.dallevel. frame is in a class whose
		// name contains ItemDetailsControl or Dialog; all others go on to the handler that was
		// there before.
		CCombo combo = find(CCombo.class, c -> c.isVisible() && c.indexOf("Delete") >= 0);
		List<RuntimeException> thrown = new ArrayList<>();
		Consumer<RuntimeException> logged = display().getRuntimeExceptionHandler();
		display().setRuntimeExceptionHandler(e -> {
			if (Arrays.stream(e.getStackTrace()).map(StackTraceElement::getClassName)
					.filter(c -> c.startsWith("com.dallevel.")).findFirst().orElse("").matches(".*(ItemDetailsControl|Dialog).*"))
				thrown.add(e);
			else
				logged.accept(e);
		});
		try {
			combo.select(combo.indexOf(text));
			combo.notifyListeners(SWT.Selection, new Event());
		} finally {
			// The earlier handler is restored in finally even when the selection throws.
			display().setRuntimeExceptionHandler(logged);
		}
		assertEquals(List.of(), thrown);
		// After the action the combo must read Actions again.
		assertEquals("Actions", combo.getText());
	}

	private static void select(TabFolder folder, String text) {
		// get() throws when no tab has this text.
		TabItem item = Arrays.stream(folder.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
		folder.setSelection(item);
		Event event = new Event();
		event.item = item;
		folder.notifyListeners(SWT.Selection, event);
	}

	private static void click(Widget widget) {
		// A missing widget fails here rather than with a NullPointerException.
		assertNotNull(widget);
		widget.notifyListeners(SWT.Selection, new Event());
	}

	private static void press(Shell shell, String button) {
		click(find(shell, Button.class, b -> b.getText().equals(button)));
	}

	/** The link over a row of the table, by the text it shows. */
	private static Link link(Table table, String text) {
		// Row links are direct children of the table; the text is compared ignoring case, so <a>
		// and <A> both match, and disposed links from an earlier load are skipped.
		return (Link) Arrays.stream(table.getChildren()).filter(c -> c instanceof Link && !c.isDisposed()
				&& ((Link) c).getText().equalsIgnoreCase("<a>" + text + "</a>")).findFirst().orElse(null);
	}

	/** The rows of the table, each as |cell|cell|...|, one after another. */
	private static String rows(Table table) {
		return Arrays.stream(table.getItems()).map(PodsServicesRoutesTest::row).collect(Collectors.joining());
	}

	private static String row(TableItem item) {
		// One cell per column: a pod row whose name shows as a link reads |, then |Running|1/1|0|
		// and the age.
		StringBuilder row = new StringBuilder("|");
		for (int i = 0; i < item.getParent().getColumnCount(); i++)
			row.append(item.getText(i)).append('|');
		return row.toString();
	}

	private static String column(Table table, int index) {
		// Reasons Created then Pulled give |Created|Pulled|.
		return "|" + Arrays.stream(table.getItems()).map(i -> i.getText(index) + "|").collect(Collectors.joining());
	}

	/** The visible table of the editor with these column titles. */
	private Table table(String... columns) {
		// Every column title must match, in order and in number.
		return find(Table.class, t -> t.isVisible() && Arrays.equals(columns,
				Arrays.stream(t.getColumns()).map(TableColumn::getText).toArray()));
	}

	private <T extends Control> boolean has(Class<T> type, Predicate<T> test) {
		return find(type, test) != null;
	}

	private <T extends Control> T find(Class<T> type, Predicate<T> test) {
		return find(editor.getTabFolder(), type, test);
	}

	private static <T extends Control> boolean has(Composite root, Class<T> type, Predicate<T> test) {
		return find(root, type, test) != null;
	}

	/** The first visible control of this type under root that passes the test. */
	private static <T extends Control> T find(Composite root, Class<T> type, Predicate<T> test) {
		// A breadth-first walk: a hidden or disposed control is skipped with all its children, so
		// nothing inside a hidden page is found.
		List<Control> todo = new ArrayList<>(Arrays.asList(root.getChildren()));
		while (!todo.isEmpty()) {
			Control control = todo.remove(0);
			if (control.isDisposed() || !control.isVisible())
				continue;
			if (type.isInstance(control) && test.test(type.cast(control)))
				return type.cast(control);
			if (control instanceof Composite)
				todo.addAll(Arrays.asList(((Composite) control).getChildren()));
		}
		return null;
	}
}
