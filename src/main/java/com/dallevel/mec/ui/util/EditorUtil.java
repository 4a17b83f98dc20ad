/*
 * Holds shared string keys and static helpers that run UI work on the SWT display thread: cursor
 * changes, dialogs, finding the active ApplicationEditor and switching its tabs. Every helper but
 * selectTabItem wraps its work in Display.syncExec, so a caller on a background thread blocks
 * until the UI thread has run it and any dialog is closed. Values computed inside a runnable are
 * carried out through static fields (appEditor, isConfirm), which are read only after syncExec
 * returns.
 */
package com.dallevel.mec.ui.util;

import com.dallevel.mec.ui.editors.ApplicationEditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class EditorUtil {

	public static final String LINK_DETAIL_REPO = "link_detail_repo";

	public static final String COPY = "copy";
	public static final String MANUAL = "Manual";

	public static final String ADD = "Add";
	public static final String DELETE = "Delete";
	public static final String EDIT = "Edit";
	public static final String RESET = "RESET";
	public static final String RESETALL = "RESETALL";

	public static final String EDITYAML = "Edit YAML";
	public static final String CREATEROUTE = "Ceate Route";
	public static final String STARTBUILD = "StartBuild";
	public static final String STARTDEPLOY = "StartDeploy";
	public static final String GOTOBUILDS = "GOTOBUILDS";
	public static final String GOTOBUILDITEM = "GOTOBUILDITEM";
	public static final String LOGS = "Logs";
	public static final String TERMINAL = "Terminal";
	public static final String EVENTS = "Events";
	public static final String COMBO = "COMBO";
	public static final String SORT = "Sort";
	public static final String TABSET = "tabset";

	public static final String POD = "Pod";
	public static final String BUILD = "Build";
	public static final String BUILDCONFIG = "BuildConfig";
	public static final String ReplicationController = "ReplicationController";

	public static final String LEARN = "Learn";
	public static final String LEARN_ROUTES = "Learn_Routes";
	public static final String LEARN_SERVICES = "Learn_Services";

	public static final String HISTORY = "History";
	public static final String CONFIGURATION = "Configuration";
	public static final String ENVIRONMENT = "Environment";
	public static final String DETAILS = "Details";
	public static final String TABLE = "TABLE";

	public static final String A_PRE = "<a>";
	public static final String A_POST = "</a>";
	public static final String NEXT_LINE = "\n";

	public static final String COUNT = "count";

	public static final String BUILDS_IMAGES = "Images";
	public static final String BUILDS_BUILDS = "Builds";

	/**
	 * PODS, SERVICES, ROUTES, DEPLOYMENTS and BUILDS_BUILDS hold the same strings that
	 * selectTabItem compares against, so changing one of these values alone breaks that match.
	 */
	public static final String PODS = "Pods";
	public static final String SERVICES = "Services";
	public static final String SERVICE = "Service";
	public static final String ROUTES = "Routes";
	public static final String DEPLOYMENTS = "Deployments";
	public static final String DEPLOYMENT_ITEM = "Deployment_item";
	public static final String DEPLOYMENT_ITEM_ENV = "deployment_item_env";

	/**
	 * A disposed control's display can't be used, so in that case the default display's active
	 * shell gets the wait cursor instead.
	 */
	public static void changeCursorWait(Control control) {
		Display.getDefault().syncExec(() -> {
			if (!control.isDisposed()) {
				control.getDisplay().getActiveShell().setCursor(new Cursor(control.getDisplay(), SWT.CURSOR_WAIT));
			} else {
				Display.getDefault().getActiveShell().setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_WAIT));
			}
		});
	}

	/**
	 * Sets the arrow on the control's own shell, or on the default display's active shell when
	 * control is null or the first attempt throws.
	 */
	public static void changeCursorArrow(Control control) {
		Display.getDefault().syncExec(() -> {
			try {
				if (control != null) {
					control.getShell().setCursor(new Cursor(control.getDisplay(), SWT.CURSOR_ARROW));
				} else {
					Display.getDefault().getActiveShell().setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_ARROW));
				}
			} catch (Exception e) {
				Display.getDefault().getActiveShell().setCursor(new Cursor(Display.getDefault(), SWT.CURSOR_ARROW));
			}

		});
	}

	/**
	 * Written on the UI thread and read by the caller after syncExec returns.
	 */
	private static ApplicationEditor appEditor = null;

	/**
	 * When the active editor is not an ApplicationEditor, the field keeps the editor found by an
	 * earlier call, so that editor is returned, or null if none was ever found; the control
	 * argument is not read.
	 */
	public static ApplicationEditor getAppEditor(Control control) {
		Display.getDefault().syncExec(() -> {
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

			if (editor instanceof ApplicationEditor) {
				appEditor = (ApplicationEditor) editor;
			}
		});

		return appEditor;
	}

	public static void openInfoMessage(String _message) {
		Display.getDefault().syncExec(
				() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Information", _message));
	}

	public static void openWarningMessage(String _message) {
		Display.getDefault()
				.syncExec(() -> MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", _message));
	}

	public static void openErrorMessage(String _message) {
		Display.getDefault()
				.syncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", _message));
	}

	/**
	 * Carries the dialog's answer out of the lambda, which can't assign a local variable.
	 */
	private static boolean isConfirm;

	public static boolean openConfirmMessage(String title, String _message) {
		Display.getDefault().syncExec(
				() -> isConfirm = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), title, _message));
		return isConfirm;
	}

	/**
	 * Runs without syncExec, so it must be called on the UI thread; the active editor must be an
	 * ApplicationEditor or the cast throws.
	 */
	public static void selectTabItem(String _name) {

		ApplicationEditor appEditor = (ApplicationEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

		if (appEditor != null) {

			if (_name.equals("Deployments")) {
				appEditor.selectDeployments();
			} else if (_name.equals("Pods")) {
				appEditor.selectPods();
			} else if (_name.equals("Services")) {
				appEditor.selectServices();
			} else if (_name.equals("Builds")) {
				// Builds shows both the builds and the image streams views.
				appEditor.selectBuilds();
				appEditor.selectImageStreams();
			} else if (_name.equals("Routes")) {
				appEditor.selectRoutes();
			}

			// Every name other than Pods, including one that matched no branch above, clears the
			// pods view.
			if (!_name.equals("Pods")) {
				appEditor.clearPods();
			}

		}

	}

}
