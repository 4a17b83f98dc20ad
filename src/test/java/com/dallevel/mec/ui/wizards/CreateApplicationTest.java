package com.dallevel.mec.ui.wizards;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.util.application.OCUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** J6, J7, J8, the source secrets and a refused Finish: the Create App wizard and the custom templates. */
public class CreateApplicationTest {

	@Test
	public void j6CreatesAnAppFromABuilderImageWithBuildEnvironmentAndTriggers() {
		setUp("i5-j6 --display-name=J6Shop");
		WizardDialog dialog = openAt("i5-j6", "python", "python:2.7");
		assertEquals("Build and run Python 2.7 applications on CentOS 7.",
				controls((Composite) dialog.getCurrentPage().getPreviousPage().getControl(), StyledText.class).get(0).getText());
		Shell shell = dialog.getShell();
		MECNewApplicationWizardPage2 page = (MECNewApplicationWizardPage2) dialog.getCurrentPage();
		page.page2_Composite.getText_name().setText("j6-app");
		page.page2_Composite.getText_reference().setText("stable");
		page.page2_Composite.getText_directory().setText("");
		button(shell, "Configure a webhook build trigger").setSelection(true);
		button(shell, "Automatically build a new image when the builder image changes").setSelection(true);
		env(shell, "Add...", "TMP", "x");
		press(shell, "RemoveAll");
		env(shell, "Add...", "A", "1");
		env(shell, "Add...", "B", "2");
		Table table = controls(page.page2_Composite.getText_name().getParent(), Table.class).get(0);
		table.setSelection(row(table, "B"));
		assertEquals("B=2", env(shell, "Edit...", "C", "3"), "the entry the edit starts from");
		table.setSelection(row(table, "A"));
		press(shell, "Remove");
		press(shell, "Finish");
		waitUntil("the wizard to close", () -> dialog.getShell() == null);

		JSONObject spec = new JSONObject(oc("get bc j6-app -n i5-j6 -o json")).getJSONObject("spec");
		assertEquals("[{\"name\":\"C\",\"value\":\"3\"}]", spec.getJSONObject("strategy").getJSONObject("sourceStrategy").getJSONArray("env").toString());
		assertEquals("https://github.com/sclorg/django-ex.git", spec.getJSONObject("source").getJSONObject("git").getString("uri"));
		assertEquals("stable", spec.getJSONObject("source").getJSONObject("git").optString("ref"), "the ref, with no context dir");
		assertEquals("[GitHub, Generic, ImageChange]", types(spec.getJSONArray("triggers")));
		assertTrue(spec.getJSONArray("triggers").toString().contains("\"name\":\"python:2.7\""));
		assertTrue(oc("get dc -n i5-j6").contains("j6-app"));
		waitForApp("J6Shop", "j6-app");
	}

	@Test
	public void j7CreatesAnAppFromTheQuickStartTemplateWithItsParametersLabelsAndSourceSecret() {
		setUp("i5-j7");
		WizardDialog dialog = openAt("i5-j7", "nodejs-example", "nodejs-example");
		Shell shell = dialog.getShell();
		MECNewApplicationWizardPage2 page = (MECNewApplicationWizardPage2) dialog.getCurrentPage();
		List<Text> parameters = controls(page.getPage2_quickstartComposite().getComposite_parameters_child(), Text.class);
		assertEquals(2, parameters.size(), "the two required parameters");
		parameters.get(0).setText("j7-web");
		Table labels = controls((Composite) page.getControl(), Table.class).get(0);
		label(shell, "tier", "frontend");
		label(shell, "stage", "dev");
		whenOpens("Environment Variables", s -> press(s, "Cancel"));
		press(shell, "Add"); // cancelled: no row
		labels.setSelection(row(labels, "stage"));
		List<Button> deletes = buttons(shell, "Delete");
		deletes.get(deletes.size() - 1).notifyListeners(SWT.Selection, new Event());
		assertEquals(3, labels.getItemCount());
		secret(shell, "j7-git", s -> {
			controls(s, Text.class).get(1).setText("alice");
			controls(s, Text.class).get(2).setText("pw");
		});
		press(shell, "Finish");
		waitUntil("the wizard to close", () -> dialog.getShell() == null);

		JSONObject bc = new JSONObject(oc("get bc j7-web -n i5-j7 -o json"));
		assertEquals("j7-git", bc.getJSONObject("spec").getJSONObject("source").getJSONObject("sourceSecret").getString("name"));
		JSONObject sent = bc.getJSONObject("metadata").getJSONObject("labels");
		assertTrue(new JSONObject("{\"app\":\"nodejs-example\",\"template\":\"nodejs-example\",\"tier\":\"frontend\"}").similar(sent), sent.toString());
		assertTrue(oc("get dc -n i5-j7").contains("j7-web"));
		waitForApp("i5-j7", "j7-web");
	}

	@Test
	public void theSourceSecretDialogCreatesBasicAuthAndSshKeySecretsInTheChosenProjectAndDeleteRemovesOne() throws Exception {
		setUp("i5-sec");
		Path key = Files.writeString(Files.createTempFile(Files.createTempDirectory("i5 ssh"), "id", ""), "-----BEGIN OPENSSH PRIVATE KEY-----\n");
		WizardDialog dialog = openAt("i5-sec", "nodejs-example", "nodejs-example");
		Shell shell = dialog.getShell();
		secret(shell, "sec-basic", s -> {
			controls(s, Text.class).get(2).setText("pw");
			whenOpens("Warning", Shell::close);
			press(s, "OK"); // without a username: warned, and the dialog stays with what was entered
			controls(s, Text.class).get(1).setText("alice");
		});
		int[] keyFieldWidth = { 0 }, roomRightOfBrowse = { -1 };
		secret(shell, "sec-ssh", s -> {
			Combo type = controls(s, Combo.class).get(0);
			type.select(1);
			type.notifyListeners(SWT.Selection, new Event());
			Text path = controls(s, Text.class).get(1);
			keyFieldWidth[0] = path.getSize().x;
			Button browse = button(s, "Browse..");
			roomRightOfBrowse[0] = browse.getParent().getClientArea().width - browse.getBounds().x - browse.getBounds().width;
			path.setText(key.toString());
		});
		assertTrue(keyFieldWidth[0] > 50, "the SSH key field is laid out when the type changes");
		assertTrue(roomRightOfBrowse[0] >= 0, "the Browse button lies within the dialog: " + roomRightOfBrowse[0]);
		assertTrue(oc("get secret sec-basic -n i5-sec -o json").contains("kubernetes.io/basic-auth"));
		assertTrue(oc("get secret sec-ssh -n i5-sec -o json").contains("kubernetes.io/ssh-auth"));

		Combo secrets = secretCombo(shell);
		secrets.setText("sec-basic");
		boolean[] told = { false };
		whenOpens("Information", s -> {
			told[0] = true;
			s.close();
		});
		press(shell, "Delete");
		waitUntil("the secret to leave the combo", () -> told[0] && !Arrays.asList(secrets.getItems()).contains("sec-basic"));
		String left = oc("get secret -n i5-sec -o name");
		assertFalse(left.contains("sec-basic"));
		assertTrue(left.contains("sec-ssh"));
		dialog.close();
	}

	@Test
	public void aVersionWhoseNameIsPartOfAnothersIsTheOneTakenOn() throws Exception {
		setUp("i5-ver");
		JSONObject template = new JSONObject(oc("get template nodejs-example -n openshift -o json"));
		template.getJSONObject("metadata").put("name", "php"); // a quick start beside the php:7.1 image
		Path file = Files.writeString(Files.createTempFile("i5-php", ".json"), template.toString());
		oc("login -u system:admin");
		oc("create -f " + file + " -n openshift");
		login();
		WizardDialog dialog = openAt("i5-ver", "php", "php");
		assertEquals("php", ((MECNewApplicationWizardPage2) dialog.getCurrentPage()).getFinaltemplate().getName());
		dialog.close();
		oc("login -u system:admin");
		oc("delete template php -n openshift");
		login();
	}

	@Test
	public void aFinishTheClusterRefusesShowsItsErrorAndTheWizardStaysOpen() {
		setUp("i5-refused");
		oc("new-app openshift/php:7.1~https://github.com/sclorg/cakephp-ex.git --name=taken -n i5-refused");
		WizardDialog dialog = openAt("i5-refused", "php", "php:7.1");
		MECNewApplicationWizardPage2 page = (MECNewApplicationWizardPage2) dialog.getCurrentPage();
		page.page2_Composite.getText_name().setText("taken");
		press(dialog.getShell(), "Finish");
		waitUntil("the error", () -> page.getErrorMessage() != null);
		assertTrue(page.getErrorMessage().contains("\"taken\" already exists"), page.getErrorMessage());
		spin(1000);
		assertNotNull(dialog.getShell(), "the wizard stays open");
		dialog.close();
	}

	@Test
	public void j8UploadsACustomTemplateOpensCreateAppAndManagingTemplatesDeletesIt() throws Exception {
		setUp("i5-j8");
		OCUtil.setInfo("https://127.0.0.1:8443", "developer", "developer");
		JSONObject template = new JSONObject(oc("get template nodejs-example -n openshift -o json"));
		template.put("metadata", new JSONObject().put("name", "uploaded").put("annotations", template.getJSONObject("metadata").get("annotations")));
		template.getJSONObject("metadata").getJSONObject("annotations").remove("tags"); // tags are optional
		Path file = Files.writeString(Files.createTempFile("i5-upload", ".json"), template.toString());
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.dallevel.mec.ui.wizards.NewCustomTemplateWizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		controls(dialog.getShell(), Text.class).get(0).setText("i5-custom");
		controls(dialog.getShell(), Text.class).get(1).setText(file.toString());
		((WizardPage) dialog.getCurrentPage()).setPageComplete(true); // as a file chosen with Browse
		boolean[] createApp = { false };
		whenWizardOpens(MECNewApplicationWizardPage.class, d -> {
			waitUntil("the custom template's button", () -> imageButton(d.getShell(), "i5-custom") != null);
			createApp[0] = true;
			d.close();
		});
		press(dialog.getShell(), "Finish");
		waitUntil("the Create App wizard", () -> createApp[0]);
		assertTrue(oc("get template -n openshift -o name").contains("/i5-custom\n"));
		assertEquals(template.toString(), Files.readString(file), "the chosen file is left as it was");
		waitUntil("the temporary copy to be deleted",
				() -> new File(System.getProperty("java.io.tmpdir")).list((d, n) -> n.startsWith("i5-custom-")).length == 0);

		MenuItem mec = Arrays.stream(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems())
				.filter(i -> i.getText().replace("&", "").equals("MEC")).findFirst().get();
		mec.getMenu().notifyListeners(SWT.Show, new Event());
		MenuItem managing = Arrays.stream(mec.getMenu().getItems()).filter(i -> i.getText().equals("Managing templates")).findFirst().get();
		List<String> listed = new ArrayList<>();
		whenOpens("Template Management Dialog", s -> {
			Table table = controls(s, Table.class).get(0);
			Arrays.stream(table.getItems()).forEach(item -> listed.add(item.getText()));
			table.setSelection(row(table, "i5-custom"));
			press(s, "Delete");
			press(s, "Close");
		});
		managing.notifyListeners(SWT.Selection, new Event());
		mec.getMenu().notifyListeners(SWT.Hide, new Event());
		assertTrue(listed.contains("i5-custom"), listed.toString());
		assertFalse(oc("get template -n openshift -o name").contains("i5-custom"));
		assertEquals("developer", oc("whoami").trim(), "the user after Managing templates");
	}

	@Test
	public void theWizardOfALoggedOutSessionEndsItsLoadWithNoTemplates() {
		closeLoginDialog();
		oc("logout");
		try {
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new MECNewApplicationWizard());
			dialog.setBlockOnOpen(false);
			dialog.open();
			Cursor wait = dialog.getShell().getCursor();
			waitUntil("the load's end", () -> dialog.getShell().getCursor() != wait);
			assertTrue(controls(dialog.getShell(), ImageButton.class).stream().allMatch(b -> b.getToolTipText() == null), "no templates");
			dialog.close();
		} finally {
			login();
		}
	}

	/**
	 * Logs in, makes the project, and then another one whose name sorts first, so that the project the test chooses is
	 * neither the current one nor the first in the wizard's project combo.
	 */
	private static void setUp(String newProject) {
		closeLoginDialog();
		login();
		oc("new-project " + newProject);
		oc("new-project a-" + newProject.split(" ")[0]);
		projectView();
	}

	/** Opens the wizard on the project as the Project view does, picks the image button and the version, and goes to the last page. */
	private static WizardDialog openAt(String project, String imageButton, String version) {
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				new MECNewApplicationWizard(project));
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		waitUntil("the image buttons", () -> imageButton(shell, imageButton) != null);
		imageButton(shell, imageButton).notifyListeners(SWT.MouseDown, new Event());
		press(shell, "Next >");
		Combo versions = controls((Composite) dialog.getCurrentPage().getControl(), Combo.class).get(0);
		versions.select(versions.indexOf(version));
		versions.notifyListeners(SWT.Selection, new Event());
		press(shell, "Next >");
		return dialog;
	}

	/** Adds or edits a build environment variable through the EnvironmentWizard the button opens; returns what it showed first. */
	private static String env(Shell shell, String button, String name, String value) {
		String[] shown = { null };
		whenWizardOpens(EnvironmentWizardPage.class, d -> {
			shown[0] = controls(d.getShell(), Text.class).get(0).getText() + "=" + controls(d.getShell(), Text.class).get(1).getText();
			controls(d.getShell(), Text.class).get(0).setText(name);
			controls(d.getShell(), Text.class).get(1).setText(value);
			press(d.getShell(), "Finish");
		});
		press(shell, button);
		return shown[0];
	}

	/** Adds a row to the quick-start page's labels table through the dialog its Add button opens. */
	private static void label(Shell shell, String name, String value) {
		whenOpens("Environment Variables", s -> {
			controls(s, Text.class).get(0).setText(name);
			controls(s, Text.class).get(1).setText(value);
			press(s, "OK");
		});
		press(shell, "Add");
	}

	/** Creates a source secret through the SecretDialog of the quick-start page; returns once it is in the combo. */
	private static void secret(Shell shell, String name, Consumer<Shell> fill) {
		boolean[] told = { false };
		whenOpens("Create Source Secret", s -> {
			controls(s, Text.class).get(0).setText(name);
			fill.accept(s);
			press(s, "OK");
		});
		whenOpens("Information", s -> {
			told[0] = true;
			s.close();
		});
		press(shell, "Create");
		Combo secrets = secretCombo(shell);
		waitUntil("the secret " + name, () -> told[0] && Arrays.asList(secrets.getItems()).contains(name));
	}

	private static Combo secretCombo(Shell shell) {
		return controls(shell, Combo.class).stream().filter(c -> !buttons(c.getParent(), "Create").isEmpty()).findFirst().get();
	}

	private static void waitForApp(String project, String app) {
		waitUntil(app + " in the tree under " + project, () -> Arrays.stream(projectView().getTree().getItems())
				.flatMap(account -> Arrays.stream(account.getItems())).filter(p -> p.getText().equals(project))
				.flatMap(p -> Arrays.stream(p.getItems())).map(TreeItem::getText).anyMatch(app::equals));
	}

	private static void whenWizardOpens(Class<? extends IWizardPage> page, Consumer<WizardDialog> action) {
		display().timerExec(100, new Runnable() {
			public void run() {
				for (Shell s : display().getShells())
					if (s.isVisible() && s.getData() instanceof WizardDialog && page.isInstance(((WizardDialog) s.getData()).getCurrentPage())) {
						action.accept((WizardDialog) s.getData());
						return;
					}
				display().timerExec(100, this);
			}
		});
	}

	private static String types(JSONArray triggers) {
		List<String> types = new ArrayList<>();
		triggers.forEach(t -> types.add(((JSONObject) t).getString("type")));
		return types.toString();
	}

	private static TableItem row(Table table, String name) {
		return Arrays.stream(table.getItems()).filter(i -> i.getText(0).equals(name)).findFirst().get();
	}

	private static ImageButton imageButton(Composite root, String name) {
		return controls(root, ImageButton.class).stream().filter(b -> name.equals(b.getToolTipText())).findFirst().orElse(null);
	}

	private static List<Button> buttons(Composite root, String text) {
		return controls(root, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(text)).toList();
	}

	private static Button button(Composite root, String text) {
		return buttons(root, text).get(0);
	}

}
