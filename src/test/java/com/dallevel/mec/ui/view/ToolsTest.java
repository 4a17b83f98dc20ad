package com.dallevel.mec.ui.view;

import static com.dallevel.mec.ui.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallevel.mec.ui.COREPlugin;
import com.dallevel.mec.ui.dialog.MecJoinDialog;
import com.dallevel.mec.ui.util.NGINXUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.junit.jupiter.api.Test;

/** J16 to J20: the Project view's Go Into Git Repository, Export, Nginx and Join, and the preference page. */
public class ToolsTest {

	private static boolean warned;

	@Test
	public void goIntoGitSelectsTheWorkspaceCloneOfTheAppsRepositoryOrWarns() throws Exception {
		Path src = Files.createTempDirectory("j16src");
		OCUtil.getCmd("git init -q " + src + " && git -C " + src + " -c user.name=t -c user.email=t@t commit -q --allow-empty -m i"
				+ " && git clone -q " + src + " " + PathUtil.getWorkspacePath() + "/j16clone");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("j16clone");
		project.create(null);
		project.open(null);
		app("j16", "j16app", src.toString());
		oc("new-app openshift/nodejs:10~/elsewhere/other.git --name=j16other");
		Tree explorer = ((ProjectExplorer) page().findView(ProjectExplorer.VIEW_ID)).getCommonViewer().getTree();

		run("actionGoInToOriginalSource", item("j16app"));
		waitUntil("the clone selected", () -> explorer.getSelectionCount() == 1 && explorer.getSelection()[0].getData() == project);
		expectWarning();
		run("actionGoInToOriginalSource", item("j16other"));
		assertTrue(warned, "no workspace project has that repository");
		page().hideView(page().findView(ProjectExplorer.VIEW_ID));
		expectWarning();
		run("actionGoInToOriginalSource", item("j16app"));
		assertTrue(warned, "no Project Explorer to select in");
		page().showView(ProjectExplorer.VIEW_ID);
	}

	@Test
	public void exportWritesTheAppsImageToTheFolderAndRefusesABlankName() throws Exception {
		app("j17", "j17app", "/repos/j17.git");
		oc("new-project j17z");
		Path dir = Files.createTempDirectory("j17 out"); // a folder, and a home, with a space
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		boolean[] refused = new boolean[1];
		whenOpens("Export Dialog", shell -> {
			List<Text> texts = controls(shell, Text.class);
			try {
				waitUntil("the image", () -> texts.get(1).getText().equals("172.30.1.1:5000/j17/j17app"));
			} catch (AssertionError e) {
				shell.close();
				return;
			}
			texts.get(2).setText(dir.toString());
			expectWarning();
			click(shell, "OK");
			refused[0] = warned && !shell.isDisposed();
			texts.get(0).setText("j17img");
			click(shell, "OK");
		});
		projectView().getTree().setSelection(item("j17app"));
		projectView().actionExport.run();
		File tar = dir.resolve("j17img.tar").toFile();
		try {
			waitUntil("the tar", () -> tar.length() > 0);
		} finally {
			System.setProperty("user.home", home);
		}
		assertTrue(refused[0], "a blank name is refused");
		assertTrue(new String(Files.readAllBytes(tar.toPath())).contains("manifest.json"));
	}

	@Test
	public void nginxProxiesItsPortToTheProxyPassUntilStopped() throws Exception {
		ServerSocket backend = new ServerSocket(0, 10, java.net.InetAddress.getLoopbackAddress());
		Thread server = new Thread(() -> {
			while (!backend.isClosed()) {
				try (Socket s = backend.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
					in.read(new byte[4096]);
					out.write("HTTP/1.0 200 OK\r\nContent-Length: 9\r\n\r\nhello-j18".getBytes());
				} catch (Exception e) {
				}
			}
		});
		server.setDaemon(true);
		server.start();
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Path dir = Files.createTempDirectory("j18nginx");
		Files.createDirectories(dir.resolve("conf"));
		Files.copy(Path.of("nginx/conf/sample_conf.txt"), dir.resolve("conf/sample_conf.txt"));
		try {
			whenOpens("Nginx Setting Dialog", shell -> {
				List<Text> texts = controls(shell, Text.class);
				texts.get(0).setText(dir.toString());
				texts.get(1).setText("http://127.0.0.1:" + backend.getLocalPort());
				texts.get(2).setText("" + port);
				click(shell, "OK");
			});
			run("actionNginx");
			waitUntil("nginx to answer", () -> get(port).equals("hello-j18"));
			whenOpens("Information", Shell::close);
			run("actionNginxStop");
			waitUntil("nginx to stop", () -> get(port).isEmpty());
		} finally {
			NGINXUtil.KillNginx();
			backend.close();
		}
	}

	@Test
	public void joinRefusesAnEmptyFieldAndClosesWhenBothAreFilled() {
		MecJoinDialog dialog = new MecJoinDialog(display().getActiveShell());
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		List<Text> texts = controls(shell, Text.class);
		texts.get(0).setText("newuser");
		expectWarning();
		click(shell, "Create an account");
		assertTrue(warned && !shell.isDisposed(), "an empty password is refused");
		texts.get(1).setText("secret");
		click(shell, "Create an account");
		assertTrue(shell.isDisposed());
	}

	@Test
	public void thePreferencePageSavesTheChromeDriverPathAndRestoresTheDefault() throws Exception {
		PreferenceDialog dialog = preferences();
		controls((Composite) ((PreferencePage) dialog.getSelectedPage()).getControl(), Text.class).get(0).setText("/usr/bin/chromedriver");
		click(dialog.getShell(), "Apply and Close");
		assertEquals("/usr/bin/chromedriver", COREPlugin.getDefault().getPreferenceStore().getString(PathUtil.CHROME_PATH));

		dialog = preferences();
		click(dialog.getShell(), "Restore &Defaults");
		assertEquals("", COREPlugin.getDefault().getPreferenceStore().getString(PathUtil.CHROME_PATH));
		assertFalse(PathUtil.getOCHome().isEmpty(), "the oc location is kept");
		expectWarning();
		click(dialog.getShell(), "Apply and Close");
		assertTrue(warned && dialog.getShell() != null, "a blank path is refused");
		dialog.close();
	}

	private static PreferenceDialog preferences() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.dallevel.mec.ui.preference.MECPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Makes the project and the application from nodejs with this repository, and shows it in the Project view. */
	private static void app(String project, String app, String repository) {
		login();
		oc("new-project " + project);
		oc("new-app openshift/nodejs:10~" + repository + " --name=" + app);
	}

	private static TreeItem item(String app) {
		ProjectView view = projectView();
		view.actionRefresh.run();
		TreeItem[] found = new TreeItem[1];
		waitUntil(app + " in the Project view", () -> (found[0] = find(view.getTree().getItems(), app)) != null);
		view.getTree().setSelection(found[0]);
		return found[0];
	}

	private static TreeItem find(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			TreeItem found = text.equals(item.getText()) ? item : find(item.getItems(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Runs one of the Project view's own actions, after selecting the item, if any. */
	private static void run(String action, TreeItem... selection) throws Exception {
		ProjectView view = projectView();
		if (selection.length > 0)
			view.getTree().setSelection(selection);
		java.lang.reflect.Field field = ProjectView.class.getDeclaredField(action);
		field.setAccessible(true);
		((Action) field.get(view)).run();
	}

	private static void expectWarning() {
		warned = false;
		whenOpens("Warning", shell -> {
			warned = true;
			shell.close();
		});
	}

	private static void click(Shell shell, String label) {
		controls(shell, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get()
				.notifyListeners(SWT.Selection, new Event());
		spin(300);
	}

	/** The body nginx answers on this port, or "" when nothing listens there. */
	private static String get(int port) {
		try (InputStream in = new URL("http://127.0.0.1:" + port + "/").openStream()) {
			return new String(in.readAllBytes());
		} catch (Exception e) {
			return "";
		}
	}
}
