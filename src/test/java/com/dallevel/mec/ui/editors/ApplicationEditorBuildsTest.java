/*
 * Exercises the Project view's context menu and the Application editor's Builds and Images tabs by
 * firing SWT events at the widgets a user would click. Each test makes a fresh project with named
 * applications through project(), opens the editor, then finds controls by type and text under the
 * active editor's tab folder, waiting through waitFor and waitUntil for every asynchronous load.
 * pollers and polls read all threads' stacks to check that build pages keep to one scheduled
 * poller and that reloadHistory does not call itself. click and selectTab call activate first,
 * since the plug-in's wait cursor needs an active shell.
 */
package com.dallevel.mec.ui.editors;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;
import com.dallevel.mec.ui.view.ProjectView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.Test;

/**
 * J9 (the Project view's Open Application Editor, Build and Deploy), J10 (the Builds tab and its
 * build config and build pages) and J11 (the Images tab), driven through the widgets the user
 * clicks, against the oc stand-in.
 */
public class ApplicationEditorBuildsTest {

	@Test
	public void buildAndDeployOfSeveralApplicationsRunInTheirProjectAndShowTheirTab() {
		TreeItem project = project("i6-j9", "web", "api");
		oc("new-project i6-j9-other");
		page().closeAllEditors(false);
		// Both application items are selected before Deploy Applicaiton, so both are deployed; the
		// current project must then be i6-j9 although i6-j9-other was made after it.
		select(project.getItems());
		menu("Deploy Applicaiton");
		assertEquals("i6-j9", OCUtil.getCurrentProjectName(PathUtil.getOCHome()));
		// A line beginning with 2 and a tab in each rollout history shows a second rollout of web
		// and of api.
		assertTrue(oc("rollout history dc/web -n i6-j9").contains("\n2\t") && oc("rollout history dc/api -n i6-j9").contains("\n2\t"));
		Table deployments = waitFor("the deployment list", () -> table("Name", "Last Version"));
		waitUntil("both rollouts shown done", () -> deployments.getItemCount() == 2
				&& Arrays.stream(deployments.getItems()).allMatch(i -> i.getText(2).startsWith("Active")));
		assertEquals("Deployments", editor().getTabFolder().getSelection()[0].getText(), "the new editor's tab");
		// The current project is switched to i6-j9-other before each menu action, and the last
		// assertion checks that Open Application Editor switches it back to i6-j9.
		oc("project i6-j9-other");
		menu("Build Applicaiton");
		// web-2 and api-2 are second builds, so Build Applicaiton started one more build for each
		// application.
		assertTrue(oc("get builds -n i6-j9").contains("web-2") && oc("get builds -n i6-j9").contains("api-2"));
		assertEquals("Builds", editor().getTabFolder().getSelection()[0].getText());
		oc("project i6-j9-other");
		select(project);
		menu("Open Application Editor");
		assertEquals("i6-j9", OCUtil.getCurrentProjectName(PathUtil.getOCHome()));
	}

	@Test
	public void theBuildsTabListsTheNewestBuildsAndItsPagesStartCancelAndShowThem() throws Exception {
		TreeItem project = project("i6-j10", "front", "back");
		// front gets a second build, so its newest is front-2 while back has only back-1.
		oc("start-build bc/front -n i6-j10");
		// The JSON is written with single quotes, which are turned into double quotes before the
		// file is saved.
		Path binary = Files.writeString(Files.createTempFile("i28", ".json"), ("{'kind':'Build','metadata':{'name':'bin-1'},'spec':{'source':"
				+ "{'type':'Binary','binary':{}},'strategy':{'type':'Source','sourceStrategy':{'from':{'kind':'DockerImage','name':'nodejs'}}}},"
				+ "'status':{'phase':'Complete'}}").replace('\'', '"'));
		oc("create -f " + binary + " -n i6-j10"); // a build from uploaded files: no git source
		openEditorOn(project);
		selectTab("Builds", "Builds");
		Table list = waitFor("the build list", () -> table("Name", "Last Build"));
		// rows sorts every row's name_build data, so the list must hold exactly one row per build
		// config, each with its newest build.
		waitUntil("one row per application", () -> rows(list, "name_build").equals(Arrays.asList("back-1", "bin-1", "front-2")));
		// Counting again after two seconds catches a later refresh that would add a row a second
		// time.
		spin(2000);
		assertEquals(3, list.getItemCount(), "no row twice");
		pollsOnce("CreateBuildsControl");
		long listPollers = pollers();
		// Typing f, then fr, then clearing the filter triggers reloads; the count of poller
		// threads must fall back to no more than it was before typing.
		for (String typed : new String[] { "f", "fr", "" })
			find(Text.class, t -> t.getParent() == list.getParent()).setText(typed);
		waitUntil("one poller for the list", () -> pollers() <= listPollers);
		// Resets the hidden build config page to History, so that tab shows when the name link
		// opens the page.
		historyFirst();
		click(waitFor("the name link", () -> link("<A>front</A>")));
		Table history = waitFor("the history", () -> table("Build"));
		waitUntil("two builds", () -> history.getItemCount() == 2);
		long pagePollers = pollers();
		click(button("Start Build"));
		waitUntil("the third build", () -> history.getItemCount() == 3);
		// The third row is checked before Cancel Build; the Information box that follows is closed
		// by the hook, and the row's status column must turn to Cancelled.
		history.getItem(2).setChecked(true);
		whenOpens("Information", Shell::close);
		click(button("Cancel Build"));
		waitUntil("the cancelled build", () -> "Cancelled".equals(history.getItem(2).getText(1)));
		// Starting and cancelling builds must not leave more poller threads than the page had
		// before.
		assertTrue(pollers() <= pagePollers, "one poller for the page");

		selectTab("History", "Configuration");
		waitUntil("the configuration", () -> find(Link.class, l -> l.getText().equals("<A>i6-j10/front:latest</A>")) != null);
		pollsOnce("CreateBuildsItemControl");
		// The webhook URL ends in a generic path with a word-character segment between webhooks
		// and generic.
		assertNotNull(find(Text.class, t -> t.getText().matches(".*/buildconfigs/front/webhooks/\\w+/generic")));
		selectTab("History", "Environment");
		// Add opens the Environment Variables dialog, which answer fills and confirms; the
		// variable must then appear in the build config's env output.
		whenOpens("Environment Variables", s -> answer(s, "GREETING", "hello"));
		click(button("Add"));
		assertTrue(oc("env bc/front -o json -n i6-j10").contains("GREETING"));
		selectTab("History", "Events");
		Table events = waitFor("the events table", () -> table("Time", "Reason"));
		waitUntil("the events", () -> events.getItemCount() > 0);
		// The sort combo is the one with three items whose second is reason; sorting by reason
		// puts BuildCancelled before BuildStarted.
		Combo sort = find(Combo.class, c -> c.getItemCount() == 3 && c.getItem(1).equals("reason"));
		sort.select(1);
		click(sort);
		assertEquals("BuildCancelled", events.getItemCount() > 0 ? events.getItem(0).getText(1) : "no events");
		String time = events.getItem(0).getText(0);
		// The event time is parsed as local time in yyyy.MM.dd HH:mm:ss and must lie within 600000
		// ms, ten minutes, of now, so a time shown in a zone more than ten minutes off fails.
		assertTrue(Math.abs(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(time).getTime() - System.currentTimeMillis()) < 600000, "the event's local time " + time);
		page().hideView(page().showView("org.eclipse.ui.views.PropertySheet"));
		// The filter text started is lower case, while every remaining row must read BuildStarted.
		find(Text.class, t -> t.getText().equals("Filter by keyword") && t.getParent() == events.getParent()).setText("started");
		assertTrue(events.getItemCount() > 0 && Arrays.stream(events.getItems()).allMatch(i -> i.getText(1).equals("BuildStarted")));

		selectTab("History", "History");
		// History rows run in build order: item 1 is front-2, which must be Complete before its #2
		// link is followed.
		waitUntil("the second build done", () -> history.getItemCount() == 3 && "Complete".equals(history.getItem(1).getText(1)));
		click(waitFor("the history again", () -> link("<A>#2</A>")));
		waitUntil("the build page", () -> find(Label.class, l -> l.getText().equals("front-2")) != null);
		selectTab("Details", "Logs");
		waitUntil("the logs", () -> find(Text.class, t -> t.getText().startsWith("Cloning")) != null);
		// Rebuild on front-2's page makes front-4, since front-3 is the build cancelled above.
		click(button("Rebuild"));
		assertTrue(oc("get builds -n i6-j10").contains("front-4"));
		// The build page's breadcrumb uses lower-case <a> links, while the lists use <A>.
		click(link("<a>front</a>"));
		waitUntil("the build config page", () -> table("Build") != null);
		click(waitFor("the rebuild", () -> link("<A>#4</A>")));
		waitUntil("its page", () -> find(Label.class, l -> l.getText().equals("front-4")) != null);
		pollsOnce("CreateBuildsitemDetailControl");
		// The Builds link with its trailing separator leads back to the build list.
		click(link("<a>Builds</a> > "));
		waitUntil("the build list", () -> table("Name", "Last Build") != null);
	}

	@Test
	public void aBuildConfigWithoutBuildsShowsNoBuilds() {
		openEditorOn(project("i6-empty", "lone"));
		selectTab("Builds", "Builds");
		Table list = waitFor("the build list", () -> table("Name", "Last Build"));
		waitUntil("the build", () -> rows(list, "name_build").equals(Arrays.asList("lone-1")));
		click(link("<A>#1</A>"));
		waitUntil("the build page", () -> find(Label.class, l -> l.getText().equals("lone-1")) != null);
		historyFirst();
		// OK in Confirm Delete removes lone's only build, and the page falls back to the build
		// config page, whose history holds one row reading No Builds.
		whenOpens("Confirm Delete", s -> click(find(s, Button.class, b -> b.getText().equals("OK"))));
		action("Delete");
		assertTrue(oc("get builds -n i6-empty").contains("No resources found"));
		Table history = waitFor("the build config page", () -> table("Build"));
		waitUntil("the empty history", () -> history.getItemCount() == 1 && "No Builds".equals(history.getItem(0).getText()));
	}

	@Test
	public void theBuildConfigsEnvironmentShowsItsOwnValuesWithAtSignsAndEmptyValuesAlsoThroughTheBuildPagesLink() {
		TreeItem project = project("bc-env", "mail", "post");
		// NOTIFY's value has an at sign and EMPTY has none; post gets a variable of its own so the
		// two configs can be told apart.
		oc("set env bc/mail NOTIFY=ops@example.com EMPTY= -n bc-env");
		oc("set env bc/post ONLY_POST=2 -n bc-env");
		openEditorOn(project);
		selectTab("Builds", "Builds");
		historyFirst();
		click(waitFor("the name link", () -> link("<A>mail</A>")));
		selectTab("History", "Environment");
		Table env = waitFor("the environment table", () -> table("Name", "Value"));
		waitUntil("the environment", () -> env.getItemCount() > 0);
		// Name and value are joined with = and sorted, so the table must hold exactly two rows,
		// EMPTY with nothing after = and NOTIFY with the whole address.
		assertEquals("EMPTY= NOTIFY=ops@example.com", Arrays.stream(env.getItems()).map(i -> i.getText(0) + "=" + i.getText(1))
				.sorted().collect(Collectors.joining(" ")));

		click(link("<a>Builds</a> > "));
		Table list = waitFor("the build list", () -> table("Name", "Last Build"));
		// Two rows show a #1 link, so the one taken is the link whose bounds overlap column 1 of
		// the row whose name_build is post-1.
		click(waitFor("post's build link", () -> find(list, Link.class, l -> l.getText().equals("<A>#1</A>") && Arrays.stream(list
				.getItems()).anyMatch(i -> "post-1".equals(i.getData("name_build")) && l.getBounds().intersects(i.getBounds(1))))));
		waitUntil("the build page", () -> find(Label.class, l -> l.getText().equals("post-1")) != null);
		selectTab("Details", "Environment");
		// The link on post-1's Environment tab must bring back the build config page for post, in
		// the same env table, now showing ONLY_POST alone.
		click(waitFor("the environment link", () -> find(Link.class, l -> l.getText().contains("build configureation"))));
		waitUntil("post's environment", () -> env.isVisible() && env.getItemCount() == 1 && env.getItem(0).getText(0).equals("ONLY_POST"));
	}

	@Test
	public void theImagesTabShowsTheStreamsTheirTagsAndDeletesAStream() {
		openEditorOn(project("i6-j11", "img", "pic"));
		selectTab("Builds", "Images");
		Table streams = waitFor("the image stream list", () -> table("Name", "Docker Repo"));
		waitUntil("the image streams", () -> streams.getItemCount() == 2);
		click(waitFor("the stream link", () -> link("<A>img</A>")));
		Table tags = waitFor("the stream page", () -> table("Tag", "From"));
		waitUntil("the tags", () -> tags.getItemCount() == 1 && tags.getItem(0).getText(0).equals("latest"));
		assertNotNull(find(Label.class, l -> l.getText().equals("172.30.1.1:5000/i6-j11/img")));
		// Selection is fired twice with the row as item, as two quick choices would send it.
		tags.setSelection(0);
		Event row = new Event();
		row.item = tags.getItem(0);
		tags.notifyListeners(SWT.Selection, row);
		tags.notifyListeners(SWT.Selection, row); // chosen twice in quick succession
		waitUntil("the tag page", () -> find(Label.class, l -> l.getText().equals("img:latest")) != null);
		selectTab("Details", "Configuration");
		assertNotNull(find(Label.class, l -> l.getText().equals("$ /usr/libexec/s2i/run")), "the command");
		selectTab("Details", "Layers");
		Tree layers = find(Tree.class, t -> true);
		// since holds the first moment four layers were seen and is reset to Long.MAX_VALUE
		// whenever the count differs; if the count reaches 4 at t=1000 ms and stays there, the
		// wait ends just after t=2500 ms, while a reload that changes the count starts the clock
		// again.
		long[] since = { Long.MAX_VALUE };
		waitUntil("the 4 layers, once, for a while", () -> {
			since[0] = layers.getItemCount() != 4 ? Long.MAX_VALUE : Math.min(since[0], System.currentTimeMillis());
			return System.currentTimeMillis() - since[0] > 1500;
		});
		click(link("<a>img</a>"));
		waitUntil("the stream page", () -> tags.isVisible());
		whenOpens("Confirm Delete", s -> click(find(s, Button.class, b -> b.getText().equals("OK"))));
		action("Delete");
		// After OK in Confirm Delete the stream must be missing from get is, and the list must
		// drop to one stream.
		assertFalse(oc("get is -n i6-j11").contains("img"));
		waitUntil("the list without the stream", () -> streams.getItemCount() == 1);
	}

	/** A new project with these applications, shown in the Project view; returns its tree item. */
	private static TreeItem project(String name, String... apps) {
		closeLoginDialog();
		login();
		oc("new-project " + name);
		for (String app : apps)
			oc("new-app openshift/nodejs~https://github.com/sclorg/nodejs-ex --name=" + app + " -n " + name);
		ProjectView view = projectView();
		activate();
		view.createTreeItem();
		TreeItem[] found = new TreeItem[1];
		waitUntil("the project in the tree", () -> {
			for (TreeItem account : view.getTree().getItems())
				for (TreeItem item : account.getItems())
					if (item.getText().equals(name) && item.getItemCount() == apps.length)
						found[0] = item;
			return found[0] != null;
		});
		return found[0];
	}

	private static void openEditorOn(TreeItem project) {
		// The menu acts on the selected tree item, so select comes first.
		select(project);
		menu("Open Application Editor");
	}

	private static void select(TreeItem... items) {
		// Sets the selection and fires one Selection event whose item is the last one given; items
		// must be non-empty and belong to one tree.
		Tree tree = items[0].getParent();
		tree.setSelection(items);
		Event event = new Event();
		event.item = items[items.length - 1];
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Runs an item of the Project view's context menu, as a right click does. */
	private static void menu(String text) {
		Menu menu = projectView().getTree().getMenu();
		// Show lets the menu's listeners run before its items are read, and Hide is sent after the
		// click as a closing menu would.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem item = Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
		// A disabled item fails here instead of being clicked.
		assertTrue(item.isEnabled(), text);
		click(item);
		menu.notifyListeners(SWT.Hide, new Event());
	}

	private static ApplicationEditor editor() {
		// Throws ClassCastException when another kind of editor is active.
		return (ApplicationEditor) page().getActiveEditor();
	}

	/** Chooses an item of the Actions box shown. */
	private static void action(String text) {
		// The Actions box is recognised by holding Edit YAML among its items.
		CCombo actions = find(CCombo.class, c -> Arrays.asList(c.getItems()).contains("Edit YAML"));
		actions.select(actions.indexOf(text));
		click(actions);
	}

	/** Selects the tab named text of the shown tab folder whose first tab is named first, unless it is selected. */
	private static void selectTab(String first, String text) {
		// Returns early when the tab is already selected, so its listeners do not run a second
		// time; activate comes just before the event, which starts the page's load.
		TabFolder folder = find(TabFolder.class, f -> f.getItem(0).getText().equals(first));
		int index = Arrays.asList(folder.getItems()).stream().map(i -> i.getText()).toList().indexOf(text);
		if (folder.getSelectionIndex() == index)
			return;
		folder.setSelection(index);
		Event event = new Event();
		event.item = folder.getItem(index);
		activate();
		folder.notifyListeners(SWT.Selection, event);
	}

	/** Opens the hidden build config page on its History tab, whatever an earlier test left there. */
	private static void historyFirst() {
		// Looks through every TabFolder under the editor, hidden or not, because find would skip
		// the hidden build config page.
		controls(editor().getTabFolder(), TabFolder.class).stream().filter(f -> f.getItem(0).getText().equals("History")).findFirst()
				.get().setSelection(0);
	}

	private static void answer(Shell dialog, String name, String value) {
		List<Text> texts = controls(dialog, Text.class);
		texts.get(0).setText(name);
		texts.get(1).setText(value);
		click(find(dialog, Button.class, b -> b.getText().equals("OK")));
	}

	@SuppressWarnings("unchecked")
	private static <T> T waitFor(String what, Supplier<T> supplier) {
		// The supplier's last value is kept in a one-element array, so the non-null value the wait
		// ended on is returned without calling the supplier again.
		Object[] found = new Object[1];
		waitUntil(what, () -> (found[0] = supplier.get()) != null);
		return (T) found[0];
	}

	private static void click(Widget widget) {
		activate();
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Makes a window active, as it is when a user clicks: under a bare X server a closed dialog
	 * leaves none, and the plug-in's wait cursor needs one.
	 */
	private static void activate() {
		// Only acts when no shell is active, then waits until the display reports one.
		if (display().getActiveShell() == null) {
			page().getWorkbenchWindow().getShell().forceActive();
			waitUntil("an active window", () -> display().getActiveShell() != null);
		}
	}

	private static Link link(String text) {
		return find(Link.class, l -> l.getText().equals(text));
	}

	private static Button button(String text) {
		return find(Button.class, b -> b.getText().equals(text));
	}

	/** The shown table whose first columns have these names, or null. */
	private static Table table(String... columns) {
		// Matches a prefix of the columns: table("Build") accepts any visible table whose first
		// column is Build, however many columns follow.
		return find(Table.class, t -> t.getColumnCount() >= columns.length && Arrays.stream(t.getColumns()).limit(columns.length)
				.map(c -> c.getText()).toList().equals(Arrays.asList(columns)));
	}

	/** The most calls of this control's reloadHistory on one thread's stack. */
	private static int polls(String control) {
		// For each thread, counts the stack frames of reloadHistory in a class whose name ends in
		// .control, and keeps the largest count: 0 when no thread is inside it, 2 or more when one
		// stack has entered it twice.
		return Thread.getAllStackTraces().values().stream().mapToInt(stack -> (int) Arrays.stream(stack)
				.filter(f -> f.getClassName().endsWith("." + control) && f.getMethodName().equals("reloadHistory")).count()).max().orElse(0);
	}

	/** Waits until the control polls a running build, then checks a second later that the poll did not call itself again. */
	private static void pollsOnce(String control) {
		// Once a poll is seen, the count is read again a second later; a value above 1 means
		// reloadHistory was re-entered on one stack.
		waitUntil(control + "'s poll", () -> polls(control) > 0);
		spin(1000);
		assertTrue(polls(control) <= 1, control + " polls again at once");
	}

	/** The live threads of scheduled executors, as the build pages poll with. */
	private static long pollers() {
		// Counts every thread with a ScheduledThreadPoolExecutor frame on its stack, whichever
		// code made the executor.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(ScheduledThreadPoolExecutor.class.getName()))).count();
	}

	private static List<String> rows(Table table, String key) {
		// A row without the key gives the string null instead of failing; sorting makes the order
		// of the rows irrelevant.
		return Arrays.stream(table.getItems()).map(i -> String.valueOf(i.getData(key))).sorted().toList();
	}

	/** The shown control of the editor of this type that passes the test, or null. */
	private static <T extends Control> T find(Class<T> type, Predicate<T> test) {
		return find(editor().getTabFolder(), type, test);
	}

	private static <T extends Control> T find(Composite root, Class<T> type, Predicate<T> test) {
		// Only visible controls are returned, and the order in which controls lists them decides
		// which match comes first.
		return controls(root, type).stream().filter(c -> c.isVisible() && test.test(c)).findFirst().orElse(null);
	}
}
